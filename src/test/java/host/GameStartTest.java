/*
 * Starts the game twice from fresh folders: first with the easter-egg flag at its default, then
 * with it set true in a hand-written config. Each time it checks what the mod registered: 24
 * modules in Mekanism's module registry, items under the same ids, menus, the missile entity, the
 * smelting loot modifier, the 16 message types on the network channel, and which of the mod's
 * modules each Mekanism item supports. expected builds the bindings from BOUND, ALL_PIECES and
 * EGGS, and diagBindings parses the diag report back into the same shape so the two can be
 * compared. The second start runs in its own class loader so the flag is read anew.
 */
package host;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.brivabex.mekasuitplus.entity.MSPEntityTypes;
import com.brivabex.mekasuitplus.loot.SmeltingLootModifier;
import com.brivabex.mekasuitplus.menu.MSPMenus;
import com.brivabex.mekasuitplus.module.MSPModules;
import com.brivabex.mekasuitplus.module.ModuleHolder;
import com.brivabex.mekasuitplus.network.MSPNetwork;
import com.brivabex.mekasuitplus.network.PhaseDashPacket;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

import mekanism.api.MekanismAPI;
import mekanism.api.gear.IModuleHelper;
import mekanism.api.gear.ModuleData;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.loot.LootModifierManager;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryManager;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Issue 4: the start loads the mod as Forge does; its registrations and IMC bindings, with and without the easter eggs. */
class GameStartTest {
    /**
     * Modules every suit piece supports; expected adds them to each piece whose name starts with
     * "mekasuit", so meka_tool does not get them.
     */
    private static final List<String> ALL_PIECES = List.of("aegis_core_unit");
    /**
     * Maps the path of each mekanism item to the mod's modules bound to it whatever the egg flag
     * says. Its keys are also the only first words diagBindings accepts.
     */
    private static final Map<String, List<String>> BOUND = Map.of(
            "mekasuit_helmet", List.of("regen_matrix_unit", "immunity_core_unit", "entity_probe_unit", "teleport_anchor_unit", "lock_on_missile_unit"),
            "mekasuit_bodyarmor", List.of("vital_core_unit", "retribution_unit", "xp_siphon_unit", "damage_cap_unit", "creative_flight_unit",
                    "shield_expansion_unit", "shield_recharge_unit", "space_storage_unit", "stealth_unit", "reach_extend_unit", "wireless_charging_unit"),
            "mekasuit_pants", List.of("kinetic_overdrive_unit", "fortune_aura_unit"),
            "mekasuit_boots", List.of("phase_dash_unit", "nutrition_unit"),
            "meka_tool", List.of("ore_smelting_unit"));
    /**
     * Each egg module is bound to one piece, and only when eggs are on; cookie_unit on the boots
     * is what the install checks rely on.
     */
    private static final Map<String, String> EGGS = Map.of("mekasuit_bodyarmor", "verdant_cycle_unit", "mekasuit_boots", "cookie_unit");

