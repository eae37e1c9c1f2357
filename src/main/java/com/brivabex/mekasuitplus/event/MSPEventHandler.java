/*
 * Drives the suit's add-on units from Forge events: an end-of-tick pass per player keeps attribute
 * modifiers in line with the worn gear and ticks the shield, retention, missile and aura systems,
 * while separate hit, hurt, drop, jump, mining, targeting and teleport handlers adjust each event
 * in place. Every module lookup goes through unit, which yields null unless the slot's piece holds
 * an enabled unit with at least one installed, so a feature switches off by finding nothing.
 * Shared state sits in static maps keyed by player UUID, and two flags guard the nested damage
 * calls that the shield and retribution make.
 */
package com.brivabex.mekasuitplus.event;

import com.brivabex.mekasuitplus.MSPConfig;
import com.brivabex.mekasuitplus.missile.MissileLauncher;
import com.brivabex.mekasuitplus.missile.MissileLock;
import com.brivabex.mekasuitplus.module.MSPModules;
import com.brivabex.mekasuitplus.module.mekasuit.CookieUnit;
import com.brivabex.mekasuitplus.module.mekasuit.DamageCapUnit;
import com.brivabex.mekasuitplus.module.mekasuit.FortuneAuraUnit;
import com.brivabex.mekasuitplus.module.mekasuit.KineticOverdriveUnit;
import com.brivabex.mekasuitplus.module.mekasuit.PhaseDashUnit;
import com.brivabex.mekasuitplus.module.mekasuit.ReachExtendUnit;
import com.brivabex.mekasuitplus.module.mekasuit.RetributionUnit;
import com.brivabex.mekasuitplus.module.mekasuit.StealthUnit;
import com.brivabex.mekasuitplus.module.mekasuit.VerdantCycleUnit;
import com.brivabex.mekasuitplus.module.mekasuit.VitalCoreUnit;
import com.brivabex.mekasuitplus.module.mekasuit.WirelessChargingUnit;
import com.brivabex.mekasuitplus.module.mekasuit.XpSiphonUnit;
import com.brivabex.mekasuitplus.retention.MSPSuitRetention;
import com.brivabex.mekasuitplus.shield.MSPShield;
import com.brivabex.mekasuitplus.space.SpaceBeaconAura;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import mekanism.api.Action;
import mekanism.api.AutomationType;
import mekanism.api.energy.IEnergyContainer;
import mekanism.api.gear.ICustomModule;
import mekanism.api.gear.IModule;
import mekanism.api.gear.IModuleHelper;
import mekanism.api.math.FloatingLong;
import mekanism.api.providers.IModuleDataProvider;
import mekanism.common.item.gear.ItemMekaSuitArmor;
import mekanism.common.util.StorageUtils;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.OwnableEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.EnderMan;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.player.Abilities;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.ForgeMod;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.EntityTeleportEvent;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingChangeTargetEvent;
import net.minecraftforge.event.entity.living.LivingDropsEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;

import org.jetbrains.annotations.Nullable;

/**
 * Gameplay of the suit modules that have no behaviour of their own, the full-suit buff, and the
 * per-tick and per-event driving of the shield, suit retention, missile lock and launcher, and the
 * beacon aura.
 *
 * <p>Registered on the Forge bus as an instance, so every handler here is a public instance
 * method. The state kept in memory (dash cooldowns, the flight state of the last tick, verdant
 * marks) is per player and is dropped on log-out and on server stop.
 */
public final class MSPEventHandler {

    /**
     * The single object the handlers run on; all state is static, so the instance handlers and the
     * static helpers share it.
     */
    public static final MSPEventHandler INSTANCE = new MSPEventHandler();

    /**
     * Name of every attribute modifier this mod adds. The diag report and the self-test count
     * modifiers by this exact string, so it must not change.
     */
    private static final String BUFF = "mekasuitplus.buff";

    // Fixed ids, one per attribute and purpose, so each tick finds and replaces its own modifier
    // instead of stacking a new one.
    private static final UUID ARMOR_ID = UUID.fromString("9f1c6c6e-3b1a-4d0e-8f53-5b2a1e7c0a01");
    private static final UUID TOUGHNESS_ID = UUID.fromString("9f1c6c6e-3b1a-4d0e-8f53-5b2a1e7c0a02");
    private static final UUID KNOCKBACK_ID = UUID.fromString("9f1c6c6e-3b1a-4d0e-8f53-5b2a1e7c0a03");
    private static final UUID HEALTH_ID = UUID.fromString("9f1c6c6e-3b1a-4d0e-8f53-5b2a1e7c0a04");
    private static final UUID SPEED_ID = UUID.fromString("9f1c6c6e-3b1a-4d0e-8f53-5b2a1e7c0a05");
    private static final UUID BLOCK_REACH_ID = UUID.fromString("9f1c6c6e-3b1a-4d0e-8f53-5b2a1e7c0a06");
    private static final UUID ENTITY_REACH_ID = UUID.fromString("9f1c6c6e-3b1a-4d0e-8f53-5b2a1e7c0a07");

    /**
     * Set in the player's persistent data when creative flight was granted by the unit. Only a
     * grant carrying this tag is ever revoked, so flight from elsewhere is left alone.
     */
    private static final String NBT_FLIGHT_GRANTED = "mekasuitplus:flightGranted";
    /** UUID of the wearer who marked a mob, in the mob's persistent data. */
    private static final String NBT_VERDANT_OWNER = "mekasuitplus:verdantOwner";
    /** Game time of the last pull-back of a marked mob. */
    private static final String NBT_VERDANT_PULLED = "mekasuitplus:verdantPulledAt";

    /**
     * The /kill sentinel: hits at or above this are degenerate values (Float.MAX_VALUE and the
     * like) that the shield and the damage cap leave alone.
     */
    private static final float DEGENERATE_DAMAGE = 10000.0F;
    /** Duration value that vanilla effect instances treat as never running out. */
    private static final int INFINITE_DURATION = -1;
    /** Duration of each aura refresh, as the verdant cycle config describes. */
    private static final int AURA_DURATION = 60;
    /** Step along the look vector when searching for the dash landing spot. */
    private static final double DASH_STEP = 0.25;

    /** Game time from which each player may dash again. */
    private static final Map<UUID, Long> DASH_READY_AT = new ConcurrentHashMap<>();
    /** Players who were flying at the end of their previous tick, for keepFlyingOnGround. */
    private static final Set<UUID> WAS_FLYING = ConcurrentHashMap.newKeySet();
    /** Verdant cycle marks per wearer UUID. */
    private static final Map<UUID, Tethers> TETHERS = new ConcurrentHashMap<>();

