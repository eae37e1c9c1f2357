// Stand-in for Mekanism (mekanism.api.gear.config.ModuleConfigData), not the real thing: only what the mod calls.
// The value behind one module config item, with how it is kept in the module's NBT.
package mekanism.api.gear.config;

import net.minecraft.nbt.CompoundTag;

public interface ModuleConfigData<TYPE> {
    TYPE get();

    void set(TYPE val);

    void read(String name, CompoundTag tag);

    void write(String name, CompoundTag tag);
}
