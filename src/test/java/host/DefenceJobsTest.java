/*
 * Exercises the suit's defensive modules on a started game: each test equips pieces, installs and
 * toggles units, charges them and deals damage through text commands, then checks health, energy,
 * effects or attributes. Every test gets a fresh game whose config turns easter eggs on and the
 * shield off, and most tests end by switching the unit or its config off to show that nothing then
 * happens.
 */
package host;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static net.minecraft.world.entity.EquipmentSlot.CHEST;
import static net.minecraft.world.entity.EquipmentSlot.FEET;
import static net.minecraft.world.entity.EquipmentSlot.HEAD;
import static net.minecraft.world.entity.EquipmentSlot.LEGS;

import com.brivabex.mekasuitplus.MSPConfig;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import mekanism.common.util.StorageUtils;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Issue 5, jobs 6-10, 12, 27 and 29: Aegis Core, Regen Matrix, Immunity Core, Vital Core, Retribution, Damage Cap, Cookie, full-suit buff. */
class DefenceJobsTest {
    /**
     * These are the commands that equip all four suit pieces, used wherever a test needs the full
     * suit.
     */
    static final List<String> SUIT = List.of("equip head mekanism:mekasuit_helmet", "equip chest mekanism:mekasuit_bodyarmor",
            "equip legs mekanism:mekasuit_pants", "equip feet mekanism:mekasuit_boots");
    /**
     * This is the energy of a piece after a plain charge command, which the FULL - 1000 and FULL
     * checks rely on.
     */
    static final long FULL = 16_000_000;
    private Game game;

    @BeforeEach
    void start(@TempDir Path dir) throws Exception {
        // The server owner's config: easter eggs on (read at load, so Cookie may be installed), shield off so that it
        // takes no part in the hits below (it has its own test).
        Files.createDirectories(dir.resolve("config"));
        // The file is written before Game.start, so it already exists when the config is read at
        // load.
        Files.writeString(dir.resolve("config/mekasuitplus-common.toml"),
                "[mekasuitplus.easter_eggs]\nenabled = true\n[mekasuitplus.shield]\nenabled = false\n");
        game = Game.start(dir);
    }

    @AfterEach
    void stop() {
        game.stop();
    }

    static List<String> run(Game game, String... lines) {
        List<String> out = new java.util.ArrayList<>();
        for (String line : lines) out.addAll(game.run(line));
        // A command the host rejects or cannot run prints a line starting with Error, Unknown or
        // Cannot, and failing on those keeps a mistyped command from passing as a no-op.
        for (String s : out) assertFalse(s.startsWith("Error") || s.startsWith("Unknown") || s.startsWith("Cannot"), s);
        return out;
    }

    private List<String> run(String... lines) {
        return run(game, lines);
    }

    static long energy(Game game, EquipmentSlot slot) {
        return StorageUtils.getEnergyContainer(game.player.m_6844_(slot), 0).getEnergy().longValue();
    }

    private long energy(EquipmentSlot slot) {
        return energy(game, slot);
    }

    private float health() {
        return game.player.m_21223_();
    }

    @Test
    void aegisCoreTakesItsShareOfAHitForEnergyExceptBypassTypes() {
        // Fall damage is no type the bare suit absorbs; the core takes the helmet's quarter of it at 1000 J a point.
        run("equip head mekanism:mekasuit_helmet", "install head aegis_core_unit", "charge head", "hurt 4 fall");
        // From 20 health, the core takes one point of the 4 for 1000 J, and the other 3 land.
        assertEquals(17F, health());
        assertEquals(FULL - 1000, energy(HEAD));
        // Each later hit comes 20 ticks after the last, so it is not swallowed by the short
        // invulnerability that follows a hit.
        run("tick 20", "hurt 4 generic_kill");
        assertEquals(13F, health(), "generic_kill is on the bypass list");
        assertEquals(FULL - 1000, energy(HEAD));
        run("tick 20", "module head aegis_core_unit enabled false", "hurt 4 fall");
        assertEquals(9F, health(), "a disabled core absorbs nothing");
        run("tick 20", "module head aegis_core_unit enabled true", "charge head 0", "hurt 4 fall");
        assertEquals(5F, health(), "an empty helmet absorbs nothing");
        // The flag is set directly on the live config value, so the change applies on the next hit
        // without a reload.
        MSPConfig.aegisEnabled.set(false);
        run("tick 20", "charge head", "hurt 4 fall");
        assertEquals(1F, health(), "config off");
        assertEquals(FULL, energy(HEAD));
    }

