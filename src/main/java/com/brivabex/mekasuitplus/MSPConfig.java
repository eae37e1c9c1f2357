/*
 * Builds the mod's Forge config spec once, in the static initializer, and exposes each tunable as
 * a static typed handle. A single Builder walks the sections in order. It pushes the outer
 * "mekasuitplus" section first, then gives each feature a comment, a push, its define calls and a
 * pop, and calls build() only after the outer pop, which produces SPEC. Each handle comes from a
 * define call and is bound to a dotted path made of the open sections plus its key. That is why
 * many handles can share a key such as "enabled": they sit in different sections. The handles hold
 * no values of their own and read through SPEC; Forge refuses a read before the spec is loaded, so
 * values are taken with get() when needed.
 */
package com.brivabex.mekasuitplus;

import java.util.List;

import net.minecraftforge.common.ForgeConfigSpec;

/**
 * Forge config spec holding the mod's tunable parameters.
 */
public final class MSPConfig {

    /**
     * Assigned last in the static block, from the same Builder that produced every handle below.
     * The handles resolve only once this spec has been loaded from its file, so this object is the
     * one that has to be passed to Forge's config registration.
     */
    public static final ForgeConfigSpec SPEC;

    // --- full suit buff ---------------------------------------------------------------------------

    public static final ForgeConfigSpec.BooleanValue fullSuitBuffEnabled;
    /**
     * Read from mekasuitplus.full_suit_buff.armorBonus, a double the spec accepts from 0 to 1000.
     * It is a bonus on top of the suit, not a total, so 0 leaves the suit at its own 20 points.
     */
    public static final ForgeConfigSpec.DoubleValue armorBonus;
    /**
     * Key "toughnessBonus", limited to 0 to 1000 like the armor bonus. At 0 the suit keeps its own
     * 12 toughness.
     */
    public static final ForgeConfigSpec.DoubleValue toughnessBonus;
    /**
     * The 0 to 1 range is the whole knockback resistance scale, so the bonus alone may reach 1.0.
     * The default 0.6 exactly fills the gap above the suit's 0.4, and any larger value pushes the
     * sum past the attribute's 1.0 ceiling.
     */
    public static final ForgeConfigSpec.DoubleValue knockbackResistanceBonus;

    // --- aegis -------------------------------------------------------------------------------------

    public static final ForgeConfigSpec.BooleanValue aegisEnabled;
    /**
     * Stored under the key "absorptionRatio", not the field name, in 0 to 1. At 0.5, a 10 point
     * hit has 5 points absorbed and 5 passed on.
     */
    public static final ForgeConfigSpec.DoubleValue aegisAbsorption;
    /**
     * Key "energyCostPerDamage" inside aegis_core. At the default 1000 J, a 20 point hit costs 20
     * × 1000 = 20000 J. That is a hundredth of the 2 MJ the quoted Mekanism rate of 100000 J per
     * point would bill for the same hit.
     */
    public static final ForgeConfigSpec.DoubleValue aegisEnergyCost;
    /**
     * A list of registry names at mekasuitplus.aegis_core.bypassTypes. The wildcard element type
     * matches what defineListAllowEmpty returns.
     */
    public static final ForgeConfigSpec.ConfigValue<List<? extends String>> aegisBypassTypes;

    // --- vital core / regen ------------------------------------------------------------------------

    public static final ForgeConfigSpec.DoubleValue vitalCoreHealthPerUnit;
    /**
     * Int from 1 to 24000 at mekasuitplus.regen_matrix.intervalTicks. The description tells
     * players this base is divided by the unit count, so with four units the default 60 becomes 15
     * ticks, a heal every three quarters of a second. The lower bound of 1 keeps the base
     * positive.
     */
    public static final ForgeConfigSpec.IntValue regenIntervalTicks;
    /**
     * Double from 0 to 1000. The range accepts 0, which leaves a heal cycle that restores nothing.
     */
    public static final ForgeConfigSpec.DoubleValue regenHealAmount;
    /**
     * Billed per heal, not per tick. At one unit and the default 60 ticks (3 s), that is 20000 / 3
     * ≈ 6667 J per second, and four units cost four times that.
     */
    public static final ForgeConfigSpec.DoubleValue regenEnergyCost;

    // --- immunity ----------------------------------------------------------------------------------

    public static final ForgeConfigSpec.IntValue immunityIntervalTicks;
    /**
     * Key "energyCostPerEffect", billed per effect removed. A sweep that clears three effects at
     * the default costs 3 × 50000 = 150000 J.
     */
    public static final ForgeConfigSpec.DoubleValue immunityEnergyCost;

    // --- retribution -------------------------------------------------------------------------------

    public static final ForgeConfigSpec.DoubleValue retributionRatioPerUnit;

    // --- damage cap --------------------------------------------------------------------------------

    public static final ForgeConfigSpec.BooleanValue damageCapEnabled;
    /**
     * Key "maxDamage". The upper bound of 10000 is the same threshold the section description
     * gives for the /kill sentinel, so the spec itself keeps the cap at or below the values that
     * are left untouched. The range also accepts 0.
     */
    public static final ForgeConfigSpec.DoubleValue damageCapLimit;

    // --- creative flight ---------------------------------------------------------------------------

    public static final ForgeConfigSpec.BooleanValue creativeFlightEnabled;
    /**
     * Key "keepFlyingOnGround" in creative_flight, a separate boolean from the section's "enabled"
     * toggle.
     */
    public static final ForgeConfigSpec.BooleanValue creativeFlightKeepOnGround;

    // --- cookie ------------------------------------------------------------------------------------

    public static final ForgeConfigSpec.BooleanValue cookieEnabled;
    /**
     * Key "energyPerUnit". It pairs with cookieEnergyPerDamage through the max() quoted in the
     * section description: per unit, a hit pays whichever is larger, this floor or damage ×
     * energyPerDamage. At the defaults the two meet at 260000 / 150000 ≈ 1.73 points. A 1 point
     * hit pays the 260000 J floor, and a 2 point hit pays 300000 J.
     */
    public static final ForgeConfigSpec.DoubleValue cookieEnergyPerUnit;
    /**
     * Key "energyPerDamage". Worked example with two units at the defaults: a 10 point hit gives
     * max(260000, 1500000) = 1.5 MJ per unit. Times 2 that is 3 MJ on each of the four pieces, or
     * 12 MJ across the suit.
     */
    public static final ForgeConfigSpec.DoubleValue cookieEnergyPerDamage;

    // --- kinetic overdrive -------------------------------------------------------------------------

    public static final ForgeConfigSpec.DoubleValue kineticSpeedPerUnit;
    /**
     * Key "jumpPerUnit", limited to 0 to 10. Its description treats it as added velocity, not as a
     * fractional bonus like the speed and mining entries on either side.
     */
    public static final ForgeConfigSpec.DoubleValue kineticJumpPerUnit;
    /**
     * Key "miningPerUnit", a fraction per unit from 0 to 100, read like the speed entry. At 0.25
     * each, four units add 100%, which doubles mining speed.
     */
    public static final ForgeConfigSpec.DoubleValue kineticMiningPerUnit;

    // --- phase dash --------------------------------------------------------------------------------

    public static final ForgeConfigSpec.DoubleValue phaseDashDistance;
    /**
     * Key "cooldownTicks", int from 0 to 24000. 0 is in range and removes the wait. The default 60
     * ticks is three seconds.
     */
    public static final ForgeConfigSpec.IntValue phaseDashCooldownTicks;
    /**
     * 250000 J per dash, so one 16 MJ piece's worth of energy covers 16000000 / 250000 = 64
     * dashes.
     */
    public static final ForgeConfigSpec.DoubleValue phaseDashEnergyCost;

    // --- xp siphon ---------------------------------------------------------------------------------

    public static final ForgeConfigSpec.DoubleValue xpSiphonRadius;
    /**
     * Key "intervalTicks", from 1 to 24000. The default 5 ticks is four sweeps per second.
     */
    public static final ForgeConfigSpec.IntValue xpSiphonIntervalTicks;
    /**
     * Key "energyCostPerOrb", billed per orb. A sweep that pulls in 10 orbs costs 10 × 5000 =
     * 50000 J at the default.
     */
    public static final ForgeConfigSpec.DoubleValue xpSiphonEnergyCost;

