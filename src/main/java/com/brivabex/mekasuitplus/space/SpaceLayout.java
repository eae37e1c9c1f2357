package com.brivabex.mekasuitplus.space;

/**
 * Shared geometry of the Space menu. Two sections: the storage bay and the controls
 * sidebar.
 */
public final class SpaceLayout {
    public static final int SLOT = 18;
    public static final int PADDING = 8;

    // ---- storage bay ----
    public static final int HEADER_HEIGHT = 26;
    public static final int SPACE_X = 8;
    public static final int SPACE_Y = 26;
    /**
     * These are 18 columns of SLOT (18 * 18 = 324) by 8 rows (8 * 18 = 144).
     */
    public static final int SPACE_WIDTH = 324;
    public static final int SPACE_HEIGHT = 144;
    public static final int SCROLLBAR_WIDTH = 12;
    /**
     * The literals chain: 8 + 324 + 2 = 334, then 334 + 12 = 346. Changing one means updating the
     * others by hand.
     */
    public static final int SCROLLBAR_X = 334;
    public static final int CONTENT_RIGHT = 346;
    public static final int BAY_INSET = 2;

    // ---- controls sidebar ----
    public static final int SIDEBAR_GAP = 4;
    public static final int SIDEBAR_WIDTH = 150;
    /**
     * This equals CONTENT_RIGHT + SIDEBAR_GAP (346 + 4).
     */
    public static final int SIDEBAR_X = 350;

    // ---- sidebar panel ----
    public static final int PANEL_HEADER_HEIGHT = 20;
    public static final int PANEL_CONTENT_X = SIDEBAR_X + 8;
    public static final int PANEL_CONTENT_Y = HEADER_HEIGHT + PANEL_HEADER_HEIGHT + 6;
    public static final int PANEL_CONTENT_ROWS = 5;
    /**
     * PANEL_CONTENT_Y is 26 + 20 + 6 = 52, so this is 52 + 5 * 18 + 6 = 148.
     */
    public static final int PANEL_BUTTON_TOP = PANEL_CONTENT_Y + PANEL_CONTENT_ROWS * SLOT + 6;
    public static final int PANEL_BUTTON_SIZE = 20;
    public static final int PANEL_BUTTON_GAP = 4;

    public static final int BUTTON_COUNT = 8;
    public static final int BUTTON_SIZE = 22;
    public static final int BUTTON_GAP = 2;
    public static final int BUTTON_TOP = 26;

    // ---- player inventory ----
    public static final int INVENTORY_Y = 178;
    public static final int HOTBAR_Y = 236;

    /** Fixed inventory x. */
    public static final int INVENTORY_X = 89;

    /** Total screen height. */
    public static final int HEIGHT = 262;

    /** Storage bay rectangle. */
    public static int bayX() {
        return SPACE_X - BAY_INSET;
    }

    public static int bayY() {
        return SPACE_Y - BAY_INSET;
    }

    public static int bayWidth() {
        // 346 + 2 - 6 = 342.
        return CONTENT_RIGHT + BAY_INSET - bayX();
    }

    public static int bayHeight() {
        return SPACE_HEIGHT + BAY_INSET * 2;
    }

    /** X of the 8-button column, shifted right past the sidebar when it is open. */
    public static int buttonColumnX(boolean sidebarOpen) {
        // The column sits at 350 when the sidebar is closed and 504 when it is open. width then
        // gives 380 or 534.
        return CONTENT_RIGHT + (sidebarOpen
                ? SIDEBAR_GAP + SIDEBAR_WIDTH + SIDEBAR_GAP
                : SIDEBAR_GAP);
    }

    public static int width(boolean sidebarOpen) {
        return buttonColumnX(sidebarOpen) + BUTTON_SIZE + PADDING;
    }

    /** (x, y) of a storage slot given its grid column and scrolled row. */
    public static int[] slotAt(int column, int row) {
        // The +1 insets the item inside its 18-pixel cell.
        return new int[]{SPACE_X + column * SLOT + 1, SPACE_Y + row * SLOT + 1};
    }

    private SpaceLayout() {
    }
}
