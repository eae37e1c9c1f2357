package com.brivabex.mekasuitplus.client;

import com.brivabex.mekasuitplus.MSPLang;
import com.brivabex.mekasuitplus.menu.WaypointMenu;
import com.brivabex.mekasuitplus.network.MSPNetwork;
import com.brivabex.mekasuitplus.network.WaypointActionPacket;
import com.brivabex.mekasuitplus.space.WaypointData;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

import org.jetbrains.annotations.Nullable;
import org.lwjgl.glfw.GLFW;

/**
 * Waypoint list GUI: a fixed-size panel with a scrollable list of the player's waypoints, an "Add" row at the
 * top, and an inline name/coordinate editor in the footer. Clicking a row teleports; each row's "E" button opens
 * the editor for that entry.
 */
public class WaypointScreen extends AbstractContainerScreen<WaypointMenu> {

    // Palette — brushed steel.
    private static final int PANEL_BG = 0xFFC6C6C6;      // brushed-steel fill
    private static final int PANEL_OUTLINE = 0xFF000000; // crisp 1px black frame
    private static final int PANEL_BEVEL_LIGHT = 0xFFFFFFFF;
    private static final int PANEL_BEVEL_DARK = 0xFF555555;
    private static final int TEXT_DARK = 0x404040;       // labels on the steel background
    private static final int TEXT_DIM = 0x707070;
    private static final int TEXT_SELECTED = 0xFFFF80;   // warm yellow on the row being edited
    private static final int ROW_HOVER = 0x80FFFFFF;     // white wash over a steel row
    private static final int ROW_BORDER = 0xFFA0A0A0;

    /**
     * WIDTH and HEIGHT are also used directly by the editor layout and rowAt, so they must match
     * the size set in the constructor.
     */
    private static final int WIDTH = 260;
    private static final int HEIGHT = 190;
    private static final int HEADER_H = 24;
    private static final int ROW_HEIGHT = 20;
    private static final int MARGIN = 8;
    /** Row index used for the "Add Waypoint" row at the top of the list. */
    private static final int ADD_ROW = -1;
    private static final int EDIT_BUTTON_W = 14;
    private static final int ADD_ROW_RESERVE = EDIT_BUTTON_W - 2;

    /** First visible row index (0 = the Add row at the top). */
    private int scroll;

    /**
     * The row currently under the editor, or {@link Integer#MIN_VALUE} when no editor is open (the list is shown).
     * {@link #ADD_ROW} means the editor is creating a new waypoint; a non-negative value is the index of the entry
     * being edited.
     */
    private int editing = Integer.MIN_VALUE;
    /** Name being edited; pre-filled with the entry's current name on edit. */
    private EditBox nameField;
    /** Coordinate text being edited ("x y z"); pre-filled with the entry's coords or the player's current spot. */
    private EditBox coordField;
    /** The editor's action buttons, removed together with the text fields when the editor closes. */
    private final List<Button> editorButtons = new ArrayList<>();

    public WaypointScreen(WaypointMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
        f_97726_ = WIDTH;
        f_97727_ = HEIGHT;
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();
        rebuildEditorFields();
    }