    // --- fortune aura ------------------------------------------------------------------------------

    public static final ForgeConfigSpec.DoubleValue fortuneChancePerUnit;

    // --- verdant cycle -----------------------------------------------------------------------------

    public static final ForgeConfigSpec.BooleanValue verdantCycleEnabled;
    /**
     * Int from 1 to 64. The lower bound means a wearer can always keep at least one mob marked.
     */
    public static final ForgeConfigSpec.IntValue verdantMaxTargets;
    /**
     * Key "rangeBase", in blocks from 1 to 64. The three range entries combine as their
     * descriptions give: rangeBase − rangePerUnit × (units − 1), floored at rangeMin.
     */
    public static final ForgeConfigSpec.DoubleValue verdantRangeBase;
    public static final ForgeConfigSpec.DoubleValue verdantRangePerUnit;
    /**
     * Worked floor case: rangeBase 3, rangePerUnit 1 and four units give 3 − 3 = 0, so the tether
     * sits at the default rangeMin of 1 block. The floor's own lower bound is 0.1 rather than 0,
     * so even the floor stays positive.
     */
    public static final ForgeConfigSpec.DoubleValue verdantRangeMin;
    /**
     * From 0 to 200 ticks. The default 10 is half a second between pulls of the same mob, and 0 is
     * accepted.
     */
    public static final ForgeConfigSpec.IntValue verdantPullCooldownTicks;
    /**
     * Radius from 0 to 32 blocks. 0 is in range.
     */
    public static final ForgeConfigSpec.DoubleValue verdantAuraRadius;
    /**
     * Int from 1 to 200. At the default 5 the aura refreshes four times a second.
     */
    public static final ForgeConfigSpec.IntValue verdantAuraIntervalTicks;
    /**
     * Key "auraRegenerationLevel", from 1 to 10. It is written as the level shown in game, so 4
     * reads as Regeneration IV.
     */
    public static final ForgeConfigSpec.IntValue verdantAuraRegenLevel;
    public static final ForgeConfigSpec.IntValue verdantAuraStrengthLevel;
    /**
     * Key "auraEnergyCost". It is charged per refresh, so its cost per second depends on
     * auraIntervalTicks: at 1000 J, an interval of 10 ticks halves the default 4000 J/s to 2000
     * J/s.
     */
    public static final ForgeConfigSpec.DoubleValue verdantAuraEnergyCost;

    // --- shield ------------------------------------------------------------------------------------

    public static final ForgeConfigSpec.BooleanValue shieldEnabled;
    /**
     * Key "capacityRatio", from 0 to 1. Worked for one worn piece: 16 MJ × 0.2 = 3.2 MJ, which at
     * 100000 J per point covers 32 points. 0 leaves no capacity.
     */
    public static final ForgeConfigSpec.DoubleValue shieldCapacityRatio;
    /**
     * Key "energyCostPerDamage" under shield. Its lower bound is 1, not the 0 the other costs in
     * this class allow, so the spec never accepts a zero price for shield absorption.
     */
    public static final ForgeConfigSpec.DoubleValue shieldEnergyPerDamage;
    /**
     * Key "regenPercentPerInterval", from 0 to 100 percent of capacity per step. 100 refills the
     * whole shield in a single step.
     */
    public static final ForgeConfigSpec.DoubleValue shieldRegenPercent;
    /**
     * A full refill takes (100 / percent per step) × interval ticks. At the defaults that is 100 ×
     * 40 = 4000 ticks, or 200 seconds.
     */
    public static final ForgeConfigSpec.IntValue shieldRegenIntervalTicks;
    /**
     * From 0 to 24000 ticks. At 0, recharge resumes with no pause after a hit.
     */
    public static final ForgeConfigSpec.IntValue shieldRegenPauseTicks;

    // --- shield units --------------------------------------------------------------------------------

    public static final ForgeConfigSpec.BooleanValue shieldExpansionEnabled;
    /**
     * Key "expansionPerUnit", int from 1 to 64. At 1, any unit count gives 1^n = 1, so there is no
     * growth. At the top of the range, eight units give 64^8 = 2^48 ≈ 2.8 × 10^14, and times a
     * 12.8 MJ base that is about 3.6 × 10^21. That is past Long.MAX_VALUE (≈ 9.2 × 10^18), the
     * case the saturation in the description covers.
     */
    public static final ForgeConfigSpec.IntValue shieldExpansionPerUnit;
    public static final ForgeConfigSpec.BooleanValue shieldRechargeEnabled;
    /**
     * Key "rechargePercentPerUnit". Worked example with one unit: 1.0 + 1.0 = 2% per step, so 50
     * steps × 40 ticks = 2000 ticks. That halves the default 200 second refill to 100 seconds.
     */
    public static final ForgeConfigSpec.DoubleValue shieldRechargePercentPerUnit;

    // --- suit retention -------------------------------------------------------------------------------

    public static final ForgeConfigSpec.BooleanValue retentionEnabled;
    /**
     * Key "indestructible". This is one of the parts that the section's "enabled" flag switches as
     * a whole, going by its description.
     */
    public static final ForgeConfigSpec.BooleanValue retentionIndestructible;
    public static final ForgeConfigSpec.BooleanValue retentionKeepOnDeath;
    /**
     * Key "lockArmorSlots", not the field name.
     */
    public static final ForgeConfigSpec.BooleanValue retentionLockArmor;
    public static final ForgeConfigSpec.BooleanValue retentionVoidRescue;
    /**
     * Key "voidLift", int from 1 to 256 blocks, counted from each level's build floor. At the
     * default 10, an overworld floor of −64 gives a rescue line near y = −54, and an end floor of
     * 0 gives y = 10.
     */
    public static final ForgeConfigSpec.IntValue retentionVoidLift;
    public static final ForgeConfigSpec.BooleanValue retentionVoidGlow;
    /**
     * Key "voidSweepIntervalTicks", from 1 to 100. At the default 10 ticks, a piece falling at
     * about two blocks a tick drops roughly 20 blocks between sweeps, inside the 74 block margin
     * the description works out.
     */
    public static final ForgeConfigSpec.IntValue retentionVoidSweepTicks;

    // --- portable space --------------------------------------------------------------------------------

    public static final ForgeConfigSpec.BooleanValue spaceEnabled;
    /**
     * Key "baseSlots", from 0 to 3000.
     */
    public static final ForgeConfigSpec.IntValue spaceBaseSlots;
    /**
     * Key "slotsPerUnit", from 0 to 3000. Worked example: 600 + 3 units × 300 = 1500 slots. A
     * baseSlots of 3000 alone already reaches every slot that exists.
     */
    public static final ForgeConfigSpec.IntValue spaceSlotsPerUnit;

    // --- beacon ---------------------------------------------------------------------------------------

    public static final ForgeConfigSpec.BooleanValue beaconAuraEnabled;
    /**
     * Key "intervalTicks" under beacon, from 5 to 200. The description gives an effect duration of
     * three times this, so the default 40 gives 120 tick effects, and the bounds span 15 to 600
     * ticks.
     */
    public static final ForgeConfigSpec.IntValue beaconAuraIntervalTicks;

    // --- electric furnace -----------------------------------------------------------------------------

    public static final ForgeConfigSpec.IntValue furnaceTicksPerItem;
    /**
     * Key "energyPerTick". Five busy slots at the default draw 5 × 100 = 500 J per tick, which is
     * 10000 J per second.
     */
    public static final ForgeConfigSpec.DoubleValue furnaceEnergyPerTick;

    // --- ore smelting unit ----------------------------------------------------------------------------

    public static final ForgeConfigSpec.BooleanValue oreSmeltingEnabled;
    /**
     * Key "energyPerBlock". It is billed per mined block whose drop has a smelting recipe, not per
     * dropped item.
     */
    public static final ForgeConfigSpec.DoubleValue oreSmeltingEnergyCost;

    // --- entity probe -------------------------------------------------------------------------------

