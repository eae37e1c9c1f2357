package com.brivabex.mekasuitplus.client;

import com.brivabex.mekasuitplus.menu.SpaceMenu;
import com.brivabex.mekasuitplus.menu.SpaceSlot;
import com.brivabex.mekasuitplus.menu.space.PanelSlot;
import com.brivabex.mekasuitplus.menu.space.SpacePanel;
import com.brivabex.mekasuitplus.network.MSPNetwork;
import com.brivabex.mekasuitplus.network.SpaceActionPacket;
import com.brivabex.mekasuitplus.network.SpaceSyncPacket;
import com.brivabex.mekasuitplus.network.SpaceViewPacket;
import com.brivabex.mekasuitplus.space.SpaceConstants;
import com.brivabex.mekasuitplus.space.SpaceLayout;

import java.util.List;

import mekanism.client.gui.element.progress.ProgressType;
import mekanism.client.gui.element.slot.SlotType;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.jetbrains.annotations.Nullable;
import org.lwjgl.glfw.GLFW;

/**
 * Screen for {@link SpaceMenu}: a scrollable, searchable slot grid, a rail of panel buttons
 * and a sidebar for the open panel. The server pushes contents back via
 * {@link SpaceSyncPacket} (routed to {@link #acceptSync}).
 */
public class SpaceScreen extends AbstractContainerScreen<SpaceMenu> {

    // --- Palette ---
    // A two-layer outset panel (light top/left, dark bottom/right) over a single face fill;
    // insets are that face with the bevel inverted. No gradients anywhere.
    private static final int PANEL_BG = 0xFFC6C6C6;
    private static final int PANEL_OUTLINE = 0xFF000000;
    private static final int PANEL_BEVEL_LIGHT = 0xFFFFFFFF;
    private static final int PANEL_BEVEL_DARK = 0xFF555555;
    private static final int SLOT_BG = 0xFF8B8B8B;
    private static final int SLOT_EDGE_DARK = 0xFF373737;
    private static final int SLOT_EDGE_LIGHT = 0xFFFFFFFF;
    private static final int LOCKED_BG = 0xFF6E6E6E;
    // Rail buttons: flat face with light/shadow bevel; active = sunken.
    private static final int BUTTON_BODY = 0xFF6F6F6F;
    private static final int BUTTON_HIGHLIGHT = 0xFFAAAAAA;
    private static final int BUTTON_SHADOW = 0xFF565656;
    // Same bevel roles, face brighter on hover so the button clearly registers the cursor.
    private static final int BUTTON_BODY_HOVER = 0xFF757575;
    private static final int BUTTON_HIGHLIGHT_HOVER = 0xFFAFAFAF;
    private static final int BUTTON_SHADOW_HOVER = 0xFF5C5C5C;
    private static final int BUTTON_BODY_ACTIVE = 0xFF9A9A9A;
    // Toggle latched on: green-tinted face on a sunken button.
    private static final int BUTTON_BODY_ON = 0xFF6F9C6F;
    private static final int TEXT_DARK = 0x404040;
    private static final int TEXT_DIM = 0x707070;
    private static final int TEXT_WARN = 0xB02020;
    private static final int SCROLL_TRACK = 0xFF5A5A5A;
    private static final int SCROLL_THUMB = 0xFFB0B0B0;
    private static final int SLIDER_TRACK = 0xFF8B8B8B;
    private static final int SLIDER_THUMB_WIDTH = 8;

    /** Mouse button (middle) that sorts when clicked over the grid. */
    private static final int SORT_BUTTON = 2;

    /** Rail icon + tooltip lang key per open action id ("open" 0-7). */
    private static final List<ItemStack> BUTTON_ICONS = List.of(
            new ItemStack(Items.f_42009_), new ItemStack(Items.f_41960_),
            new ItemStack(Items.f_41962_), new ItemStack(Items.f_42146_),
            new ItemStack(Items.f_42775_), new ItemStack(Items.f_42773_),
            new ItemStack(Items.f_42543_), new ItemStack(Items.f_42065_));
    /**
     * Indexed in step with BUTTON_ICONS by rail position, and also by the open panel id for the
     * sidebar title, so ids must stay in 0-7.
     */
    private static final List<String> BUTTON_NAME_KEYS = List.of(
            "gui.mekasuitplus.space.name.inventory", "gui.mekasuitplus.space.name.crafting",
            "gui.mekasuitplus.space.name.furnace", "gui.mekasuitplus.space.name.anvil",
            "gui.mekasuitplus.space.name.smithing", "gui.mekasuitplus.space.name.grindstone",
            "gui.mekasuitplus.space.name.brewing", "gui.mekasuitplus.space.name.beacon");

    /** The search widget; kept as a field because it owns live input state across frames. */
    private EditBox searchBox;

    /** Top row currently scrolled to — drives the scroll thumb and drag anchor. */
    private int scrollRow;

    /** The search text the displayed window was computed from. */
    private String query = "";

    /** Set while the scroll thumb is being dragged, cleared on mouse-up. */
    private boolean draggingScrollbar;

    /** The panel slider being dragged, if any. */
    @Nullable
    private SpacePanel.PanelSlider draggingSlider;

    /** Value last sent from a slider drag — chases the cursor without re-sending no-ops. */
    private int sliderValue;

    /** The open panel's free-text entry, if the open panel has one. */
    @Nullable
    private EditBox panelField;

    /** Panel the text field was laid out for; rebuilt when the open panel changes. */
    private int fieldPanelId = -1;

    /** Open-panel id from the last tick — a change re-runs the layout. */
    private int lastPanelId = Integer.MIN_VALUE;

    /** Last player-inventory fingerprint; a change flushes the client-side recipe cache. */
    private int inventoryPrint = Integer.MIN_VALUE;