    /**
     * True while the shield deals the part of a hit it could not cover. That second hit must reach
     * the suit but not the shield, the cookie or retribution a second time.
     */
    private static boolean dealingLeftover;
    /** True while retribution deals its reflected damage, so two wearers cannot ping-pong. */
    private static boolean reflecting;
    /** Server ticks counted toward the next void sweep. */
    private static int voidSweepTicker;

    private MSPEventHandler() {
    }

    // ---- player tick ----------------------------------------------------------------------------

    @SubscribeEvent
    public void onPlayerTick(TickEvent.PlayerTickEvent event) {
        // Everything runs once per tick, at END, after vanilla has moved the player.
        if (event.phase != TickEvent.Phase.END) {
            // Both phases fire this same event, so without this return every effect below would be
            // applied twice per tick.
            return;
        }
        Player player = event.player;
        // Reach is the only thing applied on the client too: the client's own attribute instance
        // drives the block highlight and picking, so a server-only modifier would not be felt.
        applyReach(player);
        // Everything after this point runs only on the logical server; a client-side player leaves
        // once reach is applied.
        if (!(player instanceof ServerPlayer serverPlayer)) {
            return;
        }

        MSPShield.tick(serverPlayer);
        // Guarded by the same check as the drop, join, sweep and respawn handlers, so turning
        // retention off stops all of them together.
        if (retentionOn()) {
            MSPSuitRetention.tickArmorLock(serverPlayer);
        }
        SpaceBeaconAura.tick(serverPlayer);
        MissileLock.tick(serverPlayer);
        MissileLauncher.tickSalvo(serverPlayer);

        // These helpers run every tick and converge on the gear worn now: a removed piece or unit
        // gives an amount of 0 on the next tick, which takes the modifier off.
        applyFullSuitBuff(serverPlayer);
        applyVitalCore(serverPlayer);
        applyKineticSpeed(serverPlayer);
        tickCreativeFlight(serverPlayer);
        tickXpSiphon(serverPlayer);
        tickWirelessCharging(serverPlayer);
        tickVerdantOwner(serverPlayer);
    }

    // ---- full suit buff, vital core, kinetic speed, reach ---------------------------------------

    private static void applyFullSuitBuff(Player player) {
        // Needs both the config switch and a full set; a single slot that is empty or holds
        // another item drops all three bonuses at once.
        boolean active = MSPConfig.fullSuitBuffEnabled.get() && wearsFullSuit(player);
        // With the buff off or a piece missing every amount is 0, which removes the modifiers.
        setModifier(player, Attributes.f_22284_, ARMOR_ID,
                active ? MSPConfig.armorBonus.get() : 0.0, AttributeModifier.Operation.ADDITION);
        setModifier(player, Attributes.f_22285_, TOUGHNESS_ID,
                active ? MSPConfig.toughnessBonus.get() : 0.0, AttributeModifier.Operation.ADDITION);
        setModifier(player, Attributes.f_22278_, KNOCKBACK_ID,
                active ? MSPConfig.knockbackResistanceBonus.get() : 0.0, AttributeModifier.Operation.ADDITION);
    }

    private static void applyVitalCore(Player player) {
        IModule<VitalCoreUnit> module = unit(player, EquipmentSlot.CHEST, MSPModules.VITAL_CORE);
        // Linear in installed units: a per-unit setting of 4.0 with three units adds 12.0; a
        // missing or disabled unit gives 0.0, which removes the modifier.
        double bonus = module == null ? 0.0 : MSPConfig.vitalCoreHealthPerUnit.get() * module.getInstalledCount();
        setModifier(player, Attributes.f_22276_, HEALTH_ID, bonus, AttributeModifier.Operation.ADDITION);
        // Taking the unit out lowers the maximum, and health above the new maximum is cut back to
        // it rather than left over the bar.
        if (player.m_21223_() > player.m_21233_()) {
            player.m_21153_(player.m_21233_());
        }
    }

    private static void applyKineticSpeed(Player player) {
        IModule<KineticOverdriveUnit> module = unit(player, EquipmentSlot.LEGS, MSPModules.KINETIC_OVERDRIVE);
        // 0.25 per unit on the base speed: two units are +50%.
        double bonus = module == null ? 0.0 : MSPConfig.kineticSpeedPerUnit.get() * module.getInstalledCount();
        // MULTIPLY_BASE scales the base value only: with a base of 0.1 and two units at 0.25, this
        // adds 0.1 * 0.5 = 0.05.
        setModifier(player, Attributes.f_22279_, SPEED_ID, bonus, AttributeModifier.Operation.MULTIPLY_BASE);
    }

    private static void applyReach(Player player) {
        // The switch is read before the lookup, so with reach disabled the bonus is 0 and a
        // modifier left from earlier is removed on the next tick instead of lingering.
        IModule<ReachExtendUnit> module = MSPConfig.reachEnabled.get()
                ? unit(player, EquipmentSlot.CHEST, MSPModules.REACH_EXTEND) : null;
        double bonus = module == null ? 0.0 : MSPConfig.reachPerUnit.get() * module.getInstalledCount();
        // Block and entity reach get the same bonus under separate ids, so each attribute keeps
        // exactly one modifier of its own.
        setModifier(player, ForgeMod.BLOCK_REACH.get(), BLOCK_REACH_ID, bonus,
                AttributeModifier.Operation.ADDITION);
        setModifier(player, ForgeMod.ENTITY_REACH.get(), ENTITY_REACH_ID, bonus,
                AttributeModifier.Operation.ADDITION);
    }

    /**
     * Makes the modifier with this id carry exactly this amount, or removes it when the amount is
     * 0. An unchanged modifier is left in place, so the attribute is not marked dirty (and synced)
     * on every tick.
     */
    private static void setModifier(Player player, Attribute attribute, UUID id, double amount,
                                    AttributeModifier.Operation operation) {
        AttributeInstance instance = player.m_21051_(attribute);
        if (instance == null) {
            // An entity without this attribute is skipped rather than failing.
            return;
        }
        AttributeModifier current = instance.m_22111_(id);
        if (current != null) {
            // Amount and operation must both match to keep the modifier; any change, such as a
            // config edit, falls through to remove and re-add. An amount of 0 never returns here,
            // so an existing modifier is always removed then.
            if (amount != 0.0 && current.m_22218_() == amount && current.m_22217_() == operation) {
                return;
            }
            // Removed before the add because the attribute instance rejects a second modifier
            // under an id it already holds; this also covers a changed operation.
            instance.m_22120_(id);
        }
        // Transient: the modifier is never saved with the player, and the next tick after a load
        // puts it back from the current gear.
        if (amount != 0.0) {
            instance.m_22118_(new AttributeModifier(id, BUFF, amount, operation));
        }
    }