    @Test
    void regenMatrixHealsForEnergy() {
        run("equip head mekanism:mekasuit_helmet", "install head regen_matrix_unit", "hurt 5 fall", "charge head", "tick 60");
        // The fall of 5 leaves 15 health, and one heal of a point within 60 ticks costs 20000 J.
        assertEquals(16F, health());
        assertEquals(FULL - 20_000, energy(HEAD));
        // 19999 J is one short of the 20000 J a heal costs, so nothing heals and nothing is drawn.
        run("charge head 19999", "tick 60");
        assertEquals(16F, health(), "not enough energy for a heal");
        assertEquals(19_999, energy(HEAD));
        run("charge head", "module head regen_matrix_unit enabled false", "tick 60");
        assertEquals(16F, health(), "unit disabled");
    }

    @Test
    void immunityCoreClearsHarmfulEffectsForEnergy() {
        run("equip head mekanism:mekasuit_helmet", "install head immunity_core_unit");
        // 67 ticks of poison: its one hit in the next 40 ticks comes near tick 18, while the helmet is still empty.
        game.player.m_7292_(new MobEffectInstance(MobEffects.f_19614_, 67));
        game.player.m_7292_(new MobEffectInstance(MobEffects.f_19596_, 400));
        run("tick 20");
        assertTrue(game.player.m_21023_(MobEffects.f_19614_), "an empty helmet cannot pay");
        run("charge head", "tick 20");
        // Once the helmet is charged, the core clears the poison within 20 ticks for 50000 J.
        assertFalse(game.player.m_21023_(MobEffects.f_19614_));
        assertTrue(game.player.m_21023_(MobEffects.f_19596_), "a beneficial effect stays");
        assertEquals(FULL - 50_000, energy(HEAD));
        game.player.m_7292_(new MobEffectInstance(MobEffects.f_19614_, 400));
        run("module head immunity_core_unit enabled false", "tick 20");
        assertTrue(game.player.m_21023_(MobEffects.f_19614_), "unit disabled");
    }

    @Test
    void vitalCoreAddsMaxHealthAndClampsWhenItGoes() {
        // Two units raise max health from 20 to 40, and health is then set to 35, above what
        // disabling will leave.
        run("equip chest mekanism:mekasuit_bodyarmor", "install chest vital_core_unit 2", "tick 1");
        assertEquals(40F, game.player.m_21233_());
        game.player.m_21153_(35F);
        // Disabling drops max health back to 20, and health is clamped down from 35 to match.
        run("module chest vital_core_unit enabled false", "tick 1");
        assertEquals(20F, game.player.m_21233_());
        assertEquals(20F, health());
    }

    @Test
    void retributionReflectsTheRawHitEvenWhenTheSuitAbsorbsIt() {
        run(SUIT.toArray(String[]::new));
        // The trailing 0 on hurt names summoned entity 0, the zombie, as the attacker; the later
        // hurt without it has no attacker.
        run("charge head", "charge chest", "charge legs", "charge feet", "install chest retribution_unit", "summon zombie 0 0 2", "hurt 20 generic 0");
        LivingEntity zombie = (LivingEntity) game.summoned.get(0);
        assertEquals(20F, health(), "the suit absorbed the whole hit");
        // A quarter of 20 is 5, so the zombie drops from 20 to about 15, and the 0.25 margin
        // allows for its armour.
        assertEquals(15F, zombie.m_21223_(), 0.25F, "a quarter of the raw 20 goes back through the zombie's armour");
        float after = zombie.m_21223_();
        run("tick 20", "hurt 20 generic");
        assertEquals(after, zombie.m_21223_(), "no attacker, nothing reflected");
        run("tick 20", "module chest retribution_unit enabled false", "hurt 20 generic 0");
        assertEquals(after, zombie.m_21223_(), "unit disabled");
    }