    public SpaceScreen(SpaceMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
        this.f_97726_ = SpaceLayout.width(false);
        this.f_97727_ = SpaceLayout.HEIGHT;
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();
        // Layout runs before the search box exists; applyLayout skips the box while it is null,
        // and the box is then placed from the fresh origin.
        applyLayout();
        this.searchBox = new EditBox(this.f_96547_, this.f_97735_ + 8,
                this.f_97736_ + 5, 160, 14,
                Component.m_237115_("gui.mekasuitplus.space.search"));
        this.searchBox.m_94199_(SpaceViewPacket.MAX_QUERY);
        // The stored query is put back into the new box, so rebuilding the screen keeps the search
        // and row.
        this.searchBox.m_94144_(this.query);
        // Each new search text restarts at row 0, since the old row may not exist in the new match
        // set.
        this.searchBox.m_94151_(text -> requestView(0, text));
        this.m_142416_(this.searchBox);
        // The view is asked for straight away so the grid fills without waiting for input.
        requestView(this.scrollRow, this.query);
    }

    @Override
    public void m_181908_() {
        super.m_181908_();
        if (this.searchBox != null) {
            this.searchBox.m_94120_();
        }
        if (this.panelField != null) {
            this.panelField.m_94120_();
        }
        // Open panel changed → the screen width changes; re-centre.
        if (this.f_97732_.openPanelId() != lastPanelId) {
            lastPanelId = this.f_97732_.openPanelId();
            applyLayout();
        }
        // Inventory changed → drop the cached recipe results so they are recomputed.
        int print = inventoryPrint();
        // inventoryPrint also starts at Integer.MIN_VALUE, so the first tick always clears the
        // recipe cache.
        if (print != inventoryPrint) {
            inventoryPrint = print;
            SpaceRecipeCache.forget();
        }
    }

    /** Order-sensitive fingerprint of the player inventory (type + count + tag per slot). */
    private int inventoryPrint() {
        Player player = this.f_97732_.player();
        // No player yields the same value as folding nothing in, so nothing here flushes the cache
        // on its own.
        if (player == null) {
            return 1;
        }
        Inventory inv = player.m_150109_();
        // Each slot folds in at h * 31, so swapping two stacks changes the result; the int
        // arithmetic is allowed to wrap on overflow.
        int h = 1;
        for (int i = 0; i < inv.m_6643_(); i++) {
            ItemStack stack = inv.m_8020_(i);
            // An empty slot adds 0, yet still shifts the hash, so its position still counts.
            int e = stack.m_41619_() ? 0
                    : stack.m_41720_().hashCode() * 31 + stack.m_41613_()
                            + (stack.m_41783_() == null ? 0 : stack.m_41783_().hashCode());
            h = h * 31 + e;
        }
        return h;
    }

    /** (Re)centres the screen and (re)positions the panel text field for the open panel. */
    private void applyLayout() {
        this.f_97726_ = SpaceLayout.width(this.f_97732_.openPanelId() != SpaceMenu.NO_PANEL);
        // Worked example: with f_96543_ of 400 and a width of 340, the frame's left edge lands at
        // 30.
        this.f_97735_ = (this.f_96543_ - this.f_97726_) / 2;
        this.f_97736_ = (this.f_96544_ - this.f_97727_) / 2;
        if (this.searchBox != null) {
            this.searchBox.m_252865_(this.f_97735_ + 8);
            this.searchBox.m_253211_(this.f_97736_ + 5);
        }
        rebuildPanelField();
    }

    /** (Re)positions the open panel's text field, replacing one built for another panel. */
    private void rebuildPanelField() {
        SpacePanel.PanelTextField spec = openTextSpec();
        if (spec == null) {
            // No spec: a field left over from the previous panel is dropped and the panel id reset
            // to -1 so a later field is rebuilt.
            if (this.panelField != null) {
                this.m_169411_(this.panelField);
                this.panelField = null;
                this.fieldPanelId = -1;
            }
            return;
        }
        // The field's callback captures this panel's spec and action, so a field built for another
        // panel is replaced rather than moved.
        if (this.panelField == null || this.fieldPanelId != this.f_97732_.openPanelId()) {
            if (this.panelField != null) {
                this.m_169411_(this.panelField);
            }
            this.panelField = new EditBox(this.f_96547_,
                    this.f_97735_ + SpaceLayout.PANEL_CONTENT_X + spec.x(),
                    this.f_97736_ + SpaceLayout.PANEL_CONTENT_Y + spec.y(),
                    spec.width(), 12, Component.m_237115_(spec.langKey()));
            this.panelField.m_94199_(spec.maxLength());
            // Every text change is sent at once, with 0 as the numeric argument.
            this.panelField.m_94151_(text -> MSPNetwork.CHANNEL
                    .sendToServer(new SpaceActionPacket(spec.action(), 0, text)));
            this.fieldPanelId = this.f_97732_.openPanelId();
            this.m_142416_(this.panelField);
        } else {
            this.panelField.m_252865_(this.f_97735_ + SpaceLayout.PANEL_CONTENT_X + spec.x());
            this.panelField.m_253211_(this.f_97736_ + SpaceLayout.PANEL_CONTENT_Y + spec.y());
            this.m_169411_(this.panelField);
            this.m_142416_(this.panelField);
        }
    }

    /** Applies a server sync (routed here by the packet) and drops the cached recipe results. */
    public void acceptSync(SpaceSyncPacket packet) {
        this.f_97732_.acceptView(packet.visibleIndices(), packet.accessible(),
                packet.scrollRow(), packet.matchCount(), packet.contents(),
                packet.beacon(), packet.beaconRadius());
        // The server's row replaces the locally clamped one, keeping the thumb on the view it
        // really sent.
        this.scrollRow = packet.scrollRow();
        SpaceRecipeCache.forget();      // the client inventory just changed shape
    }

    /** Clamps the row locally, then asks the server for that view. */
    private void requestView(int row, String newQuery) {
        // The clamp uses the match count from the last sync; the server's reply in acceptSync then
        // sets the row it actually used.
        int clamped = Mth.m_14045_(row, 0, maxScrollRow());
        this.query = newQuery;
        this.scrollRow = clamped;
        MSPNetwork.CHANNEL.sendToServer(new SpaceViewPacket(clamped, newQuery));
    }

