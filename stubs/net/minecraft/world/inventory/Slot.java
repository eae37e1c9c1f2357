// Stand-in for Minecraft (net.minecraft.world.inventory.Slot), not the real thing: only what the mod calls.
package net.minecraft.world.inventory;

import java.util.Optional;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/** One slot of a menu: a window onto one index of a container, at a screen position. */
public class Slot {
    /** container */
    public final Container f_40218_;
    /** slot: the index within the container */
    public final int f_40219_;
    /** index: the position within the menu, set when the menu adds the slot */
    public int f_40225_;
    /** x */
    public final int f_40220_;
    /** y */
    public final int f_40221_;

    public Slot(Container container, int slot, int x, int y) {
        this.f_40218_ = container;
        this.f_40219_ = slot;
        this.f_40220_ = x;
        this.f_40221_ = y;
    }

    /** getItem */
    public ItemStack m_7993_() {
        return f_40218_.m_8020_(f_40219_);
    }

    /** hasItem */
    public boolean m_6657_() {
        return !m_7993_().m_41619_();
    }

    /** set */
    public void m_5852_(ItemStack stack) {
        f_40218_.m_6836_(f_40219_, stack);
        m_6654_();
    }

    /** setChanged */
    public void m_6654_() {
        f_40218_.m_6596_();
    }

    /** getMaxStackSize */
    public int m_6641_() {
        return f_40218_.m_6893_();
    }

    /** getMaxStackSize(ItemStack) */
    public int m_5866_(ItemStack stack) {
        return Math.min(m_6641_(), stack.m_41741_());
    }

    /** remove: splits up to {@code amount} off the slot. */
    public ItemStack m_6201_(int amount) {
        return f_40218_.m_7407_(f_40219_, amount);
    }

    /** mayPlace */
    public boolean m_5857_(ItemStack stack) {
        return true;
    }

    /** mayPickup */
    public boolean m_8010_(Player player) {
        return true;
    }

    /** isActive */
    public boolean m_6659_() {
        return true;
    }

    /** getContainerSlot */
    public int m_150661_() {
        return f_40219_;
    }

    /** onTake */
    public void m_142406_(Player player, ItemStack stack) {
        m_6654_();
    }

    /** tryRemove: what the player may take, up to {@code count}, limited to {@code limit}. */
    public Optional<ItemStack> m_150641_(int count, int limit, Player player) {
        if (!m_8010_(player)) {
            return Optional.empty();
        }
        // Minecraft also refuses here when the player may not modify the slot and limit is below
        // the slot's count. This stub skips that check.
        int amount = Math.min(count, limit);
        ItemStack taken = m_6201_(amount);
        if (taken.m_41619_()) {
            return Optional.empty();
        }
        if (m_7993_().m_41619_()) {
            m_5852_(ItemStack.f_41583_);
        }
        return Optional.of(taken);
    }

    /** safeTake: takes from the slot and runs onTake. */
    public ItemStack m_150647_(int count, int limit, Player player) {
        Optional<ItemStack> taken = m_150641_(count, limit, player);
        taken.ifPresent(stack -> m_142406_(player, stack));
        return taken.orElse(ItemStack.f_41583_);
    }

    /** safeInsert: puts up to {@code amount} of {@code stack} in; returns what is left. */
    public ItemStack m_150659_(ItemStack stack, int amount) {
        if (stack.m_41619_() || !m_5857_(stack)) {
            return stack;
        }
        ItemStack held = m_7993_();
        int room = Math.min(Math.min(amount, stack.m_41613_()), m_5866_(stack) - held.m_41613_());
        if (room <= 0) {
            return stack;
        }
        if (held.m_41619_()) {
            m_5852_(stack.m_41620_(room));
        } else if (ItemStack.m_150942_(held, stack)) {
            stack.m_41774_(room);
            held.m_41769_(room);
            m_5852_(held);
        }
        return stack;
    }
}
