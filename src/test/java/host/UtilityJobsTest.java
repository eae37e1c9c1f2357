/*
 * Exercises the suit's utility modules and the selftest command on a started game. Each test
 * equips Mekanism suit pieces, installs and charges units through text commands, then checks the
 * effects, the energy drained, and how each unit stops when disabled, uncharged or turned off in
 * the config. The start helper writes an easter-egg config before the first server in the JVM and
 * stores the game in the field the after-each hook stops. run() fails the test on any output line
 * that reads as an error. The other helpers read energy from an equipment slot, find entities and
 * dropped item counts near an entity, and read an effect level, with -1 for none.
 */
package host;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.brivabex.mekasuitplus.MSPConfig;
import com.brivabex.mekasuitplus.event.MSPEventHandler;
import com.brivabex.mekasuitplus.retention.MSPSuitRetention;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import mekanism.common.util.StorageUtils;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.animal.Wolf;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.EnderMan;
import net.minecraft.world.entity.player.Abilities;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.common.ForgeMod;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Issues 3 and 5: jobs 5, 11, 13, 14, 19-21, 23-26 and 28 (utility units, selftest) through the start. */
class UtilityJobsTest {
    /**
     * Static, so the config file is written only before the first server the JVM starts; later
     * starts reuse the mods already loaded with that setting.
     */
    private static boolean loaded;
    private Game g;

    /** A server on dir; the first one in the JVM loads the mods with the easter eggs on (Verdant Cycle installable). */
    private Game start(Path dir) throws Exception {
        if (!loaded) {
            // The config directory does not exist yet in a fresh temp dir.
            Files.createDirectories(dir.resolve("config"));
            Files.writeString(dir.resolve("config/mekasuitplus-common.toml"), "[mekasuitplus.easter_eggs]\nenabled = true\n");
            loaded = true;
        }
        // Assigns the field before returning so stop() shuts the game down even when the test then
        // fails.
        return g = Game.start(dir);
    }

    @AfterEach
    void stop() {
        // Null when the test never got a game started, so there is nothing to stop.
        if (g != null) g.stop();
    }

    /** Runs start lines; a line the start refuses or fails on fails the test. */
    private List<String> run(String... lines) {
        List<String> all = new ArrayList<>();
        for (String line : lines) {
            for (String out : g.run(line)) {
                // An output starting with any of these words counts as a refused or failed line;
                // the message names both the input and the output.
                assertFalse(out.startsWith("Error") || out.startsWith("Unknown") || out.startsWith("Cannot") || out.startsWith("No "),
                        line + " -> " + out);
                // Collected across all lines, so a caller can read the last output of the final
                // line.
                all.add(out);
            }
        }
        return all;
    }

    private long energy(String slot) {
        // Game.slot turns the name into an equipment slot; the energy of container 0 in the item
        // there is read as a long, in J.
        return StorageUtils.getEnergyContainer(g.player.m_6844_(Game.slot(slot)), 0).getEnergy().longValue();
    }

    private <T extends Entity> List<T> near(Class<T> type, Entity at, double radius) {
        return g.player.m_9236_().m_45976_(type, at.m_20191_().m_82400_(radius));
    }

    private int items(Entity at, Item item) {
        // Counts only loose item entities within one block of at, summing their stack sizes for
        // the given item.
        return near(ItemEntity.class, at, 1).stream().filter(e -> e.m_32055_().m_41720_() == item).mapToInt(e -> e.m_32055_().m_41613_()).sum();
    }

    private static int amplifier(LivingEntity e, MobEffect effect) {
        MobEffectInstance i = e.m_21124_(effect);
        // -1 marks a missing effect; a present one gives its amplifier, so level IV reads 3.
        return i == null ? -1 : i.m_19564_();
    }

    @Test
    void selftestIsAllGreen(@TempDir Path dir) throws Exception {
        start(dir);
        run("tick 120", "/mekasuitplus selftest");
        List<String> report = Files.readAllLines(dir.resolve("mekasuitplus-selftest.txt"));
        // A check reports "✓"/"✗" or green/red ("[✓] "/"[✗] " in the transcript); count the passes so a check that stops running shows.
        assertTrue(report.stream().noneMatch(l -> l.startsWith("[✗]") || l.replace("[!] ", "").trim().startsWith("✗")), String.join("\n", report));
        // The failure message is the whole report, so a wrong count shows every line.
        assertEquals(48, report.stream().filter(l -> l.startsWith("[✓]") || l.trim().startsWith("✓")).count(), String.join("\n", report));
        // The selftest pauses suit retention while it runs; this checks that it is switched back
        // on.
        assertTrue(MSPSuitRetention.isActive(), "retention resumes after the selftest");
    }

