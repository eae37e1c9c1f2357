/*
 * Drives a started game through the space storage: the space chat report, the window of reachable
 * slots that units widen, the search, scroll, sort and shift-click moves of the space menu, and
 * keeping the space across a restart. Each test starts a Game on the temporary directory and
 * stores it in the shared field, so the after-each hook can stop it. The helpers open the menu
 * with the space key and send view requests to the server. The tests read the server menu right
 * after a request, so the row and query already apply by then. Config values are static and shared
 * across tests, so the hook resets the one flag a test turns off.
 */
package host;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.brivabex.mekasuitplus.MSPConfig;
import com.brivabex.mekasuitplus.menu.SpaceMenu;
import com.brivabex.mekasuitplus.menu.SpaceSlot;
import com.brivabex.mekasuitplus.network.MSPNetwork;
import com.brivabex.mekasuitplus.network.SpaceActionPacket;
import com.brivabex.mekasuitplus.network.SpaceViewPacket;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.TextColor;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Issue 6, jobs 4, 16, 31 and 39: the space report, the Space Storage unit's reach, the 3000-slot window and the restart. */
class SpaceStorageTest {
    /**
     * Fresh for each test, so every server starts on an empty world; the restart test starts twice
     * on it to load the same save.
     */
    @TempDir
    Path dir;
    private Game game;

    @AfterEach
    void stop() {
        // The flag is static and one test turns it off; resetting it here keeps that from leaking
        // into later tests.
        MSPConfig.spaceEnabled.set(true);
        game.stop();
    }

    /**
     * Fails the test unless the player's open menu after the key is a SpaceMenu, and hands that
     * server-side menu back.
     */
    static SpaceMenu open(Game game) {
        game.run("key key.mekasuitplus.space");
        return assertInstanceOf(SpaceMenu.class, game.player.f_36096_, "the space key opens the space on the server");
    }

    /**
     * Asks the server to scroll to row and filter by query; the callers read menu state straight
     * after, so the send is handled before it returns.
     */
    static void view(int row, String query) {
        MSPNetwork.CHANNEL.sendToServer(new SpaceViewPacket(row, query));
    }

    /** The menu slot showing space index {@code index}, or -1 when none does. */
    static int shown(SpaceMenu menu, int index) {
        // Scans only the SPACE_SLOTS grid cells, not the player inventory slots that follow them.
        for (int i = 0; i < SpaceMenu.SPACE_SLOTS; i++) {
            if (((SpaceSlot) menu.f_38839_.get(i)).getVirtualIndex() == index) return i;
        }
        return -1;
    }

    @Test
    void spaceReportIsGreenFromATToV() {
        game = Game.start(dir);
        game.run("/mekasuitplus space");
        Set<String> green = new TreeSet<>();
        List<String> bad = new ArrayList<>();
        for (ServerPlayer.Message m : game.player.receivedMessages()) {
            String text = m.text().getString();
            // Only report lines tagged [A] to [V], with an optional digit after the letter, are
            // checked; other chat is skipped.
            if (!text.matches("\\[[A-V]\\d?\\].*")) continue;
            TextColor color = m.text().m_7383_().m_131135_();
            // The letter between the brackets goes into a set, so several lines for one section
            // count once; gray lines are allowed, and any other colour or none is bad.
            if (color != null && color.m_131265_() == ChatFormatting.GREEN.m_126665_()) green.add(text.substring(1, 2));
            else if (color == null || color.m_131265_() != ChatFormatting.GRAY.m_126665_()) bad.add(text);
        }
        assertEquals(List.of(), bad);
        // A to V is 22 letters, so every section needs at least one green line.
        assertEquals(22, green.size(), "a green line for each of A..V: " + green);
    }

