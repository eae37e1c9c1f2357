/*
 * Holds a client-side copy of the waypoint list for a menu that has no slots. acceptSync swaps in
 * an immutable copy of the entries together with the cap sent with them, and the accessors below
 * only read that copy. Until the first sync, the list is empty and the cap is 32. The menu never
 * moves stacks and stays valid for any player.
 */
package com.brivabex.mekasuitplus.menu;

import com.brivabex.mekasuitplus.space.WaypointData;

import java.util.List;

import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

/** The waypoint list menu; it holds a synced copy of the waypoints and has no slots. */
public class WaypointMenu extends AbstractContainerMenu {

    public static final int NO_SLOTS = 0;

    private final Inventory inventory;
    private List<WaypointData.Waypoint> entries = List.of();
    private int maxCount = 32;

    public WaypointMenu(int windowId, Inventory inventory) {
        super(MSPMenus.WAYPOINT.get(), windowId);
        this.inventory = inventory;
    }

    /** Client side: a fresh copy of the entries arrived. */
    public void acceptSync(List<WaypointData.Waypoint> entries, int maxCount) {
        // Copying means later edits to the caller's list never reach the menu; List.copyOf throws
        // on a null list or a null element.
        this.entries = List.copyOf(entries);
        this.maxCount = maxCount;
    }

    public List<WaypointData.Waypoint> entries() {
        return entries;
    }

    public int maxCount() {
        return maxCount;
    }

    @Nullable
    public WaypointData.Waypoint entry(int index) {
        // An out-of-range index, such as -1 or entryCount(), gives null instead of throwing.
        return index >= 0 && index < entries.size() ? entries.get(index) : null;
    }

    public int entryCount() {
        return entries.size();
    }

    @Override
    public ItemStack m_7648_(Player player, int index) {
        return ItemStack.f_41583_;
    }

    @Override
    public boolean m_6875_(Player player) {
        return true;
    }

    public Player player() {
        return inventory.f_35978_;
    }

    /** Unused placeholder container. */
    private final SimpleContainer placeholder = new SimpleContainer(1);
}
