// Stand-in for Minecraft (net.minecraft.world.level.saveddata.SavedData), not the real thing: only what the mod calls.
package net.minecraft.world.level.saveddata;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;

/** Data saved with the world, one file per name; written when marked dirty. */
public abstract class SavedData {
    private boolean dirty;

    public abstract CompoundTag m_7176_(CompoundTag tag);

    public void m_77762_() { m_77760_(true); }

    public void m_77760_(boolean dirty) { this.dirty = dirty; }


    /** Writes {"data": ...} compressed to the file if dirty, then clears the flag. */
    public void m_77757_(File file) {
        if (!dirty) return;
        CompoundTag root = new CompoundTag();
        root.m_128365_("data", m_7176_(new CompoundTag()));
        try {
            file.getParentFile().mkdirs();
            NbtIo.writeCompressed(root, file);
        } catch (IOException e) {
            // A failed write throws here, where Minecraft logs the error and still clears the
            // dirty flag.
            throw new UncheckedIOException("Could not save data " + file, e);
        }
        dirty = false;
    }
}