    private int totalRows() {
        // 18 slots per row, rounded up, and never fewer than the 8 visible rows; 150 matches give
        // (150 + 17) / 18 = 9 rows.
        return Math.max(SpaceConstants.VISIBLE_ROWS,
                (this.f_97732_.matchCount() + SpaceConstants.COLUMNS - 1) / SpaceConstants.COLUMNS);
    }

    private int maxScrollRow() {
        // 8 rows are always on screen, so 9 rows allow scrolling to row 1 and 8 or fewer allow
        // none.
        return Math.max(0, totalRows() - SpaceConstants.VISIBLE_ROWS);
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
        // Tooltips are drawn after super so they sit above the slots and labels.
        this.m_280072_(graphics, mouseX, mouseY);
    }

    @Override
    protected void m_7286_(GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
        int x = this.f_97735_;
        int y = this.f_97736_;
        vanillaPanel(graphics, x, y, this.f_97726_, this.f_97727_);
        vanillaInset(graphics, x + SpaceLayout.bayX(), y + SpaceLayout.bayY(),
                SpaceLayout.bayWidth(), SpaceLayout.bayHeight(), PANEL_BG);

        boolean sidebar = this.f_97732_.openPanelId() != SpaceMenu.NO_PANEL;
        if (sidebar) {
            drawSidebarFrame(graphics);
        }

        // Panel slots render as Mekanism slot plates while a machine panel is open.
        boolean machineSlots = openPanel() != null && openPanel().machineSlots();
        for (Slot slot : this.f_97732_.f_38839_) {
            if (slot instanceof SpaceSlot spaceSlot) {
                // Grid slots always get a well, locked ones in the darker colour; other slots only
                // when m_6659_ holds.
                int wellX = x + slot.f_40220_ - 1; // the well sits one pixel outside the item
                int wellY = y + slot.f_40221_ - 1;
                slotWell(graphics, wellX, wellY,
                        spaceSlot.isUnlocked() ? SLOT_BG : LOCKED_BG);
            } else if (slot.m_6659_()) {
                int wellX = x + slot.f_40220_ - 1;
                int wellY = y + slot.f_40221_ - 1;
                if (machineSlots && slot instanceof PanelSlot panelSlot) {
                    mekSlot(graphics, panelSlot, wellX, wellY);
                } else {
                    slotWell(graphics, wellX, wellY, SLOT_BG);
                }
            }
        }

        // Divider line below the grid.
        int ruleY = y + SpaceLayout.INVENTORY_Y - 4;
        graphics.m_280509_(x + SpaceLayout.SPACE_X, ruleY,
                x + SpaceLayout.SPACE_X + SpaceLayout.SPACE_WIDTH, ruleY + 1, PANEL_BEVEL_DARK);
        graphics.m_280509_(x + SpaceLayout.SPACE_X, ruleY + 1,
                x + SpaceLayout.SPACE_X + SpaceLayout.SPACE_WIDTH, ruleY + 2, SLOT_EDGE_LIGHT);

        if (sidebar) {
            drawSidebarButtons(graphics, mouseX, mouseY);
            drawPanelGauges(graphics);
        }
        drawScrollbar(graphics);
        drawButtonRail(graphics, mouseX, mouseY);
    }

    @Override
    protected void m_280003_(GuiGraphics graphics, int mouseX, int mouseY) {
        // Label coordinates in this method are relative to the frame's top-left, unlike the
        // background pass, which adds f_97735_ and f_97736_.
        graphics.m_280614_(this.f_96547_, this.f_96539_, 8, 6,
                TEXT_DARK, false);
        String accessible = Component.m_237110_("gui.mekasuitplus.space.accessible",
                this.f_97732_.accessibleSlots(), SpaceConstants.MAX_SLOTS).getString();
        graphics.m_280056_(this.f_96547_, accessible,
                174,
                8, TEXT_DIM, false);
        // While searching, show how many entries the query matched.
        if (!this.query.isEmpty()) {
            String matches = Component.m_237110_("gui.mekasuitplus.space.matches",
                    this.f_97732_.matchCount()).getString();
            graphics.m_280056_(this.f_96547_, matches,
                    274,
                    16, TEXT_DIM, false);
        }
        drawPanelLabels(graphics);
    }

    @Override
    protected void m_280072_(GuiGraphics graphics, int mouseX, int mouseY) {
        // A locked grid slot shows a "locked" hint instead of the vanilla tooltip.
        if (isOverSpaceGrid(mouseX, mouseY) && this.f_97734_ instanceof SpaceSlot spaceSlot
                && spaceSlot.isMapped() && !spaceSlot.isUnlocked()) {
            graphics.m_280557_(this.f_96547_, Component.m_237115_("gui.mekasuitplus.space.locked"),
                    mouseX, mouseY);
            return;
        }
        int railButton = railButtonAt(mouseX, mouseY);
        if (railButton >= 0) {
            graphics.m_280557_(this.f_96547_, Component.m_237115_(BUTTON_NAME_KEYS.get(railButton)),
                    mouseX, mouseY);
            return;
        }
        SpacePanel.PanelSlider slider = sliderAt(mouseX, mouseY);
        if (slider != null) {
            graphics.m_280557_(this.f_96547_, Component.m_237115_(slider.langKey()), mouseX, mouseY);
            return;
        }
        // Toggle buttons: name + current state.
        SpacePanel.PanelButton panelButton = hoveredPanelButton(mouseX, mouseY);
        if (panelButton != null) {
            toggleTooltip(graphics, panelButton, mouseX, mouseY);
            return;
        }
        super.m_280072_(graphics, mouseX, mouseY);
    }

    private void toggleTooltip(GuiGraphics graphics, SpacePanel.PanelButton button, int mouseX, int mouseY) {
        Component name = Component.m_237115_(button.langKey());
        // A stateBit of -1 marks a stateless button, which gets only its name.
        if (button.stateBit() == SpacePanel.PanelButton.NO_STATE) {
            graphics.m_280557_(this.f_96547_, name, mouseX, mouseY);
            return;
        }
        // Each bit of the panel's state word is one flag; stateBit 3 tests mask 8.
        boolean on = (this.f_97732_.panelStateBits(this.f_97732_.openPanelId()) & (1 << button.stateBit())) != 0;
        List<FormattedCharSequence> lines = List.of(name.m_7532_(),
                Component.m_237115_(button.stateKey(on)).m_130940_(ChatFormatting.GRAY).m_7532_());
        graphics.m_280245_(this.f_96547_, lines, mouseX, mouseY);
    }

