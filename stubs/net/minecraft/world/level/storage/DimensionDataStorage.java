// Stand-in for Minecraft (net.minecraft.world.level.storage.DimensionDataStorage), not the real thing: only what the mod calls.
package net.minecraft.world.level.storage;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.world.level.saveddata.SavedData;

/** The saved data of a level: loaded on first use from <folder>/<name>.dat, written back by {@link #m_78151_}. */
public class DimensionDataStorage {
    private final Map<String, SavedData> cache = new LinkedHashMap<>();
    private final File dataFolder;

    public DimensionDataStorage(File dataFolder) {
        this.dataFolder = dataFolder;
    }

    private File file(String name) { return new File(dataFolder, name + ".dat"); }

    /** The data under this name: cached, else read from its file, else made new. */
    public <T extends SavedData> T m_164861_(Function<CompoundTag, T> load, Supplier<T> create, String name) {
        T existing = m_164858_(load, name);
        if (existing != null) return existing;
        T made = create.get();
        m_164855_(name, made);
        return made;
    }

    @SuppressWarnings("unchecked")
    public <T extends SavedData> T m_164858_(Function<CompoundTag, T> load, String name) {
        SavedData cached = cache.get(name);
        if (cached != null) return (T) cached;
        File f = file(name);
        // Nothing read here is upgraded to the current data version, unlike Minecraft.
        if (!f.isFile()) return null;
        try {
            T loaded = load.apply(NbtIo.readCompressed(f).m_128469_("data"));
            cache.put(name, loaded);
            return loaded;
        } catch (IOException e) {
            throw new UncheckedIOException("Could not load data " + f, e);
        }
    }

    public void m_164855_(String name, SavedData data) { cache.put(name, data); }

    /** Writes every dirty entry to its file. */
    public void m_78151_() {
        cache.forEach((name, data) -> data.m_77757_(file(name)));
    }
}
