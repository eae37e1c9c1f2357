// Stand-in for Minecraft (net.minecraft.world.ContainerHelper), not the real thing: only what the mod calls.
package net.minecraft.world;

import java.util.List;

import net.minecraft.world.item.ItemStack;

public final class ContainerHelper {
    private ContainerHelper() {
    }

    /** removeItem: splits up to {@code amount} off slot {@code index} of the list. */
    public static ItemStack m_18969_(List<ItemStack> items, int index, int amount) {
        if (index < 0 || index >= items.size() || items.get(index).m_41619_() || amount <= 0) {
            return ItemStack.f_41583_;
        }
        return items.get(index).m_41620_(amount);
    }

    /** takeItem: empties slot {@code index} and returns what it held. */
    public static ItemStack m_18966_(List<ItemStack> items, int index) {
        if (index < 0 || index >= items.size()) {
            return ItemStack.f_41583_;
        }
        return items.set(index, ItemStack.f_41583_);
    }
}
