/*
 * Keeps width × height stacks in one flat list and runs the owner's callback after every set and
 * every removal that splits off a non-empty stack, so the owner can react when an input changes.
 * Reads outside the grid give the empty stack instead of throwing. Removing a whole slot or
 * clearing the grid runs no callback.
 */
package com.brivabex.mekasuitplus.menu.space;

import java.util.List;
import java.util.Objects;

import net.minecraft.core.NonNullList;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.player.StackedContents;
import net.minecraft.world.inventory.CraftingContainer;
import net.minecraft.world.item.ItemStack;

/**
 * A fixed-size {@link CraftingContainer} of {@code width × height} slots that
 * reports every change through a callback.
 */
public class CraftingGrid implements CraftingContainer {

    private final NonNullList<ItemStack> items;
    private final int width;
    private final int height;
    /** Run whenever the grid's contents change. */
    private final Runnable onChanged;

    public CraftingGrid(int width, int height, Runnable onChanged) {
        this.width = width;
        this.height = height;
        // Every slot starts empty; for example, a 3 × 3 grid has 9 slots.
        this.items = NonNullList.m_122780_(width * height, ItemStack.f_41583_);
        // A null callback fails at construction rather than on the first change.
        this.onChanged = Objects.requireNonNull(onChanged);
    }

    @Override
    public int m_39347_() {
        return width;
    }

    @Override
    public int m_39346_() {
        return height;
    }

    @Override
    public List<ItemStack> m_280657_() {
        return items;
    }

    @Override
    public int m_6643_() {
        return items.size();
    }

    @Override
    public boolean m_7983_() {
        for (ItemStack stack : items) {
            if (!stack.m_41619_()) {
                return false;
            }
        }
        return true;
    }

    @Override
    public ItemStack m_8020_(int index) {
        // An index of -1 or size() gives the empty stack.
        return index >= 0 && index < items.size() ? items.get(index) : ItemStack.f_41583_;
    }

    @Override
    public ItemStack m_7407_(int index, int amount) {
        ItemStack stack = ContainerHelper.m_18969_(items, index, amount);
        // Splitting nothing, as from an empty slot, reports no change.
        if (!stack.m_41619_()) {
            m_6596_();
        }
        return stack;
    }

    @Override
    public ItemStack m_8016_(int index) {
        // Removes the whole stack without running the callback.
        return ContainerHelper.m_18966_(items, index);
    }

    @Override
    public void m_6836_(int index, ItemStack stack) {
        items.set(index, stack);
        m_6596_();
    }

    /** Forwards the change to the owner's callback. */
    @Override
    public void m_6596_() {
        onChanged.run();
    }

    @Override
    public boolean m_6542_(Player player) {
        return true;
    }

    @Override
    public void m_6211_() {
        items.clear();
    }

    @Override
    public void m_5809_(StackedContents contents) {
        // Feeds each slot, empty ones included, into the recipe-matching contents.
        for (ItemStack stack : items) {
            contents.m_36466_(stack);
        }
    }
}
