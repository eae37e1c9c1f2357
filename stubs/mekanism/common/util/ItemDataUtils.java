// Stand-in for Mekanism (mekanism.common.util.ItemDataUtils), not the real thing: only what the mod calls.
// Mekanism's data on a stack lives in the compound "mekData" of the stack's tag.
package mekanism.common.util;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;
import org.jetbrains.annotations.Nullable;

public final class ItemDataUtils {
    public static final String DATA_ID = "mekData";

    private ItemDataUtils() {
    }

    /** The stack's mekData compound, created when missing. */
    public static CompoundTag getDataMap(ItemStack stack) {
        CompoundTag tag = stack.m_41784_();
        if (!tag.m_128425_(DATA_ID, 10)) {
            tag.m_128365_(DATA_ID, new CompoundTag());
        }
        return tag.m_128469_(DATA_ID);
    }

    @Nullable
    public static CompoundTag getDataMapIfPresent(ItemStack stack) {
        CompoundTag tag = stack.m_41783_();
        return tag != null && tag.m_128425_(DATA_ID, 10) ? tag.m_128469_(DATA_ID) : null;
    }

    /** The stored compound under key (changes to it are changes to the stack), or a new empty one. */
    public static CompoundTag getCompound(ItemStack stack, String key) {
        CompoundTag data = getDataMapIfPresent(stack);
        return data != null && data.m_128425_(key, 10) ? data.m_128469_(key) : new CompoundTag();
    }

    /** Stores value under key; an empty compound removes the key. */
    public static void setCompound(ItemStack stack, String key, CompoundTag value) {
        if (value.m_128456_()) {
            removeData(stack, key);
        } else {
            getDataMap(stack).m_128365_(key, value);
        }
    }

    public static String getString(ItemStack stack, String key) {
        CompoundTag data = getDataMapIfPresent(stack);
        return data == null ? "" : data.m_128461_(key);
    }

    public static void setString(ItemStack stack, String key, String value) {
        getDataMap(stack).m_128359_(key, value);
    }

    public static void removeData(ItemStack stack, String key) {
        CompoundTag data = getDataMapIfPresent(stack);
        if (data != null) {
            data.m_128473_(key);
            if (data.m_128456_()) {
                stack.m_41783_().m_128473_(DATA_ID);
            }
        }
    }
}
