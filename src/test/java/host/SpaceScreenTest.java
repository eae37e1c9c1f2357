/*
 * Drives the client SpaceScreen through the Game harness's text commands (key, click, scroll,
 * drag, type, press, shot, jei) and checks both the server's menu and the screen's copy of it.
 * Points are given relative to the screen frame. left() and top() turn them into window
 * coordinates from the window size and SpaceLayout, and they are recomputed on every call because
 * the frame widens while a panel is open. Screenshots are read back with ImageIO to test painted
 * colours, and a recording GuiGraphics captures tooltip text. menu() is the server player's
 * container and view() the screen's, and the two agree only after a sync.
 */
package host;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.brivabex.mekasuitplus.MSPConfig;
import com.brivabex.mekasuitplus.client.SpaceScreen;
import com.brivabex.mekasuitplus.compat.jei.CraftingTransferHandler;
import com.brivabex.mekasuitplus.menu.SpaceMenu;
import com.brivabex.mekasuitplus.menu.SpaceSlot;
import com.brivabex.mekasuitplus.menu.space.AnvilPanel;
import com.brivabex.mekasuitplus.menu.space.PanelSlot;
import com.brivabex.mekasuitplus.menu.space.SpacePanel;
import com.brivabex.mekasuitplus.space.SpaceLayout;

import java.awt.image.BufferedImage;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Issue 7, jobs 31-38 on screen and 32's JEI "+": the space screen driven through the start's device lines. */
class SpaceScreenTest {
    /**
     * Kept as a field so that tests can write screenshots into it; start passes it to the game.
     */
    @TempDir
    Path dir;
    private Game game;

    @BeforeEach
    void start() {
        game = Game.start(dir);
    }

    @AfterEach
    void stop() {
        game.stop();
    }

    /**
     * Fails the test unless a SpaceScreen is showing, so every helper built on it presumes the
     * space is open.
     */
    private static SpaceScreen screen() {
        return assertInstanceOf(SpaceScreen.class, Minecraft.m_91087_().f_91080_);
    }

    private static SpaceMenu view() {
        return screen().m_6262_();
    }

    /**
     * The server-side menu, as opposed to view(), which is the screen's synced copy.
     */
    private SpaceMenu menu() {
        return assertInstanceOf(SpaceMenu.class, game.player.f_36096_);
    }

    /**
     * Centres the frame horizontally; the width changes when a panel is open, so this must be
     * called after any open or close.
     */
    private static int left() {
        return (screen().f_96543_ - SpaceLayout.width(view().openPanelId() != -1)) / 2;
    }

    private static int top() {
        return (screen().f_96544_ - SpaceLayout.HEIGHT) / 2;
    }

    /** A device line at a point given relative to the screen's frame. */
    private List<String> at(String line, int x, int y, String... more) {
        // Turns frame-relative points into window coordinates, so at("scroll", 100, 60, "-1")
        // becomes "scroll" plus the two absolute coordinates and "-1".
        return game.run(line + " " + (left() + x) + " " + (top() + y) + (more.length > 0 ? " " + String.join(" ", more) : ""));
    }

    private List<String> clickSlot(Slot slot, String... more) {
        // An offset of 8 on each axis from the slot's stored position puts the click in the middle
        // of the slot's square.
        return at("click", slot.f_40220_ + 8, slot.f_40221_ + 8, more);
    }

    private void openPanel(int rail) {
        // Rail buttons start at y 26 and are 24 pixels apart, and +11 aims at a button's centre.
        // Rail 0 is the inventory button, and in the tests rail n opens panel id n.
        at("click", SpaceLayout.buttonColumnX(view().openPanelId() != -1) + 11, 26 + rail * 24 + 11);
    }

    private void give(ItemStack stack) {
        // The add must succeed, and the tick lets the inventory change reach the screen before it
        // is read.
        assertTrue(game.player.m_150109_().m_36054_(stack));
        game.tick(1);
    }

    /** Stores the player's whole inventory in the space by shift-clicking each stack. */
    private void shiftAllIntoSpace() {
        // With no panel open, each shift-click stores a stack in the space; the bounds are read
        // through view() on every pass.
        for (int i = view().playerSlotStart(); i < view().playerSlotEnd(); i++) {
            if (view().f_38839_.get(i).m_6657_()) {
                clickSlot(view().f_38839_.get(i), "shift");
            }
        }
    }

    private void openSpace() {
        // The key's output lines must name the screen it opened.
        assertTrue(game.run("key key.mekasuitplus.space").contains("Screen: SpaceScreen"));
    }