    // ---- creative flight ------------------------------------------------------------------------

    /** Whether the player has an enabled creative flight unit on the chest. Safe on both sides. */
    public static boolean hasCreativeFlight(Player player) {
        return MSPConfig.creativeFlightEnabled.get()
                && unit(player, EquipmentSlot.CHEST, MSPModules.CREATIVE_FLIGHT) != null;
    }

    private static void tickCreativeFlight(ServerPlayer player) {
        Abilities abilities = player.m_150110_();
        CompoundTag data = player.getPersistentData();
        UUID id = player.m_20148_();
        // The remembered flying state goes too, so a later re-equip does not resume flight on
        // landing from an old entry.
        if (!hasCreativeFlight(player)) {
            WAS_FLYING.remove(id);
            // Only a grant this unit made is taken back, and never from a creative or spectator
            // player, whose flight belongs to the game mode.
            if (data.m_128471_(NBT_FLIGHT_GRANTED)) {
                data.m_128473_(NBT_FLIGHT_GRANTED);
                if (!player.m_7500_() && !player.m_5833_()) {
                    abilities.f_35936_ = false;
                    abilities.f_35935_ = false;
                    player.m_6885_();
                }
            }
            return;
        }
        boolean changed = false;
        // The tag is written only when this code turns the flag on itself, so a flag already set
        // by the game mode or any other source stays untagged and is never taken back here.
        if (!abilities.f_35936_) {
            abilities.f_35936_ = true;
            data.m_128379_(NBT_FLIGHT_GRANTED, true);
            changed = true;
        }
        // Landing ends flight in vanilla. It is turned back on only when the player was flying on
        // the tick before, so stopping in mid-air on purpose stays stopped after touching down.
        if (MSPConfig.creativeFlightKeepOnGround.get() && WAS_FLYING.contains(id)
                && !abilities.f_35935_ && player.m_20096_()) {
            // Example: flying on tick n puts the id in the set; landing during tick n+1 clears the
            // flag, and this branch sets it again because the id is still present.
            abilities.f_35935_ = true;
            changed = true;
        }
        // Recorded after the re-enable, so the next tick sees the restored state.
        if (abilities.f_35935_) {
            WAS_FLYING.add(id);
        } else {
            WAS_FLYING.remove(id);
        }
        // changed gathers both updates, so the call below runs at most once per tick and only on
        // ticks where a flag actually moved.
        if (changed) {
            player.m_6885_();
        }
    }

    /**
     * Refunds the 5x penalty vanilla applies to mining while off the ground, but only while
     * actually flying: a player who is merely jumping or falling keeps the vanilla speed.
     */
    @SubscribeEvent
    public void onBreakSpeedFlightPenalty(PlayerEvent.BreakSpeed event) {
        Player player = event.getEntity();
        if (player.m_150110_().f_35935_ && !player.m_20096_() && hasCreativeFlight(player)) {
            // Multiplying by 5 undoes the division: a speed of 2.0 cut to 0.4 in the air comes
            // back to 2.0.
            event.setNewSpeed(event.getNewSpeed() * 5.0F);
        }
    }

    // ---- kinetic overdrive ----------------------------------------------------------------------

    @SubscribeEvent
    public void onLivingJump(LivingEvent.LivingJumpEvent event) {
        if (!(event.getEntity() instanceof Player player)) {
            return;
        }
        IModule<KineticOverdriveUnit> module = unit(player, EquipmentSlot.LEGS, MSPModules.KINETIC_OVERDRIVE);
        if (module == null) {
            return;
        }
        Vec3 motion = player.m_20184_();
        // Adds to the vertical motion the jump has already set and leaves horizontal motion alone:
        // a per-unit 0.1 with two units adds 0.2 upward.
        player.m_20334_(motion.f_82479_,
                motion.f_82480_ + MSPConfig.kineticJumpPerUnit.get() * module.getInstalledCount(),
                motion.f_82481_);
    }

    @SubscribeEvent
    public void onBreakSpeed(PlayerEvent.BreakSpeed event) {
        IModule<KineticOverdriveUnit> module = unit(event.getEntity(), EquipmentSlot.LEGS, MSPModules.KINETIC_OVERDRIVE);
        if (module == null) {
            return;
        }
        // 0.25 per unit: two units mine at 1.5 times the speed.
        float factor = (float) (1.0 + MSPConfig.kineticMiningPerUnit.get() * module.getInstalledCount());
        // Both break-speed handlers multiply the same new speed, so their order does not matter: a
        // flying wearer with two units gets the 5x refund and the 1.5x factor together.
        event.setNewSpeed(event.getNewSpeed() * factor);
    }

    // ---- damage: shield, retribution, cookie, damage cap ----------------------------------------

    /**
     * The shield pays for a hit before Mekanism's own absorption sees it. A full shield eats the
     * hit and cancels it; a shield that covers only part is emptied, the hit is cancelled, and the
     * rest is dealt once more past the shield so that only the leftover reaches the suit.
     */
    @SubscribeEvent(priority = EventPriority.HIGH)
    public void onLivingAttackShield(LivingAttackEvent event) {
        // The flag skips the leftover hit this handler deals below; only the server acts, so the
        // shield is never charged on the client.
        if (dealingLeftover || !(event.getEntity() instanceof Player player) || player.m_9236_().f_46443_) {
            return;
        }
        float amount = event.getAmount();
        // Sentinel-sized hits and invulnerable players stop here, before markHit, so they do not
        // pause the recharge either.
        if (!MSPConfig.shieldEnabled.get() || amount >= DEGENERATE_DAMAGE || invulnerable(player)) {
            return;
        }
        // Any hit pauses the recharge, whether or not the shield ends up paying for it.
        MSPShield.markHit(player);
        float affordable = MSPShield.affordableDamage(player);
        if (affordable <= 0.0F) {
            // With nothing affordable the event is left as it was and the hit goes on to the later
            // handlers unchanged.
            return;
        }
        if (affordable >= amount) {
            // Full cover spends only the joules for this hit: 6 affordable against a 4 point hit
            // pays for 4 and leaves the rest stored.
            MSPShield.spend(player, MSPShield.joulesFor(amount));
            event.setCanceled(true);
            return;
        }
        // Partial cover drains everything stored rather than the joules for affordable: 6
        // affordable against a 10 point hit empties the shield and deals 4 below.
        MSPShield.spend(player, MSPShield.storedOf(player));
        event.setCanceled(true);
        // The flag spans the nested hurt call so this handler, the cookie and retribution all skip
        // that inner event; finally clears it even if the call throws, or every later hit would
        // bypass them.
        dealingLeftover = true;
        try {
            player.m_6469_(event.getSource(), amount - affordable);
        } finally {
            dealingLeftover = false;
        }
    }