    @Test
    void aSelftestStoppedByAThrowingStepStillResumesRetentionAndWritesItsReport(@TempDir Path dir) throws Exception {
        start(dir);
        // Kept so the normal source can be put back after the selftest.
        CommandSourceStack chat = g.source;
        // Feedback that fails at section [C] stops the run there, as any check that throws would.
        g.source = new CommandSourceStack(m -> {
            if (m.getString().contains("[C]")) throw new IllegalStateException("chat lost");
        }, g.player.m_284548_(), 2, g.server, g.player);
        // Called on g directly rather than through run(), because its output is expected to carry
        // a failure.
        g.run("/mekasuitplus selftest");
        // Restored so any later command in this game uses the normal source.
        g.source = chat;
        assertTrue(MSPSuitRetention.isActive(), "retention resumes");
        // Section [B] is reported before the throw at [C], so finding it shows the partial report
        // was still written.
        assertTrue(Files.readString(dir.resolve("mekasuitplus-selftest.txt")).contains("[B]"), "the report so far is written");
    }

    @Test
    void xpSiphonTakesEveryOrbInRangeForEnergy(@TempDir Path dir) throws Exception {
        start(dir);
        // The zombie is summoned first and the far orb second; the attack on index 0 for 100 kills
        // the zombie so it drops its orbs.
        run("equip chest mekanism:mekasuit_bodyarmor", "install chest xp_siphon_unit", "charge chest",
                "summon zombie 5 0 0", "summon experience_orb 20 0 0", "attack 0 100");
        Entity zombie = g.summoned.get(0), far = g.summoned.get(1);
        // Counted before any tick, so the siphon has not run yet.
        assertEquals(3, near(ExperienceOrb.class, zombie, 1).size(), "a zombie's 5 points fall as 3 orbs");
        run("tick 5");
        assertEquals(0, near(ExperienceOrb.class, zombie, 1).size());
        assertEquals(5, g.player.f_36079_);
        // Three orbs at 5000 J each: 16,000,000 - 15,000 from a full chestplate.
        assertEquals(16_000_000 - 3 * 5000, energy("chest"), "5000 J per orb");
        // The orb at x 20 lies outside the 16-block radius and is not removed.
        assertFalse(far.m_213877_(), "an orb beyond the 16 block radius stays");

        // With the chest at 0 J a new zombie at index 2 is killed; its orbs stay and the player's
        // total stays at 5.
        run("charge chest 0", "summon zombie -5 0 0", "attack 2 100", "tick 5");
        assertEquals(3, near(ExperienceOrb.class, g.summoned.get(2), 1).size(), "a flat chestplate pulls nothing");
        assertEquals(5, g.player.f_36079_);
    }

    @Test
    void creativeFlightGrantsKeepsOnLandingAndRevokes(@TempDir Path dir) throws Exception {
        start(dir);
        Player p = g.player;
        Abilities a = p.m_150110_();
        // The start position, reused below to lift the player 3 blocks and set them back down.
        double x = p.m_20185_(), y = p.m_20186_(), z = p.m_20189_();
        run("equip chest mekanism:mekasuit_bodyarmor", "install chest creative_flight_unit", "tick");
        assertTrue(a.f_35936_, "may fly without any energy");
        // The persistent flag records that the unit granted flight, which decides what the unit
        // may revoke later.
        assertTrue(p.getPersistentData().m_128471_("mekasuitplus:flightGranted"));

        // Flying up in the air (the client's abilities packet sets flying), mining there is refunded.
        p.m_6021_(x, y + 3, z);
        // Set by hand, as the client's abilities packet would set it.
        a.f_35935_ = true;
        run("tick");
        assertEquals(1.0F, p.getDigSpeed(Blocks.f_50069_.m_49966_(), null), 1e-6F, "flying in the air: 0.2 -> 1.0");
        // Landing: the client clears flying on touch-down; the unit turns it back on.
        p.m_6021_(x, y, z);
        a.f_35935_ = false;
        run("tick");
        assertTrue(p.m_20096_() && a.f_35935_, "flight kept on landing");
        assertEquals(1.0F, p.getDigSpeed(Blocks.f_50069_.m_49966_(), null), 1e-6F, "on the ground nothing is multiplied");

        // Stopping in mid-air stays stopped, also after touching down; falling mines at the vanilla fifth.
        p.m_6021_(x, y + 3, z);
        run("tick");
        // Cleared after one tick in the air, so the unit sees a stop made in the air rather than
        // on landing.
        a.f_35935_ = false;
        assertEquals(0.2F, p.getDigSpeed(Blocks.f_50069_.m_49966_(), null), 1e-6F, "not flying: no refund");
        // Thirty ticks are enough to fall the 3 blocks and land.
        run("tick 30");
        assertTrue(p.m_20096_());
        assertFalse(a.f_35935_, "a mid-air stop is not undone on landing");

        // Disabling the module revokes both may-fly and flying and removes the persistent flag.
        run("module chest creative_flight_unit enabled false", "tick");
        assertFalse(a.f_35936_ || a.f_35935_, "revoked with the unit off");
        assertFalse(p.getPersistentData().m_128441_("mekasuitplus:flightGranted"));
        // Granted again from outside the unit; with the flag gone, the unit leaves it in place.
        a.f_35936_ = true;
        run("tick");
        assertTrue(a.f_35936_, "flight the unit did not grant is left alone");
    }