    // --- Widget drawing — flat rectangles in the plain palette ---

    /** Two-layer outset panel: face + light/dark bevel pairs, with the four outer corners cut. */
    private void vanillaPanel(GuiGraphics graphics, int x, int y, int width, int height) {
        int right = x + width;
        int bottom = y + height;
        // The fill stops 1 px short of each edge so the outline's cut corners are not painted
        // over.
        graphics.m_280509_(x + 1, y + 1, right - 1, bottom - 1, PANEL_BG);
        outlineWithCutCorners(graphics, x, y, width, height, PANEL_OUTLINE);
        // light top/left, dark bottom/right
        graphics.m_280509_(x + 2, y + 1, right - 2, y + 2, PANEL_BEVEL_LIGHT);
        graphics.m_280509_(x + 1, y + 2, x + 2, bottom - 2, PANEL_BEVEL_LIGHT);
        graphics.m_280509_(x + 3, y + 2, right - 3, y + 3, PANEL_BEVEL_LIGHT);
        graphics.m_280509_(x + 2, y + 3, x + 3, bottom - 3, PANEL_BEVEL_LIGHT);
        graphics.m_280509_(x + 2, bottom - 2, right - 2, bottom - 1, PANEL_BEVEL_DARK);
        graphics.m_280509_(right - 2, y + 2, right - 1, bottom - 2, PANEL_BEVEL_DARK);
        graphics.m_280509_(x + 3, bottom - 3, right - 3, bottom - 2, PANEL_BEVEL_DARK);
        graphics.m_280509_(right - 3, y + 3, right - 2, bottom - 3, PANEL_BEVEL_DARK);
    }

    /** Recessed region: the panel bevel inverted. */
    private void vanillaInset(GuiGraphics graphics, int x, int y, int width, int height, int face) {
        int right = x + width;
        int bottom = y + height;
        graphics.m_280509_(x + 1, y + 1, right - 1, bottom - 1, face);
        outlineWithCutCorners(graphics, x, y, width, height, PANEL_OUTLINE);
        graphics.m_280509_(x + 2, y + 1, right - 2, y + 2, PANEL_BEVEL_DARK);
        graphics.m_280509_(x + 1, y + 2, x + 2, bottom - 2, PANEL_BEVEL_DARK);
        graphics.m_280509_(x + 3, y + 2, right - 3, y + 3, PANEL_BEVEL_DARK);
        graphics.m_280509_(x + 2, y + 3, x + 3, bottom - 3, PANEL_BEVEL_DARK);
        graphics.m_280509_(x + 2, bottom - 2, right - 2, bottom - 1, PANEL_BEVEL_LIGHT);
        graphics.m_280509_(right - 2, y + 2, right - 1, bottom - 2, PANEL_BEVEL_LIGHT);
        graphics.m_280509_(x + 3, bottom - 3, right - 3, bottom - 2, PANEL_BEVEL_LIGHT);
        graphics.m_280509_(right - 3, y + 3, right - 2, bottom - 3, PANEL_BEVEL_LIGHT);
    }

    /** 1px outline with stepped (cut) corners. */
    private void outlineWithCutCorners(GuiGraphics graphics, int x, int y, int width, int height, int color) {
        int right = x + width;
        int bottom = y + height;
        graphics.m_280509_(x + 2, y, right - 2, y + 1, color);          // top
        graphics.m_280509_(x + 2, bottom - 1, right - 2, bottom, color); // bottom
        graphics.m_280509_(x, y + 2, x + 1, bottom - 2, color);         // left
        graphics.m_280509_(right - 1, y + 2, right, bottom - 2, color); // right
        // The four outermost corner pixels are never drawn, and these steps fill the pixel
        // diagonally inside each, giving the rounded look.
        graphics.m_280509_(x + 1, y + 1, x + 2, y + 2, color);          // corner steps
        graphics.m_280509_(right - 2, y + 1, right - 1, y + 2, color);
        graphics.m_280509_(x + 1, bottom - 2, x + 2, bottom - 1, color);
        graphics.m_280509_(right - 2, bottom - 2, right - 1, bottom - 1, color);
    }

    /** Flat raised button. Depth cues are a bright top + left edge and a shadow bottom + right
     *  edge (inverted when sunken). */
    private void vanillaButton(GuiGraphics graphics, int x, int y, int width, int height,
            int outline, int highlight, int body, int shadow, boolean sunken) {
        int right = x + width;
        int bottom = y + height;
        graphics.m_280509_(x, y, right, bottom, body);
        int lit = sunken ? shadow : highlight;
        int dark = sunken ? highlight : shadow;
        graphics.m_280509_(x + 1, y + 1, right - 2, y + 2, lit);        // top edge
        graphics.m_280509_(x + 1, y + 2, x + 2, bottom - 3, lit);       // left edge
        graphics.m_280509_(x + 2, bottom - 3, right - 1, bottom - 1, dark); // bottom edge
        graphics.m_280509_(right - 2, y + 2, right - 1, bottom - 3, dark);  // right edge
        // Resets the bottom-left corner pixel to the face so the lit left edge and the dark bottom
        // edge do not overlap there.
        graphics.m_280509_(x + 1, bottom - 3, x + 2, bottom - 1, body); // corner to body
        // The outline is drawn last so it covers the face fill at the border.
        graphics.m_280509_(x, y, right, y + 1, outline);                // outer outline
        graphics.m_280509_(x, bottom - 1, right, bottom, outline);
        graphics.m_280509_(x, y + 1, x + 1, bottom - 1, outline);
        graphics.m_280509_(right - 1, y + 1, right, bottom - 1, outline);
    }

