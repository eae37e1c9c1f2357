package com.brivabex.mekasuitplus.menu;

import com.brivabex.mekasuitplus.menu.space.AnvilPanel;
import com.brivabex.mekasuitplus.menu.space.BeaconPanel;
import com.brivabex.mekasuitplus.menu.space.BrewingPanel;
import com.brivabex.mekasuitplus.menu.space.CraftingPanel;
import com.brivabex.mekasuitplus.menu.space.FurnacePanel;
import com.brivabex.mekasuitplus.menu.space.GrindstonePanel;
import com.brivabex.mekasuitplus.menu.space.PanelSlot;
import com.brivabex.mekasuitplus.menu.space.SmithingPanel;
import com.brivabex.mekasuitplus.menu.space.SpacePanel;
import com.brivabex.mekasuitplus.network.MSPNetwork;
import com.brivabex.mekasuitplus.network.SpaceSyncPacket;
import com.brivabex.mekasuitplus.space.PinyinSearch;
import com.brivabex.mekasuitplus.space.SpaceAccess;
import com.brivabex.mekasuitplus.space.SpaceData;
import com.brivabex.mekasuitplus.space.SpaceLayout;
import com.brivabex.mekasuitplus.space.SpaceSavedData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.SimpleContainerData;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.registries.ForgeRegistries;

import org.jetbrains.annotations.Nullable;

/**
 * The personal space menu: a {@value #COLUMNS}x{@value #ROWS} grid onto the
 * player's {@link SpaceData} with search and sort, plus workstation panels
 * (crafting, furnace, anvil, smithing, grindstone, brewing and beacon).
 *
 * <p>The grid slots are views onto indices of the space. The server filters
 * the space by the query, scrolls the result by row and sends only the
 * visible window to the client.
 */
public class SpaceMenu extends AbstractContainerMenu {

    /**
     * Equals COLUMNS * ROWS; grid slots take menu indices 0 to 143, which m_7648_ and
     * applyWindowToSlots rely on.
     */
    public static final int SPACE_SLOTS = 144;
    public static final int PLAYER_SLOTS = 36;

    /** Panel-id sentinel for "no tab open". */
    public static final int NO_PANEL = -1;

    public static final String ACTION_SORT = "space_sort";

    private static final int COLUMNS = 18;
    private static final int ROWS = 8;

    private final SpaceData space;
    private final Inventory playerInventory;
    private final boolean remote;
    private final UUID ownerId;

    /** Visible window: display slot -> full-index, {@code -1} when empty. */
    private final int[] visibleIndices = new int[SPACE_SLOTS];
    /** Client-side cache of the window's contents, mirrored from the sync packet. */
    private final ItemStack[] window = new ItemStack[SPACE_SLOTS];

    private int accessible;
    private int scrollRow;
    private String query = "";
    private int matchCount;
    /** Last {@link SpaceData#revision()} pushed to the client (server side). */
    private int sentRevision = -1;

    private final List<SpacePanel> panels = new ArrayList<>();
    private int openPanelId = NO_PANEL;
    private final ContainerData panelState;
    /** Six values per panel: the first three {@link SpacePanel#values()} entries, each split in two. */
    private final ContainerData panelValues;

    private int playerSlotStart;
    private int playerSlotEnd;
    private int panelSlotStart;
    private int panelSlotEnd;

    /** On the server the saved space is loaded; the client starts with an empty mirror. */
    public SpaceMenu(int id, Inventory playerInventory) {
        super(MSPMenus.SPACE.get(), id);
        this.playerInventory = playerInventory;
        Player player = playerInventory.f_35978_;
        this.ownerId = player.m_20148_();
        // The same constructor runs on both sides, so slots and data slots are added in the same
        // order on each and their indices line up.
        if (player.m_9236_() instanceof ServerLevel serverLevel) {
            this.remote = false;
            this.space = SpaceSavedData.get(serverLevel).getOrCreate(ownerId);
        } else {
            // Scratch data only - the real contents arrive via sync packets.
            this.remote = true;
            this.space = new SpaceData(ownerId, () -> {
            });
        }
        this.accessible = SpaceAccess.accessibleSlots(player);
        Arrays.fill(window, ItemStack.f_41583_);

        // Runs before the slots exist so each SpaceSlot gets its first index on creation; its own
        // slot update does nothing yet.
        rebuildWindow();
        addSpaceSlots();

        registerPanels();
        // Entry 0 holds the open panel id; entry 1 + i holds the state bits of panel i.
        this.panelState = new SimpleContainerData(1 + panels.size());
        // Keeps at least one entry even when no panels are registered.
        this.panelValues = new SimpleContainerData(Math.max(1, panels.size() * SpacePanel.VALUE_PARTS));
        this.panelState.m_8050_(0, NO_PANEL);

        addPlayerSlots();
        m_38884_(panelState);
        m_38884_(panelValues);
    }

