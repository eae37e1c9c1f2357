/*
 * Checks the energy shield's charge and absorption, and suit retention on death and in the armour
 * slots. A fresh game is started before each test with DefenceJobsTest.SUIT run through it, and
 * stopped after. The tests change MSPConfig values at runtime with set and expect the running game
 * to follow them. The shield test relies on an exact tick order, so every tick count and stored
 * value there depends on the ones before it.
 */
package host;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.brivabex.mekasuitplus.MSPConfig;
import com.brivabex.mekasuitplus.module.MSPModules;
import com.brivabex.mekasuitplus.retention.MSPSuitRetention;
import com.brivabex.mekasuitplus.shield.MSPShield;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import mekanism.api.gear.IModuleHelper;
import mekanism.common.item.gear.ItemMekaSuitArmor;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraftforge.registries.ForgeRegistries;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Issue 5, jobs 15 and 30: the energy shield with its two units (server side), and suit retention. */
class ShieldRetentionTest {
    private Game game;

    @BeforeEach
    void start(@TempDir Path dir) {
        game = Game.start(dir);
        // Runs the DefenceJobsTest.SUIT lines before every test.
        run(DefenceJobsTest.SUIT.toArray(String[]::new));
    }

    @AfterEach
    void stop() {
        game.stop();
    }

    private List<String> run(String... lines) {
        return DefenceJobsTest.run(game, lines);
    }

    private long stored() {
        return MSPShield.storedOf(game.player);
    }

    private float health() {
        return game.player.m_21223_();
    }

    @Test
    void shieldRechargesAndTakesHitsBeforeTheSuitWithItsUnits() {
        // Capacity is a fifth of the four pieces' 64 MJ. Every 40 ticks a step adds 1% of it, once 100 ticks have
        // passed since the last hit: the first step that counts is at tick 120.
        run("tick 120");
        // 64 MJ / 5 = 12.8 MJ capacity, and 1% of it is 128000 J, first added at tick 120.
        assertEquals(128_000, stored());
        assertEquals(0.01F, MSPShield.clientRatio(), 1e-6F, "the ratio reached the client");
        // Falls are nothing the bare suit absorbs: only the shield stops them, at 100000 J a point.
        run("hurt 1 fall");
        assertEquals(20F, health());
        // One point costs 100000 J: 128000 − 100000 = 28000.
        assertEquals(28_000, stored());
        run("tick 20", "hurt 1 fall");
        assertEquals(0, stored(), "a shield short of the hit is emptied");
        // 28000 J covers 0.28 of the point, so 0.72 lands: 20 − 0.72 = 19.28.
        assertEquals(19.28F, health(), 1e-4F, "and only the uncovered 0.72 lands");
        run("tick 80");
        assertEquals(0, stored(), "no recharge within 100 ticks of a hit");
        run("tick 20");
        // 20 more ticks make 100 since the hit, and one 1% step of 128000 is added.
        assertEquals(128_000, stored());
        run("install chest shield_recharge_unit", "tick 40");
        // 2% of 12.8 MJ is 256000, added to 128000.
        assertEquals(128_000 + 256_000, stored(), "a recharge unit makes a step 2%");
        run("install chest shield_expansion_unit", "tick 40");
        // The capacity doubles to 25.6 MJ, and 2% of that is 512000: 384000 + 512000.
        assertEquals(384_000 + 512_000, stored(), "2% of the doubled capacity");
        run("module chest shield_recharge_unit enabled false", "tick 40");
        // Back to 1% of 25.6 MJ: 256000.
        assertEquals(896_000 + 256_000, stored(), "recharge unit disabled");
        MSPConfig.shieldExpansionEnabled.set(false);
        run("tick 40");
        // 1% of 12.8 MJ again: 128000, giving 1280000.
        assertEquals(1_152_000 + 128_000, stored(), "expansion off in the config");
        MSPConfig.shieldEnabled.set(false);
        run("hurt 1 fall");
        // With the shield off the full point lands: 19.28 − 1 = 18.28, and the stored charge is
        // left untouched.
        assertEquals(18.28F, health(), 1e-4F, "shield off: the hit lands");
        assertEquals(1_280_000, stored(), "and the charge is kept");
    }

