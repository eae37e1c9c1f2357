// Stand-in for Minecraft (net.minecraft.world.entity.player.StackedContents), not the real thing: only what the mod calls.
package net.minecraft.world.entity.player;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/** A tally of items by kind, filled from containers for the recipe book. */
public class StackedContents {
    private final Map<Item, Integer> contents = new LinkedHashMap<>();

    /** Counts a stack that is plain (undamaged, unenchanted, unnamed). */
    public void m_36466_(ItemStack stack) {
        if (!stack.m_41768_() && !stack.m_41793_() && !stack.m_41788_()) m_36491_(stack, stack.m_41613_());
    }

    public void m_36491_(ItemStack stack, int count) {
        if (!stack.m_41619_()) contents.merge(stack.m_41720_(), Math.min(count, stack.m_41613_()), Integer::sum);
    }
}