    /** The tooltip lines the screen paints with the mouse at a frame-relative point. */
    private static List<String> tip(int x, int y) {
        List<String> lines = new ArrayList<>();
        // An anonymous subclass whose tooltip-painting method records text instead of drawing it,
        // so one render collects every tooltip line.
        GuiGraphics recorder = new GuiGraphics(Minecraft.m_91087_()) {
            @Override
            public void m_280245_(Font font, List<FormattedCharSequence> tip, int mouseX, int mouseY) {
                for (FormattedCharSequence line : tip) {
                    StringBuilder s = new StringBuilder();
                    // appendCodePoint returns the builder, which is never null, so the visitor
                    // always continues and every code point is kept.
                    line.accept((i, style, cp) -> s.appendCodePoint(cp) != null);
                    lines.add(s.toString());
                }
            }
        };
        // Renders one whole frame with the mouse at the point, using partial tick 0.
        screen().m_88315_(recorder, left() + x, top() + y, 0);
        return lines;
    }

    private static int rgb(BufferedImage image, int x, int y) {
        // The mask drops alpha so that colours compare as plain 0xRRGGBB values.
        return image.getRGB(left() + x, top() + y) & 0xFFFFFF;
    }

    @Test
    void spaceKeyOpensTheScreenAndShotPaintsGridRailInventoryAndTheFurnacePanel() throws Exception {
        // With the space disabled, the key must leave no screen at all.
        MSPConfig.spaceEnabled.set(false);
        game.run("key key.mekasuitplus.space");
        assertNull(Minecraft.m_91087_().f_91080_, "space turned off: the server ignores the request");
        MSPConfig.spaceEnabled.set(true);

        give(new ItemStack(Items.f_42415_, 5));
        give(new ItemStack(Items.f_42416_, 7));
        openSpace();
        // The same value on both menus shows the screen is bound to the menu the server opened.
        assertEquals(menu().f_38840_, view().f_38840_, "the screen shows the menu the server opened");
        assertEquals(600, view().accessibleSlots());
        shiftAllIntoSpace();
        assertEquals(Items.f_42415_, menu().space().m_8020_(0).m_41720_());
        assertEquals(7, menu().space().m_8020_(1).m_41613_());
        assertEquals(7, view().windowItem(1).m_41613_(), "SpaceSyncPacket brought the stored stacks to the screen");
        assertTrue(game.player.m_150109_().m_7983_());

        // A change made outside the menu reaches the screen on the next tick.
        menu().space().insertInto(new ItemStack(Items.f_42594_, 3), 600);
        game.tick(1);
        assertEquals(Items.f_42594_, view().windowItem(2).m_41720_());

        give(new ItemStack(Items.f_41837_, 2));
        Path shot = dir.resolve("space.png");
        assertTrue(game.run("shot " + shot).contains("Saved " + shot + " (SpaceScreen)"));
        BufferedImage image = ImageIO.read(shot.toFile());
        // The grid starts at (8, 26) with an 18-pixel pitch, so this is the centre of the well in
        // column 5, row 3.
        assertEquals(0x8B8B8B, rgb(image, 8 + 18 * 5 + 8, 26 + 18 * 3 + 8), "an empty grid well");
        int diamond = rgb(image, 8 + 9, 26 + 9);
        int iron = rgb(image, 8 + 18 + 9, 26 + 9);
        assertTrue(diamond != 0x8B8B8B && iron != 0x8B8B8B && diamond != iron, "stored items are painted in their wells");
        // The hotbar row starts at (89, 236), and its first well holds the logs given just above.
        assertNotEquals(0x8B8B8B, rgb(image, 89 + 8, 236 + 4), "the hotbar's oak logs");
        assertEquals(0x8B8B8B, rgb(image, 89 + 18 * 8 + 8, 236 + 8), "an empty hotbar well");
        int rail = SpaceLayout.buttonColumnX(false);
        // Lit buttons paint 0x9A9A9A and unlit ones 0x6F6F6F.
        assertEquals(0x9A9A9A, rgb(image, rail + 2, 26 + 2), "the inventory button is lit while no panel is open");
        assertEquals(0x6F6F6F, rgb(image, rail + 2, 26 + 2 * 24 + 2), "the furnace button is not");
        assertEquals(List.of("Electric Furnace"), tip(rail + 11, 26 + 2 * 24 + 11));

        openPanel(2);
        assertEquals(2, menu().openPanelId());
        assertEquals(2, view().openPanelId());
        Path furnace = dir.resolve("furnace.png");
        game.run("shot " + furnace);
        image = ImageIO.read(furnace.toFile());
        // With a panel open, the sidebar card is painted from x 350.
        assertEquals(0xC6C6C6, rgb(image, 350 + 4, 26 + 60), "the sidebar card");
        assertEquals(0x9A9A9A, rgb(image, SpaceLayout.buttonColumnX(true) + 2, 26 + 2 * 24 + 2), "the furnace button is lit");
        assertEquals(0x6F6F6F, rgb(image, SpaceLayout.buttonColumnX(true) + 2, 26 + 2));
        // Only the open panel's slots may be active; PanelSlots of all other panels must be
        // hidden.
        for (Slot slot : view().f_38839_) {
            if (slot instanceof PanelSlot p && p.panel().id() == 2) {
                assertTrue(slot.m_6659_(), "the furnace's lanes are shown");
            } else if (slot instanceof PanelSlot) {
                assertFalse(slot.m_6659_(), "other panels' slots are hidden");
            }
        }
    }

