package com.brivabex.mekasuitplus.space;

import com.brivabex.mekasuitplus.MSPConfig;

import java.util.List;

import mekanism.common.item.gear.ItemMekaSuitArmor;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Items;

/**
 * The beacon aura: while a MekaSuit chestpiece is worn and a beacon is stored in the player's
 * space, the player and every other player within the space's beacon radius receive the beacon
 * effect set at amplifier 1 (level II).
 *
 * <p>Grants are refreshed every {@link MSPConfig#beaconAuraIntervalTicks} ticks with a duration
 * of three intervals, so the effects outlive a missed refresh but run out once the aura stops.
 */
public final class SpaceBeaconAura {
    /** Speed, Haste, Resistance, Jump Boost, Strength and Regeneration. */
    public static final List<MobEffect> EFFECTS = List.of(MobEffects.f_19596_, MobEffects.f_19598_, MobEffects.f_19606_,
            MobEffects.f_19603_, MobEffects.f_19600_, MobEffects.f_19605_);
    public static final int AMPLIFIER = 1; // level II

    public static void tick(final Player player) {
        final int interval = MSPConfig.beaconAuraIntervalTicks.get();
        // The instanceof binding supplies applyTo's ServerPlayer, and any other player is skipped.
        // So is a chestpiece that is not MekaSuit armor.
        if (!(player instanceof ServerPlayer serverPlayer)
                || !MSPConfig.beaconAuraEnabled.get()
                || !MSPConfig.spaceEnabled.get()
                || player.f_19797_ % interval != 0
                || !(player.m_6844_(EquipmentSlot.CHEST).m_41720_() instanceof ItemMekaSuitArmor)) {
            return;
        }
        applyTo(serverPlayer);
    }

    /**
     * Grants the effect set to {@code player} and to every other player within the space's beacon
     * radius. No-op when no beacon is stored in the player's space. Returns whether the wearer
     * received the effects.
     */
    public static boolean applyTo(final ServerPlayer player) {
        // applyTo checks neither the config switches nor the chestpiece, so a caller other than
        // tick must do that itself.
        if (!(player.m_9236_() instanceof ServerLevel level)) {
            return false;
        }
        // Because of getOrCreate, merely checking the aura can create a space record for this
        // player.
        final SpaceData space = SpaceSavedData.get(level).getOrCreate(player.m_20148_());
        if (!space.beacon().m_150930_(Items.f_42065_)) {
            // No beacon stored: nothing is granted, earlier grants simply run out.
            return false;
        }
        // Example: with an interval of 20 ticks, each grant lasts 60.
        final int duration = MSPConfig.beaconAuraIntervalTicks.get() * 3; // survives a missed tick, still expires
        grant(player, duration);
        for (final Player other : level.m_45976_(Player.class, player.m_20191_().m_82400_(space.beaconRadius()))) {
            // The wearer was granted above, and skipping it here avoids a second grant in the same
            // pass. Nearby players need no suit of their own.
            if (other != player) {
                grant(other, duration);
            }
        }
        return true;
    }

    public static void grant(final LivingEntity target, final int durationTicks) {
        for (final MobEffect effect : EFFECTS) {
            // The flags make the effect ambient, with no particles and no HUD icon.
            target.m_7292_(new MobEffectInstance(effect, durationTicks, AMPLIFIER, true, false, false));
        }
    }

    private SpaceBeaconAura() {
    }
}
