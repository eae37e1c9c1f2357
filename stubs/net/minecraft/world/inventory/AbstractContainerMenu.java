// Stand-in for Minecraft (net.minecraft.world.inventory.AbstractContainerMenu), not the real thing: only what the mod calls.
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.NonNullList;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/**
 * A menu: slots onto containers, synced int data, and the stack the mouse carries. On the server,
 * {@link #m_38946_()} sends what changed since the last call to the synchronizer (the player's
 * connection), which applies it to the client's menu of the same id.
 */
public abstract class AbstractContainerMenu {
    /** slots */
    public final NonNullList<Slot> f_38839_ = NonNullList.m_122779_();
    /** containerId */
    public final int f_38840_;

    private final MenuType<?> menuType;
    private final List<ItemStack> lastSlots = new ArrayList<>();
    private final List<ContainerData> dataSlots = new ArrayList<>();
    private final List<int[]> lastData = new ArrayList<>();
    private ItemStack carried = ItemStack.f_41583_;
    private ItemStack lastCarried = ItemStack.f_41583_;
    private ContainerSynchronizer synchronizer;
    private boolean suppressRemoteUpdates;

    protected AbstractContainerMenu(MenuType<?> menuType, int containerId) {
        this.menuType = menuType;
        this.f_38840_ = containerId;
    }

    /** getType */
    public MenuType<?> m_6772_() {
        if (menuType == null) {
            throw new UnsupportedOperationException("Unable to construct this menu by type");
        }
        return menuType;
    }

    /** addSlot: the slot gets the next menu index. */
    protected Slot m_38897_(Slot slot) {
        slot.f_40225_ = f_38839_.size();
        f_38839_.add(slot);
        lastSlots.add(ItemStack.f_41583_);
        return slot;
    }

    /** addDataSlots */
    protected void m_38884_(ContainerData data) {
        dataSlots.add(data);
        int[] last = new int[data.m_6499_()];
        for (int i = 0; i < last.length; i++) {
            last[i] = data.m_6413_(i);
        }
        lastData.add(last);
    }

    /** quickMoveStack: shift-click on slot {@code index}; returns what moved, empty to stop. */
    public abstract ItemStack m_7648_(Player player, int index);

    /** stillValid */
    public abstract boolean m_6875_(Player player);

    /** getCarried */
    public ItemStack m_142621_() {
        return carried;
    }

    /** setCarried */
    public void m_142503_(ItemStack stack) {
        this.carried = stack;
    }

    /** removed: the carried stack goes back to the player (or drops when it does not fit). */
    public void m_6877_(Player player) {
        // Minecraft does this only for a server player, and drops the stack when that player is
        // dead or disconnected. Here it runs for any player and drops only what the inventory's
        // add refuses.
        if (!carried.m_41619_()) {
            ItemStack stack = carried;
            carried = ItemStack.f_41583_;
            if (!player.m_150109_().m_36054_(stack) && !stack.m_41619_()) {
                player.m_36176_(stack, false);
            }
        }
    }

    /** suppressRemoteUpdates */
    public void m_150443_() {
        suppressRemoteUpdates = true;
    }

    /** Where changes go (set by the server player when the menu opens). */
    public void setSynchronizer(ContainerSynchronizer synchronizer) {
        this.synchronizer = synchronizer;
        // Minecraft sends the whole menu state when the synchronizer is set. This stub only
        // broadcasts changes, so empty slots and data values unchanged since they were added never
        // reach the client.
        m_38946_();
    }

    /** broadcastChanges: pushes changed slots, carried stack and data values to the synchronizer. */
    public void m_38946_() {
        for (int i = 0; i < f_38839_.size(); i++) {
            ItemStack now = f_38839_.get(i).m_7993_();
            if (!ItemStack.m_41728_(lastSlots.get(i), now)) {
                ItemStack copy = now.m_41777_();
                lastSlots.set(i, copy);
                if (synchronizer != null && !suppressRemoteUpdates) {
                    synchronizer.sendSlotChange(this, i, copy.m_41777_());
                }
            }
        }
        if (!ItemStack.m_41728_(lastCarried, carried)) {
            lastCarried = carried.m_41777_();
            if (synchronizer != null && !suppressRemoteUpdates) {
                synchronizer.sendCarriedChange(this, lastCarried.m_41777_());
            }
        }
        int id = 0;
        for (int d = 0; d < dataSlots.size(); d++) {
            ContainerData data = dataSlots.get(d);
            int[] last = lastData.get(d);
            for (int i = 0; i < last.length; i++, id++) {
                int value = data.m_6413_(i);
                if (value != last[i]) {
                    last[i] = value;
                    if (synchronizer != null && !suppressRemoteUpdates) {
                        synchronizer.sendDataChange(this, id, value);
                    }
                }
            }
        }
    }

    /** Client side: a slot's content as sent by the server. */
    public void setItem(int slot, ItemStack stack) {
        // Minecraft's setItem also takes a state id and throws on an index outside the menu. This
        // stub ignores such an index.
        if (slot >= 0 && slot < f_38839_.size()) {
            f_38839_.get(slot).m_5852_(stack);
        }
    }

    /** setData: client side, one synced data value by its running id over all data slots. */
    public void m_7511_(int id, int value) {
        // An id past the last data value is ignored here, where Minecraft's lookup by id would
        // throw.
        for (ContainerData data : dataSlots) {
            if (id < data.m_6499_()) {
                data.m_8050_(id, value);
                return;
            }
            id -= data.m_6499_();
        }
    }