    /**
     * Tears down the inline name/coord editor and, when {@link #editing} is not {@link Integer#MIN_VALUE}, builds
     * it — two text fields plus Save / Cancel / Here / (edit-only) Delete. Called on open and every time the editor
     * opens or closes. Positioned in the panel footer, below the list.
     */
    private void rebuildEditorFields() {
        if (!isEditing()) {
            if (nameField != null) { m_169411_(nameField); nameField = null; }
            if (coordField != null) { m_169411_(coordField); coordField = null; }
            for (Button button : editorButtons) { m_169411_(button); }
            editorButtons.clear();
            return;
        }
        // A non-negative editing value is only set by beginEdit, after the entry lookup for that
        // index succeeded.
        WaypointData.Waypoint existing = editing == ADD_ROW ? null : WaypointClientCache.entries().get(editing);
        int x = f_97735_ + MARGIN;
        // With HEIGHT 190 the fields sit at y+132 and the action buttons at y+152..170. The list
        // well, whose bottom is at 128 plus a 2px edge, ends just above them.
        int y = f_97736_ + HEIGHT - 58; // anchored above the action row, below the list
        nameField = new EditBox(f_96547_, x, y, 120, 16, Component.m_237115_(MSPLang.WAYPOINT_NAME_HINT.getTranslationKey()));
        nameField.m_94199_(WaypointData.MAX_NAME_LENGTH);
        nameField.m_94144_(existing == null ? "" : existing.name());
        nameField.m_257771_(Component.m_237115_(MSPLang.WAYPOINT_NAME_HINT.getTranslationKey()));
        m_142416_(nameField);

        coordField = new EditBox(f_96547_, x + 126, y, 118, 16, Component.m_237115_("x y z"));
        coordField.m_94199_(48);
        coordField.m_94144_(existing == null ? currentCoords() : coordsOf(existing.pos()));
        coordField.m_257771_(Component.m_237115_("x y z"));
        m_142416_(coordField);

        editorButtons.add(m_142416_(Button.m_253074_(Component.m_237115_(MSPLang.WAYPOINT_SAVE.getTranslationKey()),
                b -> commitEdit()).m_252987_(x, y + 20, 55, 18).m_253136_()));
        editorButtons.add(m_142416_(Button.m_253074_(Component.m_237115_(MSPLang.WAYPOINT_CANCEL.getTranslationKey()),
                b -> cancelEdit()).m_252987_(x + 59, y + 20, 55, 18).m_253136_()));
        editorButtons.add(m_142416_(Button.m_253074_(Component.m_237115_(MSPLang.WAYPOINT_HERE.getTranslationKey()),
                b -> coordField.m_94144_(currentCoords())).m_252987_(x + 118, y + 20, 55, 18).m_253136_()));
        // The packet is built before cancelEdit() resets editing, so it still carries the index of
        // the entry being edited.
        if (editing != ADD_ROW) {
            editorButtons.add(m_142416_(Button.m_253074_(Component.m_237115_(MSPLang.WAYPOINT_DELETE.getTranslationKey()),
                    b -> { MSPNetwork.CHANNEL.sendToServer(WaypointActionPacket.of(WaypointActionPacket.DELETE, editing, "")); cancelEdit(); })
                    .m_252987_(x + 177, y + 20, 60, 18).m_253136_()));
        }
        // Start with the name field focused; Tab in m_7933_ cycles between the two fields the same
        // way.
        m_7522_(nameField);
    }

    private String currentCoords() {
        // Without a player, falls back to a fixed position constant rather than failing.
        BlockPos pos = f_97732_.player() == null ? BlockPos.f_121853_ : f_97732_.player().m_20183_();
        return coordsOf(pos);
    }

    private static String coordsOf(BlockPos pos) {
        // Single-space "x y z" format, which parseCoords reads back; for example (10, 64, -3)
        // becomes "10 64 -3".
        return pos.m_123341_() + " " + pos.m_123342_() + " " + pos.m_123343_();
    }

    private boolean isEditing() {
        return editing != Integer.MIN_VALUE;
    }

    /** Opens the inline editor for a new waypoint (typed coords default to the player's current spot). */
    private void beginAdd() {
        if (WaypointClientCache.isFull()) {
            return; // the Add row is inert at the cap
        }
        editing = ADD_ROW;
        rebuildEditorFields();
    }

    /** Opens the inline editor to edit/delete the entry currently at {@code index}. */
    private void beginEdit(int index) {
        if (f_97732_.entry(index) == null) {
            return;
        }
        editing = index;
        rebuildEditorFields();
    }

    private void cancelEdit() {
        editing = Integer.MIN_VALUE;
        rebuildEditorFields();
    }

    /**
     * Commits the current editor: sends the typed name and parsed coordinates as an "add" or an "edit" action,
     * depending on which the editor is in, then closes the editor.
     */
    private void commitEdit() {
        // Guards Enter arriving while no editor fields exist.
        if (!isEditing() || nameField == null || coordField == null) {
            return;
        }
        String name = nameField.m_94155_();
        BlockPos pos = parseCoords(coordField.m_94155_());
        if (editing == ADD_ROW) {
            // Add carries no entry index; 0 fills that slot.
            MSPNetwork.CHANNEL.sendToServer(WaypointActionPacket.at(WaypointActionPacket.ADD, 0, name, pos));
        } else {
            MSPNetwork.CHANNEL.sendToServer(WaypointActionPacket.at(WaypointActionPacket.EDIT, editing, name, pos));
        }
        cancelEdit();
    }

