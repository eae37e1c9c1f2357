package host;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.brivabex.mekasuitplus.MSPConfig;
import com.brivabex.mekasuitplus.client.WaypointScreen;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import mekanism.common.util.StorageUtils;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.entity.EquipmentSlot;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Issue 8, job 22: Teleport Anchor waypoints through the screen (add, teleport, edit, delete), refusals, kept across a restart. */
class WaypointJobTest {
    private static final String KEY = "key key.mekasuitplus.waypoints";
    private static final long FULL = 16_000_000L;

    private record Text(String s, int x, int y) {
    }

    @Test
    void placesAreAddedTeleportedToEditedDeletedAndKeptAcrossARestart(@TempDir Path dir) {
        Game game = Game.start(dir.resolve("run"));
        game.run("equip head mekanism:mekasuit_helmet");
        game.run("install head teleport_anchor_unit");
        game.run("charge head");
        assertTrue(game.run(KEY).contains("Screen: WaypointScreen"));
        assertTrue(shows("0 / 32") && shows("No waypoints saved yet."));

        click(game, "Add Waypoint");
        game.run("type Home");
        click(game, "Here");
        click(game, "Save");
        click(game, "Add Waypoint");
        game.run("type Far");
        game.run("press tab");
        for (int i = 0; i < "0 64 0".length(); i++) game.run("press backspace");
        game.run("type 20 64 30");
        game.run("press enter");
        assertTrue(shows("Home: 0 64 0") && shows("Far: 20 64 30") && shows("2 / 32"), painted().toString());

        click(game, "Far: 20 64 30");
        assertAt(game, 20.5, 30.5);
        assertEquals(FULL - 10_000, energy(game), "the jump is paid from the suit");
        game.tick(20);
        click(game, "Home: 0 64 0");
        assertAt(game, 0.5, 0.5);
        assertEquals(FULL - 20_000, energy(game));

        clickEdit(game, "Far: 20 64 30");
        for (int i = 0; i < 3; i++) game.run("press backspace");
        game.run("type Away");
        click(game, "Save");
        clickEdit(game, "Home: 0 64 0");
        click(game, "Delete");
        assertTrue(shows("Away: 20 64 30") && shows("1 / 32") && !shows("Home: 0 64 0"), painted().toString());
        List<String> shot = game.run("shot " + dir.resolve("waypoints.png"));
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
        String noUnit = "[action bar] A Teleport Anchor Unit is required.";
        assertEquals(List.of(noUnit), game.run(KEY), "no helmet");
        game.run("equip head mekanism:mekasuit_helmet");
        game.run("install head teleport_anchor_unit");
        game.run("module head teleport_anchor_unit enabled false");
        assertEquals(List.of(noUnit), game.run(KEY), "unit disabled");
        game.run("module head teleport_anchor_unit enabled true");
        game.run("charge head 15000");
        game.run(KEY);
        click(game, "Add Waypoint");
        game.run("type Home");
        click(game, "Save");

        game.player.m_6021_(10.5, 64, 10.5);
        MSPConfig.waypointEnabled.set(false);
        assertTrue(click(game, "Home: 0 64 0").contains(noUnit), "config off");
        MSPConfig.waypointEnabled.set(true);
        click(game, "Home: 0 64 0");
        assertAt(game, 0.5, 0.5);
        assertEquals(5_000, energy(game));

        game.player.m_6021_(10.5, 64, 10.5);
        assertEquals(List.of(), click(game, "Home: 0 64 0"), "on cooldown the jump is dropped without a message");
        assertAt(game, 10.5, 10.5);
        game.tick(20);
        assertTrue(click(game, "Home: 0 64 0").contains("[action bar] Not enough suit energy to teleport."));
        assertAt(game, 10.5, 10.5);
        assertEquals(5_000, energy(game), "a refused jump costs nothing");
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

    /** The texts the open screen paints, with where each starts. */
    private static List<Text> painted() {
        Minecraft mc = Minecraft.m_91087_();
        assertInstanceOf(WaypointScreen.class, mc.f_91080_);
        List<Text> out = new ArrayList<>();
        mc.f_91080_.m_88315_(new GuiGraphics(mc) {
            @Override
            public int m_280649_(Font font, FormattedCharSequence text, int x, int y, int color, boolean shadow) {
                out.add(new Text(FormattedCharSequence.plainText(text), x, y));
                return super.m_280649_(font, text, x, y, color, shadow);
            }
        }, 0, 0, 0);
        return out;
    }

    private static boolean shows(String s) {
        return painted().stream().anyMatch(t -> t.s().equals(s));
    }

    private static Text find(String s) {
        return painted().stream().filter(t -> t.s().equals(s)).findFirst().orElseThrow(() -> new AssertionError("no " + s + " in " + painted()));
    }

    private static List<String> click(Game game, String label) {
        Text t = find(label);
        return game.run("click " + (t.x() + 2) + " " + (t.y() + 3));
    }

    /** The row's edit button ("E" on the same line). */
    private static void clickEdit(Game game, String row) {
        Text r = find(row);
        Text e = painted().stream().filter(t -> t.s().equals("E") && Math.abs(t.y() - r.y()) <= 2).findFirst().orElseThrow();
        game.run("click " + (e.x() + 1) + " " + (e.y() + 3));
    }
}
