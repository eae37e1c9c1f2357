package com.brivabex.mekasuitplus.menu;

import com.brivabex.mekasuitplus.space.SpaceData;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

/** A Space menu slot that maps its display position onto a virtual index of the space data. */
public class SpaceSlot extends Slot {

    /** Sentinel virtual index for a slot that has no assigned virtual slot. */
    public static final int UNMAPPED = -1;

    private final SpaceMenu menu;
    private final SpaceData space;
    /** Slot position within the Space menu (used by the client window-item lookup). */
    private final int display;

    /**
     * The virtual slot this display slot points at; negative when unmapped. Slots beyond
     * the accessible count keep their index but read as empty.
     */
    private int virtualIndex;

    /**
     * Starts mapped one-to-one: the virtual index equals the display position until the menu calls
     * setVirtualIndex.
     */
    public SpaceSlot(SpaceMenu menu, SpaceData space, int display, int x, int y) {
        super(space, display, x, y);
        this.menu = menu;
        this.space = space;
        this.display = display;
        this.virtualIndex = display;
    }

    public int displayIndex() {
        return display;
    }

    /** Set from within the menu package; not for general use. */
    void setVirtualIndex(int virtualIndex) {
        this.virtualIndex = virtualIndex;
    }

    public int getVirtualIndex() {
        return virtualIndex;
    }

    /** Whether this slot is given a virtual index at all. */
    public boolean isMapped() {
        return virtualIndex >= 0;
    }

    /** Whether this slot currently exposes a stack (mapped *and* within the accessible count). */
    public boolean isUnlocked() {
        // A negative index is unmapped; an index at or past the menu's accessible count is locked,
        // though it keeps its value.
        return virtualIndex >= 0 && virtualIndex < menu.accessibleSlots();
    }

    @Override
    public int m_150661_() {
        // Never negative, even for an unmapped slot.
        return Math.max(0, virtualIndex);
    }

    @Override
    public boolean m_6659_() {
        return isUnlocked();
    }

    @Override
    public boolean m_5857_(ItemStack stack) {
        return isUnlocked();
    }

    @Override
    public boolean m_8010_(Player player) {
        return isUnlocked();
    }

    @Override
    public ItemStack m_7993_() {
        // The client reads by display position from the menu's window items, never by virtual
        // index.
        if (menu.isRemote()) {
            return menu.windowItem(display);
        }
        // Only an unlocked slot shows its real stack; locked slots read as an empty hole.
        return isUnlocked() ? space.m_8020_(virtualIndex) : ItemStack.f_41583_;
    }

    @Override
    public void m_5852_(ItemStack stack) {
        // Writes happen only on the server and only at an accessible virtual index; anything else
        // is dropped.
        if (menu.isRemote() || !isUnlocked()) {
            return;
        }
        space.m_6836_(virtualIndex, stack);
    }

    @Override
    public ItemStack m_6201_(int amount) {
        // Client-side and locked takes return empty and leave the space data unchanged.
        if (menu.isRemote() || !isUnlocked()) {
            return ItemStack.f_41583_;
        }
        return space.m_7407_(virtualIndex, amount);
    }
}
