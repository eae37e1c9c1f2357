/*
 * Drives a started game through the mod's config screen and checks its labels, search, toggle,
 * slider, save and defaults, then relaunches from the saved folder to see the values read back.
 * Host helpers start the game, run text commands, and find and click painted text; painted() also
 * pins the open screen to the config screen. The last test checks slider bounds against the config
 * spec without a running game.
 */
package com.brivabex.mekasuitplus.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.brivabex.mekasuitplus.MSPConfig;
import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.toml.TomlParser;

import host.Game;
import host.ScreenText;

import java.io.File;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraftforge.common.ForgeConfigSpec;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Issue 10, job 40: the config screen from the mods list — labels, search, toggle, slider, save, next start, defaults, ranges. */
class ConfigScreenTest {
    /**
     * One run folder is shared by both launches, so the second start reads the config file the
     * first one saved.
     */
    @Test
    void editedSavedReadBackByTheNextStartAndRestoredToDefaults(@TempDir Path dir) throws Exception {
        Path run = dir.resolve("run");
        Game game = Game.start(run);
        assertTrue(game.run("modconfig").contains("Screen: MSPConfigScreen"));
        List<String> shot = game.run("shot " + dir.resolve("config.png"));
        assertTrue(shot.get(0).endsWith("(MSPConfigScreen)") && Files.exists(dir.resolve("config.png")));
        for (String s : List.of("MekaSuit Plus Config", "Easter Eggs", "Full Suit Buff", "Enable Easter Eggs", "Save", "Defaults")) ScreenText.find(s);
        // Any painted text still holding the mekasuitplus. prefix would be an untranslated key, so
        // none may appear.
        assertTrue(painted().stream().noneMatch(t -> t.s().contains("mekasuitplus.")), "labels come from en_us.json: " + painted());

        ScreenText.click(game, "Full Suit Buff");
        ScreenText.find("Knockback Resistance Bonus: 0.60");
        ScreenText.click(game, "Search settings...");
        game.run("type waypoint");
        ScreenText.find("Enable Waypoints");
        // After typing waypoint, the group headers that do not match it are no longer painted.
        assertTrue(painted().stream().noneMatch(t -> t.s().equals("Easter Eggs") || t.s().equals("Full Suit Buff")), "search narrows the groups");

        ScreenText.click(game, "On");
        assertEquals(false, MSPConfig.waypointEnabled.get());
        ScreenText cost = ScreenText.find("Teleport Cost: 10000");
        // The drag starts two pixels inside the label and goes 2000 pixels right, far past the
        // track's end, so the slider must stop at its maximum.
        game.run("drag " + (cost.x() + 2) + " " + (cost.y() + 3) + " " + (cost.x() + 2000) + " " + (cost.y() + 3));
        assertEquals(1.0e9, MSPConfig.waypointTeleportCost.get(), "the slider's top is the spec's 1e9, no overflow");
        ScreenText.find("Teleport Cost: 1000000000");
        ScreenText.click(game, "Save");
        Path toml = run.resolve("config/mekasuitplus-common.toml");
        Config saved = new TomlParser().parse(Files.readString(toml));
        assertEquals(false, saved.get(MSPConfig.waypointEnabled.getPath()));
        assertEquals(1.0e9, saved.<Number>get(MSPConfig.waypointTeleportCost.getPath()).doubleValue());
        // The positions of Defaults and Save are taken now, because the second launch's screen is
        // reached only through reflection and is clicked by coordinates.
        ScreenText defaults = ScreenText.find("Defaults");
        ScreenText save = ScreenText.find("Save");
        game.stop();

        // The next start is a fresh launch (its own class loader) reading the same config folder.
        URL[] urls = Arrays.stream(System.getProperty("java.class.path").split(File.pathSeparator))
                .map(p -> { try { return Path.of(p).toUri().toURL(); } catch (Exception e) { throw new IllegalStateException(e); } })
                .toArray(URL[]::new);
        // With the platform class loader as parent, the test's own classes are not shared, so
        // MSPConfig and Game load afresh and any value seen here can only come from the saved
        // file.
        try (URLClassLoader launch = new URLClassLoader(urls, ClassLoader.getPlatformClassLoader())) {
            Class<?> next = launch.loadClass(Game.class.getName());
            Object started = next.getMethod("start", Path.class).invoke(null, run);
            Method line = next.getMethod("run", String.class);
            Class<?> config = launch.loadClass(MSPConfig.class.getName());
            Supplier<?> enabled = (Supplier<?>) config.getField("waypointEnabled").get(null);
            Supplier<?> teleportCost = (Supplier<?>) config.getField("waypointTeleportCost").get(null);
            assertEquals(false, enabled.get());
            assertEquals(1.0e9, teleportCost.get());

            line.invoke(started, "modconfig");
            line.invoke(started, "click " + (defaults.x() + 2) + " " + (defaults.y() + 3));
            // Defaults restores the spec defaults in memory: waypoints on and a teleport cost of
            // 10000.
            assertEquals(true, enabled.get());
            assertEquals(10000.0, teleportCost.get());
            line.invoke(started, "click " + (save.x() + 2) + " " + (save.y() + 3));
            assertEquals(true, new TomlParser().parse(Files.readString(toml)).get(MSPConfig.waypointEnabled.getPath()));
            next.getMethod("stop").invoke(started);
        }
    }