    /**
     * Reflects a share of the raw amount at the attacker. receiveCanceled, because a hit the shield
     * or the suit absorbs completely is cancelled, and it must still be reflected.
     */
    @SubscribeEvent(receiveCanceled = true)
    public void onLivingAttackRetribution(LivingAttackEvent event) {
        // Skips the shield's leftover hit and any hit caused by a reflection in progress, and acts
        // only on the server for players who would actually take damage.
        if (dealingLeftover || reflecting || !(event.getEntity() instanceof Player player)
                || player.m_9236_().f_46443_ || invulnerable(player)) {
            return;
        }
        // The source must resolve to a living entity other than the player; anything else has no
        // one to reflect to.
        if (!(event.getSource().m_7639_() instanceof LivingEntity attacker) || attacker == player) {
            return;
        }
        IModule<RetributionUnit> module = unit(player, EquipmentSlot.CHEST, MSPModules.RETRIBUTION);
        if (module == null) {
            return;
        }
        // Two units at 0.25 reflect 10 points of a 20 point hit. A player attack source, so the
        // attacker's own armour still reduces it.
        float reflected = (float) (event.getAmount() * MSPConfig.retributionRatioPerUnit.get() * module.getInstalledCount());
        // A ratio of 0 or below yields no reflection and stops here, so the config value alone can
        // turn reflection off.
        if (reflected <= 0.0F) {
            return;
        }
        // The flag stops the attacker's own retribution from reflecting the reflection.
        reflecting = true;
        try {
            attacker.m_6469_(player.m_269291_().m_269075_(player), reflected);
        } finally {
            reflecting = false;
        }
    }

    /**
     * Refills all four pieces on every hit the player takes. It runs after Mekanism's absorption,
     * so the suit has already been billed, and it receives cancelled events: a hit the suit
     * absorbed is cancelled, and a hit it could not absorb stays uncancelled, and both pay.
     */
    @SubscribeEvent(priority = EventPriority.LOW, receiveCanceled = true)
    public void onLivingAttackCookie(LivingAttackEvent event) {
        if (dealingLeftover || !(event.getEntity() instanceof Player player) || player.m_9236_().f_46443_) {
            return;
        }
        // The refill needs the switch and all four MekaSuit pieces, and the unit itself must sit
        // on the boots.
        if (!MSPConfig.cookieEnabled.get() || !wearsFullSuit(player)) {
            return;
        }
        IModule<CookieUnit> module = unit(player, EquipmentSlot.FEET, MSPModules.COOKIE);
        if (module == null) {
            return;
        }
        // Both settings are truncated to whole joules before any arithmetic, so fractional parts
        // are lost.
        long perUnit = (long) MSPConfig.cookieEnergyPerUnit.get().doubleValue();
        long perDamage = (long) MSPConfig.cookieEnergyPerDamage.get().doubleValue();
        // A 20 point hit at the defaults: max(260000, 20 * 150000) = 3000000 J per piece and unit.
        long perPiece = Math.max(perUnit, (long) (event.getAmount() * perDamage));
        int units = module.getInstalledCount();
        // The product is checked before multiplying, so huge settings saturate at Long.MAX_VALUE
        // instead of wrapping negative; units is never 0 here because unit returns null for that.
        long payout = perPiece > Long.MAX_VALUE / units ? Long.MAX_VALUE : perPiece * units;
        // A result of 0 or less, for instance with both settings at 0, pays nothing.
        if (payout <= 0) {
            return;
        }
        // Every worn stack with an energy container gets the full payout; insert takes what fits
        // and the remainder it returns is ignored, so a full piece simply stays full.
        for (ItemStack piece : player.m_6168_()) {
            IEnergyContainer container = StorageUtils.getEnergyContainer(piece, 0);
            if (container != null) {
                container.insert(FloatingLong.create(payout), Action.EXECUTE, AutomationType.MANUAL);
            }
        }
    }

    /**
     * Cuts a hit down to the limit before Mekanism bills the hurt phase. Whatever the damage type,
     * generic_kill included; only degenerate amounts (10000 and up) pass untouched.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public void onLivingHurtDamageCap(LivingHurtEvent event) {
        // Runs at HIGHEST and never checks the side; it only lowers the amount, so every later
        // hurt handler, the verdant mark included, sees the capped value.
        if (!MSPConfig.damageCapEnabled.get() || !(event.getEntity() instanceof Player player)) {
            return;
        }
        IModule<DamageCapUnit> module = unit(player, EquipmentSlot.CHEST, MSPModules.DAMAGE_CAP);
        if (module == null) {
            return;
        }
        float limit = MSPConfig.damageCapLimit.get().floatValue();
        float amount = event.getAmount();
        // With a limit of 20: a 35 hit becomes 20, a 15 hit is unchanged, and a 20000 hit passes
        // as it is.
        if (amount > limit && amount < DEGENERATE_DAMAGE) {
            event.setAmount(limit);
        }
    }

    /**
     * Creative players and players with invulnerability set take nothing, so the shield pays
     * nothing and nothing is reflected.
     */
    private static boolean invulnerable(Player player) {
        return player.m_20147_() || player.m_150110_().f_35934_;
    }

    // ---- xp siphon, wireless charging -----------------------------------------------------------

    private static void tickXpSiphon(ServerPlayer player) {
        IModule<XpSiphonUnit> module = unit(player, EquipmentSlot.CHEST, MSPModules.XP_SIPHON);
        // Runs only on ticks whose count is a multiple of the interval; the max with 1 keeps a
        // setting of 0 from dividing by zero.
        if (module == null || player.f_19797_ % Math.max(1, MSPConfig.xpSiphonIntervalTicks.get()) != 0) {
            return;
        }
        double radius = MSPConfig.xpSiphonRadius.get();
        FloatingLong cost = FloatingLong.create(MSPConfig.xpSiphonEnergyCost.get());
        // Every orb in range goes in the same pass, each paid for on its own; the pass stops at
        // the first orb the chestplate cannot pay for.
        for (ExperienceOrb orb : player.m_9236_().m_45976_(ExperienceOrb.class, player.m_20191_().m_82400_(radius))) {
            // The box query also returns orbs in its corners, so the squared-distance test trims
            // the area to a sphere of the radius.
            if (orb.m_213877_() || player.m_20280_(orb) > radius * radius) {
                continue;
            }
            // Checked per orb before spending, so an orb is taken only when its whole cost can be
            // paid.
            if (!module.canUseEnergy(player, cost)) {
                return;
            }
            module.useEnergy(player, cost);
            player.m_6756_(orb.m_20801_());
            orb.m_146870_();
        }
    }

