/*
 * Drives the Teleport Anchor waypoint screen on a started game by typing and by clicking on
 * painted screen text. Waypoints are added, used for teleports, renamed and deleted, the refusals
 * are checked, and the list is kept across a restart. Each test starts its own game in a run
 * subdirectory, so a restart loads the same save while screenshots go beside it. A jump costs
 * 10,000 J from the helmet. The helpers read that energy, check the player's position and read
 * painted text only while the WaypointScreen is open.
 */
package host;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.brivabex.mekasuitplus.MSPConfig;
import com.brivabex.mekasuitplus.client.WaypointScreen;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import mekanism.common.util.StorageUtils;
import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.EquipmentSlot;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Issue 8, job 22: Teleport Anchor waypoints through the screen (add, teleport, edit, delete), refusals, kept across a restart. */
class WaypointJobTest {
    /**
     * The client key command that opens the waypoint screen.
     */
    private static final String KEY = "key key.mekasuitplus.waypoints";
    private static final long FULL = 16_000_000L;

    @Test
    void placesAreAddedTeleportedToEditedDeletedAndKeptAcrossARestart(@TempDir Path dir) {
        // The run subdirectory holds the world, which the restart at the end loads again.
        Game game = Game.start(dir.resolve("run"));
        game.run("equip head mekanism:mekasuit_helmet");
        game.run("install head teleport_anchor_unit");
        game.run("charge head");
        assertTrue(game.run(KEY).contains("Screen: WaypointScreen"));
        assertTrue(shows("0 / 32") && shows("No waypoints saved yet."));

        ScreenText.click(game, "Add Waypoint");
        game.run("type Home");
        // Here fills the position from the player's spot, 0 64 0 in this world.
        ScreenText.click(game, "Here");
        ScreenText.click(game, "Save");
        ScreenText.click(game, "Add Waypoint");
        game.run("type Far");
        // Tab moves to the coordinate field, which already holds 0 64 0; one backspace per
        // character clears it.
        game.run("press tab");
        for (int i = 0; i < "0 64 0".length(); i++) game.run("press backspace");
        game.run("type 20 64 30");
        // Enter saves the same as the Save button.
        game.run("press enter");
        assertTrue(shows("Home: 0 64 0") && shows("Far: 20 64 30") && shows("2 / 32"), painted().toString());

        ScreenText.click(game, "Far: 20 64 30");
        // Teleports land at the block centre, 20.5 and 30.5.
        assertAt(game, 20.5, 30.5);
        assertEquals(FULL - 10_000, energy(game), "the jump is paid from the suit");
        // Waiting 20 ticks lets the cooldown pass before the next jump.
        game.tick(20);
        ScreenText.click(game, "Home: 0 64 0");
        assertAt(game, 0.5, 0.5);
        // Two jumps at 10,000 J each.
        assertEquals(FULL - 20_000, energy(game));

        clickEdit(game, "Far: 20 64 30");
        // Three backspaces clear Far from the name field.
        for (int i = 0; i < 3; i++) game.run("press backspace");
        game.run("type Away");
        ScreenText.click(game, "Save");
        clickEdit(game, "Home: 0 64 0");
        ScreenText.click(game, "Delete");
        assertTrue(shows("Away: 20 64 30") && shows("1 / 32") && !shows("Home: 0 64 0"), painted().toString());
        List<String> shot = game.run("shot " + dir.resolve("waypoints.png"));
        // The shot command names the screen it captured on its last line.
        assertTrue(shot.get(shot.size() - 1).endsWith("(WaypointScreen)") && Files.exists(dir.resolve("waypoints.png")));
        game.stop();

        // A restart: the list comes back from the world save, in the open buffer of the first screen.
        game = Game.start(dir.resolve("run"));
        assertTrue(game.run(KEY).contains("Screen: WaypointScreen"), "the helmet with its unit is kept too");
        assertTrue(shows("Away: 20 64 30") && shows("1 / 32"), painted().toString());
        game.stop();
    }

