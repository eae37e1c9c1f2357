package com.brivabex.mekasuitplus.menu.space;

import net.minecraft.world.SimpleContainer;

/**
 * The inventory a panel's slots map onto. It exists only to make content changes visible, so the panel
 * can recalculate when its contents change rather than polling.
 */
public class PanelContainer extends SimpleContainer {

    private final Runnable onChanged;

    public PanelContainer(int size, Runnable onChanged) {
        super(size);
        this.onChanged = onChanged;
    }

    @Override
    public void m_6596_() {
        super.m_6596_();
        // Runs after the parent's handling, so the callback sees the container in its changed
        // state.
        onChanged.run();
    }
}