    @Test
    void suitIsKeptOnDeathAndPutBackOnRespawn() {
        // hurt 1000 kills the player while the suit is worn.
        run("install head aegis_core_unit", "give minecraft:dirt 3", "hurt 1000");
        ServerPlayer dead = game.player;
        assertTrue(dead.m_21224_());
        // Only the dirt is left on the ground; the four suit pieces do not drop.
        assertEquals(List.of("minecraft:dirt"), items().stream().map(i -> ForgeRegistries.ITEMS.getKey(i.m_32055_().m_41720_()).toString()).toList());
        run("tick 25");
        // After 25 ticks game.player must be a new object, the respawned player.
        assertNotSame(dead, game.player, "respawned");
        for (EquipmentSlot slot : MSPSuitRetention.ARMOR_SLOTS) {
            assertTrue(game.player.m_6844_(slot).m_41720_() instanceof ItemMekaSuitArmor, slot.name());
        }
        assertNotNull(IModuleHelper.INSTANCE.load(game.player.m_6844_(EquipmentSlot.HEAD), MSPModules.AEGIS_CORE), "with its modules");
        // The stash that held the suit is cleared once the suit is put back.
        assertFalse(MSPSuitRetention.hasStash(game.player));
    }

    @Test
    void droppedPiecesAreHardenedAndLiftedOutOfTheVoid() {
        // With keep-on-death off, the pieces drop instead.
        MSPConfig.retentionKeepOnDeath.set(false);
        // Dying over the void, past the spawn platform: everything drops and falls.
        game.player.m_6021_(200, 64, 0);
        run("give minecraft:dirt 3", "hurt 1000", "tick 200");
        List<ItemEntity> left = items();
        assertEquals(4, left.size(), "the dirt fell out of the world, the four pieces did not");
        for (ItemEntity piece : left) {
            assertTrue(MSPSuitRetention.isSuitPiece(piece.m_32055_()));
            assertTrue(MSPSuitRetention.isHardened(piece) && piece.m_20147_() && piece.m_32059_() == ItemEntity.UNLIMITED_AGE);
            // Held at −54, 10 above the floor at −64.
            assertEquals(-54.0, piece.m_20186_(), "held at the rescue line, 10 above the floor");
            assertTrue(piece.m_20068_() && piece.m_142038_());
        }
        for (EquipmentSlot slot : MSPSuitRetention.ARMOR_SLOTS) {
            // The current player's armour slots must be empty, so the pieces are not duplicated.
            assertTrue(game.player.m_6844_(slot).m_41619_(), "what dropped is not handed back as well");
        }
        run("tick 6000");
        // The same entities, by List equality, after 6000 more ticks.
        assertEquals(left, items(), "no despawn");
        MSPConfig.retentionEnabled.set(false);
        run("give mekanism:mekasuit_boots", "hurt 1000");
        // Index 4 is the boots dropped after the four kept pieces.
        ItemEntity plain = items().get(4);
        assertFalse(MSPSuitRetention.isHardened(plain) || plain.m_20147_(), "retention off");
    }

    @Test
    void armourSlotsAreLocked() {
        run("tick 1");
        // Emptying the head slot is undone after one tick, with an action bar line.
        List<String> out = run("equip head air", "tick 1");
        assertTrue(game.player.m_6844_(EquipmentSlot.HEAD).m_41720_() instanceof ItemMekaSuitArmor, "put back");
        assertTrue(out.stream().anyMatch(s -> s.startsWith("[action bar]")), out.toString());
        // A helmet given to the inventory is not moved into the emptied head slot.
        run("equip head air", "give mekanism:mekasuit_helmet", "tick 1");
        assertTrue(game.player.m_6844_(EquipmentSlot.HEAD).m_41619_(), "a piece moved into the inventory stays off");
        MSPConfig.retentionLockArmor.set(false);
        run("equip chest air", "tick 1");
        assertTrue(game.player.m_6844_(EquipmentSlot.CHEST).m_41619_(), "lock off");
    }

    private List<ItemEntity> items() {
        List<ItemEntity> out = new ArrayList<>();
        // Collects the overworld's item entities, skipping those for which m_213877_ is true.
        for (Entity e : game.server.m_129783_().m_8583_()) {
            if (e instanceof ItemEntity item && !item.m_213877_()) out.add(item);
        }
        return out;
    }
}