    @Test
    void unitsWidenTheSpaceLockedSlotsRefuseAndTheConfigCanTurnItOff() {
        game = Game.start(dir);
        ServerPlayer player = game.player;
        SpaceMenu menu = open(game);
        assertEquals(600, menu.accessibleSlots(), "no unit: the base window");
        // Written directly into the space at index 700, beyond the base window of 600.
        menu.space().m_6836_(700, new ItemStack(Items.f_42415_, 3));
        view(0, "diamond");
        assertEquals(0, menu.matchCount(), "slot 700 lies past the window");
        // Row 99 is past the end and is clamped: 600 slots at 18 a row make 34 rows (the last
        // partly filled), and with 8 visible the highest start row is 34 - 8 = 26.
        view(99, "");
        assertEquals(26, menu.scrollRow(), "600 slots are 34 rows, 8 visible");
        int last = shown(menu, 599);
        // At row 26 the grid starts at index 26 * 18 = 468, so index 599 sits in cell 131 and cell
        // 132 shows index 600, outside the window.
        assertEquals(599 - 26 * 18, last);
        // Puts five of an item on the carried stack for the two clicks below.
        menu.m_142503_(new ItemStack(Items.f_42416_, 5));
        menu.m_150399_(last + 1, 0, ClickType.PICKUP, player);
        assertEquals(5, menu.m_142621_().m_41613_(), "a cell past the window takes nothing");
        // Cell 131 is the last reachable one, so the carried five go into index 599.
        menu.m_150399_(last, 0, ClickType.PICKUP, player);
        assertTrue(menu.m_142621_().m_41619_());
        assertEquals(5, menu.space().m_8020_(599).m_41613_());
        game.run("press esc");

        game.run("equip chest mekanism:mekasuit_bodyarmor");
        // Two units give 600 + 2 * 300 = 1200 reachable slots, which now covers index 700.
        game.run("install chest space_storage_unit 2");
        menu = open(game);
        assertEquals(1200, menu.accessibleSlots(), "two units add 300 each");
        view(0, "diamond");
        assertEquals(1, menu.matchCount());
        // Shift-clicks the single match out of the grid into the player's inventory.
        menu.m_150399_(shown(menu, 700), 0, ClickType.QUICK_MOVE, player);
        assertEquals(3, player.m_150109_().m_18947_(Items.f_42415_), "slot 700 is reachable now");
        game.run("press esc");

        // The module stays installed but disabled, and the window falls back to 600.
        game.run("module chest space_storage_unit enabled false");
        assertEquals(600, open(game).accessibleSlots(), "a disabled unit widens nothing");
        game.run("press esc");

        MSPConfig.spaceEnabled.set(false);
        game.run("key key.mekasuitplus.space");
        assertFalse(player.f_36096_ instanceof SpaceMenu, "space disabled: the server ignores the request");
    }