    /** Inset 18x18 slot well. */
    private void slotWell(GuiGraphics graphics, int x, int y, int background) {
        graphics.m_280509_(x, y, x + 18, y + 18, background);
        graphics.m_280509_(x, y, x + 18, y + 1, SLOT_EDGE_DARK);
        graphics.m_280509_(x, y, x + 1, y + 18, SLOT_EDGE_DARK);
        // Light edges are drawn after the dark ones, so the top-right and bottom-left corner
        // pixels end up light.
        graphics.m_280509_(x + 17, y, x + 18, y + 18, SLOT_EDGE_LIGHT);
        graphics.m_280509_(x, y + 17, x + 18, y + 18, SLOT_EDGE_LIGHT);
    }

    /** A Mekanism slot plate (input or output texture) for a panel slot. */
    private void mekSlot(GuiGraphics graphics, PanelSlot slot, int x, int y) {
        SlotType type = slot.isOutput() ? SlotType.OUTPUT : SlotType.INPUT;
        // The plate is drawn at its texture's full size from its top-left, one pixel outside the
        // item like the other wells.
        graphics.m_280163_(type.getTexture(), x, y, 0, 0,
                type.getWidth(), type.getHeight(),
                type.getWidth(), type.getHeight());
    }

    /** Sidebar chrome: an inset card with a divider under the panel's title. */
    private void drawSidebarFrame(GuiGraphics graphics) {
        int x = this.f_97735_ + SpaceLayout.SIDEBAR_X;
        int y = this.f_97736_ + SpaceLayout.HEADER_HEIGHT;
        int width = SpaceLayout.SIDEBAR_WIDTH;
        int height = 144;
        vanillaInset(graphics, x, y, width, height, PANEL_BG);
        int ruleY = y + SpaceLayout.PANEL_HEADER_HEIGHT;
        graphics.m_280509_(x + 2, ruleY, x + width - 2, ruleY + 1, PANEL_BEVEL_DARK);
        graphics.m_280509_(x + 2, ruleY + 1, x + width - 2, ruleY + 2, PANEL_BEVEL_LIGHT);
        // Only called while a panel is open, so the id here is not -1; it must be a valid rail
        // index.
        Component title = Component.m_237115_(BUTTON_NAME_KEYS.get(this.f_97732_.openPanelId()));
        graphics.m_280614_(this.f_96547_, title,
                x + (width - this.f_96547_.m_92852_(title)) / 2, y + 6, TEXT_DARK, false);
    }

    /** The open panel's buttons in a row — sunken with a green tint when their state is on. */
    private void drawSidebarButtons(GuiGraphics graphics, int mouseX, int mouseY) {
        int panelId = this.f_97732_.openPanelId();
        SpacePanel panel = this.f_97732_.panelById(panelId);
        if (panel == null) {
            return;
        }
        List<SpacePanel.PanelButton> buttons = panel.buttons();
        int bits = this.f_97732_.panelStateBits(panelId);
        int startX = this.f_97735_ + SpaceLayout.PANEL_CONTENT_X;
        int y = this.f_97736_ + SpaceLayout.PANEL_BUTTON_TOP;
        int size = SpaceLayout.PANEL_BUTTON_SIZE;
        for (int i = 0; i < buttons.size(); i++) {
            SpacePanel.PanelButton button = buttons.get(i);
            // A 24 px pitch for 20 px buttons; panelButtonAt hit-tests with these same numbers.
            int bx = startX + i * (size + SpaceLayout.PANEL_BUTTON_GAP);
            boolean on = button.stateBit() != SpacePanel.PanelButton.NO_STATE && (bits & (1 << button.stateBit())) != 0;
            boolean hovered = panelButtonAt(mouseX, mouseY) == i;
            // A latched-on state wins the face colour over hover, though hover still brightens the
            // bevel.
            int face = on ? BUTTON_BODY_ON : (hovered ? BUTTON_BODY_HOVER : BUTTON_BODY);
            int hi = hovered ? BUTTON_HIGHLIGHT_HOVER : BUTTON_HIGHLIGHT;
            int sh = hovered ? BUTTON_SHADOW_HOVER : BUTTON_SHADOW;
            vanillaButton(graphics, bx, y, size, size, PANEL_OUTLINE, hi, face, sh, on);
            graphics.m_280480_(button.icon(), bx + 2, y + 2);
        }
    }

    /** The open panel's gauges: Mekanism progress indicators for bars, a track and thumb for
     *  the slider. */
    private void drawPanelGauges(GuiGraphics graphics) {
        SpacePanel panel = openPanel();
        if (panel == null) {
            return;
        }
        int panelId = this.f_97732_.openPanelId();
        for (SpacePanel.PanelBar bar : panel.bars()) {
            int x = this.f_97735_ + SpaceLayout.PANEL_CONTENT_X + bar.x();
            int y = this.f_97736_ + SpaceLayout.PANEL_CONTENT_Y + bar.y();
            // A bar max of 0 or less is raised to 1, and the value is clamped to 0..max, so the
            // fraction passed on stays in 0..1.
            int max = Math.max(1, bar.max());
            int value = Mth.m_14045_(this.f_97732_.panelValue(panelId, bar.part()), 0, max);
            drawMekProgress(graphics, mekanismProgress(bar.style()), x, y, (double) value / max);
        }
        SpacePanel.PanelSlider slider = panel.slider();
        if (slider == null) {
            return;
        }
        int x = this.f_97735_ + SpaceLayout.PANEL_CONTENT_X + slider.x();
        int y = this.f_97736_ + SpaceLayout.PANEL_CONTENT_Y + slider.y();
        int height = slider.height();
        // The track inset reaches 2 px past the slider on every side, and the thumb spans the same
        // height.
        vanillaInset(graphics, x - 2, y - 2, slider.width() + 4, height + 4, SLIDER_TRACK);
        // A slider with max equal to min still gets a range of 1, so the thumb sits at the left
        // instead of dividing by zero.
        int range = Math.max(1, slider.max() - slider.min());
        int value = currentSliderValue(slider);
        // Multiplying before dividing keeps integer precision; width 60, range 0..100 and value 50
        // put the thumb 52 * 50 / 100 = 26 px in.
        int thumbX = x + (slider.width() - SLIDER_THUMB_WIDTH) * (value - slider.min()) / range;
        vanillaButton(graphics, thumbX, y - 2, SLIDER_THUMB_WIDTH, height + 4,
                PANEL_OUTLINE, BUTTON_HIGHLIGHT, BUTTON_BODY, BUTTON_SHADOW, false);
    }

