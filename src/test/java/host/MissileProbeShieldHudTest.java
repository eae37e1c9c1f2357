/*
 * Plays the lock-on missile, entity probe and shield bar through text commands sent to Game, and
 * checks both server state and the HUD image returned by ClientDriver.paint. HUD pixels are
 * recognised by exact ARGB values held in the constants, so any change to those colours breaks the
 * counts. Each test starts its own game and the @AfterEach stop closes it, even when an assertion
 * fails. The shield test restarts in the same folder to show its state persists.
 */
package host;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.brivabex.mekasuitplus.client.EntityProbeHud;
import com.brivabex.mekasuitplus.entity.LockOnMissile;
import com.brivabex.mekasuitplus.missile.MissileLock;
import com.brivabex.mekasuitplus.network.EntityProbePacket;
import com.brivabex.mekasuitplus.network.MSPNetwork;
import com.brivabex.mekasuitplus.shield.MSPShield;

import java.awt.image.BufferedImage;
import java.nio.file.Path;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import mekanism.common.util.StorageUtils;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.AABB;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Issue 9: jobs 18 (lock-on missiles), 17 (entity probe) and 15 (shield HUD bar) played through the start. */
class MissileProbeShieldHudTest {
    /**
     * The hold length in ticks is appended, so LOCK + 10 holds the lock key for 10 ticks.
     */
    private static final String LOCK = "hold key.mekasuitplus.missile_lock ";
    private static final String FIRE = "key key.mekasuitplus.missile_fire";
    /**
     * Exact ARGB values for a hovered box, a locked box and the shield bar frame. count matches
     * only on equality, alpha included.
     */
    private static final int SELECTED = 0xFFB6FFC0;
    private static final int LOCKED = 0xFFFF3B30;
    private static final int PLACEHOLDER = 0xFFB4B4B4;

    @TempDir
    Path dir;
    private Game game;

    @AfterEach
    void stop() {
        // game is still null when a test failed before its start returned.
        if (game != null) game.stop();
    }

    private LivingEntity summon(String offset) {
        game.run("summon minecraft:zombie " + offset);
        // The newest entry of game.summoned is taken, so each call must summon exactly one entity.
        return (LivingEntity) game.summoned.get(game.summoned.size() - 1);
    }

    private List<LockOnMissile> missiles() {
        // Searches from -200 to 200 in x and z and from -64 to 320 in height; a missile outside
        // that box is not counted.
        return game.player.m_9236_().m_45976_(LockOnMissile.class, new AABB(-200, -64, -200, 200, 320, 200));
    }

    private long helmetEnergy() {
        // Energy of the first container of the head slot's item.
        return StorageUtils.getEnergyContainer(game.player.m_6844_(EquipmentSlot.HEAD), 0).getEnergy().longValue();
    }