    @Test
    void startRegistersTheModAndBindsEachModuleToItsPiece(@TempDir Path dir) throws Exception {
        // The "off" subfolder has no config yet, so this start writes one with its defaults,
        // including the easter-egg table.
        Game game = Game.start(dir.resolve("off"));
        assertTrue(Files.readString(dir.resolve("off/config/mekasuitplus-common.toml")).contains("[mekasuitplus.easter_eggs]"),
                "the COMMON config is written with its defaults");

        assertEquals(24, MSPModules.ALL.size());
        // Mekanism's module registry must hold exactly as many mekasuitplus entries as the mod's
        // own list, so no extra or missing registration passes.
        assertEquals(24, MekanismAPI.moduleRegistry().getKeys().stream().filter(id -> id.m_135827_().equals("mekasuitplus")).count());
        for (ModuleHolder<?> holder : MSPModules.ALL) {
            ResourceLocation id = holder.getModuleData().getRegistryName();
            assertEquals(holder.getModuleData(), MekanismAPI.moduleRegistry().getValue(id));
            // The module data and its item share one id, so a single ResourceLocation finds both.
            assertEquals(id, ForgeRegistries.ITEMS.getKey(holder.asItem()), "module item and data share the id");
        }
        assertEquals(MSPMenus.SPACE.get(), ForgeRegistries.MENU_TYPES.getValue(new ResourceLocation("mekasuitplus", "space")));
        assertEquals(MSPMenus.WAYPOINT.get(), ForgeRegistries.MENU_TYPES.getValue(new ResourceLocation("mekasuitplus", "waypoint")));
        assertEquals(MSPEntityTypes.LOCK_ON_MISSILE.get(), ForgeRegistries.ENTITY_TYPES.getValue(new ResourceLocation("mekasuitplus", "lock_on_missile")));
        assertEquals(SmeltingLootModifier.CODEC, RegistryManager.ACTIVE.getRegistry(ForgeRegistries.Keys.GLOBAL_LOOT_MODIFIER_SERIALIZERS)
                .getValue(new ResourceLocation("mekasuitplus", "smelting")));
        // Only index 0 is checked, so the mod's modifier must be the first loaded loot modifier.
        assertInstanceOf(SmeltingLootModifier.class, LootModifierManager.INSTANCE.getAllLootMods().get(0), "data/forge/loot_modifiers lists it");
        // The channel must carry exactly 16 message types; adding or removing a packet means
        // changing this count.
        assertEquals(16, MSPNetwork.CHANNEL.messageTypes().size());
        assertTrue(MSPNetwork.CHANNEL.messageTypes().contains(PhaseDashPacket.class));

        // For each piece, the set of supported module paths in the mod's namespace must equal the
        // expected set exactly, so an extra binding fails just as a missing one does.
        Map<String, Set<String>> expected = expected(false);
        for (Map.Entry<String, Set<String>> piece : expected.entrySet()) {
            Item item = ForgeRegistries.ITEMS.getValue(new ResourceLocation("mekanism", piece.getKey()));
            Set<String> ours = new TreeSet<>();
            for (ModuleData<?> data : IModuleHelper.INSTANCE.getSupported(new ItemStack(item))) {
                if (data.getRegistryName().m_135827_().equals("mekasuitplus")) ours.add(data.getRegistryName().m_135815_());
            }
            assertEquals(piece.getValue(), ours, piece.getKey());
        }
        game.run("equip feet mekanism:mekasuit_boots");
        // With eggs off, cookie_unit is not bound to the boots, so the last output line must be a
        // refusal.
        List<String> refused = game.run("install feet cookie_unit");
        assertTrue(refused.get(refused.size() - 1).startsWith("Cannot install"), refused.toString());
        // The report has no meka_tool line, so that entry is removed before comparing.
        expected.remove("meka_tool");
        assertEquals(expected, diagBindings(game.run("/mekasuitplus diag")), "the diag report shows the same");
        assertTrue(Files.exists(dir.resolve("off/mekasuitplus-diag.txt")));
        game.stop();

        // The flag is read once, when IMC is sent at load. A second launch with the flag on in its config file is a
        // fresh copy of every class (host, mod and stand-ins) in its own class loader, started in this JVM.
        Path on = dir.resolve("on");
        // A config holding only the easter-egg table with enabled = true.
        Files.createDirectories(on.resolve("config"));
        Files.writeString(on.resolve("config/mekasuitplus-common.toml"), "[mekasuitplus.easter_eggs]\nenabled = true\n");
        // Turns every classpath entry into a URL so a new loader can load every class again from
        // the same places.
        URL[] urls = Arrays.stream(System.getProperty("java.class.path").split(File.pathSeparator))
                .map(p -> Path.of(p).toUri()).map(u -> { try { return u.toURL(); } catch (Exception e) { throw new IllegalStateException(e); } })
                .toArray(URL[]::new);
        // The platform loader is the parent, not the application loader, so no class from the
        // classpath is shared with the first start and its static state is not seen. The try block
        // closes the loader afterwards.
        try (URLClassLoader launch = new URLClassLoader(urls, ClassLoader.getPlatformClassLoader())) {
            // Game from this loader is a different type from the Game imported here, so its
            // methods are called through reflection. Casting the results to List still works
            // because java.util types come from the shared parent.
            Class<?> second = launch.loadClass(Game.class.getName());
            // start is static, hence the null receiver.
            Object started = second.getMethod("start", Path.class).invoke(null, on);
            @SuppressWarnings("unchecked")
            List<String> diag = (List<String>) second.getMethod("run", String.class).invoke(started, "/mekasuitplus diag");
            Map<String, Set<String>> withEggs = expected(true);
            withEggs.remove("meka_tool");
            // With eggs on, verdant_cycle_unit appears on bodyarmor and cookie_unit on boots.
            assertEquals(withEggs, diagBindings(diag));
            second.getMethod("run", String.class).invoke(started, "equip feet mekanism:mekasuit_boots");
            @SuppressWarnings("unchecked")
            List<String> installed = (List<String>) second.getMethod("run", String.class).invoke(started, "install feet cookie_unit");
            // The install that was refused without the flag must now succeed.
            assertTrue(installed.get(installed.size() - 1).startsWith("Installed"), installed.toString());
            second.getMethod("stop").invoke(started);
        }
    }

    private static Map<String, Set<String>> expected(boolean eggs) {
        // Returns fresh sorted sets on every call, so callers may remove entries. For example,
        // mekasuit_boots with eggs gives aegis_core_unit, cookie_unit, nutrition_unit,
        // phase_dash_unit.
        Map<String, Set<String>> out = new TreeMap<>();
        BOUND.forEach((piece, modules) -> {
            Set<String> set = new TreeSet<>(modules);
            if (piece.startsWith("mekasuit")) set.addAll(ALL_PIECES);
            if (eggs && EGGS.containsKey(piece)) set.add(EGGS.get(piece));
            out.put(piece, set);
        });
        return out;
    }

    /** Section [1] of the diag report: "  mekasuit_boots     3 个: a, b, c" per piece. */
    private static Map<String, Set<String>> diagBindings(List<String> diag) {
        Map<String, Set<String>> out = new TreeMap<>();
        for (String line : diag) {
            // A line counts only when its first word is a BOUND key and it contains ": ". The text
            // after the first ": " is split on ", ", so "  mekasuit_boots     3 个: a, b, c"
            // becomes mekasuit_boots → {a, b, c}. A later line for the same piece would overwrite
            // the earlier one.
            String[] parts = line.trim().split("\\s+", 2);
            if (parts.length == 2 && BOUND.containsKey(parts[0]) && line.contains(": ")) {
                out.put(parts[0], new TreeSet<>(Arrays.asList(line.substring(line.indexOf(": ") + 2).split(", "))));
            }
        }
        return out;
    }
}