    /**
     * Draws a Mekanism progress indicator: baseline texture, then the overlay clipped to
     * {@code progress} along the indicator's direction.
     */
    private void drawMekProgress(GuiGraphics graphics, ProgressType type, int x, int y, double progress) {
        ResourceLocation texture = type.getTexture();
        int width = type.getWidth();
        int height = type.getHeight();
        int textureWidth = type.getTextureWidth();
        int textureHeight = type.getTextureHeight();
        boolean warning = false;
        graphics.m_280163_(texture, x, y, 0, 0, width, height, textureWidth, textureHeight);
        if (type.isVertical()) {
            // Truncated to whole pixels; progress 0.5 on a 14 px tall indicator fills 7 px,
            // growing down from the top edge since the overlay starts at y.
            int filled = (int) (Mth.m_14008_(progress, 0.0, 1.0) * height);
            // A zero-pixel overlay is skipped rather than drawn with no size.
            if (filled > 0) {
                graphics.m_280163_(texture, x, y, type.getOverlayX(warning), type.getOverlayY(warning),
                        width, filled, textureWidth, textureHeight);
            }
        } else {
            int filled = (int) (Mth.m_14008_(progress, 0.0, 1.0) * width);
            if (filled > 0) {
                graphics.m_280163_(texture, x, y, type.getOverlayX(warning), type.getOverlayY(warning),
                        filled, height, textureWidth, textureHeight);
            }
        }
    }

    private static ProgressType mekanismProgress(SpacePanel.BarStyle style) {
        // The switch expression must cover every BarStyle; a new style will not compile until it
        // has a case here.
        return switch (style) {
            case MEK_FLAME -> ProgressType.FLAME;
            case MEK_RIGHT -> ProgressType.RIGHT;
            case MEK_DOWN -> ProgressType.DOWN;
        };
    }

    /** The open panel's readout labels, drawn in the sidebar. */
    private void drawPanelLabels(GuiGraphics graphics) {
        SpacePanel panel = openPanel();
        if (panel == null) {
            return;
        }
        int panelId = this.f_97732_.openPanelId();
        int bits = this.f_97732_.panelStateBits(panelId);
        for (SpacePanel.PanelLabel label : panel.labels()) {
            boolean warn = label.warnBit() != -1 && (bits & (1 << label.warnBit())) != 0;
            String text = Component.m_237110_(label.langKey(),
                    this.f_97732_.panelValue(panelId, label.part())).getString();
            // Frame-relative like the other labels, so no origin is added, unlike the gauges at
            // f_97735_ + PANEL_CONTENT_X.
            graphics.m_280056_(this.f_96547_, text,
                    SpaceLayout.PANEL_CONTENT_X + label.x(),
                    SpaceLayout.PANEL_CONTENT_Y + label.y(),
                    warn ? TEXT_WARN : TEXT_DARK, false);
        }
    }

    private void drawScrollbar(GuiGraphics graphics) {
        int x = this.f_97735_ + SpaceLayout.SCROLLBAR_X;
        int y = this.f_97736_ + SpaceLayout.SPACE_Y;
        int height = SpaceLayout.SPACE_HEIGHT;
        int width = SpaceLayout.SCROLLBAR_WIDTH;
        // Gutter: a recessed trough for the thumb to ride in.
        graphics.m_280509_(x + 1, y + 1, x + width - 1, y + height - 1, SCROLL_TRACK);
        graphics.m_280509_(x, y, x + width, y + 1, SLOT_EDGE_DARK);
        graphics.m_280509_(x, y, x + 1, y + height, SLOT_EDGE_DARK);
        graphics.m_280509_(x + width - 1, y, x + width, y + height, SLOT_EDGE_LIGHT);
        graphics.m_280509_(x, y + height - 1, x + width, y + height, SLOT_EDGE_LIGHT);

        int totalRows = totalRows();
        // At 8 rows or fewer maxScrollRow is 0, so this return also keeps the thumb maths off a
        // zero divisor.
        if (totalRows <= SpaceConstants.VISIBLE_ROWS) {
            return; // everything fits — no thumb needed
        }
        // The thumb covers the visible share of the track, but never less than 16 px; 16 total
        // rows give 144 * 8 / 16 = 72 px, and row 4 of 8 puts it 36 px down.
        int thumbHeight = Math.max(16, height * SpaceConstants.VISIBLE_ROWS / totalRows);
        int thumbTravel = height - thumbHeight;
        int thumbY = y + (maxScrollRow() == 0 ? 0 : thumbTravel * scrollRow / maxScrollRow());
        // Thumb: raised like a button — light top/left, shadow bottom.
        int thumbX1 = x + 1;
        int thumbX2 = x + width - 1;
        graphics.m_280509_(thumbX1, thumbY, thumbX2, thumbY + thumbHeight, SCROLL_THUMB);
        graphics.m_280509_(thumbX1, thumbY, thumbX2, thumbY + 1, SLOT_EDGE_LIGHT);
        graphics.m_280509_(thumbX1, thumbY, thumbX1 + 1, thumbY + thumbHeight, SLOT_EDGE_LIGHT);
        graphics.m_280509_(thumbX1, thumbY + thumbHeight - 1, thumbX2, thumbY + thumbHeight, PANEL_BEVEL_DARK);
    }

