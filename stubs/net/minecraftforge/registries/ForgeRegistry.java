// Stand-in for Forge (net.minecraftforge.registries.ForgeRegistry), not the real thing: only what the mod calls.
package net.minecraftforge.registries;

import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

/** A Forge registry kept in the game's own registry type, in registration order. */
public class ForgeRegistry<V> implements IForgeRegistry<V> {
    private final ResourceKey<Registry<V>> key;
    private final MappedRegistry<V> store;

    public ForgeRegistry(ResourceKey<Registry<V>> key) {
        this.key = key;
        this.store = new MappedRegistry<>(key);
    }

    @Override
    public ResourceKey<Registry<V>> getRegistryKey() {
        return key;
    }

    @Override
    public void register(ResourceLocation id, V value) {
        // Real Forge also refuses any entry once the registry is locked. This stub has no lock: it
        // accepts entries at any time and only rejects a repeated id.
        if (store.m_7804_(id)) {
            throw new IllegalStateException("Duplicate registration " + id + " in " + key.m_135782_());
        }
        store.register(ResourceKey.m_135785_(key, id), value);
    }

    @Override
    public V getValue(ResourceLocation id) {
        return store.m_7745_(id);
    }

    @Override
    public ResourceLocation getKey(V value) {
        return store.m_7981_(value);
    }

    /** Every id, in registration order. */
    public java.util.Set<ResourceLocation> getKeys() {
        return store.m_6566_();
    }

    @Override
    public String toString() {
        return "ForgeRegistry[" + key.m_135782_() + "]";
    }
}