    @Test
    void verdantCycleMarksTethersAndLimits(@TempDir Path dir) throws Exception {
        start(dir);
        // verdantMaxTargets is static config; the old value is restored in finally so other tests
        // keep their limit.
        int max = MSPConfig.verdantMaxTargets.get();
        MSPConfig.verdantMaxTargets.set(2);
        try {
            run("equip chest mekanism:mekasuit_bodyarmor", "install chest verdant_cycle_unit", "charge chest",
                    "summon zombie 3 0 0", "summon zombie -3 0 0", "summon enderman 0 0 3", "summon enderman 0 0 -3", "attack 0 1");
            // Indices 0 and 1 are zombies, 2 and 3 endermen; the attack on index 0 marks only the
            // first zombie.
            Mob z0 = (Mob) g.summoned.get(0), z1 = (Mob) g.summoned.get(1);
            EnderMan marked = (EnderMan) g.summoned.get(2), free = (EnderMan) g.summoned.get(3);
            assertTrue(MSPEventHandler.isTethered(z0));
            assertTrue(z0.m_21124_(MobEffects.f_19619_).m_267577_(), "marked with an endless glow");
            assertFalse(MSPEventHandler.isTethered(z1));

            // Marks the enderman at index 2; the one at index 3 stays unmarked.
            run("attack 2 1");
            assertFalse(marked.m_32529_(), "a marked enderman cannot teleport");
            assertTrue(free.m_32529_(), "an unmarked one can");

            // Limit 2: a third mark evicts the oldest, which lets go (glow too) on its next tick; a re-hit
            // (past the hurt invulnerability) only moves.
            run("attack 1 1", "tick");
            assertEquals(List.of(marked.m_20148_(), z1.m_20148_()), MSPEventHandler.tethersOf(g.player));
            assertFalse(MSPEventHandler.isTethered(z0));
            assertNull(z0.m_21124_(MobEffects.f_19619_));
            // After 10 ticks a new hit lands, and hitting marked again moves it from the front to
            // the end: [z1, marked].
            run("tick 10", "attack 2 1");
            assertEquals(List.of(z1.m_20148_(), marked.m_20148_()), MSPEventHandler.tethersOf(g.player));

            // Tether: out of range the mob is brought next to the wearer; 5 blocks is inside one unit's 6, outside three units' 4.
            z1.m_6021_(g.player.m_20185_() + 20, g.player.m_20186_(), g.player.m_20189_());
            run("tick");
            assertTrue(z1.m_20270_(g.player) <= 1.01, "pulled back to " + z1.m_20270_(g.player));
            z1.m_6021_(g.player.m_20185_() + 5, g.player.m_20186_(), g.player.m_20189_());
            // At 5 blocks, inside one unit's range of 6, z1 is left in place for 11 ticks.
            run("tick 11");
            assertEquals(5.0, z1.m_20270_(g.player), 1e-6);
            // Two more units make three, and the range drops to 4, so the same 5 blocks is now out
            // of range.
            run("install chest verdant_cycle_unit 2");
            assertEquals(4.0, MSPEventHandler.tetherRange(g.player), 1e-9);
            run("tick");
            assertTrue(z1.m_20270_(g.player) <= 1.01, "three units pull from 5 blocks");
        } finally {
            MSPConfig.verdantMaxTargets.set(max);
        }
    }