    private void drawButtonRail(GuiGraphics graphics, int mouseX, int mouseY) {
        int x = this.f_97735_ + SpaceLayout.buttonColumnX(this.f_97732_.openPanelId() != SpaceMenu.NO_PANEL);
        int top = this.f_97736_ + SpaceLayout.BUTTON_TOP;
        int size = SpaceLayout.BUTTON_SIZE;
        // An inset behind the whole rail so the buttons read as one group.
        int railHeight = SpaceLayout.BUTTON_COUNT * (size + SpaceLayout.BUTTON_GAP);
        vanillaInset(graphics, x - 3, top - 3, size + 6, railHeight + 3, SLOT_BG);
        int open = this.f_97732_.openPanelId();
        for (int i = 0; i < SpaceLayout.BUTTON_COUNT; i++) {
            int by = top + i * (size + SpaceLayout.BUTTON_GAP);
            // The first button is lit while no panel is open; the others light for their panel.
            boolean active = i == 0 ? open == SpaceMenu.NO_PANEL : i == open;
            // A lit button keeps its pressed face and does not take hover shading.
            boolean hovered = !active && railButtonAt(mouseX, mouseY) == i;
            int face = active ? BUTTON_BODY_ACTIVE : (hovered ? BUTTON_BODY_HOVER : BUTTON_BODY);
            int hi = hovered ? BUTTON_HIGHLIGHT_HOVER : BUTTON_HIGHLIGHT;
            int sh = hovered ? BUTTON_SHADOW_HOVER : BUTTON_SHADOW;
            vanillaButton(graphics, x, by, size, size, PANEL_OUTLINE, hi, face, sh, active);
            graphics.m_280480_(BUTTON_ICONS.get(i), x + 3, by + 3);
        }
    }