    @Test
    void searchNarrowsByNameAndByPinyinOfANameTypedInTheAnvilField() {
        give(new ItemStack(Items.f_42415_, 5));
        give(new ItemStack(Items.f_42416_, 7));
        give(new ItemStack(Items.f_42388_));
        openSpace();
        shiftAllIntoSpace();
        // Clicks the search field at the top of the frame so that typed text goes to the query.
        at("click", 60, 10);
        game.run("type iron");
        assertEquals("iron", menu().query());
        assertEquals(1, view().matchCount());
        assertEquals(Items.f_42416_, view().windowItem(0).m_41720_());
        assertTrue(view().windowItem(1).m_41619_());
        // Four backspaces erase "iron".
        for (int i = 0; i < 4; i++) game.run("press backspace");
        assertEquals(600, view().matchCount(), "an empty query lists every slot");
        game.run("type zsj");
        assertEquals(0, view().matchCount(), "no name has Hanzi, so pinyin finds nothing");

        // Three backspaces clear "zsj" before the anvil is used.
        for (int i = 0; i < 3; i++) game.run("press backspace");
        openPanel(3);
        assertEquals(3, view().openPanelId());
        // Grid slot 2 holds the sword, the third stack stored.
        clickSlot(view().f_38839_.get(2), "shift");
        AnvilPanel anvil = (AnvilPanel) menu().panelById(3);
        assertEquals(Items.f_42388_, anvil.inputSlot().m_7993_().m_41720_(), "shift-click fills the open panel");
        // Focuses the anvil's name field in the sidebar.
        at("click", 358 + 6 + 20, 52 + 42 + 6);
        game.run("type 钻石剑");
        assertEquals("钻石剑", anvil.pendingName());
        assertEquals("钻石剑", anvil.resultSlot().m_7993_().m_41786_().getString());
        assertEquals(1, view().panelValue(3, 0), "the cost label's value");
        assertEquals(1, view().panelStateBits(3) & 1, "no levels: the cost shows as unaffordable");
        clickSlot(anvil.resultSlot(), "shift");
        assertFalse(anvil.resultSlot().m_7993_().m_41619_(), "the result cannot be taken without the levels");
        // Three levels cover the cost of 1 and leave the 2 asserted below.
        game.player.m_6749_(3);
        game.tick(1);
        assertEquals(0, view().panelStateBits(3) & 1, "levels gained: the warning clears");
        clickSlot(anvil.resultSlot(), "shift");
        assertEquals(2, game.player.f_36078_);
        ItemStack named = game.player.m_150109_().m_8020_(0);
        assertEquals("钻石剑", named.m_41786_().getString());

        // The renamed sword went to inventory index 0, and it is shifted back into the space from
        // there so the search below can find it.
        clickSlot(view().f_38839_.get(view().playerSlotEnd() - 9), "shift");
        at("click", 60, 10);
        game.run("type zsj");
        assertEquals(1, view().matchCount(), "pinyin initials of 钻石剑");
        assertEquals("钻石剑", view().windowItem(0).m_41786_().getString());
    }

    @Test
    void theAnvilFieldStillTakesTextAfterAResize() {
        openSpace();
        openPanel(3);
        // Resizing re-runs the screen's layout, after which the name field must still accept text.
        screen().m_6575_(Minecraft.m_91087_(), 1000, 600);
        at("click", 358 + 6 + 20, 52 + 42 + 6);
        game.run("type Blade");
        assertEquals("Blade", ((AnvilPanel) menu().panelById(3)).pendingName());
        // After the resize the text is painted at the field's new offset from the frame's left
        // edge.
        assertEquals(left() + 358 + 6 + 4, ScreenText.find("Blade").x(), "the field is still painted, at its new place");
    }