    private static void tickWirelessCharging(ServerPlayer player) {
        if (!MSPConfig.wirelessChargingEnabled.get()) {
            return;
        }
        IModule<WirelessChargingUnit> module = unit(player, EquipmentSlot.CHEST, MSPModules.WIRELESS_CHARGING);
        // The interval also scales the budget below, so a longer interval moves more per pass
        // while the rate per second stays the same.
        int interval = Math.max(1, MSPConfig.wirelessChargingIntervalTicks.get());
        if (module == null || player.f_19797_ % interval != 0) {
            return;
        }
        // At the default 50000 J/s and 20 ticks, each pass moves up to 50000 J in total.
        long budget = (long) (MSPConfig.wirelessChargingRate.get() * interval / 20.0);
        Inventory inventory = player.m_150109_();
        // Stops as soon as the budget is used up; slots are visited in index order, so lower slots
        // fill first.
        for (int i = 0; i < inventory.m_6643_() && budget > 0; i++) {
            ItemStack stack = inventory.m_8020_(i);
            // Worn pieces are the source, not a target.
            if (stack.m_41619_() || isWorn(player, stack)) {
                continue;
            }
            IEnergyContainer target = StorageUtils.getEnergyContainer(stack, 0);
            if (target == null) {
                continue;
            }
            FloatingLong offer = FloatingLong.create(budget);
            // A simulated insert returns what would not fit; offer minus that is what the item can
            // take: 50000 offered with 30000 rejected leaves 20000 wanted.
            FloatingLong wanted = offer.subtract(target.insert(offer, Action.SIMULATE, AutomationType.MANUAL));
            if (wanted.isZero()) {
                continue;
            }
            // Energy leaves the suit before it enters the item, and only the amount actually drawn
            // is inserted, so none is created.
            FloatingLong drawn = drawFromSuit(player, wanted);
            if (drawn.isZero()) {
                // The suit is flat: nothing more can move this pass.
                return;
            }
            target.insert(drawn, Action.EXECUTE, AutomationType.MANUAL);
            // The budget shrinks by what was drawn, and whatever remains is offered to the next
            // slots.
            budget -= drawn.longValue();
        }
    }

    /** Takes up to amount out of the worn MekaSuit pieces, in armour order, and returns what was taken. */
    private static FloatingLong drawFromSuit(Player player, FloatingLong amount) {
        // Copies because minusEqual and plusEqual change the value they are called on; without
        // them the caller's amount and the shared ZERO would be altered.
        FloatingLong remaining = amount.copy();
        FloatingLong drawn = FloatingLong.ZERO.copy();
        for (ItemStack piece : player.m_6168_()) {
            if (remaining.isZero()) {
                break;
            }
            // Only MekaSuit pieces are a source, so other energy-holding armour worn is never
            // drawn from.
            if (!(piece.m_41720_() instanceof ItemMekaSuitArmor)) {
                continue;
            }
            IEnergyContainer container = StorageUtils.getEnergyContainer(piece, 0);
            if (container == null) {
                continue;
            }
            // Each piece gives what it can and the next is asked only for the shortfall: 20000
            // wanted from a first piece holding 5000 leaves 15000 for the next.
            FloatingLong took = container.extract(remaining, Action.EXECUTE, AutomationType.MANUAL);
            remaining = remaining.minusEqual(took);
            drawn = drawn.plusEqual(took);
        }
        return drawn;
    }

    private static boolean isWorn(Player player, ItemStack stack) {
        for (ItemStack worn : player.m_6168_()) {
            // Reference equality: an identical copy in the inventory is still a charging target;
            // only the worn stack objects themselves are excluded.
            if (worn == stack) {
                return true;
            }
        }
        return false;
    }

    // ---- fortune aura, death stash --------------------------------------------------------------

    /**
     * Takes the suit pieces off a dying player's drop list and stashes them for the respawn. HIGH,
     * so the pieces are gone before the fortune aura could copy them.
     */
    @SubscribeEvent(priority = EventPriority.HIGH)
    public void onLivingDropsRetention(LivingDropsEvent event) {
        // Needs retention active, its switch and keep-on-death; otherwise the pieces stay in the
        // drops and fall as usual.
        if (!retentionOn() || !MSPConfig.retentionKeepOnDeath.get() || !(event.getEntity() instanceof Player player)) {
            return;
        }
        List<ItemStack> pieces = new ArrayList<>();
        // An explicit iterator, because removing through it is how entries leave the list while it
        // is being walked.
        for (Iterator<ItemEntity> it = event.getDrops().iterator(); it.hasNext(); ) {
            ItemEntity drop = it.next();
            if (MSPSuitRetention.isSuitDrop(drop)) {
                pieces.add(drop.m_32055_());
                it.remove();
            }
        }
        // Called even when no piece was found, with an empty list.
        MSPSuitRetention.stashForRespawn(player, pieces);
    }

    /** Each drop of a kill by a wearer gets one extra copy with chancePerUnit x units. */
    @SubscribeEvent
    public void onLivingDrops(LivingDropsEvent event) {
        // Only kills whose source resolves to a player count, and the unit is read from that
        // player's legs.
        if (!(event.getSource().m_7639_() instanceof Player killer)) {
            return;
        }
        IModule<FortuneAuraUnit> module = unit(killer, EquipmentSlot.LEGS, MSPModules.FORTUNE_AURA);
        if (module == null) {
            return;
        }
        double chance = MSPConfig.fortuneChancePerUnit.get() * module.getInstalledCount();
        LivingEntity victim = event.getEntity();
        // A copy of the list, so the extra drops added below are not rolled again.
        for (ItemEntity drop : new ArrayList<>(event.getDrops())) {
            // Each original drop rolls once: a per-unit chance of 0.3 with two units gives 0.6 for
            // every drop.
            if (victim.m_217043_().m_188500_() < chance) {
                event.getDrops().add(new ItemEntity(drop.m_9236_(), drop.m_20185_(), drop.m_20186_(), drop.m_20189_(),
                        drop.m_32055_().m_41777_()));
            }
        }
    }

    // ---- suit retention -------------------------------------------------------------------------

    private static boolean retentionOn() {
        return MSPSuitRetention.isActive() && MSPConfig.retentionEnabled.get();
    }