    public static final ForgeConfigSpec.BooleanValue entityProbeEnabled;
    /**
     * Key "range", from 50 to 200 blocks. The description has both the HUD and the server read
     * this one value, so changing it moves both together.
     */
    public static final ForgeConfigSpec.DoubleValue entityProbeRange;
    /**
     * Key "showHud". It is separate from the section's "enabled" toggle, and the description keeps
     * middle-click chat working when it is off.
     */
    public static final ForgeConfigSpec.BooleanValue entityProbeShowHud;

    // --- lock-on missile ------------------------------------------------------------------------------

    public static final ForgeConfigSpec.BooleanValue missileEnabled;
    /**
     * Key "range" under lock_on_missile, from 16 to 200 blocks.
     */
    public static final ForgeConfigSpec.DoubleValue missileRange;
    /**
     * Key "maxDistance", from 16 to 512. At the default speed of 1.6 blocks per tick, the 128
     * block budget lasts 128 / 1.6 = 80 ticks, four seconds of flight.
     */
    public static final ForgeConfigSpec.DoubleValue missileMaxDistance;
    /**
     * From 0.2 to 5 blocks per tick. At 5, the default 128 block budget is spent in 128 / 5 ≈ 26
     * ticks.
     */
    public static final ForgeConfigSpec.DoubleValue missileSpeed;
    /**
     * Flat damage from 0 to 1000000 per victim. It adds to missileHealthPercent rather than
     * replacing it.
     */
    public static final ForgeConfigSpec.DoubleValue missileDamage;
    /**
     * Worked example at the defaults: a creature with 20 max health takes 500 + 5% × 20 = 501, and
     * one with 200 takes 500 + 10 = 510.
     */
    public static final ForgeConfigSpec.DoubleValue missileHealthPercent;
    /**
     * Key "knockback", from 0 to 10 blocks per tick.
     */
    public static final ForgeConfigSpec.DoubleValue missileKnockback;
    /**
     * Key "explosionRadius", from 1 to 12 blocks.
     */
    public static final ForgeConfigSpec.DoubleValue missileExplosionRadius;
    /**
     * Key "energyPerMissile". The description has the whole volley paid up front, so eight
     * missiles at the default need 8 × 250000 = 2 MJ available at once.
     */
    public static final ForgeConfigSpec.DoubleValue missileEnergyPerMissile;
    /**
     * From 0 to 400 ticks. The default 20 is one volley per second.
     */
    public static final ForgeConfigSpec.IntValue missileCooldownTicks;
    /**
     * From 1 to 100 ticks. The default 10 is half a second of holding.
     */
    public static final ForgeConfigSpec.IntValue missileHoldTicks;
    /**
     * Key "retargetRange", from 0 to 200 blocks, measured from the missile. The range accepts 0.
     */
    public static final ForgeConfigSpec.DoubleValue missileRetargetRange;
    /**
     * Key "launchRise", from 0 to 32 blocks.
     */
    public static final ForgeConfigSpec.DoubleValue missileLaunchRise;
    /**
     * Key "launchIntervalTicks", from 0 to 40. Worked example: eight missiles at 4 ticks leave 7
     * gaps × 4 = 28 ticks, 1.4 seconds from first to last.
     */
    public static final ForgeConfigSpec.IntValue missileLaunchIntervalTicks;

    // --- nutrition ------------------------------------------------------------------------------------

    public static final ForgeConfigSpec.BooleanValue nutritionEnabled;
    /**
     * Key "intervalTicks" under nutrition, from 1 to 24000.
     */
    public static final ForgeConfigSpec.IntValue nutritionIntervalTicks;
    /**
     * Key "ticksPerLevel". Going by the description, the interval is nutritionIntervalTicks − this
     * × (units − 1). At the defaults that is 40 − 10 × 3 = 10 ticks for four units, and 30 ticks
     * for two.
     */
    public static final ForgeConfigSpec.IntValue nutritionTicksPerLevel;
    /**
     * Key "foodAmount", from 1 to 20 food points, the full vanilla hunger bar.
     */
    public static final ForgeConfigSpec.IntValue nutritionFoodAmount;
    /**
     * Key "saturation", from 0 to 20.
     */
    public static final ForgeConfigSpec.DoubleValue nutritionSaturationPerTopUp;
    /**
     * Billed per top-up. Four units at the defaults top up every 10 ticks, which is twice a second
     * or 40000 J/s.
     */
    public static final ForgeConfigSpec.DoubleValue nutritionEnergyCost;
    /**
     * Key "feedWhenFull", default false.
     */
    public static final ForgeConfigSpec.BooleanValue nutritionFeedWhenFull;

    // --- reach extend ---------------------------------------------------------------------------------

    public static final ForgeConfigSpec.BooleanValue reachEnabled;
    /**
     * Key "blocksPerUnit", from 0 to 64. The same figure goes to both block and entity reach.
     */
    public static final ForgeConfigSpec.DoubleValue reachPerUnit;

    // --- wireless charging ----------------------------------------------------------------------------

    public static final ForgeConfigSpec.BooleanValue wirelessChargingEnabled;
    /**
     * Key "ratePerSecond". At the default, one 16 MJ piece drains in 16000000 / 50000 = 320
     * seconds.
     */
    public static final ForgeConfigSpec.DoubleValue wirelessChargingRate;
    /**
     * From 1 to 24000. The default 20 ticks is one pass per second.
     */
    public static final ForgeConfigSpec.IntValue wirelessChargingIntervalTicks;

    // --- teleport anchor ------------------------------------------------------------------------------

    public static final ForgeConfigSpec.BooleanValue waypointEnabled;
    /**
     * Key "maxCount", from 1 to 256 saved places per player.
     */
    public static final ForgeConfigSpec.IntValue waypointMaxCount;
    /**
     * Key "teleportCost", drawn from the suit's total energy by its description.
     */
    public static final ForgeConfigSpec.DoubleValue waypointTeleportCost;
    /**
     * From 0 to 24000. The default 20 ticks is one second.
     */
    public static final ForgeConfigSpec.IntValue waypointCooldownTicks;

    // --- stealth --------------------------------------------------------------------------------------

    public static final ForgeConfigSpec.BooleanValue stealthEnabled;
    /**
     * Key "keepTargetOnDisable", default true.
     */
    public static final ForgeConfigSpec.BooleanValue stealthKeepTargetOnDisable;

    // --- easter eggs -----------------------------------------------------------------------------------

    public static final ForgeConfigSpec.BooleanValue easterEggEnabled;