    @Test
    void wheelAndBarScrollTheGridWithinItsRows() {
        openSpace();
        assertEquals(600, view().matchCount());
        // Scrolling down one notch moves one row, and slot 0 then shows virtual index 18, which
        // means 18 columns per row.
        at("scroll", 100, 60, "-1");
        assertEquals(1, menu().scrollRow());
        assertEquals(18, view().f_38839_.get(0) instanceof SpaceSlot s ? s.getVirtualIndex() : -1);
        at("scroll", 100, 60, "1");
        at("scroll", 100, 60, "1");
        assertEquals(0, menu().scrollRow(), "the top clamps");
        // A point 200 pixels down is over the inventory, outside the grid's scroll area.
        at("scroll", 100, 200, "-1");
        assertEquals(0, menu().scrollRow(), "the wheel over the inventory does not scroll");
        // Worked numbers: 600 slots at 18 per row fill 34 rows, and with the view's bottom row at
        // 26, 8 rows are visible.
        at("click", 340, 26 + 143);
        assertEquals(26, menu().scrollRow(), "34 rows: the bar's bottom is row 26");
        at("scroll", 340, 100, "-1");
        assertEquals(26, menu().scrollRow(), "the bottom clamps");
        // Dragging the bar to 72 of its 144 pixels gives half of 26, which is row 13.
        game.run("drag " + (left() + 340) + " " + (top() + 30) + " " + (left() + 340) + " " + (top() + 26 + 72));
        assertEquals(13, menu().scrollRow(), "half way down the bar");
        assertEquals(13, view().scrollRow());
        at("click", 60, 10);
        // Any change to the query resets the scroll to row 0.
        game.run("type a");
        assertEquals(0, menu().scrollRow(), "a new search starts at the top");
    }

    @Test
    void middleClickSortsAndShiftClickFollowsThePanelsQuickMoveButton() {
        give(new ItemStack(Items.f_42416_, 7));
        give(new ItemStack(Items.f_41837_, 3));
        give(new ItemStack(Items.f_42415_, 5));
        openSpace();
        shiftAllIntoSpace();
        assertEquals(Items.f_42416_, view().windowItem(0).m_41720_());
        // A middle click inside the grid asks the server to sort the space.
        at("click", 8 + 18 * 10, 26 + 18 * 5, "middle");
        assertEquals(List.of(Items.f_42415_, Items.f_42416_, Items.f_41837_),
                List.of(view().windowItem(0).m_41720_(), view().windowItem(1).m_41720_(), view().windowItem(2).m_41720_()),
                "sorted by id on the server and shown");

        // Slot 0 holds the diamonds after sorting.
        clickSlot(view().f_38839_.get(0), "shift");
        assertEquals(5, game.player.m_150109_().m_18947_(Items.f_42415_), "no panel: the grid goes to the inventory");
        openPanel(1);
        // Slot 2 holds the logs after sorting, and SPACE_SLOTS is the index of the first crafting
        // cell.
        clickSlot(view().f_38839_.get(2), "shift");
        SpacePanel crafting = menu().panelById(1);
        Slot cell = view().f_38839_.get(SpaceMenu.SPACE_SLOTS);
        assertEquals(3, cell.m_7993_().m_41613_(), "the crafting panel takes the logs first");
        assertEquals(Items.f_42647_, view().f_38839_.get(SpaceMenu.SPACE_SLOTS + 9).m_7993_().m_41720_(), "and shows planks");
        // The last button on the crafting panel toggles quick move into the panel.
        int quick = crafting.buttons().size() - 1;
        at("click", 358 + quick * 24 + 10, 158);
        assertFalse(crafting.quickMoveToPanel());
        // Slot 1 holds the iron, which now goes to the inventory.
        clickSlot(view().f_38839_.get(1), "shift");
        assertEquals(7, game.player.m_150109_().m_18947_(Items.f_42416_), "quick move off: to the inventory");
        clickSlot(cell, "shift");
        assertTrue(cell.m_7993_().m_41619_());
        assertEquals(3, menu().space().m_18947_(Items.f_41837_), "a crafting cell shift-clicks back into the space");
    }