    private static int count(BufferedImage image, int argb) {
        int n = 0;
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) if (image.getRGB(x, y) == argb) n++;
        }
        return n;
    }

    @Test
    void holdLocksTheAimedZombieAndTheSalvoFliesUpHomesAndHurtsIt() {
        game = Game.start(dir);
        game.run("equip head mekanism:mekasuit_helmet");
        game.run("install head lock_on_missile_unit 2");
        game.run("charge head 400000");
        LivingEntity zombie = summon("0 0 20");
        // Aimed just beside it: the look ray misses its box, the crosshair is still within a few pixels of it.
        game.run("look 0.95 0 20");
        game.run("tick 1");

        BufferedImage hud = ClientDriver.paint();
        assertTrue(count(hud, SELECTED) > 0, "the aimed zombie's box is drawn as hovered");
        assertEquals(0, count(hud, LOCKED));
        // Finds the right edge and the top and bottom rows of all SELECTED pixels. top starts at
        // the image height so the first match lowers it.
        int right = 0, top = hud.getHeight(), bottom = 0;
        for (int y = 0; y < hud.getHeight(); y++) {
            for (int x = 0; x < hud.getWidth(); x++) {
                if (hud.getRGB(x, y) == SELECTED) {
                    right = Math.max(right, x);
                    top = Math.min(top, y);
                    bottom = Math.max(bottom, y);
                }
            }
        }
        // Samples 5 pixels right of the box at its middle row. Blue and green both below 0x40
        // means a dark pixel, taken as the panel backdrop.
        int panel = hud.getRGB(right + 5, (top + bottom) / 2);
        assertTrue((panel & 0xFF) < 0x40 && (panel >> 8 & 0xFF) < 0x40, "the info panel's dark backdrop sits right of the box");

        // A 9-tick hold must lock nothing and a 10-tick hold must lock the zombie, which pins the
        // hold threshold at 10 ticks.
        game.run(LOCK + 9);
        assertEquals(MissileLock.NO_TARGET, MissileLock.lockedId(game.player), "one tick short of holdTicks locks nothing");
        game.run(LOCK + 10);
        assertEquals(zombie.m_19879_(), MissileLock.lockedId(game.player));
        assertTrue(count(ClientDriver.paint(), LOCKED) > 0, "the client shows the lock");

        // Firing costs 250000 per installed unit, 500000 for two. The 400000 charged falls short,
        // so nothing is fired and no energy is taken.
        assertTrue(game.run(FIRE).contains("[action bar] Not enough suit energy to fire the missiles."));
        assertTrue(missiles().isEmpty());
        assertEquals(400000, helmetEnergy());

        game.run("charge head");
        long full = helmetEnergy();
        game.run(FIRE);
        // The full charge minus 2 × 250000, taken in one go at the first press.
        assertEquals(full - 2 * 250000, helmetEnergy(), "the whole volley is paid at once");
        LockOnMissile first = missiles().get(0);
        game.run(FIRE);
        assertEquals(full - 2 * 250000, helmetEnergy(), "a second press during the salvo and cooldown fires nothing");

        double x = first.m_20185_(), y = first.m_20186_(), z = first.m_20189_();
        game.tick(2);
        // After two ticks the missile must be more than 3 blocks higher, with x and z exactly
        // unchanged as doubles.
        assertTrue(first.m_20186_() > y + 3 && first.m_20185_() == x && first.m_20189_() == z, "it climbs straight up first");
        Set<Integer> launched = new HashSet<>();
        // Runs at most 60 ticks and stops once the zombie is below 20 health. Ids are collected
        // every tick because a missile disappears when it detonates, so only per-tick sampling
        // sees both.
        for (int i = 0; i < 60 && zombie.m_21223_() >= 20; i++) {
            missiles().forEach(m -> launched.add(m.m_19879_()));
            game.tick(1);
        }
        assertTrue(zombie.m_21223_() < 20, "a missile reached the zombie");
        assertTrue(zombie.m_20184_().f_82480_ >= 0.35, "the blast knocks it up");
        game.tick(60);
        missiles().forEach(m -> launched.add(m.m_19879_()));
        // Two installed units must give two distinct missile ids over the whole flight.
        assertEquals(2, launched.size(), "one missile per installed unit");
        assertTrue(missiles().isEmpty(), "every missile detonated");
        assertEquals(MissileLock.NO_TARGET, MissileLock.lockedId(game.player), "a dead target's lock is released");
        BlockPos spawn = game.server.m_129783_().m_220360_();
        // Scans a 64 by 64 area one block below the spawn position. No block may pass m_60795_,
        // the same check the next test expects to pass once destroy_terrain is on.
        for (int dx = -32; dx < 32; dx++) {
            for (int dz = -32; dz < 32; dz++) {
                assertFalse(game.player.m_9236_().m_8055_(spawn.m_7918_(dx, -1, dz)).m_60795_(), "destroy_terrain is off");
            }
        }
    }

    @Test
    void aMissileWhoseTargetDiesTakesTheNearestOneAndCarvesWithDestroyTerrain() {
        game = Game.start(dir);
        game.run("equip head mekanism:mekasuit_helmet");
        game.run("install head lock_on_missile_unit");
        game.run("charge head");
        game.run("module head lock_on_missile_unit destroy_terrain true");
        LivingEntity locked = summon("0 0 8");
        // A second zombie, 7 blocks to the side and 2 further out, which the missile must take
        // once its first target is gone.
        LivingEntity other = summon("7 0 10");
        game.run("look 0 0 8");
        game.run(LOCK + 10);
        assertEquals(locked.m_19879_(), MissileLock.lockedId(game.player));

        game.run(FIRE);
        // After 8 ticks the single missile must still be in flight.
        game.tick(8);
        assertEquals(1, missiles().size());
        game.run("attack 0 100");
        // At most 40 ticks for the missile to reach the other zombie.
        for (int i = 0; i < 40 && other.m_21223_() >= 20; i++) game.tick(1);
        assertTrue(other.m_21223_() < 20, "the missile went on to the other zombie");
        assertTrue(game.player.m_9236_().m_8055_(other.m_20183_().m_7495_()).m_60795_(), "the ground under the blast is carved");
    }

    @Test
    void probeHudNamesTheAimedZombieAndMiddleClickPostsItToChat() {
        game = Game.start(dir);
        game.run("equip head mekanism:mekasuit_helmet");
        game.run("install head entity_probe_unit");
        game.run("charge head");
        LivingEntity zombie = summon("0 0 8");
        // 70 blocks away; it is used only for the hand-sent packet that the server must refuse.
        LivingEntity far = summon("0 0 70");
        game.run("look 0 0 8");
        game.run("tick 1");
        assertSame(zombie, EntityProbeHud.currentTarget());
        BufferedImage hud = ClientDriver.paint();
        int white = 0;
        // Counts pixels with white RGB, any alpha, in the 14 rows from 12 to 25 below the image's
        // middle row.
        for (int y = hud.getHeight() / 2 + 12; y < hud.getHeight() / 2 + 26; y++) {
            for (int x = 0; x < hud.getWidth(); x++) if ((hud.getRGB(x, y) & 0xFFFFFF) == 0xFFFFFF) white++;
        }
        assertTrue(white > 20, "the probe line is drawn below the crosshair");

        Minecraft mc = Minecraft.m_91087_();
        // A middle click at half the width and half the height reported by m_91268_, which is
        // where the crosshair aims.
        String click = "click " + mc.m_91268_().m_85445_() / 2 + " " + mc.m_91268_().m_85446_() / 2 + " middle";
        // The only output is the name and block position; 0, 64, 8 matches the zombie summoned at
        // offset 0 0 8.
        assertEquals(List.of(zombie.m_5446_().getString() + " at 0, 64, 8"), game.run(click));

        // The packet is sent directly, without the HUD's own checks, so only the server's range
        // check can refuse it; that tick must then produce no output.
        MSPNetwork.CHANNEL.sendToServer(new EntityProbePacket(far.m_19879_()));
        assertEquals(List.of(), game.run("tick 1"), "the server refuses a target beyond the probe range");

        game.run("module head entity_probe_unit enabled false");
        game.run("tick 1");
        assertNull(EntityProbeHud.currentTarget());
        assertEquals(List.of(), game.run(click), "a disabled unit neither shows nor probes");
    }

    @Test
    void shieldBarShowsTheSyncedRatioFromTheFirstTickAndAfterAHit() {
        game = Game.start(dir);
        Minecraft mc = Minecraft.m_91087_();
        // 91 left of the horizontal centre and 37 above the bottom edge. For example, a 320 by 240
        // window gives 69, 203.
        int barX = mc.m_91268_().m_85445_() / 2 - 91, barY = mc.m_91268_().m_85446_() - 39 + 2;
        game.run("equip chest mekanism:mekasuit_bodyarmor");
        game.run("install chest shield_expansion_unit");
        game.run("install chest shield_recharge_unit");
        game.run("charge chest");
        // Before any tick no ratio has been synced, so that pixel must not have the frame colour.
        assertNotEquals(PLACEHOLDER, ClientDriver.paint().getRGB(barX, barY), "no ratio yet, no bar");

        game.run("tick 1");
        assertEquals(0F, MSPShield.clientRatio(), "an empty shield is synced too");
        assertEquals(PLACEHOLDER, ClientDriver.paint().getRGB(barX, barY), "its bar frame is drawn");

        game.run("tick 200");
        float charged = MSPShield.ratioOf(game.player);
        assertTrue(charged > 0);
        assertEquals(charged, MSPShield.clientRatio());
        // The shield absorbs the whole 2-point hit, so health stays at 20.
        assertTrue(game.run("hurt 2").contains("Not hurt: health 20.0 -> 20.0"), "the shield pays for the hit");
        assertTrue(MSPShield.ratioOf(game.player) < charged);
        assertEquals(MSPShield.ratioOf(game.player), MSPShield.clientRatio());
        assertEquals(PLACEHOLDER, ClientDriver.paint().getRGB(barX, barY));

        // The ratio is read before stop, then compared after a restart in the same folder.
        float left = MSPShield.ratioOf(game.player);
        game.stop();
        game = Game.start(dir);
        game.run("tick 1");
        assertEquals(left, MSPShield.ratioOf(game.player), "the suit and its shield are kept across a restart");
        assertEquals(left, MSPShield.clientRatio(), "the rejoined client gets the unchanged ratio again");
    }
}