    private void addSpaceSlots() {
        for (int row = 0; row < ROWS; row++) {
            for (int col = 0; col < COLUMNS; col++) {
                int display = row * COLUMNS + col;
                int[] pos = SpaceLayout.slotAt(col, row);
                SpaceSlot slot = new SpaceSlot(this, space, display, pos[0], pos[1]);
                slot.setVirtualIndex(visibleIndices[display]);
                m_38897_(slot);
            }
        }
    }

    private void registerPanels() {
        // Panel slots sit between the grid and the player slots; moveToPanel uses this range.
        panelSlotStart = f_38839_.size();
        // Fixed tab order.
        panels.add(new CraftingPanel());
        panels.add(new FurnacePanel());
        panels.add(new AnvilPanel());
        panels.add(new SmithingPanel());
        panels.add(new GrindstonePanel());
        panels.add(new BrewingPanel());
        panels.add(new BeaconPanel());
        for (SpacePanel panel : panels) {
            panel.bind(this);
            panel.addSlots(this, SpaceLayout.PANEL_CONTENT_X, SpaceLayout.PANEL_CONTENT_Y);
        }
        panelSlotEnd = f_38839_.size();
    }

    private void addPlayerSlots() {
        playerSlotStart = f_38839_.size();
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                // Inventory indices 9 to 35 are the three main rows; the hotbar, indices 0 to 8,
                // goes in the bottom row.
                m_38897_(new Slot(playerInventory, col + row * 9 + 9, SpaceLayout.INVENTORY_X + col * SpaceLayout.SLOT, SpaceLayout.INVENTORY_Y + row * SpaceLayout.SLOT));
            }
        }
        for (int col = 0; col < 9; col++) {
            m_38897_(new Slot(playerInventory, col, SpaceLayout.INVENTORY_X + col * SpaceLayout.SLOT, SpaceLayout.HOTBAR_Y));
        }
        playerSlotEnd = f_38839_.size();
    }

    /** Recompute the visible window (and slot views) from the query and scroll. */
    private void rebuildWindow() {
        List<Integer> matches = collectMatches();
        matchCount = matches.size();
        // Rows needed minus visible rows, never below zero. For 200 matches: 12 rows, so the
        // scroll is clamped to 0..4; at row 4 the window starts at match 72, fills 128 slots and
        // marks the last 16 with -1.
        int maxRow = Math.max(0, (matches.size() + COLUMNS - 1) / COLUMNS - ROWS);
        scrollRow = Mth.m_14045_(scrollRow, 0, maxRow);

        int start = scrollRow * COLUMNS;
        for (int i = 0; i < SPACE_SLOTS; i++) {
            int src = start + i;
            visibleIndices[i] = src < matches.size() ? matches.get(src) : SpaceSlot.UNMAPPED;
        }
        applyWindowToSlots();
    }

    private void applyWindowToSlots() {
        for (Slot slot : f_38839_) {
            if (slot instanceof SpaceSlot s && slot.f_40219_ < SPACE_SLOTS) {
                s.setVirtualIndex(visibleIndices[slot.f_40219_]);
            }
        }
    }

    private List<Integer> collectMatches() {
        List<Integer> matches = new ArrayList<>();
        // Only indices below both the accessible count and the real size are listed.
        int limit = Math.min(accessible, space.m_6643_());
        String needle = query.toLowerCase(Locale.ROOT);
        // An empty query keeps empty slots too, so the grid mirrors the space in order; a
        // non-empty query lists only matching stored stacks.
        if (needle.isEmpty()) {
            for (int i = 0; i < limit; i++) {
                matches.add(i);
            }
            return matches;
        }
        for (int i = 0; i < limit; i++) {
            ItemStack stored = space.m_8020_(i);
            if (!stored.m_41619_() && matchesQuery(stored, needle)) {
                matches.add(i);
            }
        }
        return matches;
    }

    /** Matches the display name, the registry id, or the name's pinyin. */
    private static boolean matchesQuery(ItemStack stack, String needle) {
        String name = stack.m_41786_().getString();
        if (name.toLowerCase(Locale.ROOT).contains(needle)) {
            return true;
        }
        ResourceLocation id = ForgeRegistries.ITEMS.getKey(stack.m_41720_());
        if (id != null && id.toString().toLowerCase(Locale.ROOT).contains(needle)) {
            return true;
        }
        return PinyinSearch.matches(name, needle);
    }

    // --- view control ------------------------------------------------------------

    /** Server: apply a scroll and search change from a client packet. */
    public void applyView(int newScrollRow, String newQuery) {
        if (remote) {
            return;
        }
        // Negative scrolls become 0 and a null query means no filter; rebuildWindow then clamps
        // the upper bound.
        this.scrollRow = Math.max(0, newScrollRow);
        this.query = newQuery == null ? "" : newQuery.trim();
        rebuildWindow();
        syncView();
    }

    /** Client: accept the server's view snapshot (called on packet handling). */
    public void acceptView(int[] visible, int newAccessible, int newScrollRow, int newMatchCount,
            ItemStack[] contents, ItemStack beacon, int beaconRadius) {
        // A shorter array from the server leaves the remaining slots marked empty with -1, and
        // missing or null contents become empty stacks.
        System.arraycopy(visible, 0, visibleIndices, 0, Math.min(visible.length, visibleIndices.length));
        for (int i = visible.length; i < visibleIndices.length; i++) {
            visibleIndices[i] = SpaceSlot.UNMAPPED;
        }
        for (int i = 0; i < window.length; i++) {
            window[i] = i < contents.length && contents[i] != null ? contents[i] : ItemStack.f_41583_;
        }
        // Keep the client mirror in step.
        space.setBeacon(beacon);
        space.setBeaconRadius(beaconRadius);
        this.accessible = newAccessible;
        this.scrollRow = newScrollRow;
        this.matchCount = newMatchCount;
        applyWindowToSlots();
    }

    /** The item shown at a grid position (for the list renderer). */
    public ItemStack windowItem(int displaySlot) {
        return displaySlot >= 0 && displaySlot < window.length ? window[displaySlot] : ItemStack.f_41583_;
    }

    /** Server: sync the visible window (and its contents) to the client. */
    private void syncView() {
        if (remote) {
            return;
        }
        if (playerInventory.f_35978_ instanceof ServerPlayer sp) {
            ItemStack[] contents = new ItemStack[SPACE_SLOTS];
            for (int i = 0; i < SPACE_SLOTS; i++) {
                int index = visibleIndices[i];
                // Indices at or above the accessible count are sent as empty stacks.
                contents[i] = index >= 0 && index < accessible ? space.m_8020_(index) : ItemStack.f_41583_;
            }
            // Recording the revision stops m_38946_ from sending the same state again.
            sentRevision = space.revision();
            MSPNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> sp),
                    new SpaceSyncPacket(visibleIndices.clone(), contents, accessible, scrollRow, matchCount,
                            space.beacon(), space.beaconRadius()));
        }
    }

    // --- panel lifecycle -------------------------------------------------------

    /** Server: switch the open panel, returning the old panel's items first. */
    public void setOpenPanel(ServerPlayer player, int panelId) {
        // Reselecting the open panel does nothing, so its items are not returned.
        if (remote || panelId == openPanelId) {
            return;
        }
        SpacePanel old = panelById(openPanelId);
        // The old panel gives its items back before the switch so none remain in a panel that is
        // not shown.
        if (old != null) {
            old.returnItems(player, space, accessible);
        }
        // An unknown id closes every panel rather than storing an id no panel has.
        openPanelId = panelById(panelId) == null ? NO_PANEL : panelId;
        panelState.m_8050_(0, openPanelId);
    }

    /** Which panel is currently open. */
    public int openPanelId() {
        // The client has no server field, so it reads the synced value from entry 0.
        return remote ? panelState.m_6413_(0) : openPanelId;
    }

    /** Client: a panel's current {@link SpacePanel#stateBits()}. */
    public int panelStateBits(int panelId) {
        int index = panelIndex(panelId);
        return index < 0 ? 0 : panelState.m_6413_(1 + index);
    }

    private int panelIndex(int panelId) {
        for (int i = 0; i < panels.size(); i++) {
            if (panels.get(i).id() == panelId) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Client: one synced part of a panel's {@link SpacePanel#values()}. Each
     * of the first three entries is synced as two parts, so {@code index}
     * runs from 0 to 5.
     */
    public int panelValue(int panelId, int index) {
        int panel = panelIndex(panelId);
        if (panel < 0 || index < 0 || index >= SpacePanel.VALUE_PARTS) {
            return 0;
        }
        return panelValues.m_6413_(panel * SpacePanel.VALUE_PARTS + index);
    }

    @Nullable
    public SpacePanel panelById(int panelId) {
        for (SpacePanel panel : panels) {
            if (panel.id() == panelId) {
                return panel;
            }
        }
        return null;
    }

    public List<SpacePanel> panels() {
        return panels;
    }

    public Player player() {
        return playerInventory.f_35978_;
    }

    // --- accessors for panels / screen ------------------------------------------

    public int accessibleSlots() {
        return accessible;
    }

    public int scrollRow() {
        return scrollRow;
    }

    public String query() {
        return query;
    }

    public int matchCount() {
        return matchCount;
    }

    public boolean isRemote() {
        return remote;
    }

    public SpaceData space() {
        return space;
    }

    public int playerSlotStart() {
        return playerSlotStart;
    }

    public int playerSlotEnd() {
        return playerSlotEnd;
    }

    public boolean isOwnedBy(Player player) {
        return player.m_20148_().equals(ownerId);
    }

    /** Panels register extra slots through this. */
    public Slot registerPanelSlot(Slot slot) {
        return m_38897_(slot);
    }

    // --- transfers ---------------------------------------------------------------

    /** Move a stack into the player inventory slots. */
    public boolean moveToPlayer(ItemStack stack) {
        return m_38903_(stack, playerSlotStart, playerSlotEnd, true);
    }

    /** Move a stack into the panel slots. */
    public boolean moveToPanel(ItemStack stack) {
        return m_38903_(stack, panelSlotStart, panelSlotEnd, false);
    }

    /** Absorb a stack into the virtual space (server). What doesn't fit is left in the stack. */
    public boolean moveToSpace(ItemStack stack) {
        if (stack.m_41619_() || remote) {
            return false;
        }
        int before = stack.m_41613_();
        space.insertInto(stack, accessible);
        if (stack.m_41613_() == before) {
            // Returning false here lets m_7648_ report that nothing moved.
            return false; // nothing absorbed: full for this item
        }
        // The space changed, so the window and slot indices are rebuilt; the client gets it on the
        // next revision check.
        rebuildWindow();
        return true;
    }

    // --- container plumbing -------------------------------------------------------

    public void handleAction(ServerPlayer player, String action, int value, String text) {
        // Sorting works with no panel open; every other action goes to the open panel.
        if (ACTION_SORT.equals(action)) {
            space.sort(accessible);
            return;
        }
        SpacePanel open = panelById(openPanelId);
        if (open == null) {
            return;
        }
        if (SpacePanel.ACTION_QUICK_MOVE.equals(action)) {
            open.toggleQuickMoveTarget();
        } else {
            open.onAction(this, player, action, value, text);
        }
    }

    /**
     * Take up to {@code amount} items matching {@code template} out of the
     * player inventory, then out of the space. Server only; returns the
     * amount actually taken.
     */
    public int pullFromInventoryAndSpace(ServerPlayer player, ItemStack template, int amount) {
        if (template.m_41619_() || amount <= 0) {
            return 0;
        }
        int left = amount;
        Inventory inventory = player.m_150109_();
        // The player's inventory is used first and the space only for the rest. Taking 10 with 6
        // carried takes 4 from the space; if the space holds only 3, 9 is returned.
        for (int i = 0; i < inventory.m_6643_() && left > 0; i++) {
            ItemStack stack = inventory.m_8020_(i);
            if (!stack.m_41619_() && ItemStack.m_150942_(stack, template)) {
                int take = Math.min(left, stack.m_41613_());
                stack.m_41774_(take);
                if (stack.m_41619_()) {
                    // A slot emptied by the shrink is set back to the empty stack.
                    inventory.m_6836_(i, ItemStack.f_41583_);
                }
                left -= take;
            }
        }
        if (left > 0) {
            left -= space.extract(template, accessible, left);
        }
        return amount - left;
    }

    @Override
    public void m_38946_() {
        if (!remote && playerInventory.f_35978_ instanceof ServerPlayer sp) {
            // Panel state is written into the data slots before super sends changes, so it reaches
            // the client in the same tick.
            for (int i = 0; i < panels.size(); i++) {
                SpacePanel panel = panels.get(i);
                panel.tick(this, sp);
                panelState.m_8050_(1 + i, panel.stateBits());
                int[] values = panel.values();
                for (int v = 0; v < SpacePanel.VALUE_ENTRIES; v++) {
                    int packed = v < values.length ? values[v] : 0;
                    panelValues.m_8050_(i * SpacePanel.VALUE_PARTS + v * 2, SpacePanel.valueAt(packed, SpacePanel.PART_LOW));
                    panelValues.m_8050_(i * SpacePanel.VALUE_PARTS + v * 2 + 1, SpacePanel.valueAt(packed, SpacePanel.PART_HIGH));
                }
            }
            // Changes made outside this menu reach the view without waiting
            // for a scroll or search event; the matches are collected again first.
            if (space.revision() != sentRevision) {
                rebuildWindow();
                syncView();
            }
        }
        super.m_38946_();
    }

    @Override
    public void m_6877_(Player player) {
        super.m_6877_(player);
        if (!remote && player instanceof ServerPlayer sp) {
            // Return every panel's working items so nothing is left in a workstation.
            for (SpacePanel panel : panels) {
                panel.returnItems(sp, space, accessible);
            }
        }
    }

    @Override
    public boolean m_6875_(Player player) {
        return true; // virtual storage: the menu cannot be torn away
    }

    @Override
    public ItemStack m_7648_(Player player, int index) {
        Slot slot = f_38839_.get(index);
        if (slot == null || !slot.m_6657_()) {
            return ItemStack.f_41583_;
        }
        // Panel slots handle their own shift-click through the owning panel.
        if (slot instanceof PanelSlot panelSlot) {
            return panelSlot.panel().quickMove(this, player, panelSlot);
        }
        ItemStack stack = slot.m_7993_();
        ItemStack original = stack.m_41777_();
        boolean moved;
        // Indices below SPACE_SLOTS are the grid; everything else, player slots included, goes
        // into the space.
        if (index < SPACE_SLOTS) {
            // Space -> the open panel's inputs (when it opts in) and the player.
            moved = false;
            SpacePanel open = panelById(openPanelId);
            if (open != null && open.quickMoveToPanel()) {
                // Grid items go to the open panel only when it asks for it; what is left then goes
                // to the player slots, filled from the end.
                moved = moveToPanel(stack);
            }
            if (!stack.m_41619_()) {
                moved |= moveToPlayer(stack);
            }
            if (!moved) {
                return ItemStack.f_41583_;
            }
        } else if (!moveToSpace(stack)) {
            return ItemStack.f_41583_;
        }
        if (stack.m_41619_()) {
            slot.m_5852_(ItemStack.f_41583_);
        } else {
            slot.m_6654_();
        }
        // An empty return ends the repeated shift-click; a stack whose count did not change counts
        // as not moved.
        if (stack.m_41613_() == original.m_41613_()) {
            return ItemStack.f_41583_;
        }
        slot.m_142406_(player, stack);
        return original;
    }
}