    @Test
    void everyPanelsButtonsToggleAndTheirTipsShowTheState() {
        openSpace();
        // Panel ids 1 to 7 sit on the matching rail positions.
        for (int id = 1; id <= 7; id++) {
            openPanel(id);
            assertEquals(id, view().openPanelId());
            List<SpacePanel.PanelButton> buttons = view().panelById(id).buttons();
            for (int i = 0; i < buttons.size(); i++) {
                SpacePanel.PanelButton button = buttons.get(i);
                String name = Component.m_237115_(button.langKey()).getString();
                // A stateBit of -1 marks a button without an on/off state, whose tip shows only
                // its name.
                if (button.stateBit() == -1) {
                    assertEquals(List.of(name), tip(358 + i * 24 + 10, 158));
                    continue;
                }
                // The state is read from the client's state bits, so each click's effect is
                // checked as the screen sees it.
                boolean on = (view().panelStateBits(id) & 1 << button.stateBit()) != 0;
                assertEquals(List.of(name, Component.m_237115_(button.stateKey(on)).getString()), tip(358 + i * 24 + 10, 158));
                at("click", 358 + i * 24 + 10, 158);
                assertEquals(!on, (view().panelStateBits(id) & 1 << button.stateBit()) != 0, button.action());
                // The tip's second line must follow the new state at once.
                assertEquals(Component.m_237115_(button.stateKey(!on)).getString(), tip(358 + i * 24 + 10, 158).get(1));
            }
        }
        openPanel(1);
        // The loop's click on crafting button 1 left auto-replenish off.
        assertEquals(List.of("Auto-replenish", "Off"), tip(358 + 24 + 10, 158), "toggled off above");
        assertEquals(List.of("Shift-click into this panel", "Shift-clicking from the space goes to the inventory"), tip(358 + 3 * 24 + 10, 158));
        openPanel(0);
        assertEquals(-1, menu().openPanelId(), "the inventory button closes the sidebar");
    }

    @Test
    void beaconSliderSetsTheRadiusOnTheServerAndTheScreenFollows() {
        openSpace();
        openPanel(7);
        assertEquals(List.of("Beacon radius"), tip(358 + 6 + 30, 52 + 38 + 6));
        // Clicking 57 pixels along the slider gives 26, about half of the 1..50 range.
        at("click", 358 + 6 + 57, 52 + 38 + 6);
        assertEquals(26, menu().space().beaconRadius(), "half way along the 1..50 track");
        // Dragging past the track's end clamps to the maximum.
        game.run("drag " + (left() + 358 + 6 + 57) + " " + (top() + 96) + " " + (left() + 358 + 200) + " " + (top() + 96));
        assertEquals(50, menu().space().beaconRadius(), "dragged past the end: the maximum");
        assertEquals(50, view().panelValue(7, 0), "the radius label's value");
        assertEquals(50, view().space().beaconRadius(), "SpaceSyncPacket carries the radius to the screen");
    }

    @Test
    void jeiPlusChecksThenFillsTheCraftingPanelFromInventoryAndSpace() {
        assertEquals(1, ClientDriver.transferHandlers().size(), "MSPJeiPlugin found by its annotation");
        assertInstanceOf(CraftingTransferHandler.class, ClientDriver.transferHandlers().get(0).handler());
        // Before the space is open, JEI finds no handler for the current screen.
        assertEquals(List.of("JEI: no recipe transfer handler for this screen"), game.run("jei minecraft:crafting_table"));

        openSpace();
        // With no planks anywhere, the probe reports the recipe as unavailable.
        assertEquals(List.of("JEI: Recipe not available"), game.run("jei minecraft:crafting_table"),
                "no planks anywhere: the probe's answer shows the error tooltip");
        // Two planks go into the space and three stay in the inventory.
        give(new ItemStack(Items.f_42647_, 2));
        shiftAllIntoSpace();
        give(new ItemStack(Items.f_42647_, 3));
        assertEquals(List.of("JEI: transferred minecraft:crafting_table"), game.run("jei minecraft:crafting_table"));
        assertEquals(1, view().openPanelId(), "the transfer opens the crafting panel");
        for (int cell = 0; cell < 9; cell++) {
            ItemStack in = view().f_38839_.get(SpaceMenu.SPACE_SLOTS + cell).m_7993_();
            // The four planks fill cells 0, 1, 3 and 4, the top-left 2×2 of the 3×3 grid.
            assertEquals(cell % 3 < 2 && cell < 6 ? 1 : 0, in.m_41613_(), "cell " + cell);
        }
        assertEquals(Items.f_41960_, view().f_38839_.get(SpaceMenu.SPACE_SLOTS + 9).m_7993_().m_41720_());
        // Three planks come from the inventory first and one from the space, leaving 1 of its 2.
        assertEquals(0, game.player.m_150109_().m_18947_(Items.f_42647_), "the inventory's three planks first");
        assertEquals(1, menu().space().m_18947_(Items.f_42647_), "then one of the space's two");
        // A repeat transfer succeeds with only one plank outside the grid, because the four
        // already in it are counted.
        assertEquals(List.of("JEI: transferred minecraft:crafting_table"), game.run("jei minecraft:crafting_table"),
                "the planks already in the grid count");
    }
}
