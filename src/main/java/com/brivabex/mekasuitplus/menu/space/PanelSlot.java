package com.brivabex.mekasuitplus.menu.space;

import com.brivabex.mekasuitplus.menu.SpaceMenu;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

/**
 * A panel's slot. It is active only while its panel is the one open, and it can neither be taken
 * from nor placed into any other time.
 */
public class PanelSlot extends Slot {

    private final SpaceMenu menu;
    private final SpacePanel panel;

    public PanelSlot(SpaceMenu menu, SpacePanel panel, Container container, int index, int x, int y) {
        super(container, index, x, y);
        this.menu = menu;
        this.panel = panel;
    }

    public SpacePanel panel() {
        return panel;
    }

    @Override
    public boolean m_6659_() {
        // Active only while the menu's open panel carries this slot's panel id.
        return menu.openPanelId() == panel.id();
    }

    @Override
    public boolean m_5857_(ItemStack stack) {
        // Both placing and taking follow whether the slot is active, so a panel that is not open
        // keeps its contents.
        return m_6659_();
    }

    @Override
    public boolean m_8010_(Player player) {
        return m_6659_();
    }

    /** Whether this slot holds a panel's finished product. */
    public boolean isOutput() {
        // A plain panel slot counts as an input.
        return false;
    }
}