    static {
        // A local builder. All open-section state lives in it, and each comment() call attaches to
        // the next push or define.
        ForgeConfigSpec.Builder b = new ForgeConfigSpec.Builder();

        // Opens the outer section, so every path below starts with "mekasuitplus." It is closed by
        // the last pop before build().
        b.comment("MekaSuit Plus settings").push("mekasuitplus");

        // Each string passed to comment() becomes one comment line in the file. The empty strings
        // give blank separator lines.
        b.comment(
                "Easter eggs: the two joke units (Cookie and Verdant Cycle).",
                "",
                "Off by default, and off means they are hidden rather than merely disabled: they are",
                "kept out of the creative tab and out of the module configurator's list, so a player",
                "who has not asked for them never sees them. Recipes are unaffected - both units",
                "still have one, so a player who knows the recipe can still craft one, and an",
                "already-installed unit keeps working. What the flag removes is the advertisement.",
                "",
                "Turning it on takes effect on the next launch for the creative tab (tabs are built",
                "once) and immediately for the configurator's list, which is read live.",
                "",
                "The recipes are deliberately not gated. A recipe that vanished at runtime could",
                "strand an ingredient in a crafting grid, and the recipe set is also what",
                "tools/check_recipes.py verifies - a conditional recipe would make that check's",
                "answer depend on a config file.").push("easter_eggs");
        // Key "enabled". It is the only section toggle in this class that defaults to false; every
        // other "enabled" here starts true.
        easterEggEnabled = b.comment("Show and enable the two easter-egg units. (Default false)")
                .define("enabled", false);
        // Closes the section opened by the matching push. A missing pop would nest every later
        // section inside this one and change all their paths.
        b.pop();

        b.comment("Numeric buff applied while all four MekaSuit pieces are worn.").push("full_suit_buff");
        fullSuitBuffEnabled = b.comment("Enable the full suit numeric buff.").define("enabled", true);
        armorBonus = b.comment("Extra armor points granted on top of the vanilla MekaSuit total of 20. (Default 28 -> 48 total)")
                .defineInRange("armorBonus", 28.0, 0.0, 1000.0);
        toughnessBonus = b.comment("Extra armor toughness granted on top of the vanilla MekaSuit total of 12. (Default 5 -> 17 total)")
                .defineInRange("toughnessBonus", 5.0, 0.0, 1000.0);
        knockbackResistanceBonus = b.comment("Extra knockback resistance on top of the vanilla MekaSuit total of 0.4. (Default 0.6 -> 1.0, i.e. full immunity)")
                .defineInRange("knockbackResistanceBonus", 0.6, 0.0, 1.0);
        b.pop();

        // Opens aegis_core. Its "enabled" key is distinct from every other "enabled" only through
        // this section name.
        b.comment("Aegis Core: universal damage absorber. Installable on any MekaSuit piece.").push("aegis_core");
        aegisEnabled = b.comment("Enable the Aegis Core module effect.").define("enabled", true);
        aegisAbsorption = b.comment("Fraction of incoming damage absorbed while the unit has energy. 1.0 = everything except the bypass list.")
                .defineInRange("absorptionRatio", 1.0, 0.0, 1.0);
        aegisEnergyCost = b.comment("Energy (Joules) consumed per point of damage absorbed. MekaSuit default for the built-in absorption path is 100000.")
                .defineInRange("energyCostPerDamage", 1000.0, 0.0, 1.0e9);
        // The path is given as a one-element list because this overload takes the key as path
        // segments. The supplier yields the default one-entry list. The element check accepts any
        // String, so names are not compared against any registry here. An empty list is a legal
        // value.
        aegisBypassTypes = b.comment("Damage types that always bypass the Aegis Core, by registry name.")
                .defineListAllowEmpty(List.of("bypassTypes"), () -> List.of("minecraft:generic_kill"),
                        entry -> entry instanceof String);
        b.pop();

        // The vital_core section holds a single entry and no enabled flag.
        b.comment("Vital Core: extra maximum health.").push("vital_core");
        vitalCoreHealthPerUnit = b.comment("Extra maximum health (2 = 1 heart) per installed unit.")
                .defineInRange("healthPerUnit", 10.0, 0.0, 10000.0);
        b.pop();

        b.comment("Regen Matrix: periodic healing.").push("regen_matrix");
        regenIntervalTicks = b.comment("Base interval in ticks between heals. Divided by the installed unit count.")
                .defineInRange("intervalTicks", 60, 1, 24000);
        regenHealAmount = b.comment("Health restored each tick of healing.")
                .defineInRange("healAmount", 1.0, 0.0, 1000.0);
        regenEnergyCost = b.comment("Energy (Joules) consumed per heal.")
                .defineInRange("energyCost", 20000.0, 0.0, 1.0e9);
        b.pop();

        b.comment("Immunity Core: periodic removal of harmful potion effects.").push("immunity_core");
        immunityIntervalTicks = b.comment("Interval in ticks between purification sweeps.")
                .defineInRange("intervalTicks", 20, 1, 24000);
        immunityEnergyCost = b.comment("Energy (Joules) consumed per harmful effect removed.")
                .defineInRange("energyCostPerEffect", 50000.0, 0.0, 1.0e9);
        b.pop();

        // Retribution has no enabled flag in its section, only the per-unit ratio.
        b.comment("Retribution Field: reflect damage back at the attacker.",
                "Hooked on LivingAttackEvent, so it fires even when the suit absorbs the hit completely.")
                .push("retribution");
        // Key "ratioPerUnit", from 0 to 100 per unit, so the per-unit figures may add up past 1.
        // Assuming they add as the description implies, four units at the default 0.25 give 1.0 of
        // the raw damage, and five give 1.25.
        retributionRatioPerUnit = b.comment("Fraction of the RAW incoming damage reflected per installed unit. Uses the pre-absorption amount, which is why it still works against a fully absorbing MekaSuit.")
                .defineInRange("ratioPerUnit", 0.25, 0.0, 100.0);
        b.pop();

        b.comment("Damage Cap: clamps a single hit to a maximum, so no one-shot can burst through.",
                "Applied on LivingHurtEvent at the highest priority, i.e. before the suit splits the",
                "absorption cost across its four pieces. Note the suit still pays for the raw number",
                "when it can fully absorb a hit: that decision is already final in the earlier attack",
                "event, whose damage value Forge does not allow modifying.").push("damage_cap");
        damageCapEnabled = b.comment("Enable the Damage Cap module effect.").define("enabled", true);
        damageCapLimit = b.comment("Maximum damage one single hit may deal. (Default 100 -> 50 hearts.)",
                        "Keep this at or below 10000: anything above that is treated as a degenerate value such as the",
                        "Float.MAX_VALUE used by /kill and is deliberately left untouched.")
                .defineInRange("maxDamage", 100.0, 0.0, 10000.0);
        b.pop();

        b.comment("Cookie: wearing a full MekaSuit and taking a hit refills all four pieces.",
                        "No cooldown and no per-tick limit. Lives on the boots; a full suit is required for the payout.",
                        "Trigger is 'the player took a hit', not 'the suit absorbed it' - a partially absorbed hit",
                        "counts too, because Mekanism only cancels the attack event when it can absorb the whole hit,",
                        "and gating on that would let a suit that ran low never refill itself again.",
                        "",
                        "The payout is max(energyPerUnit, damage * energyPerDamage) on each piece, times the unit count.",
                        "The per-unit figure alone is a losing trade: the suit is billed",
                        "mekaSuitEnergyUsageDamage (100000 J by default) for every point it absorbs, so a 20 point hit",
                        "costs about 2 MJ across the four pieces while 260000 J a piece only pays back 1.04 MJ. The suit",
                        "then bleeds roughly 1 MJ per hit and its energy bar parks at a fraction of full instead of",
                        "recovering. The per-damage term is what makes every hit a net gain, so the bar climbs back.")
                .push("cookie");
        cookieEnabled = b.comment("Enable the Cookie module effect.").define("enabled", true);
        cookieEnergyPerUnit = b.comment("Floor: energy (Joules) restored to each of the four pieces per installed unit,",
                        "applied even to hits too small to be worth scaling (a 1 point poison tick still pays this out).",
                        "A stock MekaSuit piece holds 16 MJ on its own, so 260000 J buys back roughly 2.6 points of damage.")
                .defineInRange("energyPerUnit", 260000.0, 0.0, 1.0e9);
        cookieEnergyPerDamage = b.comment("Energy (Joules) restored to each of the four pieces per installed unit for every",
                        "point of damage in the hit. This is the term that beats the suit's own 100000 J/point bill -",
                        "set it above 100000 and the module is a net gain on any fully absorbed hit.",
                        "Default 150000 -> a 20 point hit pays 3 MJ to each piece, i.e. 12 MJ against a ~2 MJ bill.")
                .defineInRange("energyPerDamage", 150000.0, 0.0, 1.0e9);
        b.pop();

        b.comment("Creative Flight: locks creative-style flight on, removes the drift left",
                        "behind after the movement keys are released, and refunds the 5x mining penalty",
                        "vanilla applies while the player is off the ground.",
                        "",
                        "Vanilla charges no energy for flying and neither does this - the ability is simply",
                        "pinned for as long as the unit is installed and enabled. That is the point of the",
                        "module: Mekanism's own gravitational modulator revokes flight the moment the suit",
                        "cannot pay for it, which is exactly the moment you need it.")
                .push("creative_flight");
        creativeFlightEnabled = b.comment("Enable the Creative Flight module effect.").define("enabled", true);
        creativeFlightKeepOnGround = b.comment("Keep flying after touching the ground.",
                        "",
                        "Vanilla cancels flight the moment the player lands (the client does it in",
                        "LocalPlayer#aiStep, then tells the server), so every landing costs a double tap on",
                        "space to get back up. With this on, touching down leaves the flight state alone:",
                        "hold space to climb again, or let go and hover. It does not affect stopping flight",
                        "on purpose while airborne - double tapping space in mid air still drops you, and",
                        "you stay dropped once you land.",
                        "",
                        "The trade is that a player standing on the ground now has the flight state",
                        "re-asserted every tick, which vanilla answers with one abilities packet per tick",
                        "in that state. Turn this off to get vanilla's landing behaviour back and drop",
                        "that traffic to zero.")
                .define("keepFlyingOnGround", true);
        b.pop();

        b.comment("Kinetic Overdrive: movement, jump and mining speed.").push("kinetic_overdrive");
        kineticSpeedPerUnit = b.comment("Movement speed multiplier bonus per installed unit. 0.25 -> +25% per unit.")
                .defineInRange("speedPerUnit", 0.25, 0.0, 100.0);
        kineticJumpPerUnit = b.comment("Extra upward jump velocity added per installed unit.")
                .defineInRange("jumpPerUnit", 0.12, 0.0, 10.0);
        kineticMiningPerUnit = b.comment("Mining speed bonus per installed unit. 0.25 -> +25% per unit.")
                .defineInRange("miningPerUnit", 0.25, 0.0, 100.0);
        b.pop();

        b.comment("Phase Dash: short range blink fired by the bound key (default H).").push("phase_dash");
        phaseDashDistance = b.comment("Maximum dash distance in blocks.")
                .defineInRange("distance", 8.0, 1.0, 64.0);
        phaseDashCooldownTicks = b.comment("Cooldown in ticks between dashes.")
                .defineInRange("cooldownTicks", 60, 0, 24000);
        phaseDashEnergyCost = b.comment("Energy (Joules) consumed per dash.")
                .defineInRange("energyCost", 250000.0, 0.0, 1.0e9);
        b.pop();

        b.comment("XP Siphon: pulls in nearby experience orbs.").push("xp_siphon");
        xpSiphonRadius = b.comment("Radius in blocks to siphon experience orbs from.")
                .defineInRange("radius", 16.0, 1.0, 64.0);
        xpSiphonIntervalTicks = b.comment("Interval in ticks between siphon sweeps.")
                .defineInRange("intervalTicks", 5, 1, 24000);
        xpSiphonEnergyCost = b.comment("Energy (Joules) consumed per orb absorbed.")
                .defineInRange("energyCostPerOrb", 5000.0, 0.0, 1.0e9);
        b.pop();

        b.comment("Fortune Aura: additional mob drops.").push("fortune_aura");
        fortuneChancePerUnit = b.comment("Chance per installed unit that each mob drop gets duplicated.")
                .defineInRange("chancePerUnit", 0.25, 0.0, 1.0);
        b.pop();

        b.comment("Verdant Cycle: marks what the wearer hits, drags it back when it strays, and",
                        "keeps a short-range healing aura on the wearer's own side.",
                        "",
                        "A marked mob carries an infinitely long Glowing effect, so it is visible through",
                        "walls anywhere in the world, and is teleported back to the wearer the tick it",
                        "ends up outside the tether range. The effect is not removed by this module on",
                        "expiry - it is removed the moment the mark stops being valid: the wearer",
                        "unequips or disables the unit, logs off, or the mob is pushed out of the",
                        "maxTargets window. A marked mob whose mark came from a spectral arrow rather",
                        "than from this module keeps its own effect.")
                .push("verdant_cycle");
        verdantCycleEnabled = b.comment("Enable the Verdant Cycle module effect.").define("enabled", true);
        verdantMaxTargets = b.comment("How many mobs one wearer may keep marked at once.",
                        "The list is ordered most-recently-hit last: hitting an already marked mob moves it",
                        "to the end rather than adding a second entry, and marking an extra mob pushes the",
                        "oldest one out, which releases it on its next tick.")
                .defineInRange("maxTargets", 10, 1, 64);
        verdantRangeBase = b.comment("Tether range in blocks with a single unit installed.",
                        "A marked mob further away than this from the wearer is teleported back.")
                .defineInRange("rangeBase", 6.0, 1.0, 64.0);
        verdantRangePerUnit = b.comment("Blocks subtracted from the tether range for every extra installed unit.",
                        "1 unit = rangeBase, 4 units = rangeBase - 3 * this. Defaults give 6 / 5 / 4 / 3 blocks.")
                .defineInRange("rangePerUnit", 1.0, 0.0, 64.0);
        verdantRangeMin = b.comment("Floor for the tether range, so the stacking penalty can never reach zero.",
                        "At the default rangeBase and rangePerUnit the floor is never hit.")
                .defineInRange("rangeMin", 1.0, 0.1, 64.0);
        verdantPullCooldownTicks = b.comment("Minimum ticks between two pull-backs of the same mob.",
                        "A mob that lands somewhere with no room next to the wearer would otherwise be",
                        "yanked every single tick.")
                .defineInRange("pullCooldownTicks", 10, 0, 200);
        verdantAuraRadius = b.comment("Radius in blocks of the ally aura.")
                .defineInRange("auraRadius", 3.0, 0.0, 32.0);
        verdantAuraIntervalTicks = b.comment("Interval in ticks between aura refreshes.",
                        "Each refresh re-applies the effects with a 60 tick duration, so an ally that walks",
                        "out of range keeps them for at most 3 seconds instead of losing them instantly.")
                .defineInRange("auraIntervalTicks", 5, 1, 200);
        verdantAuraRegenLevel = b.comment("Regeneration level granted by the aura. 4 = Regeneration IV.")
                .defineInRange("auraRegenerationLevel", 4, 1, 10);
        verdantAuraStrengthLevel = b.comment("Strength level granted by the aura. 2 = Strength II.")
                .defineInRange("auraStrengthLevel", 2, 1, 10);
        verdantAuraEnergyCost = b.comment("Energy (Joules) consumed per aura refresh, not per ally.",
                        "Defaults to 1000 J every 5 ticks, i.e. 4000 J/s, which runs a 16 MJ chestplate for",
                        "a little over an hour. The aura pauses while the chestplate cannot pay; the marking",
                        "and the pull-back are free.")
                .defineInRange("auraEnergyCost", 1000.0, 0.0, 1.0e9);
        b.pop();

        b.comment("Shield: a second energy pool that sits in front of the suit and is drawn as a",
                        "light blue bar directly above the MekaSuit energy bar.",
                        "",
                        "This is NOT a module. It belongs to the suit the same way the green energy bar",
                        "does: wearing any MekaSuit piece brings it up, and no module install or uninstall",
                        "can make the bar appear or disappear. The stored charge lives on the player, so",
                        "it is not part of any item's energy and is not touched by charging the armour.",
                        "",
                        "A hit is paid for by the shield first. If the shield cannot cover the whole hit",
                        "it is emptied and only the leftover reaches the armour, so the suit is never",
                        "billed for damage the shield already ate. Anything at or above 10000 damage",
                        "(the /kill sentinel) is left alone entirely.")
                .push("shield");
        // Key "enabled" under shield. It is one boolean covering absorption, recharge and the bar
        // together, per its description.
        shieldEnabled = b.comment("Enable the shield. Off means no absorption, no recharge and no bar;",
                "the stored charge is kept rather than wiped, so turning it back on resumes from",
                "where it stopped.").define("enabled", true);
        shieldCapacityRatio = b.comment("Shield capacity as a fraction of the total maximum energy of the worn",
                        "MekaSuit pieces - the same sum the green energy bar draws. 0.2 = one fifth.",
                        "Four unupgraded pieces hold 16 MJ each, so the shield tops out at 12.8 MJ.")
                .defineInRange("capacityRatio", 0.20, 0.0, 1.0);
        shieldEnergyPerDamage = b.comment("Shield energy (Joules) spent per point of damage absorbed.",
                        "Default matches Mekanism's own mekaSuitEnergyUsageDamage, so the shield behaves",
                        "like a suit piece one fifth the size. At 100000 the default 12.8 MJ shield eats",
                        "128 points before it runs dry.")
                .defineInRange("energyCostPerDamage", 100000.0, 1.0, 1.0e9);
        shieldRegenPercent = b.comment("Charge restored each recharge step, as a percentage of capacity.")
                .defineInRange("regenPercentPerInterval", 1.0, 0.0, 100.0);
        shieldRegenIntervalTicks = b.comment("Ticks between recharge steps. 40 ticks = 2 seconds, so the",
                        "defaults refill a fully drained shield in 200 seconds.")
                .defineInRange("regenIntervalTicks", 40, 1, 24000);
        shieldRegenPauseTicks = b.comment("Ticks the recharge stays suspended after taking a hit, however small.",
                        "100 ticks = 5 seconds. Any hit counts, including one the shield absorbed in full",
                        "and one the suit absorbed without the shield being involved at all.")
                .defineInRange("regenPauseTicks", 100, 0, 24000);
        b.pop();

        b.comment("Shield units: the two modules that tune the shield above. The shield itself",
                        "is not a module and never becomes one - these are installable, stackable, and",
                        "purely amplifiers, which is why the bar works with none of them installed.",
                        "",
                        "Both are read live from the chestplate on every use, so pulling a unit out takes",
                        "effect on the next tick and there is no state to migrate or roll back. Only the",
                        "chestplate carries them.")
                .push("shield_units");
        // Two toggles share the shield_units section, so they need distinct keys,
        // "expansionEnabled" and "rechargeEnabled", where other sections use a single "enabled".
        shieldExpansionEnabled = b.comment("Enable the Shield Expansion unit.").define("expansionEnabled", true);
        shieldExpansionPerUnit = b.comment("Capacity multiplier per installed unit. 2 = every unit doubles the pool.",
                        "Eight units (the module's own stack limit) is 2^8 = 256x, which turns the default",
                        "12.8 MJ shield into 3.2768 GJ, i.e. 32768 points of damage.",
                        "",
                        "Applied as an integer power rather than a running double, so the result is always",
                        "exact, and saturated at Long.MAX_VALUE so an enormous suit cannot wrap the pool",
                        "negative (a negative capacity reads as 'no shield' and the bar would just vanish).")
                .defineInRange("expansionPerUnit", 2, 1, 64);
        shieldRechargeEnabled = b.comment("Enable the Shield Recharge unit.").define("rechargeEnabled", true);
        shieldRechargePercentPerUnit = b.comment("Percentage points added to every recharge step per installed unit.",
                        "Added on top of regenPercent above, not a replacement for it: with the defaults",
                        "one unit makes a step 2.0% instead of 1.0%, and the module's limit of four makes",
                        "it 5.0%, cutting a full refill from 200 seconds to 40.")
                .defineInRange("rechargePercentPerUnit", 1.0, 0.0, 100.0);
        b.pop();

        b.comment("Suit retention: a MekaSuit piece cannot be destroyed, cannot be taken off the",
                        "player by anything but the player, and is rescued if it falls out of the world.",
                        "",
                        "This is NOT a module, for the same reason the shield is not one - and here the",
                        "reason is sharper. A unit that protected the suit would be installed in the suit,",
                        "i.e. it would be an armour part that can itself be pulled out, so the protection",
                        "would fail at exactly the moment it was needed. It keys off the suit instead and",
                        "is on whenever the suit is worn.",
                        "",
                        "Note what the void rescue implies: a piece CAN be dropped on the ground, and can",
                        "therefore fall. That is deliberate. A drop that could not be thrown away could",
                        "never fall in, and the rescue would be unreachable code.",
                        "",
                        "What it cannot cover: anything that removes the entity outright rather than",
                        "damaging it - /kill, another mod's own deletion path, or a chunk that is never",
                        "loaded again. Those are not damage and not the item's own lifetime, so there is no",
                        "hook to stand on.")
                .push("suit_retention");
        retentionEnabled = b.comment("Enable suit retention as a whole. Off means pieces can be destroyed,",
                "stripped and lost to the void exactly as vanilla allows.").define("enabled", true);
        retentionIndestructible = b.comment("A loose MekaSuit piece is immune to cactus, lava, fire, explosions",
                        "and the five minute despawn clock.",
                        "",
                        "Applies to every MekaSuit piece on the ground regardless of who dropped it: the",
                        "rule is about the piece, not about its owner, and scoping it to an owner would",
                        "mean a piece that changed hands mid-air quietly lost its protection.")
                .define("indestructible", true);
        retentionKeepOnDeath = b.comment("On death the pieces are taken off the drop list and put back on the",
                        "player the moment they respawn.",
                        "",
                        "The stash is written under PlayerPersisted, the one sub-tag Forge copies across",
                        "respawn, so it survives both the death and a server restart in between. It is",
                        "cleared as it is read, before the pieces are put back, so a restore that fails",
                        "partway cannot pay out the same suit twice.",
                        "",
                        "With the keepInventory gamerule on nothing is dropped in the first place and this",
                        "has nothing to do.")
                .define("keepOnDeath", true);
        retentionLockArmor = b.comment("A piece cannot be taken out of the player's armour slots by anything but",
                        "the player.",
                        "",
                        "Checked on the next tick rather than on the equipment event, because the event",
                        "cannot see where the stack is going. If the piece is still within reach - in the",
                        "inventory, on the cursor, or in the container the player has open - the removal",
                        "was deliberate and stands. Otherwise it goes back on.",
                        "",
                        "Death is exempt: the pieces are on their way to the drop list there, and putting",
                        "them back mid-death would leave a corpse wearing what it is also dropping.")
                .define("lockArmorSlots", true);
        retentionVoidRescue = b.comment("A loose MekaSuit piece that falls below the rescue line is lifted back",
                        "up to it, loses its gravity, and floats there.")
                .define("voidRescue", true);
        retentionVoidLift = b.comment("Height of the rescue line above the level's build floor, in blocks.",
                        "Per level rather than absolute, because the floors differ: about -64 in the",
                        "overworld and about 0 in the end, so one absolute number would bury the drop in",
                        "one dimension and hang it absurdly high in the other.",
                        "",
                        "At the default the overworld line lands around y=-54, i.e. inside the bedrock",
                        "layer. The piece is meant to be visible through the glow and reachable by digging",
                        "to it; it is not meant to be standing in open air, because below the world floor",
                        "there is no open air to stand in.")
                .defineInRange("voidLift", 10, 1, 256);
        retentionVoidGlow = b.comment("A rescued piece glows, so it can be found through the blocks it is",
                "sitting in.").define("voidGlow", true);
        retentionVoidSweepTicks = b.comment("Ticks between void sweeps.",
                        "",
                        "This is a safety margin and not a tuning knob. A falling piece accelerates to about",
                        "two blocks a tick and is discarded at 64 blocks below the build floor, i.e. 74",
                        "blocks below the default rescue line, so each interval costs two blocks of margin",
                        "and anything past about 35 ticks would let a piece be discarded before the sweep",
                        "could see it. The failure there is silent loss, not a late rescue.",
                        "",
                        "The scan walks every loaded entity in the level, behind an instanceof and a height",
                        "comparison, so raising this lowers a cost that is already negligible.")
                .defineInRange("voidSweepIntervalTicks", 10, 1, 100);
        b.pop();

        b.comment("Portable space: a per-player container owned by the world save, opened with a",
                        "key binding (default B) and widened by the Space Storage unit on the chestplate.",
                        "",
                        "The items are NOT stored on the unit. They live in the overworld's data storage",
                        "keyed by player UUID, so the space exists before any unit is built, survives the",
                        "unit being removed, dropped or destroyed, and is the same container in every",
                        "dimension. The unit only widens the window onto those slots.",
                        "",
                        "Reach with no unit installed is baseSlots; each installed unit adds slotsPerUnit.",
                        "At the defaults that is 600 with nothing equipped and 600 + 8 * 300 = 3000 with a",
                        "full stack of eight - i.e. the module's own ceiling lands exactly on the storage",
                        "ceiling. Both are clamped to the 3000 slots that physically exist, so raising",
                        "them further has no effect rather than producing slots that are not there.")
                .push("space");
        spaceEnabled = b.comment("Enable the portable space and its key binding.").define("enabled", true);
        spaceBaseSlots = b.comment("Slots reachable with no unit installed at all. (Default 600)")
                .defineInRange("baseSlots", 600, 0, 3000);
        spaceSlotsPerUnit = b.comment("Slots each installed unit unlocks, i.e. each level of the stack. (Default 300)")
                .defineInRange("slotsPerUnit", 300, 0, 3000);
        b.pop();

        b.comment("The beacon in the space screen's beacon panel: a beacon block left in its",
                        "slot grants the wearer the full set of maxed beacon effects while the MekaSuit",
                        "chestplate is on, and grants them to every player inside the panel's radius as",
                        "well. The effects are applied without particles.",
                        "",
                        "The beacon and its radius are stored with the player's space, not with the panel,",
                        "so closing the screen does not take the aura away - only removing the beacon does.")
                .push("beacon");
        beaconAuraEnabled = b.comment("Enable the beacon panel's aura. (Default true)").define("enabled", true);
        beaconAuraIntervalTicks = b.comment("How often the aura is refreshed, in ticks. The effect",
                        "duration is three times this, so the effects never lapse between refreshes, and",
                        "lowering it makes the aura start and stop sooner when the beacon is removed.",
                        "(Default 40)")
                .defineInRange("intervalTicks", 40, 5, 200);
        b.pop();

        b.comment("The electric furnace in the space screen's sidebar: five ingredient slots in a",
                        "column, all of them smelting at once, paid for out of the worn MekaSuit's energy.",
                        "",
                        "It burns no fuel at all. Each slot runs its own clock, so five items can be in",
                        "flight at the same time, and the slots are served from the top down - when the suit",
                        "cannot afford a tick, the slots further down the column wait and the ones above",
                        "them run, which is what makes the column an order rather than a set.",
                        "",
                        "The bill is per tick and per working slot: ticksPerItem * energyPerTick joules per",
                        "item. At the defaults that is 20 * 100 = 2000 J per item, which is exactly what",
                        "Mekanism's own Energized Smelter charges per smelt - here it is just spent ten",
                        "times faster, and five times over.",
                        "",
                        "A vanilla furnace takes 200 ticks and a piece of coal per item, so this is the",
                        "whole point of the panel: it is a machine, and machines are fed by the suit.")
                .push("furnace_panel");
        // Key "ticksPerItem", from 1 to 72000. The upper bound is one hour per item per slot, and
        // 1 is one item per tick.
        furnaceTicksPerItem = b.comment("Ticks each slot spends on one item. (Default 20, i.e. one item per",
                        "second per slot)")
                .defineInRange("ticksPerItem", 20, 1, 72000);
        furnaceEnergyPerTick = b.comment("Energy (Joules) each working slot draws per tick. (Default 100)",
                        "",
                        "Charged per slot, per tick, so an idle furnace costs nothing and five busy slots",
                        "cost five times one. A worn MekaSuit piece holds 16 MJ before upgrades, which is",
                        "1.6 million items' worth at the default - the number is a tax on attention, not",
                        "a real limit.")
                .defineInRange("energyPerTick", 100.0, 0.0, 1.0e9);
        b.pop();

        b.comment("Ore Smelting Unit (MekaTool only): mined ore comes out already smelted.",
                        "",
                        "The drop is replaced with whatever a furnace would have produced, so the result is",
                        "read from the game's own smelting recipes rather than from a table here: it works for",
                        "modded ores, and for anything else a furnace accepts, with no list to maintain.",
                        "",
                        "The unit is registered with Mekanism's OVERRIDE_DROPS flag, which is the same flag",
                        "its own Silk Touch and Fortune units carry. That is what stops a tool from being",
                        "given 'smelt the drops' and 'do not change the drops' at the same time.")
                .push("ore_smelting");
        oreSmeltingEnabled = b.comment("Enable the ore smelting unit.").define("enabled", true);
        oreSmeltingEnergyCost = b.comment("Energy (Joules) charged per block whose drops are smelted. (Default 2000)",
                        "",
                        "Only charged when a smelting recipe actually exists for the drop, so mining plain",
                        "stone with the module installed costs nothing. The default matches what Mekanism's",
                        "Energized Smelter charges for one item.")
                .defineInRange("energyPerBlock", 2000.0, 0.0, 1.0e9);
        b.pop();

        b.comment("Entity Probe Unit (helmet): reports the entity under the crosshair.",
                        "",
                        "The lookup is a client-side raycast, because 'what am I aiming at' depends on the",
                        "camera, which only the client has. Posting it to chat is sent to the server and",
                        "written there instead, so the coordinates in chat are the ones the server saw.")
                .push("entity_probe");
        entityProbeEnabled = b.comment("Enable the entity probe unit.").define("enabled", true);
        entityProbeRange = b.comment("How far the probe looks, in blocks. (Default 64; choose any value from 50 to 200)",
                        "",
                        "Deliberately far longer than the vanilla entity reach of 3: the unit exists to find out",
                        "where something is, and a readout that only worked on things you could already hit",
                        "would have no use. It does not extend interaction — only what the HUD can see.",
                        "",
                        "The lower bound of 50 is the point of the unit: a probe that reaches barely further",
                        "than the player's own arm is the crosshair, and a range that can be configured below",
                        "that invites a setting that looks broken. The upper bound of 200 is where the ray",
                        "still resolves a mob at a glance on a normal render distance; past that it is",
                        "describing terrain the player cannot see.",
                        "",
                        "The ray stops at the first block, so looking at a wall costs nothing regardless of",
                        "this number. The same value is used by the server before it writes anything to chat,",
                        "so the HUD and the middle-click always cover exactly the same set of entities.")
                .defineInRange("range", 64.0, 50.0, 200.0);
        entityProbeShowHud = b.comment("Show the readout on the HUD. Turning it off leaves middle-click chat working.")
                .define("showHud", true);
        b.pop();

        b.comment("Lock-On Missile Unit (helmet): marks creatures out to a hundred blocks, and homing missiles.",
                        "",
                        "The HUD marks every creature in range and offers a lock on any of them; firing sends one",
                        "missile per installed unit, one after another out of the launcher on the wearer's back.",
                        "Damage, blast size and knockback are separate numbers on purpose - see",
                        "MissileLauncher#detonate for why they are not derived from a vanilla explosion.")
                .push("lock_on_missile");
        missileEnabled = b.comment("Enable the lock-on missile unit.").define("enabled", true);
        missileRange = b.comment("How far the HUD marks creatures and how far a lock is allowed to hold, in blocks. (Default 100)",
                        "",
                        "Also the range at which a lock expires on its own: a target that walks past it unlocks,",
                        "which is the requirement's \"leaves the range\" rule. The same number is used on both",
                        "sides, so the squares a player can see are exactly the creatures they can lock.")
                .defineInRange("range", 100.0, 16.0, 200.0);
        missileMaxDistance = b.comment("How far a missile flies before it detonates, in blocks. (Default 128)",
                        "",
                        "The requirement's \"explodes past a certain distance\". This is the flight budget from the",
                        "launch point, not the distance to the target: a homing missile that overshoots and has",
                        "to come back spends that budget too, which is the intended way for a shot to fail.")
                .defineInRange("maxDistance", 128.0, 16.0, 512.0);
        missileSpeed = b.comment("Flight speed in blocks per tick. (Default 1.6)")
                .defineInRange("speed", 1.6, 0.2, 5.0);
        missileDamage = b.comment("Flat damage each creature in the blast takes. (Default 500)")
                .defineInRange("damage", 500.0, 0.0, 1.0e6);
        missileHealthPercent = b.comment("Extra damage as a percentage of the victim's own maximum health. (Default 5)",
                        "",
                        "Per victim, not once per blast: the requirement's \"500 + 5% of that creature's health",
                        "cap\" only has a meaning once each creature has been picked, so a zombie and a dragon in",
                        "the same crater do not take the same number.")
                .defineInRange("healthPercent", 5.0, 0.0, 100.0);
        missileKnockback = b.comment("Push applied to creatures in the blast, in blocks per tick. (Default 1.2)",
                        "",
                        "The requirement's \"medium knockback\", and the reason the blast is assembled by hand",
                        "instead of by Level#explode: a vanilla explosion ties its push to its own damage curve.")
                .defineInRange("knockback", 1.2, 0.0, 10.0);
        missileExplosionRadius = b.comment("Blast radius in blocks: what takes damage, and what is pushed. (Default 4)")
                .defineInRange("explosionRadius", 4.0, 1.0, 12.0);
        missileEnergyPerMissile = b.comment("Energy charged per missile when a volley is fired. (Default 250000)",
                        "",
                        "Charged for the whole volley or not at all - a partially paid volley would launch eight",
                        "missiles for the price of two.")
                .defineInRange("energyPerMissile", 250000.0, 0.0, 1.0e9);
        missileCooldownTicks = b.comment("Ticks between volleys. (Default 20)")
                .defineInRange("cooldownTicks", 20, 0, 400);
        missileHoldTicks = b.comment("How long the lock key must be held on a square to lock it. (Default 10, i.e. half a second)",
                        "",
                        "The requirement's \"hold X\". Ten ticks is long enough that a key brushed in passing does",
                        "not lock something, and short enough that it does not feel like waiting.")
                .defineInRange("holdTicks", 10, 1, 100);
        missileRetargetRange = b.comment("How far a missile looks for a new target once the one it was chasing is gone, in blocks. (Default 50)",
                        "",
                        "A missile whose target dies, is removed, or is unlocked used to keep flying to the point",
                        "the creature had last been seen at, which for a missile already past that point means",
                        "circling it until the flight budget ran out. It now picks up the nearest creature to",
                        "itself within this range instead, and flies straight on if there is none.",
                        "",
                        "Measured from the missile, not from the wearer: the missile is what has to reach it, and",
                        "by the time a target is lost the missile is usually well ahead of whoever fired it.")
                .defineInRange("retargetRange", 50.0, 0.0, 200.0);
        missileLaunchRise = b.comment("How far a missile climbs straight up out of the launcher before it starts steering, in blocks. (Default 6)",
                        "",
                        "Missiles leave from the wearer's back rather than from their eyes, so that a shot taken",
                        "looking down does not detonate in the wearer's face, and they climb first for the same",
                        "reason a real launcher does: the missile has to clear the person who fired it before it",
                        "turns. The climb ends early if there is a ceiling in the way, so this does not bury",
                        "missiles in the roof when fired indoors.")
                .defineInRange("launchRise", 6.0, 0.0, 32.0);
        missileLaunchIntervalTicks = b.comment("Ticks between the missiles of a single press. (Default 4; 0 fires them all at once)",
                        "",
                        "The requirement is a burst that keeps coming rather than a volley that arrives as one",
                        "wall: at four ticks the eight units of a full helmet take about a second and a half to",
                        "empty, which reads as a launcher working through its tubes. Each missile is launched from",
                        "where the wearer is at that moment and chases whatever is locked at that moment.")
                .defineInRange("launchIntervalTicks", 4, 0, 40);
        b.pop();

        b.comment("Nutrition Unit (boots): feeds the wearer while standing on grass, mycelium or in water.",
                        "",
                        "Those three surfaces are the ones the requirement names, and they are matched by",
                        "block identity rather than by the DIRT tag - that tag also holds coarse dirt, rooted",
                        "dirt, podzol and mud, which would make the unit work somewhere no player was told",
                        "it works.")
                .push("nutrition");
        nutritionEnabled = b.comment("Enable the nutrition unit.").define("enabled", true);
        nutritionIntervalTicks = b.comment("Ticks between top-ups at one unit. (Default 40)")
                .defineInRange("intervalTicks", 40, 1, 24000);
        nutritionTicksPerLevel = b.comment("Ticks shaved off that interval per extra unit. (Default 10)",
                        "",
                        "Four units therefore top up every 10 ticks. The interval is what shortens rather",
                        "than the amount growing, because a shorter interval is what a player feels - the bar",
                        "refills sooner - and it keeps the cost per food honest.")
                .defineInRange("ticksPerLevel", 10, 0, 24000);
        nutritionFoodAmount = b.comment("Food points restored per top-up. (Default 1)")
                .defineInRange("foodAmount", 1, 1, 20);
        nutritionSaturationPerTopUp = b.comment("Saturation restored alongside it. (Default 0.5)")
                .defineInRange("saturation", 0.5, 0.0, 20.0);
        nutritionEnergyCost = b.comment("Energy (Joules) per top-up. (Default 20000)")
                .defineInRange("energyCost", 20000.0, 0.0, 1.0e9);
        nutritionFeedWhenFull = b.comment("Keep topping up at full hunger. Off by default: vanilla will not let a",
                "full player eat either, and feeding a full bar only burns energy.")
                .define("feedWhenFull", false);
        b.pop();

        b.comment("Reach Extend Unit (chestplate): one more block of interaction distance per unit.",
                        "",
                        "Implemented as a modifier on Forge's own BLOCK_REACH and ENTITY_REACH attributes,",
                        "which is what every vanilla reach path already reads. The modifier is applied on",
                        "both sides: the client's own attribute instance is what drives the block highlight",
                        "and the reach used when picking, so a server-only modifier would leave the player",
                        "unable to actually touch what the server would let them touch.")
                .push("reach");
        reachEnabled = b.comment("Enable the reach extend unit.").define("enabled", true);
        reachPerUnit = b.comment("Extra blocks of block and entity reach per unit. (Default 1.0)")
                .defineInRange("blocksPerUnit", 1.0, 0.0, 64.0);
        b.pop();

        b.comment("Wireless Charging Unit (chestplate): spends the suit's energy on the items you carry.",
                        "",
                        "Mekanism can already charge the suit from an item; this is the other leg - suit out,",
                        "carried items in. Only items that actually accept energy are touched, and the",
                        "transfer stops the instant the suit is flat.")
                .push("wireless_charging");
        wirelessChargingEnabled = b.comment("Enable the wireless charging unit.").define("enabled", true);
        wirelessChargingRate = b.comment("Joules moved per second of charging. (Default 50000)",
                        "",
                        "The default moves a full 16 MJ suit piece in a bit over five minutes, which is slow",
                        "enough not to trivialise a jetpack and fast enough to be worth installing.")
                .defineInRange("ratePerSecond", 50000.0, 0.0, 1.0e9);
        wirelessChargingIntervalTicks = b.comment("Ticks between charging passes. (Default 20, i.e. once a second)")
                .defineInRange("intervalTicks", 20, 1, 24000);
        b.pop();

        b.comment("Teleport Anchor Unit (helmet): saved places, opened with N by default.",
                        "",
                        "The list lives in the world save keyed by player UUID, not on the helmet - the same",
                        "split the portable space uses. Taking the unit off hides the list without destroying",
                        "it, and putting it back brings it back.")
                .push("waypoints");
        waypointEnabled = b.comment("Enable the teleport anchor unit.").define("enabled", true);
        waypointMaxCount = b.comment("How many places one player may save. (Default 32)")
                .defineInRange("maxCount", 32, 1, 256);
        waypointTeleportCost = b.comment("Energy (Joules) charged per teleport, from the suit's own total. (Default 10000)")
                .defineInRange("teleportCost", 10000.0, 0.0, 1.0e9);
        waypointCooldownTicks = b.comment("Ticks before the same player may teleport again. (Default 20)",
                        "",
                        "A short guard rather than a balance lever: without it a double-click on a list entry",
                        "would teleport twice, and the second one would be from the destination.")
                .defineInRange("cooldownTicks", 20, 0, 24000);
        b.pop();

        b.comment("Stealth Unit (chestplate): chosen kinds of mob stop noticing you.",
                        "",
                        "Enforced where a mob picks a target, not by clearing targets every tick - see",
                        "StealthUnit's own notes for why the second approach fights the mob's AI.")
                .push("stealth");
        stealthEnabled = b.comment("Enable the stealth unit.").define("enabled", true);
        stealthKeepTargetOnDisable = b.comment("Keep already-acquired targets when the unit is switched off.",
                        "",
                        "On by default. A mob that is already chasing you keeps doing so, which is the honest",
                        "reading of 'mobs ignore you' - it stops them noticing, it does not make them forget.")
                .define("keepTargetOnDisable", true);
        b.pop();

        // Closes the outer mekasuitplus section. It must come before build() so no section is left
        // open.
        b.pop();
        // build() takes the layout as defined so far, so every push, define and pop has to come
        // before this line.
        SPEC = b.build();
    }

    /**
     * Private, so the class is never instantiated and only its static members are used.
     */
    private MSPConfig() {}
}