    @Test
    void damageCapClampsOneHitOfAnyTypeBelowTheKillSentinel() {
        // With a limit of 2, a hit of 8 deals only 2, so health goes from 20 to 18.
        MSPConfig.damageCapLimit.set(2.0);
        run("equip chest mekanism:mekasuit_bodyarmor", "install chest damage_cap_unit", "hurt 8");
        assertEquals(18F, health());
        // generic_kill, which the aegis core lets through, is capped the same way, taking health
        // from 18 to 16.
        run("tick 20", "hurt 8 generic_kill");
        assertEquals(16F, health());
        run("tick 20", "module chest damage_cap_unit enabled false", "hurt 3");
        assertEquals(13F, health(), "unit disabled");
        MSPConfig.damageCapEnabled.set(false);
        run("tick 20", "module chest damage_cap_unit enabled true", "hurt 3");
        assertEquals(10F, health(), "config off");
        MSPConfig.damageCapEnabled.set(true);
        // 20000 is treated as the kill value and passes uncapped, leaving 0 health.
        run("tick 20", "hurt 20000");
        assertEquals(0F, health(), "20000 is left alone");
    }

    @Test
    void cookieRefillsEveryPieceOnEachHitOfAFullSuit() {
        run(SUIT.toArray(String[]::new));
        run("install feet cookie_unit", "charge head 1000000", "charge chest 1000000", "charge legs 1000000", "charge feet 1000000", "hurt 20");
        // The suit pays 500000 J a piece for the hit, which it absorbs (cancelled); then each piece gets 20 x 150000 J.
        assertEquals(20F, health());
        // Each piece ends at 1000000 - 500000 + 20 x 150000 = 3500000.
        for (EquipmentSlot slot : List.of(HEAD, CHEST, LEGS, FEET)) assertEquals(3_500_000, energy(slot), slot.name());
        run("tick 20", "charge head 0", "charge chest 0", "charge legs 0", "charge feet 0", "hurt 1 fall");
        // A fall the suit cannot absorb lands, and still pays the 260000 J floor.
        assertEquals(19F, health());
        // Each piece was empty before the hit, so the 260000 J here is only the floor refill.
        for (EquipmentSlot slot : List.of(HEAD, CHEST, LEGS, FEET)) assertEquals(260_000, energy(slot), slot.name());
        // Removing the helmet breaks the full suit, so the boots keep their 260000 J.
        run("tick 20", "equip head air", "hurt 1 fall");
        assertEquals(260_000, energy(FEET), "no helmet, no full suit");
        // 20 ticks pass before the config goes off, so the next fall is not ignored as a repeat
        // hit.
        run("tick 20");
        MSPConfig.cookieEnabled.set(false);
        run("hurt 1 fall");
        assertEquals(260_000, energy(FEET), "config off");
    }

    @Test
    void fullSuitBuffWhileAllFourPiecesAreWornAndRolledBack() {
        run(SUIT.toArray(String[]::new));
        run("tick 1");
        // Once the four pieces have been worn for a tick, three attributes get 28, 5 and 0.6 from
        // the buff.
        assertEquals(28.0, buff(Attributes.f_22284_));
        assertEquals(5.0, buff(Attributes.f_22285_));
        assertEquals(0.6, buff(Attributes.f_22278_), 1e-9);
        // The helmet goes into the inventory (a removal the armour lock lets stand).
        run("equip head air", "give mekanism:mekasuit_helmet", "tick 1");
        assertTrue(game.player.m_6844_(HEAD).m_41619_());
        assertEquals(0.0, buff(Attributes.f_22284_) + buff(Attributes.f_22285_) + buff(Attributes.f_22278_));
        run("equip head mekanism:mekasuit_helmet", "tick 1");
        assertEquals(28.0, buff(Attributes.f_22284_));
        MSPConfig.fullSuitBuffEnabled.set(false);
        run("tick 1");
        assertEquals(0.0, buff(Attributes.f_22284_) + buff(Attributes.f_22285_) + buff(Attributes.f_22278_), "config off");
    }

    private double buff(Attribute attribute) {
        double sum = 0;
        for (AttributeModifier m : game.player.m_21051_(attribute).m_22122_()) {
            // Only modifiers matching the string mekasuitplus.buff are summed, so any other
            // modifier on the same attribute leaves the totals alone.
            if (m.m_22214_().equals("mekasuitplus.buff")) sum += m.m_22218_();
        }
        return sum;
    }
}