    @SubscribeEvent
    public void onEntityJoinLevel(EntityJoinLevelEvent event) {
        // Acts only on suit drops joining a server level while retention is on.
        if (!retentionOn() || event.getLevel().f_46443_ || !(event.getEntity() instanceof ItemEntity item)
                || !MSPSuitRetention.isSuitDrop(item)) {
            return;
        }
        // Indestructible comes first: with it on, the void-rescue branch is never reached for a
        // joining drop.
        if (MSPConfig.retentionIndestructible.get()) {
            // Hardens the drop, then lifts it if it already sits under the rescue line.
            MSPSuitRetention.protect(item);
        } else if (MSPConfig.retentionVoidRescue.get() && event.getLevel() instanceof ServerLevel level) {
            MSPSuitRetention.rescue(level, item);
        }
    }

    @SubscribeEvent
    public void onServerTick(TickEvent.ServerTickEvent event) {
        if (event.phase != TickEvent.Phase.END || !retentionOn() || !MSPConfig.retentionVoidRescue.get()) {
            return;
        }
        // Counts END ticks and sweeps every level when the count reaches the setting: at 40 the
        // sweep runs on every 40th tick, and a setting of 1 or less sweeps every tick.
        if (++voidSweepTicker < MSPConfig.retentionVoidSweepTicks.get()) {
            return;
        }
        voidSweepTicker = 0;
        for (ServerLevel level : event.getServer().m_129785_()) {
            MSPSuitRetention.sweepVoid(level);
        }
    }

    @SubscribeEvent
    public void onPlayerRespawn(PlayerEvent.PlayerRespawnEvent event) {
        if (retentionOn() && event.getEntity() instanceof ServerPlayer player) {
            MSPSuitRetention.restoreStash(player);
        }
    }

    @SubscribeEvent
    public void onPlayerLoggedIn(PlayerEvent.PlayerLoggedInEvent event) {
        // The client joins without a shield ratio, so the one saved as last sent must go out again.
        event.getEntity().getPersistentData().m_128473_(MSPShield.NBT_SYNCED);
    }

    @SubscribeEvent
    public void onPlayerLoggedOut(PlayerEvent.PlayerLoggedOutEvent event) {
        Player player = event.getEntity();
        // Log-out clears only this player's entries; the server stop handler below clears all of
        // them.
        MissileLock.forget(player);
        MissileLauncher.forget(player);
        MSPSuitRetention.forgetArmor(player);
        UUID id = player.m_20148_();
        DASH_READY_AT.remove(id);
        WAS_FLYING.remove(id);
        // The marked mobs release themselves on their next tick, since their owner has no list.
        TETHERS.remove(id);
    }

    @SubscribeEvent
    public void onServerStopping(ServerStoppingEvent event) {
        MissileLock.clear();
        MissileLauncher.clear();
        MSPSuitRetention.forgetAll();
        DASH_READY_AT.clear();
        WAS_FLYING.clear();
        TETHERS.clear();
        // The sweep counter restarts too, so a later server in the same process begins counting
        // from zero.
        voidSweepTicker = 0;
    }

    // ---- phase dash -----------------------------------------------------------------------------

    public void clearDashCooldown(ServerPlayer player) {
        // With the entry gone, the next tryPhaseDash passes the cooldown check at once.
        DASH_READY_AT.remove(player.m_20148_());
    }

    /**
     * Blinks the player along the look vector, up to the configured distance, to the farthest spot
     * before the first one the player does not fit in.
     *
     * @return whether the player dashed; false on any refusal (no unit, cooldown, energy, no room)
     */
    public boolean tryPhaseDash(ServerPlayer player) {
        IModule<PhaseDashUnit> module = unit(player, EquipmentSlot.FEET, MSPModules.PHASE_DASH);
        if (module == null) {
            return false;
        }
        UUID id = player.m_20148_();
        long now = player.m_9236_().m_46467_();
        Long readyAt = DASH_READY_AT.get(id);
        // A missing entry counts as ready; the stored value is the first game tick at which a dash
        // is allowed.
        if (readyAt != null && now < readyAt) {
            return false;
        }
        // Whole joules, so exactly (long) energyCost leaves the boots.
        FloatingLong cost = FloatingLong.create((long) MSPConfig.phaseDashEnergyCost.get().doubleValue());
        if (!module.canUseEnergy(player, cost)) {
            return false;
        }
        // The destination is found before paying, so a blocked dash costs nothing and starts no
        // cooldown.
        Vec3 destination = dashDestination(player);
        if (destination == null) {
            return false;
        }
        module.useEnergy(player, cost);
        player.m_6021_(destination.f_82479_, destination.f_82480_, destination.f_82481_);
        // A fake player's teleport goes to a connection that drops it, so the position is also set
        // directly.
        player.m_6034_(destination.f_82479_, destination.f_82480_, destination.f_82481_);
        // The cooldown counts from the game time read above: now 1000 with 40 ticks allows the
        // next dash from 1040.
        DASH_READY_AT.put(id, now + MSPConfig.phaseDashCooldownTicks.get());
        return true;
    }

    @Nullable
    private static Vec3 dashDestination(Player player) {
        Level level = player.m_9236_();
        Vec3 start = player.m_20182_();
        Vec3 look = player.m_20252_(1.0F).m_82541_();
        double distance = MSPConfig.phaseDashDistance.get();
        // A distance of 8 at 0.25 per step gives 32 steps; 8.1 gives 33, and min clamps the last
        // step so it lands at exactly 8.1.
        int steps = (int) Math.ceil(distance / DASH_STEP);
        Vec3 best = null;
        // Walks outward and stops at the first blocked sample, so a dash never crosses a wall to
        // open space behind it; null means the very first step was blocked.
        for (int i = 1; i <= steps; i++) {
            Vec3 at = start.m_82549_(look.m_82490_(Math.min(distance, i * DASH_STEP)));
            // Feet and head must both be in blocks without a collision shape.
            BlockPos feet = BlockPos.m_274446_(at);
            if (!isClear(level, feet) || !isClear(level, feet.m_7494_())) {
                break;
            }
            best = at;
        }
        return best;
    }

    private static boolean isClear(Level level, BlockPos pos) {
        // Only the collision shape decides, so a block that is not air still counts as open when
        // its shape is empty.
        return level.m_8055_(pos).m_60812_(level, pos).m_83281_();
    }

    // ---- verdant cycle --------------------------------------------------------------------------

    /** The marks of one wearer, oldest first, and the wearer as last seen. */
    private static final class Tethers {
        /**
         * Not final: each tick replaces it with the current player object, which the pull-back
         * reads.
         */
        private Player owner;
        /**
         * Mob UUIDs rather than entities, so a mark outlives the mob unloading; index 0 is the
         * first to be evicted.
         */
        private final List<UUID> marks = new ArrayList<>();