    @Test
    void verdantCycleAuraOnWearerAndPetsAndReleaseOnRemoval(@TempDir Path dir) throws Exception {
        start(dir);
        run("equip chest mekanism:mekasuit_bodyarmor", "install chest verdant_cycle_unit", "charge chest",
                "summon wolf 1 0 1", "summon wolf -1 0 1", "summon zombie 0 0 2", "summon wolf 8 0 0", "attack 2 1");
        // Zombie index 2 is the marked mob; the loop below gives the wolves at 0 and 3 to the
        // player, and the wolf at 1 stays a stray.
        Wolf pet = (Wolf) g.summoned.get(0), stray = (Wolf) g.summoned.get(1), farPet = (Wolf) g.summoned.get(3);
        Mob zombie = (Mob) g.summoned.get(2);
        for (Wolf w : List.of(pet, farPet)) {
            w.m_7105_(true);
            w.m_21816_(g.player.m_20148_());
        }
        // Five ticks give the aura time to refresh.
        run("tick 5");
        for (LivingEntity e : List.of(g.player, pet)) {
            assertEquals(3, amplifier(e, MobEffects.f_19605_), "Regeneration IV");
            assertEquals(1, amplifier(e, MobEffects.f_19600_), "Strength II");
        }
        // A stray wolf, the marked hostile and a pet 8 blocks away get no Regeneration.
        for (LivingEntity e : List.of(stray, zombie, farPet)) assertEquals(-1, amplifier(e, MobEffects.f_19605_), e.toString());
        // One refresh costs 1000 J, however many allies it reaches.
        assertEquals(16_000_000 - 1000, energy("chest"), "1000 J per refresh, not per ally");

        pet.m_21219_();
        run("charge chest 0", "tick 5");
        assertEquals(-1, amplifier(pet, MobEffects.f_19605_), "no aura on a flat chestplate");

        assertTrue(MSPEventHandler.isTethered(zombie));
        // Disabling the unit drops its marks within two ticks, and the glow goes with them.
        run("module chest verdant_cycle_unit enabled false", "tick 2");
        assertFalse(MSPEventHandler.isTethered(zombie));
        assertNull(zombie.m_21124_(MobEffects.f_19619_), "the glow goes with the mark");
    }

    @Test
    void stealthRefusesTargetsOfTheRadialMode(@TempDir Path dir) throws Exception {
        start(dir);
        run("equip chest mekanism:mekasuit_bodyarmor", "install chest stealth_unit", "summon zombie 3 0 0", "summon wolf -3 0 0");
        Mob zombie = (Mob) g.summoned.get(0), wolf = (Mob) g.summoned.get(1);
        // Each mob is told to target the player, and the unit decides whether the target sticks.
        zombie.m_6710_(g.player);
        wolf.m_6710_(g.player);
        assertNull(zombie.m_5448_(), "hostile mode by default");
        assertSame(g.player, wolf.m_5448_());

        wolf.m_6710_(null);
        List<String> wheel = run("radial chest neutral");
        // The last output line lists the modes with the selected one in brackets.
        assertEquals("Ignore Mode: Hostile [Neutral] Passive All", wheel.get(wheel.size() - 1));
        zombie.m_6710_(g.player);
        wolf.m_6710_(g.player);
        assertSame(g.player, zombie.m_5448_());
        assertNull(wolf.m_5448_(), "neutral mode covers the wolf");

        // Mode all; the cow is summoned at index 2.
        run("radial chest all", "summon cow 0 0 3");
        Mob cow = (Mob) g.summoned.get(2);
        cow.m_6710_(g.player);
        assertNull(cow.m_5448_(), "all covers the passive cow too");

        run("module chest stealth_unit enabled false");
        // A disabled unit refuses no target, so the wolf keeps the player.
        wolf.m_6710_(g.player);
        assertSame(g.player, wolf.m_5448_(), "a disabled unit hides nobody");
    }

