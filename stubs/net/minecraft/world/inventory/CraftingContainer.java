// Stand-in for Minecraft (net.minecraft.world.inventory.CraftingContainer), not the real thing: only what the mod calls.
package net.minecraft.world.inventory;

import java.util.List;

import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

/** A crafting grid: a container with a width and height, read row by row. */
public interface CraftingContainer extends Container, StackedContentsCompatible {
    /** getWidth */
    int m_39347_();

    /** getHeight */
    int m_39346_();

    /** getItems */
    List<ItemStack> m_280657_();
}