        private Tethers(Player owner) {
            this.owner = owner;
        }
    }

    /** Whether the mob carries a mark that its wearer's list still holds. */
    public static boolean isTethered(LivingEntity entity) {
        UUID owner = markOwner(entity);
        if (owner == null) {
            return false;
        }
        Tethers tethers = TETHERS.get(owner);
        // Both halves are needed: the mob's tag names the wearer, and the wearer's list must still
        // hold the mob, so an evicted or cleared mark reads as untethered even before the mob
        // drops its tag.
        return tethers != null && tethers.marks.contains(entity.m_20148_());
    }

    /** The mobs this wearer has marked, oldest first and most recently hit last. A copy. */
    public static List<UUID> tethersOf(Player player) {
        Tethers tethers = TETHERS.get(player.m_20148_());
        // An unmodifiable copy, so callers can neither change the live list nor see its later
        // changes.
        return tethers == null ? List.of() : List.copyOf(tethers.marks);
    }

    /**
     * rangeBase at one unit, rangePerUnit less for each further unit, never below rangeMin. The
     * defaults give 6 / 5 / 4 / 3 blocks.
     */
    public static double tetherRange(Player player) {
        IModule<VerdantCycleUnit> module = unit(player, EquipmentSlot.CHEST, MSPModules.VERDANT_CYCLE);
        int units = module == null ? 1 : module.getInstalledCount();
        // With base 6, per unit 1 and minimum 3: one unit gives 6, four give 3, and five would
        // give 2, raised to 3. With no unit the count is taken as one.
        double range = MSPConfig.verdantRangeBase.get() - (units - 1) * MSPConfig.verdantRangePerUnit.get();
        return Math.max(MSPConfig.verdantRangeMin.get(), range);
    }

    @Nullable
    private static UUID markOwner(LivingEntity entity) {
        CompoundTag data = entity.getPersistentData();
        // Null when the mob carries no owner tag, which is how unmarked mobs are told apart.
        return data.m_128403_(NBT_VERDANT_OWNER) ? data.m_128342_(NBT_VERDANT_OWNER) : null;
    }

    /** Marks the mob a wearer of the unit hits. */
    @SubscribeEvent
    public void onLivingHurtVerdantCycle(LivingHurtEvent event) {
        LivingEntity victim = event.getEntity();
        // Only Mob victims on the server are marked; players and other living entities are never
        // tethered.
        if (!MSPConfig.verdantCycleEnabled.get() || victim.m_9236_().f_46443_ || !(victim instanceof Mob)) {
            return;
        }
        if (!(event.getSource().m_7639_() instanceof Player wearer)
                || unit(wearer, EquipmentSlot.CHEST, MSPModules.VERDANT_CYCLE) == null) {
            return;
        }
        UUID id = victim.m_20148_();
        // A mob carries one mark at a time: a mark by another wearer moves it off their list.
        UUID previous = markOwner(victim);
        // A repeat hit by the same wearer skips this; the reorder below handles it.
        if (previous != null && !previous.equals(wearer.m_20148_())) {
            Tethers other = TETHERS.get(previous);
            if (other != null) {
                other.marks.remove(id);
            }
        }
        // The list is created on the wearer's first mark; the owner is set again anyway so an
        // existing list picks up the current player object.
        Tethers tethers = TETHERS.computeIfAbsent(wearer.m_20148_(), key -> new Tethers(wearer));
        tethers.owner = wearer;
        // Hitting a marked mob again moves it to the end instead of adding a second entry.
        tethers.marks.remove(id);
        tethers.marks.add(id);
        // The oldest marks are pushed out; each evicted mob releases itself on its next tick.
        int max = Math.max(1, MSPConfig.verdantMaxTargets.get());
        // With a max of 3 and marks [a, b, c], hitting d gives [a, b, c, d] and a is removed,
        // leaving [b, c, d]; the max with 1 always keeps at least the newest mark.
        while (tethers.marks.size() > max) {
            tethers.marks.remove(0);
        }
        victim.getPersistentData().m_128362_(NBT_VERDANT_OWNER, wearer.m_20148_());
        // Infinite duration at amplifier 0 with the ambient, particle and icon flags off, which is
        // the kind of glow release later removes.
        victim.m_7292_(new MobEffectInstance(MobEffects.f_19619_, INFINITE_DURATION, 0, false, false, false));
    }

    /** Releases a mark that is no longer valid, and pulls a marked mob back inside the tether range. */
    @SubscribeEvent
    public void onLivingTickVerdantCycle(LivingEvent.LivingTickEvent event) {
        LivingEntity mob = event.getEntity();
        UUID owner = markOwner(mob);
        // Runs for every living entity each tick, so unmarked ones leave at the first check, and
        // the client side never acts.
        if (owner == null || mob.m_9236_().f_46443_) {
            return;
        }
        if (!isTethered(mob)) {
            // The mob clears its own tag once it is off its wearer's list; this is how eviction,
            // log-out and a removed unit finally release it.
            release(mob);
            return;
        }
        Player wearer = TETHERS.get(owner).owner;
        // No pull across dimensions, nor towards a wearer who is dead or gone.
        if (!wearer.m_6084_() || wearer.m_9236_() != mob.m_9236_()) {
            return;
        }
        double range = tetherRange(wearer);
        // Compared squared to avoid a square root: at a range of 4, a mob 3.9 blocks away stays
        // and one 4.1 away is pulled.
        if (mob.m_20280_(wearer) <= range * range) {
            return;
        }
        CompoundTag data = mob.getPersistentData();
        long now = mob.m_9236_().m_46467_();
        // Throttled per mob by its own stored game time: pulled at 500 with a cooldown of 20, it
        // may be pulled again from 520.
        if (data.m_128441_(NBT_VERDANT_PULLED)
                && now - data.m_128454_(NBT_VERDANT_PULLED) < MSPConfig.verdantPullCooldownTicks.get()) {
            return;
        }
        // Next to the wearer, on the side the mob was on: one block, or half the range when the
        // range is shorter than two blocks.
        double dx = mob.m_20185_() - wearer.m_20185_();
        double dz = mob.m_20189_() - wearer.m_20189_();
        double length = Math.sqrt(dx * dx + dz * dz);
        // A mob straight above or below the wearer has no horizontal direction, so a fixed one is
        // used instead of dividing by zero.
        if (length < 1.0E-6) {
            dx = 1.0;
            dz = 0.0;
            length = 1.0;
        }
        // Range 6 gives an offset of 1 and range 1.5 gives 0.75, so the landing spot is always
        // inside the range; the mob is set at the wearer's height.
        double offset = Math.min(1.0, range * 0.5);
        mob.m_6021_(wearer.m_20185_() + dx / length * offset, wearer.m_20186_(), wearer.m_20189_() + dz / length * offset);
        data.m_128356_(NBT_VERDANT_PULLED, now);
    }