    @Test
    void reachExtendOnBothSides(@TempDir Path dir) throws Exception {
        start(dir);
        // Forge's block and entity reach attributes.
        Attribute block = ForgeMod.BLOCK_REACH.get(), entity = ForgeMod.ENTITY_REACH.get();
        run("equip chest mekanism:mekasuit_bodyarmor", "install chest reach_extend_unit 2", "tick");
        // Both the server player and the client's local player get base + 2 on each attribute from
        // the two units.
        for (Player p : List.of(g.player, g.localPlayer)) {
            assertEquals(p.m_21051_(block).m_22115_() + 2, p.m_21133_(block), 1e-9);
            assertEquals(p.m_21051_(entity).m_22115_() + 2, p.m_21133_(entity), 1e-9);
        }
        MSPConfig.reachEnabled.set(false);
        try {
            run("tick");
            // With reachEnabled off, the next tick drops the server player's block reach back to
            // base; the flag is static and reset in finally.
            assertEquals(g.player.m_21051_(block).m_22115_(), g.player.m_21133_(block), 1e-9, "config off");
        } finally {
            MSPConfig.reachEnabled.set(true);
        }
        // One tick after the flag returns, then disabling the module leaves entity reach at base
        // on both sides.
        run("tick", "module chest reach_extend_unit enabled false", "tick");
        for (Player p : List.of(g.player, g.localPlayer)) assertEquals(p.m_21051_(entity).m_22115_(), p.m_21133_(entity), 1e-9);
    }

    @Test
    void wirelessChargingMovesSuitEnergyIntoCarriedItems(@TempDir Path dir) throws Exception {
        start(dir);
        // Only the held Meka-Tool is charged; twenty ticks are one second, which moves 50,000 J.
        run("equip chest mekanism:mekasuit_bodyarmor", "install chest wireless_charging_unit", "charge chest",
                "equip feet mekanism:mekasuit_boots", "give mekanism:meka_tool", "tick 20");
        assertEquals(50_000, energy("mainhand"), "50000 J a second");
        assertEquals(16_000_000 - 50_000, energy("chest"));

        // The tool needs only 16,000,000 - 15,990,000 = 10,000 J, so the chest gives 10,000 more,
        // 60,000 in total.
        run("charge mainhand 15990000", "tick 20");
        assertEquals(16_000_000, energy("mainhand"), "only what fits");
        assertEquals(16_000_000 - 60_000, energy("chest"));
        assertEquals(0, energy("feet"), "worn pieces are not charged");

        // Both pieces at 0 J, so the transfer has nothing to move.
        run("charge mainhand 0", "charge chest 0", "tick 20");
        assertEquals(0, energy("mainhand"), "nothing moves from a flat suit");
    }

    @Test
    void nutritionFeedsOnGrassForEnergy(@TempDir Path dir) throws Exception {
        start(dir);
        run("equip feet mekanism:mekasuit_boots", "install feet nutrition_unit", "charge feet", "tick");
        // Food level 10 of 20, so the bar is not full.
        g.player.m_36324_().m_38705_(10);
        run("tick 40");
        // Forty ticks feed one point for 20,000 J from the boots.
        assertEquals(11, g.player.m_36324_().m_38702_());
        assertEquals(16_000_000 - 20_000, energy("feet"));

        g.player.m_36324_().m_38705_(20);
        // With a full bar the energy stays where the earlier feed left it.
        run("tick 40");
        assertEquals(16_000_000 - 20_000, energy("feet"), "a full bar is not fed");

        g.player.m_36324_().m_38705_(10);
        // With the boots empty, forty ticks leave the food level at 10.
        run("charge feet 0", "tick 40");
        assertEquals(10, g.player.m_36324_().m_38702_(), "no energy, no food");
    }

    @Test
    void kineticOverdriveSpeedJumpAndMining(@TempDir Path dir) throws Exception {
        start(dir);
        Player p = g.player;
        run("equip legs mekanism:mekasuit_pants", "install legs kinetic_overdrive_unit 2", "tick");
        // Two units at +25% each give 1.5 times the base speed.
        assertEquals(p.m_21051_(Attributes.f_22279_).m_22115_() * 1.5, p.m_21133_(Attributes.f_22279_), 1e-9, "+25% per unit");
        p.m_6135_();
        // Jump velocity 0.42 plus 2 * 0.12 = 0.66.
        assertEquals(0.42 + 0.24, p.m_20184_().f_82480_, 1e-9, "jump +0.12 per unit");
        assertEquals(1.5F, p.getDigSpeed(Blocks.f_50069_.m_49966_(), BlockPos.f_121853_), 1e-6F, "mining +25% per unit");

        // The unit runs 20 ticks before it is disabled; one tick later, speed, jump and mining are
        // back to base.
        run("tick 20", "module legs kinetic_overdrive_unit enabled false", "tick");
        assertEquals(p.m_21051_(Attributes.f_22279_).m_22115_(), p.m_21133_(Attributes.f_22279_), 1e-9);
        p.m_6135_();
        assertEquals(0.42, p.m_20184_().f_82480_, 1e-9);
        assertEquals(1.0F, p.getDigSpeed(Blocks.f_50069_.m_49966_(), BlockPos.f_121853_), 1e-6F);
    }