    @Test
    void searchScrollSortAndShiftMove() {
        game = Game.start(dir);
        ServerPlayer player = game.player;
        SpaceMenu menu = open(game);
        // Fills indices 0 to 399 with counts cycling 1 to 5; each run of five sums to 15, so the
        // 80 runs hold 1200 items.
        for (int i = 0; i < 400; i++) menu.space().m_6836_(i, new ItemStack(Items.f_42594_, 1 + i % 5));
        ItemStack pick = new ItemStack(Items.f_42390_);
        pick.m_41714_(Component.m_237113_("钻石镐"));
        player.m_150109_().m_6836_(0, pick);
        player.m_150109_().m_6836_(1, new ItemStack(Items.f_42415_, 7));
        // playerSlotEnd() - 9 is the first hotbar slot, which holds inventory slot 0; the next one
        // holds slot 1.
        int hotbar = menu.playerSlotEnd() - 9;
        menu.m_150399_(hotbar, 0, ClickType.QUICK_MOVE, player);
        menu.m_150399_(hotbar + 1, 0, ClickType.QUICK_MOVE, player);
        assertTrue(player.m_150109_().m_7983_(), "shift-click moves inventory stacks into the space");
        // The space fills its first free index: the renamed item lands at 400 and the stack of
        // seven at 401.
        assertEquals(7, menu.space().m_8020_(401).m_41613_());

        view(0, "minecraft:diamond");
        assertEquals(2, menu.matchCount(), "the id matches the pickaxe and the diamonds");
        // Pinyin forms of the custom name (initials, joined and spaced syllables) and a leading
        // part of the name itself each match only index 400, which then fills the first grid cell.
        for (String query : List.of("zsg", "zuanshigao", "zuan shi gao", "钻石")) {
            view(0, query);
            assertEquals(1, menu.matchCount(), query);
            assertEquals(400, ((SpaceSlot) menu.f_38839_.get(0)).getVirtualIndex(), query);
        }
        view(0, "shitou");
        assertEquals(0, menu.matchCount());
        view(0, "cobblestone");
        // Written straight into the space while the query stays set; after one tick the count
        // includes it: 400 filled cells + 1 = 401.
        menu.space().m_6836_(450, new ItemStack(Items.f_42594_));
        game.tick(1);
        assertEquals(401, menu.matchCount(), "a change from outside the screen refreshes the search");
        // Empties index 450 again so the sort below sees only the original 1200 items.
        menu.space().m_6836_(450, ItemStack.f_41583_);

        // Row 5 starts at 5 * 18 = 90.
        view(5, "");
        assertEquals(90, ((SpaceSlot) menu.f_38839_.get(0)).getVirtualIndex(), "row 5 starts at slot 90");
        // Sorts the whole space by item id and merges stacks; the view is then reset to row 0 and
        // one tick lets the client catch up.
        MSPNetwork.CHANNEL.sendToServer(new SpaceActionPacket(SpaceMenu.ACTION_SORT, 0));
        view(0, "");
        game.tick(1);
        // 1200 = 18 * 64 + 48, so indices 0 to 17 are full, 18 holds 48, and the next ids follow
        // from 19.
        assertEquals(64, menu.space().m_8020_(17).m_41613_(), "by id: 1200 cobblestone merged into 18 stacks and 48");
        assertEquals(48, menu.space().m_8020_(18).m_41613_());
        assertEquals(7, menu.space().m_8020_(19).m_41613_(), "then diamond, diamond_pickaxe");
        assertEquals(Items.f_42390_, menu.space().m_8020_(20).m_41720_());
        assertTrue(menu.space().m_8020_(21).m_41619_());
        // The client player's open menu is a separate SpaceMenu, read here to check that it
        // followed the sort.
        SpaceMenu client = (SpaceMenu) Minecraft.m_91087_().f_91074_.f_36096_;
        assertEquals(7, client.windowItem(19).m_41613_(), "the client's window follows the sort");

        // With row 0 and no query, cell 19 shows index 19.
        menu.m_150399_(19, 0, ClickType.QUICK_MOVE, player);
        assertEquals(7, player.m_150109_().m_18947_(Items.f_42415_), "shift-click on the grid moves to the player");
    }

    @Test
    void theSpaceIsKeptAcrossARestart() {
        game = Game.start(dir);
        SpaceMenu menu = open(game);
        game.player.m_150109_().m_6836_(0, new ItemStack(Items.f_42415_, 12));
        // Moves the twelve from the first hotbar slot into space index 0.
        menu.m_150399_(menu.playerSlotEnd() - 9, 0, ClickType.QUICK_MOVE, game.player);
        MSPNetwork.CHANNEL.sendToServer(new SpaceActionPacket(SpaceActionPacket.OPEN, 7));
        // Sets the value named beacon_radius to 33, which is checked after the restart.
        MSPNetwork.CHANNEL.sendToServer(new SpaceActionPacket("beacon_radius", 33));
        // Stopping saves the world in dir; the next start on the same dir loads it.
        game.stop();

        game = Game.start(dir);
        menu = open(game);
        assertEquals(12, menu.space().m_8020_(0).m_41613_());
        assertEquals(Items.f_42415_, menu.space().m_8020_(0).m_41720_());
        assertEquals(33, menu.space().beaconRadius());
    }
}