    /** Drops the mark and the glow this module put on the mob. A finite glow from elsewhere stays. */
    private static void release(LivingEntity mob) {
        CompoundTag data = mob.getPersistentData();
        data.m_128473_(NBT_VERDANT_OWNER);
        data.m_128473_(NBT_VERDANT_PULLED);
        MobEffectInstance glow = mob.m_21124_(MobEffects.f_19619_);
        if (glow != null && glow.m_267577_()) {
            mob.m_21195_(MobEffects.f_19619_);
        }
    }

    /** A marked enderman cannot teleport away from its tether. */
    @SubscribeEvent
    public void onEnderEntityTeleport(EntityTeleportEvent.EnderEntity event) {
        // Uses isTethered rather than the tag alone, so a mob evicted from the list may teleport
        // again even before it has released itself.
        if (event.getEntityLiving() instanceof EnderMan enderman && isTethered(enderman)) {
            event.setCanceled(true);
        }
    }

    /**
     * The wearer's side of the unit: without a valid unit the whole list goes, and with one the
     * aura is refreshed every auraIntervalTicks on the wearer and the pets they own.
     */
    private static void tickVerdantOwner(ServerPlayer player) {
        // With the switch off the lookup is skipped and treated as no unit, which also empties the
        // list.
        IModule<VerdantCycleUnit> module = MSPConfig.verdantCycleEnabled.get()
                ? unit(player, EquipmentSlot.CHEST, MSPModules.VERDANT_CYCLE) : null;
        if (module == null) {
            // Only the list goes; each marked mob finds on its own tick that it is no longer held
            // and releases itself.
            TETHERS.remove(player.m_20148_());
            return;
        }
        Tethers tethers = TETHERS.get(player.m_20148_());
        if (tethers != null) {
            // A respawn replaces the player object; the pull-back uses the current one.
            tethers.owner = player;
        }
        // The owner refresh above runs every tick; only the aura waits for the interval.
        if (player.f_19797_ % Math.max(1, MSPConfig.verdantAuraIntervalTicks.get()) != 0) {
            return;
        }
        // Paid per refresh, not per ally. The aura pauses while the chestplate cannot pay.
        FloatingLong cost = FloatingLong.create(MSPConfig.verdantAuraEnergyCost.get());
        if (!module.canUseEnergy(player, cost)) {
            return;
        }
        module.useEnergy(player, cost);
        grantAura(player);
        double radius = MSPConfig.verdantAuraRadius.get();
        // Candidates come from a box around the wearer and must then be alive, not hostile, owned
        // by this exact wearer and inside the sphere of the radius.
        for (LivingEntity other : player.m_9236_().m_45976_(LivingEntity.class, player.m_20191_().m_82400_(radius))) {
            if (other.m_6084_() && !(other instanceof Enemy)
                    && other instanceof OwnableEntity pet && player.m_20148_().equals(pet.m_21805_())
                    && player.m_20280_(other) <= radius * radius) {
                grantAura(other);
            }
        }
    }

    private static void grantAura(LivingEntity target) {
        // The config holds displayed levels; the amplifier is one less.
        target.m_7292_(new MobEffectInstance(MobEffects.f_19605_, AURA_DURATION, MSPConfig.verdantAuraRegenLevel.get() - 1));
        target.m_7292_(new MobEffectInstance(MobEffects.f_19600_, AURA_DURATION, MSPConfig.verdantAuraStrengthLevel.get() - 1));
    }

    // ---- stealth --------------------------------------------------------------------------------

    /** A mob the unit's mode covers cannot pick the wearer as its target. */
    @SubscribeEvent
    public void onLivingChangeTarget(LivingChangeTargetEvent event) {
        // Cancelling keeps whatever target the mob already had; only a switch to a covered wearer
        // is refused.
        if (event.getNewTarget() instanceof Player target && ignoredBy(target, event.getEntity())) {
            event.setCanceled(true);
        }
    }

    /**
     * With keepTargetOnDisable off, a covered mob that was already chasing the wearer forgets
     * them. It cannot pick them again, since the change-target refusal above stops that.
     */
    @SubscribeEvent
    public void onLivingTickStealth(LivingEvent.LivingTickEvent event) {
        // With keepTargetOnDisable on this handler does nothing, and a mob keeps a wearer it was
        // already chasing.
        if (MSPConfig.stealthKeepTargetOnDisable.get() || !(event.getEntity() instanceof Mob mob)
                || !(mob.m_5448_() instanceof Player target)) {
            return;
        }
        if (ignoredBy(target, mob)) {
            // Checked on every tick of such a mob, so a target set by any path is cleared on the
            // mob's next tick.
            mob.m_6710_(null);
        }
    }

    private static boolean ignoredBy(Player target, LivingEntity mob) {
        if (!MSPConfig.stealthEnabled.get()) {
            return false;
        }
        IModule<StealthUnit> module = unit(target, EquipmentSlot.CHEST, MSPModules.STEALTH);
        // Which mobs are ignored is decided by the unit's own instance; this code only hands it
        // the module and the mob.
        return module != null && module.getCustomInstance().ignores(module, mob);
    }

    // ---- helpers --------------------------------------------------------------------------------

    /**
     * The module on the piece in that slot when it is enabled with at least one unit installed,
     * otherwise null.
     */
    @Nullable
    private static <M extends ICustomModule<M>> IModule<M> unit(LivingEntity wearer, EquipmentSlot slot,
                                                                IModuleDataProvider<M> provider) {
        ItemStack stack = wearer.m_6844_(slot);
        if (stack.m_41619_()) {
            // An empty slot returns null without loading anything.
            return null;
        }
        IModule<M> module = IModuleHelper.INSTANCE.load(stack, provider);
        // A disabled unit or one with a count of 0 also gives null, so every caller can rely on a
        // count of at least 1.
        return module != null && module.isEnabled() && module.getInstalledCount() > 0 ? module : null;
    }

    /** All four armour slots hold MekaSuit pieces. */
    private static boolean wearsFullSuit(Player player) {
        // Uses the retention slot list, so this check and retention agree on what the suit covers;
        // any slot that is empty or holds another item fails.
        for (EquipmentSlot slot : MSPSuitRetention.ARMOR_SLOTS) {
            if (!(player.m_6844_(slot).m_41720_() instanceof ItemMekaSuitArmor)) {
                return false;
            }
        }
        return true;
    }
}