    // --- Input ---

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        // Middle-click over the grid sorts the inventory.
        if (button == SORT_BUTTON && isOverSpaceGrid(mouseX, mouseY)) {
            MSPNetwork.CHANNEL.sendToServer(new SpaceActionPacket(SpaceMenu.ACTION_SORT, 0));
            return true;
        }
        if (this.searchBox != null && this.searchBox.m_6375_(mouseX, mouseY, button)) {
            this.m_7522_(this.searchBox);
            return true;
        }
        if (this.panelField != null && this.panelField.m_6375_(mouseX, mouseY, button)) {
            this.m_7522_(this.panelField);
            return true;
        }
        // Reached only when neither text field took the click, so a click on a field keeps its
        // focus.
        this.m_7522_(null);     // clicking anything else clears text-field focus
        SpacePanel.PanelSlider slider = sliderAt(mouseX, mouseY);
        if (slider != null) {
            // Start from the synced value so the first move always sends.
            this.sliderValue = currentSliderValue(slider);
            this.draggingSlider = slider;
            updateSlider(slider, mouseX);
            return true;
        }
        if (isOverScrollbar(mouseX, mouseY)) {
            this.draggingScrollbar = true;
            scrollFromMouse(mouseY);
            return true;
        }
        int railButton = railButtonAt(mouseX, mouseY);
        if (railButton >= 0) {
            MSPNetwork.CHANNEL.sendToServer(new SpaceActionPacket(SpaceActionPacket.OPEN, railButton));
            return true;
        }
        SpacePanel.PanelButton panelButton = hoveredPanelButton(mouseX, mouseY);
        if (panelButton != null) {
            MSPNetwork.CHANNEL.sendToServer(new SpaceActionPacket(panelButton.action(), 0));
            return true;
        }
        // Every branch above returns true, so clicks on rail, slider, scroll bar or panel buttons
        // never fall through to slot handling.
        return super.m_6375_(mouseX, mouseY, button);
    }

    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        // A focused text field takes every key but Escape, so typing doesn't trigger screen hotkeys.
        if (keyCode != GLFW.GLFW_KEY_ESCAPE && takeKey(this.searchBox, keyCode, scanCode, modifiers)) {
            return true;
        }
        if (keyCode != GLFW.GLFW_KEY_ESCAPE && takeKey(this.panelField, keyCode, scanCode, modifiers)) {
            return true;
        }
        return super.m_7933_(keyCode, scanCode, modifiers);
    }

    /** Forwards a key to the field while it's focused; true when the field consumed it. */
    private static boolean takeKey(@Nullable EditBox box, int keyCode, int scanCode, int modifiers) {
        if (box != null && box.m_93696_() && box.m_94213_()) {
            // The key counts as consumed even if the field ignores it.
            box.m_7933_(keyCode, scanCode, modifiers);
            return true;
        }
        return false;
    }

    @Override
    public boolean m_7979_(double mouseX, double mouseY, int button, double dragX, double dragY) {
        // A slider drag wins over a scroll drag; a single click only ever starts one of them.
        if (this.draggingSlider != null) {
            updateSlider(this.draggingSlider, mouseX);
            return true;
        }
        if (this.draggingScrollbar) {
            scrollFromMouse(mouseY);
            return true;
        }
        return super.m_7979_(mouseX, mouseY, button, dragX, dragY);
    }

    @Override
    public boolean m_6348_(double mouseX, double mouseY, int button) {
        // Any button release ends both kinds of drag, whichever button started it.
        this.draggingScrollbar = false;
        this.draggingSlider = null;
        return super.m_6348_(mouseX, mouseY, button);
    }

    @Override
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        // Over the grid or the scroll bar, the wheel scrolls rows.
        if (isOverSpaceGrid(mouseX, mouseY) || isOverScrollbar(mouseX, mouseY)) {
            // One row per wheel step whatever the delta size; up goes to earlier rows, and
            // requestView clamps the ends.
            requestView(this.scrollRow + (delta > 0 ? -1 : 1), this.query);
            return true;
        }
        return super.m_6050_(mouseX, mouseY, delta);
    }

    // --- Hit testing ---

    /** Moves a panel slider to the cursor position, sending on value change only. */
    private void updateSlider(SpacePanel.PanelSlider slider, double mouseX) {
        int x = this.f_97735_ + SpaceLayout.PANEL_CONTENT_X + slider.x();
        // The thumb's width is taken off the track so the thumb's left edge stays inside the
        // track; the floor of 1 avoids dividing by zero on a too-narrow slider.
        int travel = Math.max(1, slider.width() - SLIDER_THUMB_WIDTH);
        double fraction = Mth.m_14008_((mouseX - x) / travel, 0.0, 1.0);
        // Worked example: min 0, max 10, width 58 gives travel 50; a cursor 25 px right of x maps
        // to fraction 0.5 and sends value 5.
        int value = slider.min() + (int) Math.round(fraction * (slider.max() - slider.min()));
        // Values already sent are skipped, so a drag sends one packet per distinct value, not one
        // per mouse move.
        if (value == this.sliderValue) {
            return;
        }
        this.sliderValue = value;
        MSPNetwork.CHANNEL.sendToServer(new SpaceActionPacket(slider.action(), value));
    }

    /** The slider thumb's value — the drag-chased one while dragging, else the synced part. */
    private int currentSliderValue(SpacePanel.PanelSlider slider) {
        // While dragging, the synced value is ignored so the thumb does not snap back to a stale
        // server value between a send and its echo.
        return this.draggingSlider == null
                ? this.f_97732_.panelValue(this.f_97732_.openPanelId(), slider.part())
                : this.sliderValue;
    }

    private void scrollFromMouse(double mouseY) {
        int trackY = this.f_97736_ + SpaceLayout.SPACE_Y;
        int maxRow = maxScrollRow();
        // With nothing to scroll, the view is pinned to row 0 rather than dividing by a zero
        // range.
        if (maxRow <= 0) {
            requestView(0, this.query);
            return;
        }
        // The whole 144 px track maps onto rows 0..maxRow, not just the thumb's travel; with
        // maxRow 8, a cursor 72 px below the top requests row 4.
        double fraction = Mth.m_14008_(
                (mouseY - trackY) / SpaceLayout.SPACE_HEIGHT, 0.0, 1.0);
        requestView((int) Math.round(fraction * maxRow), this.query);
    }

    private boolean isOverSpaceGrid(double mouseX, double mouseY) {
        int x = this.f_97735_ + SpaceLayout.SPACE_X;
        int y = this.f_97736_ + SpaceLayout.SPACE_Y;
        // 324 x 144 px is 18 columns by 8 rows of 18 px slots.
        return mouseX >= x && mouseX < x + SpaceLayout.SPACE_WIDTH
                && mouseY >= y && mouseY < y + SpaceLayout.SPACE_HEIGHT;
    }

    private boolean isOverScrollbar(double mouseX, double mouseY) {
        // 334 = 8 + 324 + 2: the scroll bar sits 2 px right of the grid.
        int x = this.f_97735_ + SpaceLayout.SCROLLBAR_X;
        int y = this.f_97736_ + SpaceLayout.SPACE_Y;
        return mouseX >= x && mouseX < x + SpaceLayout.SCROLLBAR_WIDTH
                && mouseY >= y && mouseY < y + SpaceLayout.SPACE_HEIGHT;
    }

    private int railButtonAt(double mouseX, double mouseY) {
        int x = this.f_97735_ + SpaceLayout.buttonColumnX(this.f_97732_.openPanelId() != SpaceMenu.NO_PANEL);
        int top = this.f_97736_ + SpaceLayout.BUTTON_TOP;
        if (mouseX < x || mouseX >= x + SpaceLayout.BUTTON_SIZE) {
            return -1;
        }
        for (int i = 0; i < SpaceLayout.BUTTON_COUNT; i++) {
            // The 2 px gaps between buttons match no button and return -1.
            int by = top + i * (SpaceLayout.BUTTON_SIZE + SpaceLayout.BUTTON_GAP);
            if (mouseY >= by && mouseY < by + SpaceLayout.BUTTON_SIZE) {
                return i;
            }
        }
        return -1;
    }

    /** The open panel's slider under the cursor, if any (forgiving vertical band). */
    @Nullable
    private SpacePanel.PanelSlider sliderAt(double mouseX, double mouseY) {
        SpacePanel panel = openPanel();
        if (panel == null) {
            return null;
        }
        SpacePanel.PanelSlider slider = panel.slider();
        if (slider == null) {
            return null;
        }
        int x = this.f_97735_ + SpaceLayout.PANEL_CONTENT_X + slider.x();
        int y = this.f_97736_ + SpaceLayout.PANEL_CONTENT_Y + slider.y();
        // The hit band is 2 px wider and 4 px taller on each side than the track, so grabbing the
        // thumb near its edge still works.
        return mouseX >= x - 2 && mouseX < x + slider.width() + 2
                && mouseY >= y - 4 && mouseY < y + slider.height() + 4 ? slider : null;
    }

    /** Index of the open panel's button under the cursor, or -1. */
    private int panelButtonAt(double mouseX, double mouseY) {
        SpacePanel panel = openPanel();
        if (panel == null) {
            return -1;
        }
        int x = this.f_97735_ + SpaceLayout.PANEL_CONTENT_X;
        int y = this.f_97736_ + SpaceLayout.PANEL_BUTTON_TOP;
        if (mouseY < y || mouseY >= y + SpaceLayout.PANEL_BUTTON_SIZE) {
            return -1;
        }
        int count = panel.buttons().size();
        for (int i = 0; i < count; i++) {
            // Must stay in step with drawSidebarButtons: row at 148, 20 px buttons, 24 px apart.
            int bx = x + i * (SpaceLayout.PANEL_BUTTON_SIZE + SpaceLayout.PANEL_BUTTON_GAP);
            if (mouseX >= bx && mouseX < bx + SpaceLayout.PANEL_BUTTON_SIZE) {
                return i;
            }
        }
        return -1;
    }

    private SpacePanel.PanelButton hoveredPanelButton(double mouseX, double mouseY) {
        int index = panelButtonAt(mouseX, mouseY);
        SpacePanel panel = openPanel();
        // panelButtonAt only returns indices below the button count, so get cannot go out of range
        // here.
        return index < 0 || panel == null ? null : panel.buttons().get(index);
    }

    private SpacePanel openPanel() {
        int id = this.f_97732_.openPanelId();
        return id == SpaceMenu.NO_PANEL ? null : this.f_97732_.panelById(id);
    }

    /** The text-field spec of the open panel, or null when it has no field. */
    @Nullable
    private SpacePanel.PanelTextField openTextSpec() {
        SpacePanel panel = openPanel();
        return panel == null ? null : panel.textField();
    }
}
