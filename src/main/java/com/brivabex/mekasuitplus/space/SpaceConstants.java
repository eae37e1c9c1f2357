package com.brivabex.mekasuitplus.space;

/**
 * Fixed geometry of the Space Storage Module's UI and capacity.
 *
 * <p>The grid is taller than the screen: 18 columns × 167 rows, of which 8 rows are visible at
 * once; the rest is reached by scrolling.
 */
public final class SpaceConstants {
    /**
     * Slots physically created in the menu — the hard ceiling no matter how many units are worn.
     */
    public static final int MAX_SLOTS = 3000;
    /**
     * Slots reachable before any unit is added.
     */
    public static final int BASE_SLOTS = 600;
    /**
     * Added per enabled unit.
     */
    public static final int SLOTS_PER_UNIT = 300;
    /**
     * Maximum number of units; {@link #BASE_SLOTS} + {@code MAX_UNITS} × {@link #SLOTS_PER_UNIT}
     * equals {@link #MAX_SLOTS}.
     */
    public static final int MAX_UNITS = 8;

    /**
     * Changing BASE_SLOTS or SLOTS_PER_UNIT does not change SpaceAccess, which reads config and is
     * capped only by MAX_SLOTS.
     */
    public static final int COLUMNS = 18;
    /**
     * Rows drawn at once.
     */
    public static final int VISIBLE_ROWS = 8;
    /**
     * 18 × 8 = 144 slots are on screen at once. With 3000 slots the grid has 167 rows, the last
     * holding 12 slots and 6 empty cells, and it scrolls to row 159 at most.
     */
    public static final int VISIBLE_SLOTS = COLUMNS * VISIBLE_ROWS;
    /**
     * Rows that exist: {@link #MAX_SLOTS} / {@link #COLUMNS}, with the remainder rounded up.
     */
    public static final int TOTAL_ROWS = (MAX_SLOTS + COLUMNS - 1) / COLUMNS;
    /**
     * The furthest the grid may scroll.
     */
    public static final int MAX_SCROLL_ROW = TOTAL_ROWS - VISIBLE_ROWS;

    /**
     * Beacon radius clamp and default.
     */
    public static final int BEACON_RADIUS_MIN = 1;
    public static final int BEACON_RADIUS_MAX = 50;
    public static final int BEACON_RADIUS_DEFAULT = 10;

    private SpaceConstants() {
    }
}
