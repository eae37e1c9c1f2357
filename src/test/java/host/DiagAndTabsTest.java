/*
 * Starts a game in a temporary folder and checks three things a player sees: the diag command's
 * report in chat and in its transcript file, the module items listed in the creative tabs, and the
 * mod's key bindings with their default keys. Two tests edit the generated config file between two
 * starts in the same folder, so a value changed on disk must be read again by the next start. Each
 * test starts and stops its own game, and the tab and key checks run only after stop has returned.
 */
package host;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.brivabex.mekasuitplus.MSPCreativeTabs;
import com.brivabex.mekasuitplus.module.MSPModules;
import com.brivabex.mekasuitplus.module.ModuleHolder;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import mekanism.common.registries.MekanismCreativeTabs;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryManager;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Jobs 2, 3 and 41 (issue 4): creative tabs, /mekasuitplus diag with its transcript and the config of the next start, key bindings. */
class DiagAndTabsTest {
    /**
     * Slot and item pairs fed to the equip command; after all four are worn, no transcript line
     * may start with [✗].
     */
    private static final List<String> SUIT = List.of("head mekanism:mekasuit_helmet", "chest mekanism:mekasuit_bodyarmor",
            "legs mekanism:mekasuit_pants", "feet mekanism:mekasuit_boots");

    @Test
    void diagReportsEverySectionToChatAndFileAndTheNextStartReadsTheEditedConfig(@TempDir Path dir) throws Exception {
        Game game = Game.start(dir);
        // The transcript sits at the root of the game folder. The second diag run must replace the
        // file rather than append to it, or the [✗] line from the first run would still be found
        // below.
        Path transcript = dir.resolve("mekasuitplus-diag.txt");
        game.run("/mekasuitplus diag");
        assertTrue(Files.readAllLines(transcript).contains("[✗]   完整四件机甲: 否（套装强化未生效）"), "no suit worn: [5] is red");

        SUIT.forEach(s -> game.run("equip " + s));
        game.tick(20);
        List<String> chat = game.run("/mekasuitplus diag");
        // The report has sections [1] to [7], and each one must start at least one chat line.
        for (int i = 1; i <= 7; i++) {
            String head = "[" + i + "]";
            assertTrue(chat.stream().anyMatch(l -> l.startsWith(head)), head + " in " + chat);
        }
        List<String> file = Files.readAllLines(transcript);
        assertTrue(file.stream().noneMatch(l -> l.startsWith("[✗]")), String.join("\n", file));
        // Chat and file hold the same lines. The file prefixes each line with a status mark ([✓],
        // [✗] or [!]) and a space, which the regex strips, so "[✓] x" becomes "x". Chat has one
        // extra last line naming the transcript path, which subList drops and the next assertion
        // checks.
        assertEquals(chat.subList(0, chat.size() - 1), file.stream().map(l -> l.replaceFirst("^\\[[✓✗!]\\] ", "")).toList());
        assertTrue(chat.get(chat.size() - 1).contains(transcript.toString()));
        assertTrue(chat.contains("     - mekasuitplus:aegis_core_unit Aegis Core Unit"), "module items named by their module");
        assertTrue(chat.contains("  ✓ 已加载配方 = 24/24（含彩蛋单元，其配方不受开关影响）"));
        // This is the line that carries maxDamage from the config; its default of 100 is changed
        // to 250 on disk further down.
        assertTrue(chat.contains("  限伤单元 开: 单次伤害上限 100 点"));
        game.stop();

        Path toml = dir.resolve("config/mekasuitplus-common.toml");
        // The edit is a plain text replace. If the file does not hold exactly "maxDamage = 100.0",
        // nothing changes and the 250 assertion on the next start fails.
        Files.writeString(toml, Files.readString(toml).replace("maxDamage = 100.0", "maxDamage = 250.0"));
        Game next = Game.start(dir);
        assertTrue(next.run("/mekasuitplus diag").contains("  限伤单元 开: 单次伤害上限 250 点"));
        next.stop();
    }

    @Test
    void creativeTabsListTheModulesAndTheEggsOnlyWhenEnabled(@TempDir Path dir) throws Exception {
        Game.start(dir).stop();
        assertTabs(false);
        Path toml = dir.resolve("config/mekasuitplus-common.toml");
        // In dot-all mode the regex finds the first "enabled = false" after "easter_eggs]" without
        // passing another "[", so it stays inside that table. It keeps the prefix through $1 and
        // turns only the value to true.
        Files.writeString(toml, Files.readString(toml).replaceFirst("(?s)(easter_eggs][^\\[]*?enabled = )false", "$1true"));
        Game.start(dir).stop();
        assertTabs(true);
    }

    /**
     * Expected ids follow MSPModules.ALL order, with the two easter-egg units dropped when eggs is
     * false: 24 ids with eggs, 22 without. The mod's tab must list exactly those ids in that
     * order. Mekanism's tab must end with the same list and hold no other mekasuitplus item.
     */
    private static void assertTabs(boolean eggs) {
        List<String> modules = MSPModules.ALL.stream().map(ModuleHolder::getItemStack).map(DiagAndTabsTest::id)
                .filter(id -> eggs || !id.equals("mekasuitplus:cookie_unit") && !id.equals("mekasuitplus:verdant_cycle_unit")).toList();
        assertEquals(eggs ? 24 : 22, modules.size());
        assertEquals(modules, MSPCreativeTabs.MODULES.get().displayItems().stream().map(DiagAndTabsTest::id).toList());
        CreativeModeTab mekanism = RegistryManager.ACTIVE.getRegistry(Registries.f_279569_).getValue(MekanismCreativeTabs.MEKANISM.key().m_135782_());
        List<String> listed = mekanism.displayItems().stream().map(DiagAndTabsTest::id).toList();
        assertEquals(modules, listed.subList(listed.size() - modules.size(), listed.size()), "appended after Mekanism's own items");
        assertEquals(modules.size(), listed.stream().filter(id -> id.startsWith("mekasuitplus:")).count());
    }

    private static String id(ItemStack stack) {
        // Registry id of the stack's item as text, for example "mekasuitplus:cookie_unit", so
        // lists can be compared as strings.
        return ForgeRegistries.ITEMS.getKey(stack.m_41720_()).toString();
    }

    @Test
    void keyBindingsAreRegisteredWithTheirNames(@TempDir Path dir) {
        Game.start(dir).stop();
        Map<String, String> shown = new TreeMap<>();
        // Keeps only the mod's mappings by their name prefix and maps each translated name to the
        // text of its key. Map.equals ignores order, so the TreeMap only makes failure output
        // sorted.
        for (KeyMapping mapping : Minecraft.m_91087_().f_91066_.f_92059_) {
            if (mapping.m_90860_().startsWith("key.mekasuitplus.")) {
                shown.put(Component.m_237115_(mapping.m_90860_()).getString(), mapping.m_90863_().getString());
            }
        }
        // The config key is the only one left without a default key.
        assertEquals(Map.of("Phase Dash", "H", "Open Portable Space", "B", "Open Waypoints", "N", "Missile Lock", "X",
                "Fire Missiles", "V", "Open MekaSuit Plus Config", "Not Bound"), shown);
    }
}
