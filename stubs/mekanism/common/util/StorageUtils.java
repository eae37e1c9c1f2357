// Stand-in for Mekanism (mekanism.common.util.StorageUtils), not the real thing: only what the mod calls.
// Items that hold energy implement StorageUtils.EnergyItem (a stand-in hook, not in the real host); the
// stored amount lives in the stack's mekData under "energy".
package mekanism.common.util;

import mekanism.api.energy.IEnergyContainer;
import mekanism.api.math.FloatingLong;
import net.minecraft.world.item.ItemStack;
import org.jetbrains.annotations.Nullable;

public final class StorageUtils {
    public static final String NBT_ENERGY = "energy";

    private StorageUtils() {
    }

    /** An item whose stacks carry one energy container of the given capacity. */
    public interface EnergyItem {
        FloatingLong getMaxEnergy();
    }

    /** Container {@code container} of the stack, or null when the stack holds no energy (only index 0 exists). */
    @Nullable
    public static IEnergyContainer getEnergyContainer(ItemStack stack, int container) {
        if (container != 0 || stack.m_41619_() || !(stack.m_41720_() instanceof EnergyItem item)) {
            return null;
        }
        return new StackEnergyContainer(stack, item.getMaxEnergy());
    }

    private record StackEnergyContainer(ItemStack stack, FloatingLong max) implements IEnergyContainer {
        @Override
        public FloatingLong getEnergy() {
            String stored = ItemDataUtils.getString(stack, NBT_ENERGY);
            FloatingLong energy = stored.isEmpty() ? FloatingLong.ZERO.copy() : FloatingLong.parseFloatingLong(stored);
            return energy.min(max).copy();
        }

        @Override
        public void setEnergy(FloatingLong energy) {
            FloatingLong value = energy.min(max);
            if (value.isZero()) {
                ItemDataUtils.removeData(stack, NBT_ENERGY);
            } else {
                ItemDataUtils.setString(stack, NBT_ENERGY, value.toString());
            }
        }

        @Override
        public FloatingLong getMaxEnergy() {
            return max.copy();
        }
    }
}