    /** Parses "x y z" (any whitespace/comma separation); a malformed value falls back to the player's spot. */
    private BlockPos parseCoords(String text) {
        // Trimming first stops a leading separator from producing an empty first part. "12, 64 -3"
        // splits into three parts, while empty text gives one part and falls back. Out-of-range
        // numbers throw NumberFormatException and also fall back.
        String[] parts = text.trim().split("[\\s,]+");
        if (parts.length == 3) {
            try {
                return new BlockPos(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]), Integer.parseInt(parts[2]));
            } catch (NumberFormatException ignored) {
                // fall through to the player's current spot
            }
        }
        return f_97732_.player() == null ? BlockPos.f_121853_ : f_97732_.player().m_20183_();
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
        // Hover text is drawn after the rest of the screen so it sits on top.
        m_280072_(graphics, mouseX, mouseY);
    }

    @Override
    protected void m_7286_(GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
        int x = f_97735_;
        int y = f_97736_;
        // Brushed-steel panel with a classic 3D bevel.
        graphics.m_280509_(x + 1, y + 1, x + f_97726_ - 1, y + f_97727_ - 1, PANEL_BG);
        outline(graphics, x, y, f_97726_, f_97727_);
        graphics.m_280509_(x + 2, y + 1, x + f_97726_ - 2, y + 2, PANEL_BEVEL_LIGHT);          // top highlight
        graphics.m_280509_(x + 1, y + 2, x + 2, y + f_97727_ - 2, PANEL_BEVEL_LIGHT);         // left highlight
        graphics.m_280509_(x + 2, y + f_97727_ - 2, x + f_97726_ - 2, y + f_97727_ - 1, PANEL_BEVEL_DARK);
        graphics.m_280509_(x + f_97726_ - 2, y + 2, x + f_97726_ - 1, y + f_97727_ - 2, PANEL_BEVEL_DARK); // right shadow

        // List well, inset on a dark panel so rows read against steel.
        int listTop = y + HEADER_H;
        // Closed, the list ends at 164 of 190; open, it ends at 128 to leave room for the editor
        // footer.
        int listBottom = y + f_97727_ - (isEditing() ? 62 : 26); // reserve the editor's footer when it is open
        graphics.m_280509_(x + MARGIN - 2, listTop - 2, x + f_97726_ - MARGIN + 2, listBottom + 2, 0xFF8B8B8B);
        graphics.m_280509_(x + MARGIN - 2, listTop - 2, x + f_97726_ - MARGIN + 2, listTop - 1, PANEL_BEVEL_DARK);
        graphics.m_280509_(x + MARGIN - 2, listTop - 2, x + MARGIN - 1, listBottom + 2, PANEL_BEVEL_DARK);

        drawRows(graphics, mouseX, mouseY, listTop, listBottom);
    }

    /** 1px black crisp outline around a panel, with pinched corners. */
    private static void outline(GuiGraphics graphics, int x, int y, int w, int h) {
        int right = x + w;
        int bottom = y + h;
        graphics.m_280509_(x + 2, y, right - 2, y + 1, PANEL_OUTLINE);             // top
        graphics.m_280509_(x + 2, bottom - 1, right - 2, bottom, PANEL_OUTLINE);   // bottom
        graphics.m_280509_(x, y + 2, x + 1, bottom - 2, PANEL_OUTLINE);            // left
        graphics.m_280509_(right - 1, y + 2, right, bottom - 2, PANEL_OUTLINE);    // right
        // pinch the corners so the frame isn't a plain rectangle outline
        graphics.m_280509_(x + 1, y + 1, x + 2, y + 2, PANEL_OUTLINE);
        graphics.m_280509_(right - 2, y + 1, right - 1, y + 2, PANEL_OUTLINE);
        graphics.m_280509_(x + 1, bottom - 2, x + 2, bottom - 1, PANEL_OUTLINE);
        graphics.m_280509_(right - 2, bottom - 2, right - 1, bottom - 1, PANEL_OUTLINE);
    }

    private void drawRows(GuiGraphics graphics, int mouseX, int mouseY, int listTop, int listBottom) {
        List<WaypointData.Waypoint> entries = WaypointClientCache.entries();
        clampScroll(entries.size(), listTop, listBottom);
        int x = f_97735_ + MARGIN;
        int width = f_97726_ - MARGIN * 2;
        // rowY starts at the Add row; with scroll 2 that is 40px above listTop. Each entry then
        // adds ROW_HEIGHT.
        int rowY = listTop - scroll * ROW_HEIGHT;

        // Add row — drawn only while scrolled to the top, dimmed and without hover while the list is full.
        if (rowY >= listTop) {
            boolean addHovered = WaypointClientCache.isFull() ? false : isOver(mouseX, mouseY, x, rowY, width);
            drawRow(graphics, x, rowY, width, addHovered, Component.m_237115_(MSPLang.WAYPOINT_ADD.getTranslationKey()).getString(), "+", TEXT_DARK, WaypointClientCache.isFull() ? TEXT_DIM : TEXT_DARK, labelRoom(width, ADD_ROW_RESERVE));
        }
        // Waypoint rows, each with its edit button; the row being edited is highlighted.
        for (int i = 0; i < entries.size(); i++) {
            rowY += ROW_HEIGHT;
            if (rowY < listTop || rowY + ROW_HEIGHT > listBottom) {
                continue; // not wholly inside the list
            }
            WaypointData.Waypoint entry = entries.get(i);
            boolean hover = isOver(mouseX, mouseY, x, rowY, width);
            String label = entry.describe() + dimensionSuffix(entry);
            // ADD_ROW is -1, so only an entry being edited is highlighted.
            drawRow(graphics, x, rowY, width, hover, label, null, editing == i ? TEXT_SELECTED : TEXT_DARK, TEXT_DIM, labelRoom(width, EDIT_BUTTON_W));
            // This x must match the one isOverEditButton tests.
            drawEditButton(graphics, x + width - EDIT_BUTTON_W - 4, rowY, mouseX, mouseY);
        }
    }

    private String dimensionSuffix(WaypointData.Waypoint entry) {
        if (f_97732_.player() == null) {
            return "";
        }
        String current = f_97732_.player().m_9236_().m_46472_().m_135782_().toString();
        // Only waypoints in another dimension get a suffix.
        return entry.dimension().toString().equals(current) ? "" : "  (" + shortDimension(entry) + ")";
    }

    private static String shortDimension(WaypointData.Waypoint entry) {
        // Just the dimension's path keeps the row readable.
        String path = entry.dimension().m_135815_();
        // An empty path falls back to the full dimension id.
        return path.isEmpty() ? entry.dimension().toString() : path;
    }

    private void drawRow(GuiGraphics graphics, int x, int y, int width, boolean hovered, String label, @Nullable String rightLabel, int textColor, int rightColor, int labelWidth) {
        graphics.m_280509_(x, y, x + width, y + ROW_HEIGHT - 1, hovered ? ROW_HOVER : 0x40000000);
        graphics.m_280509_(x, y, x + width, y + 1, ROW_BORDER);
        graphics.m_280509_(x, y + ROW_HEIGHT - 2, x + width, y + ROW_HEIGHT - 1, ROW_BORDER);
        // The label is clipped so it never runs under the "+" or the E button.
        graphics.m_280056_(f_96547_, f_96547_.m_92834_(label, labelWidth), x + 4, y + 6, textColor, false);
        if (rightLabel != null) {
            graphics.m_280056_(f_96547_, rightLabel, x + width - 14, y + 6, rightColor, false);
        }
    }

    private static int labelRoom(int width, int rightControl) {
        // With the 244px row: 244 - 4 - 14 - 8 = 218 for entry labels. The result is never
        // negative on narrow widths.
        return Math.max(0, width - 4 - rightControl - 8);
    }

    /** Draws the per-row edit button (a small "E"); clicking it opens the editor instead of teleporting. */
    private void drawEditButton(GuiGraphics graphics, int x, int y, int mouseX, int mouseY) {
        int bw = EDIT_BUTTON_W;
        int bh = 14;
        boolean hover = isOver(mouseX, mouseY, x, y + 3, bw) && mouseY < y + 3 + bh;
        graphics.m_280509_(x, y + 3, x + bw, y + 3 + bh, hover ? 0xFFC0C0C0 : 0xFF9C9C9C);
        graphics.m_280509_(x, y + 3, x + bw, y + 4, PANEL_BEVEL_LIGHT);
        graphics.m_280509_(x, y + 3, x + 1, y + 3 + bh, PANEL_BEVEL_LIGHT);
        graphics.m_280509_(x + bw - 1, y + 3, x + bw, y + 3 + bh, PANEL_BEVEL_DARK);
        graphics.m_280509_(x, y + 3 + bh - 1, x + bw, y + 3 + bh, PANEL_BEVEL_DARK);
        graphics.m_280056_(f_96547_, "E", x + 4, y + 7, TEXT_DARK, false);
    }

    @Override
    protected void m_280003_(GuiGraphics graphics, int mouseX, int mouseY) {
        // Positions in this method are panel-relative, unlike the background drawing.
        graphics.m_280614_(f_96547_, f_96539_, (f_97726_ - f_96547_.m_92852_(f_96539_)) / 2, 6, TEXT_DARK, false);
        // Count indicator at the right of the title bar.
        String count = f_97732_.entryCount() + " / " + WaypointClientCache.maxCount();
        graphics.m_280056_(f_96547_, count, f_97726_ - MARGIN - f_96547_.m_92895_(count), 6, TEXT_DIM, false);
        if (WaypointClientCache.entries().isEmpty() && !isEditing()) {
            // It sits just below the Add row, which spans 24..44.
            graphics.m_280056_(f_96547_, f_96547_.m_92834_(Component.m_237115_(MSPLang.WAYPOINT_EMPTY.getTranslationKey()).getString(), f_97726_ - MARGIN * 2 - 8), 12, HEADER_H + 26, TEXT_DIM, false);
        }
    }

    @Override
    protected void m_280072_(GuiGraphics graphics, int mouseX, int mouseY) {
        // Integer.MIN_VALUE (no row) matches neither branch.
        int row = rowAt(mouseX, mouseY);
        if (row == ADD_ROW) {
            graphics.m_280557_(f_96547_, Component.m_237115_(MSPLang.WAYPOINT_ADD.getTranslationKey()), mouseX, mouseY);
        } else if (row >= 0) {
            WaypointData.Waypoint entry = f_97732_.entry(row);
            if (entry != null) {
                // Teleport: click the row; edit/delete: the row's edit button.
                graphics.m_280245_(f_96547_, List.of(Component.m_237115_(MSPLang.WAYPOINT_TELEPORT.getTranslationKey()).m_7532_(), Component.m_237113_(entry.describe()).m_7532_(), Component.m_237115_(MSPLang.WAYPOINT_EDIT.getTranslationKey()).m_7532_()), mouseX, mouseY);
            }
        }
    }

    /** True while {@code (mouseX, mouseY)} is over the {@code cellWidth x ROW_HEIGHT} cell at {@code x,y}. */
    private boolean isOver(double mouseX, double mouseY, int x, int y, int cellWidth) {
        // The height is ROW_HEIGHT - 1 to match the row fill, leaving a 1px gap between rows.
        return mouseX >= x && mouseX < x + cellWidth && mouseY >= y && mouseY < y + ROW_HEIGHT - 1;
    }

    /** The row index under the cursor ({@link #ADD_ROW} for the Add row), or {@link Integer#MIN_VALUE} for none. */
    private int rowAt(double mouseX, double mouseY) {
        int listTop = f_97736_ + HEADER_H;
        int listBottom = f_97736_ + f_97727_ - (isEditing() ? 62 : 26); // matches the list band drawn in the background
        if (mouseY < listTop || mouseY >= listBottom) {
            return Integer.MIN_VALUE;
        }
        int x = f_97735_ + MARGIN;
        int width = f_97726_ - MARGIN * 2;
        if (mouseX < x || mouseX >= x + width) {
            return Integer.MIN_VALUE;
        }
        // The Add row is counted as row 0. With scroll 2 and the cursor 5px below listTop: (5 +
        // 40) / 20 = 2, so entry index 1.
        int row = (int) ((mouseY - listTop + scroll * ROW_HEIGHT) / ROW_HEIGHT);
        if (row == 0) {
            return ADD_ROW;
        }
        int index = row - 1;
        // Space below the last entry maps to no row.
        return index >= 0 && index < WaypointClientCache.entries().size() ? index : Integer.MIN_VALUE;
    }

    /** Whether the cursor is over the edit (E) button of the row under it. */
    private boolean isOverEditButton(double mouseX, double mouseY) {
        int row = rowAt(mouseX, mouseY);
        if (row < 0) {
            return false; // add row and off-list have no edit button
        }
        int listTop = f_97736_ + HEADER_H;
        // Same rowY as drawRows; the button spans rowY+3..17 and lies inside its row.
        int rowY = listTop - scroll * ROW_HEIGHT + (row + 1) * ROW_HEIGHT;
        int x = f_97735_ + f_97726_ - MARGIN - EDIT_BUTTON_W - 4;
        return mouseX >= x && mouseX < x + EDIT_BUTTON_W && mouseY >= rowY + 3 && mouseY < rowY + 17;
    }

    /** How many list rows fit between the header and the footer; drives {@link #clampScroll}. */
    private int visibleRows() {
        int listTop = HEADER_H;
        int listBottom = f_97727_ - (isEditing() ? 62 : 26);
        // Closed: (164 - 24) / 20 = 7 rows; open: (128 - 24) / 20 = 5. The result is at least 1.
        return Math.max(1, (listBottom - listTop) / ROW_HEIGHT);
    }

    /** Keeps {@link #scroll} inside {@code [0, maxScroll]} as the list grows/shrinks/scrolls. */
    private void clampScroll(int entryCount, int listTop, int listBottom) {
        int total = entryCount + 1; // + the Add row
        // For example, 10 entries plus the Add row is 11 rows, minus 7 visible, giving max scroll
        // 4.
        int max = Math.max(0, total - visibleRows());
        scroll = Math.max(0, Math.min(scroll, max));
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        if (isEditing()) {
            // While the editor is open, list rows never react to clicks.
            return super.m_6375_(mouseX, mouseY, button); // the editor's own widgets
        }
        // The E button lies inside its row, so it is tested first; otherwise the click would
        // teleport.
        if (button == 0) {
            // Begin editing when the click is on a row's E button.
            if (isOverEditButton(mouseX, mouseY)) {
                beginEdit(rowAt(mouseX, mouseY));
                return true;
            }
            int row = rowAt(mouseX, mouseY);
            if (row == ADD_ROW) {
                beginAdd();
                return true;
            }
            if (row >= 0) {
                MSPNetwork.CHANNEL.sendToServer(WaypointActionPacket.of(WaypointActionPacket.TELEPORT, row, "")); // click a row to teleport
                return true;
            }
        }
        return super.m_6375_(mouseX, mouseY, button);
    }

    @Override
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        // Scroll one row per wheel notch; the range is clamped when the rows are drawn.
        scroll -= (int) Math.signum(delta);
        return true;
    }

    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        if (isEditing() && nameField != null && coordField != null) {
            if (keyCode == GLFW.GLFW_KEY_ESCAPE) { cancelEdit(); return true; } // escape -> cancel editor, stay in GUI
            if (keyCode == GLFW.GLFW_KEY_ENTER || keyCode == GLFW.GLFW_KEY_KP_ENTER) { commitEdit(); return true; } // enter/numpad enter -> save
            if (keyCode == GLFW.GLFW_KEY_TAB) { // tab — cycle focus between the two fields
                if (nameField.m_93696_()) { m_7522_(coordField); } else { m_7522_(nameField); }
                return true;
            }
            // route keys to the focused field
            if (m_7222_() instanceof EditBox eb && eb.m_7933_(keyCode, scanCode, modifiers)) {
                return true;
            }
            return true; // swallow other keys while editing
        }
        return super.m_7933_(keyCode, scanCode, modifiers);
    }

    @Override
    public boolean m_5534_(char codePoint, int modifiers) {
        // Typed characters go to the focused field only while the editor is open.
        if (isEditing() && m_7222_() instanceof EditBox eb && eb.m_5534_(codePoint, modifiers)) {
            return true;
        }
        return super.m_5534_(codePoint, modifiers);
    }
}