    @Test
    void refusedWithoutUnitConfigOrEnergyAndHeldByTheCooldown(@TempDir Path dir) {
        Game game = Game.start(dir.resolve("run"));
        // The same action-bar message covers a missing helmet, a disabled unit and, below, the
        // config flag off.
        String noUnit = "[action bar] A Teleport Anchor Unit is required.";
        assertEquals(List.of(noUnit), game.run(KEY), "no helmet");
        game.run("equip head mekanism:mekasuit_helmet");
        game.run("install head teleport_anchor_unit");
        game.run("module head teleport_anchor_unit enabled false");
        assertEquals(List.of(noUnit), game.run(KEY), "unit disabled");
        game.run("module head teleport_anchor_unit enabled true");
        // 15,000 J pays for one 10,000 J jump and leaves 5,000, too little for a second.
        game.run("charge head 15000");
        game.run(KEY);
        ScreenText.click(game, "Add Waypoint");
        game.run("type Home");
        ScreenText.click(game, "Save");

        // Moved away from Home, so a jump shows as a change of position.
        game.player.m_6021_(10.5, 64, 10.5);
        MSPConfig.waypointEnabled.set(false);
        // waypointEnabled is static; it is set back right after this click.
        assertTrue(ScreenText.click(game, "Home: 0 64 0").contains(noUnit), "config off");
        MSPConfig.waypointEnabled.set(true);
        ScreenText.click(game, "Home: 0 64 0");
        assertAt(game, 0.5, 0.5);
        assertEquals(5_000, energy(game));

        game.player.m_6021_(10.5, 64, 10.5);
        // Clicked within the cooldown of the previous jump.
        assertEquals(List.of(), ScreenText.click(game, "Home: 0 64 0"), "on cooldown the jump is dropped without a message");
        assertAt(game, 10.5, 10.5);
        // Once the cooldown is over, the jump is refused instead because only 5,000 J is left.
        game.tick(20);
        assertTrue(ScreenText.click(game, "Home: 0 64 0").contains("[action bar] Not enough suit energy to teleport."));
        assertAt(game, 10.5, 10.5);
        assertEquals(5_000, energy(game), "a refused jump costs nothing");
        game.stop();
    }

    @Test
    void scrolledRowsStayInsideTheList(@TempDir Path dir) {
        Game game = Game.start(dir.resolve("run"));
        game.run("equip head mekanism:mekasuit_helmet");
        game.run("install head teleport_anchor_unit");
        game.run(KEY);
        ScreenText add = ScreenText.find("Add Waypoint");
        int top = add.y() - 6; // the list's top; its seven 20 px rows end 140 px below
        // Nine waypoints plus the Add Waypoint row make more rows than the seven that fit.
        for (int i = 1; i <= 9; i++) {
            ScreenText.click(game, "Add Waypoint");
            game.run("type P" + i);
            game.run("press enter");
        }
        for (int scrolled = 0; scrolled <= 3; scrolled++) {
            // One step down with the mouse over the list; three steps are tried after the
            // unscrolled view.
            if (scrolled > 0) game.run("scroll " + add.x() + " " + add.y() + " -1");
            for (ScreenText t : painted()) {
                boolean row = t.s().startsWith("P") || t.s().equals("Add Waypoint");
                // Text sits 6 px below its row's top and a row is 20 px high, so a row fits when
                // its top is at or below the list's top and its bottom, 14 px below the text, is
                // at or above top + 140.
                assertTrue(!row || t.y() - 6 >= top && t.y() + 14 <= top + 140, t + " at scroll " + scrolled + " lies inside the list");
            }
        }
        // After three steps the last waypoint is shown and the Add Waypoint row has scrolled off.
        assertTrue(shows("P9: 0 64 0") && !shows("Add Waypoint"), painted().toString());
        game.stop();
    }

    private static long energy(Game game) {
        return StorageUtils.getEnergyContainer(game.player.m_6844_(EquipmentSlot.HEAD), 0).getEnergy().longValue();
    }

    private static void assertAt(Game game, double x, double z) {
        assertEquals(x, game.player.m_20185_(), 1e-9);
        assertEquals(64, game.player.m_20186_(), 1e-9);
        assertEquals(z, game.player.m_20189_(), 1e-9);
    }

    private static List<ScreenText> painted() {
        // Fails unless the waypoint screen is the open one, so the painted text belongs to it.
        assertInstanceOf(WaypointScreen.class, Minecraft.m_91087_().f_91080_);
        return ScreenText.painted();
    }

    private static boolean shows(String s) {
        return painted().stream().anyMatch(t -> t.s().equals(s));
    }



    /** The row's edit button ("E" on the same line). */
    private static void clickEdit(Game game, String row) {
        ScreenText r = ScreenText.find(row);
        // Picks the E painted within 2 px of the row's height, since each row carries its own.
        ScreenText e = painted().stream().filter(t -> t.s().equals("E") && Math.abs(t.y() - r.y()) <= 2).findFirst().orElseThrow();
        // Clicks just inside the letter rather than on its corner.
        game.run("click " + (e.x() + 1) + " " + (e.y() + 3));
    }
}
