// Stand-in for Mekanism (mekanism.api.gear.config.ModuleBooleanData), not the real thing: only what the mod calls.
package mekanism.api.gear.config;

import net.minecraft.nbt.CompoundTag;

public class ModuleBooleanData implements ModuleConfigData<Boolean> {
    private boolean value;

    public ModuleBooleanData(boolean def) {
        this.value = def;
    }

    @Override
    public Boolean get() {
        return value;
    }

    @Override
    public void set(Boolean val) {
        value = val;
    }

    @Override
    public void read(String name, CompoundTag tag) {
        if (tag.m_128441_(name)) value = tag.m_128471_(name);
    }

    @Override
    public void write(String name, CompoundTag tag) {
        tag.m_128379_(name, value);
    }
}
