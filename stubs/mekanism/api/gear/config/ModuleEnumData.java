// Stand-in for Mekanism (mekanism.api.gear.config.ModuleEnumData), not the real thing: only what the mod calls.
// An enum choice limited to the first selectableCount constants; kept in NBT as the ordinal.
package mekanism.api.gear.config;

import java.util.Arrays;
import java.util.List;
import net.minecraft.nbt.CompoundTag;

public class ModuleEnumData<TYPE extends Enum<TYPE>> implements ModuleConfigData<TYPE> {
    private final List<TYPE> selectable;
    private TYPE value;

    public ModuleEnumData(Class<TYPE> enumClass, int selectableCount, TYPE def) {
        TYPE[] all = enumClass.getEnumConstants();
        this.selectable = List.copyOf(Arrays.asList(all).subList(0, Math.max(1, Math.min(selectableCount, all.length))));
        this.value = selectable.contains(def) ? def : selectable.get(0);
    }

    public List<TYPE> getEnums() {
        return selectable;
    }

    @Override
    public TYPE get() {
        return value;
    }

    @Override
    public void set(TYPE val) {
        if (val != null && selectable.contains(val)) value = val;
    }

    @Override
    public void read(String name, CompoundTag tag) {
        if (tag.m_128441_(name)) {
            int ordinal = tag.m_128451_(name);
            if (ordinal >= 0 && ordinal < selectable.size()) value = selectable.get(ordinal);
        }
    }

    @Override
    public void write(String name, CompoundTag tag) {
        tag.m_128405_(name, value.ordinal());
    }
}