    /**
     * moveItemStackTo: merges {@code stack} into slots {@code [start, end)} (backwards when
     * {@code reverse}), first onto matching stacks, then into empty slots; shrinks the stack
     * in place and returns whether anything moved.
     */
    protected boolean m_38903_(ItemStack stack, int start, int end, boolean reverse) {
        boolean moved = false;
        if (stack.m_41741_() > 1) {
            for (int n = 0; n < end - start && !stack.m_41619_(); n++) {
                Slot slot = f_38839_.get(reverse ? end - 1 - n : start + n);
                ItemStack held = slot.m_7993_();
                if (held.m_41619_() || !ItemStack.m_150942_(held, stack)) {
                    continue;
                }
                int max = slot.m_5866_(stack);
                int room = max - held.m_41613_();
                if (room > 0) {
                    int move = Math.min(room, stack.m_41613_());
                    stack.m_41774_(move);
                    held.m_41769_(move);
                    slot.m_6654_();
                    moved = true;
                }
            }
        }
        // Minecraft puts the rest into the first empty slot that accepts it and stops. This loop
        // goes on into further empty slots while anything is left.
        for (int n = 0; n < end - start && !stack.m_41619_(); n++) {
            Slot slot = f_38839_.get(reverse ? end - 1 - n : start + n);
            if (slot.m_7993_().m_41619_() && slot.m_5857_(stack)) {
                int move = Math.min(slot.m_5866_(stack), stack.m_41613_());
                slot.m_5852_(stack.m_41620_(move));
                moved = true;
            }
        }
        return moved;
    }

    /**
     * clicked: a mouse click on slot {@code slotId} (-999 is outside the window). PICKUP with
     * button 0 takes/places/swaps the whole stack, button 1 half/one; QUICK_MOVE repeats
     * quickMoveStack while it keeps moving the same item; SWAP exchanges with hotbar slot
     * {@code button}; THROW drops one (button 0) or the whole stack (button 1).
     */
    public void m_150399_(int slotId, int button, ClickType type, Player player) {
        if (slotId == -999) {
            if (type == ClickType.PICKUP && !carried.m_41619_()) {
                ItemStack dropped = button == 0 ? carried : carried.m_41620_(1);
                if (button == 0) {
                    carried = ItemStack.f_41583_;
                }
                player.m_36176_(dropped, true);
            }
            return;
        }
        if (slotId < 0 || slotId >= f_38839_.size()) {
            return;
        }
        Slot slot = f_38839_.get(slotId);
        if (!slot.m_6659_()) {
            return;
        }
        switch (type) {
            case QUICK_MOVE -> {
                if (!slot.m_8010_(player)) {
                    return;
                }
                ItemStack moved = m_7648_(player, slotId);
                while (!moved.m_41619_() && ItemStack.m_41656_(slot.m_7993_(), moved)) {
                    moved = m_7648_(player, slotId);
                }
            }
            case PICKUP -> pickup(slot, button, player);
            case SWAP -> {
                var inventory = player.m_150109_();
                ItemStack hotbar = inventory.m_8020_(button);
                ItemStack inSlot = slot.m_7993_();
                if (!inSlot.m_41619_() && !slot.m_8010_(player)) {
                    return;
                }
                if (!hotbar.m_41619_() && !slot.m_5857_(hotbar)) {
                    return;
                }
                ItemStack taken = inSlot.m_41619_() ? ItemStack.f_41583_ : slot.m_150647_(inSlot.m_41613_(), inSlot.m_41613_(), player);
                slot.m_5852_(hotbar);
                inventory.m_6836_(button, taken);
            }
            case THROW -> {
                if (carried.m_41619_() && slot.m_6657_()) {
                    ItemStack held = slot.m_7993_();
                    ItemStack dropped = slot.m_150647_(button == 0 ? 1 : held.m_41613_(), Integer.MAX_VALUE, player);
                    player.m_36176_(dropped, true);
                }
            }
        }
    }

    private void pickup(Slot slot, int button, Player player) {
        ItemStack inSlot = slot.m_7993_();
        if (inSlot.m_41619_()) {
            if (!carried.m_41619_()) {
                carried = slot.m_150659_(carried, button == 0 ? carried.m_41613_() : 1);
            }
        } else if (slot.m_8010_(player)) {
            if (carried.m_41619_()) {
                int amount = button == 0 ? inSlot.m_41613_() : (inSlot.m_41613_() + 1) / 2;
                carried = slot.m_150647_(amount, Integer.MAX_VALUE, player);
            } else if (slot.m_5857_(carried)) {
                if (ItemStack.m_150942_(inSlot, carried)) {
                    carried = slot.m_150659_(carried, button == 0 ? carried.m_41613_() : 1);
                } else if (carried.m_41613_() <= slot.m_5866_(carried)) {
                    ItemStack taken = slot.m_150647_(inSlot.m_41613_(), Integer.MAX_VALUE, player);
                    slot.m_5852_(carried);
                    carried = taken;
                }
            } else if (ItemStack.m_150942_(inSlot, carried)) {
                ItemStack taken = slot.m_150647_(inSlot.m_41613_(), carried.m_41741_() - carried.m_41613_(), player);
                carried.m_41769_(taken.m_41613_());
            }
        }
        slot.m_6654_();
    }
}