    @Test
    void aLargerWindowReclampsTheScrolledGroupList(@TempDir Path dir) {
        Game game = Game.start(dir);
        game.run("modconfig");
        ScreenText.click(game, "Search settings...");
        game.run("type cost");
        ScreenText top = painted().get(0);
        assertEquals("Shield", top.s(), "nine groups, all shown in the 854x480 window");
        Minecraft mc = Minecraft.m_91087_();
        // The same call with heights 200 and later 480 shortens the window and then restores it;
        // the short window lets the list scroll, and growing back must clamp the scroll so the
        // first row returns.
        mc.f_91080_.m_6575_(mc, 854, 200);
        ScreenText shield = painted().get(0);
        game.run("scroll " + shield.x() + " " + shield.y() + " -5");
        assertNotEquals(shield, painted().get(0), "the short window's list scrolls");
        mc.f_91080_.m_6575_(mc, 854, 480);
        assertEquals(top, painted().get(0), "the list's first row is back at its top");
        game.stop();
    }

    @Test
    void everySliderSpansTheSpecsRange() {
        int sliders = 0;
        for (MSPConfigCatalog.Entry e : MSPConfigCatalog.allEntries()) {
            // Only INT and DOUBLE entries are sliders; every other kind is skipped.
            boolean integer = e.kind == MSPConfigCatalog.Entry.Kind.INT;
            if (!integer && e.kind != MSPConfigCatalog.Entry.Kind.DOUBLE) continue;
            List<String> path = e.spec.getPath();
            // The spec path's first element is dropped, since the entry's path is relative to the
            // top-level section.
            assertEquals(e.path, String.join(".", path.subList(1, path.size())), "the entry edits the value its path names");
            ForgeConfigSpec.Range<?> range = ((ForgeConfigSpec.ValueSpec) MSPConfig.SPEC.getSpec().get(path)).getRange();
            // Doubles are held as scaled integers: with doubleDecimals 2, a doubleMaxScaled of 150
            // stands for 1.5, because 150 / 10^2 = 1.5; integers use a scale of 1.
            double scale = integer ? 1 : Math.pow(10, e.doubleDecimals);
            assertEquals(((Number) range.getMin()).doubleValue(), (integer ? e.intMin : e.doubleMinScaled) / scale, 1e-9, e.path + " min");
            assertEquals(((Number) range.getMax()).doubleValue(), (integer ? e.intMax : e.doubleMaxScaled) / scale, 1e-9, e.path + " max");
            sliders++;
        }
        // The count guards against a loop that checks nothing, for example if the catalog came
        // back empty.
        assertTrue(sliders > 60, "sliders checked: " + sliders);
    }

    /**
     * This fails unless the current screen is the config screen, so text from any other screen is
     * never checked by mistake.
     */
    private static List<ScreenText> painted() {
        assertInstanceOf(MSPConfigScreen.class, Minecraft.m_91087_().f_91080_);
        return ScreenText.painted();
    }


}