    @Test
    void fortuneAuraDoublesDropsOfTheWearersKills(@TempDir Path dir) throws Exception {
        start(dir);
        // Zombies at indices 0, 1 and 2; only the first is killed by the wearer here.
        run("equip legs mekanism:mekasuit_pants", "install legs fortune_aura_unit 4", "summon zombie 4 0 0", "summon zombie -4 0 0",
                "summon zombie 0 0 4", "attack 0 100");
        assertEquals(2, items(g.summoned.get(0), Items.f_42583_), "4 units: every drop gets its copy");
        // Zombie 1 dies from damage the wearer does not deal, so its drop gets no copy.
        g.summoned.get(1).m_6469_(g.player.m_269291_().m_269264_(), 100);
        assertEquals(1, items(g.summoned.get(1), Items.f_42583_), "not killed by the wearer");
        run("module legs fortune_aura_unit enabled false", "attack 2 100");
        assertEquals(1, items(g.summoned.get(2), Items.f_42583_), "unit off");
    }

    @Test
    void phaseDashOnKeyHAndItsRefusals(@TempDir Path dir) throws Exception {
        start(dir);
        double x = g.player.m_20185_();
        // Looking along +x, so a dash changes only x.
        run("equip feet mekanism:mekasuit_boots", "look 1 0 0", "key key.mekasuitplus.phase_dash");
        assertEquals(x, g.player.m_20185_(), 1e-9, "no unit");
        // The unit is installed, but the boots still hold no energy.
        run("install feet phase_dash_unit", "key key.mekasuitplus.phase_dash");
        assertEquals(x, g.player.m_20185_(), 1e-9, "no energy");

        run("charge feet", "key key.mekasuitplus.phase_dash");
        assertEquals(x + 8, g.player.m_20185_(), 1e-9, "8 blocks along the look");
        // One dash costs 250,000 J.
        assertEquals(16_000_000 - 250_000, energy("feet"));
        run("key key.mekasuitplus.phase_dash");
        assertEquals(x + 8, g.player.m_20185_(), 1e-9, "cooldown");
        // After 60 ticks the cooldown has passed; the second dash adds 8 more blocks and another
        // 250,000 J.
        run("tick 60", "key key.mekasuitplus.phase_dash");
        assertEquals(x + 16, g.player.m_20185_(), 1e-9, "after the 60 tick cooldown");
        assertEquals(16_000_000 - 500_000, energy("feet"));
    }

    @Test
    void oreSmeltingUnitSmeltsBlockDrops(@TempDir Path dir) throws Exception {
        start(dir);
        run("equip mainhand mekanism:meka_tool", "install mainhand ore_smelting_unit", "charge mainhand");
        BlockPos pos = g.player.m_20183_().m_7918_(2, 0, 0);
        // Places an ore block two blocks along x from the player, which the player then breaks.
        g.player.m_9236_().m_46597_(pos, Blocks.f_49996_.m_49966_());
        assertTrue(g.player.f_8941_.m_9280_(pos));
        // The first item entity within 4 blocks is the drop of that block.
        ItemEntity drop = near(ItemEntity.class, g.player, 4).get(0);
        assertEquals(Items.f_42416_, drop.m_32055_().m_41720_(), "iron ore drops an iron ingot");
        // Smelting one block's drop costs 2000 J from the tool.
        assertEquals(16_000_000 - 2000, energy("mainhand"));
        // Removed so the second break's drop is the one found below; the filter there skips
        // removed entities.
        drop.m_146870_();

        run("module mainhand ore_smelting_unit enabled false");
        g.player.m_9236_().m_46597_(pos, Blocks.f_49996_.m_49966_());
        g.player.f_8941_.m_9280_(pos);
        assertEquals(Items.f_151050_, near(ItemEntity.class, g.player, 4).stream().filter(e -> !e.m_213877_()).findFirst().orElseThrow()
                .m_32055_().m_41720_(), "unit off: raw iron");
    }
}
