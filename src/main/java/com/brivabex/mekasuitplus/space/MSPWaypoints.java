package com.brivabex.mekasuitplus.space;

import com.brivabex.mekasuitplus.MSPConfig;
import com.brivabex.mekasuitplus.MSPLang;
import com.brivabex.mekasuitplus.module.MSPModules;
import com.brivabex.mekasuitplus.module.mekasuit.TeleportAnchorUnit;

import mekanism.api.Action;
import mekanism.api.AutomationType;
import mekanism.api.energy.IEnergyContainer;
import mekanism.api.gear.IModule;
import mekanism.api.gear.IModuleHelper;
import mekanism.api.math.FloatingLong;
import mekanism.common.util.StorageUtils;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;

import org.jetbrains.annotations.Nullable;

/**
 * Server-side use of waypoints: turning a stored {@link WaypointData.Waypoint} back into a live
 * level and moving a player there, paid for with suit energy and the Teleport Anchor unit.
 *
 * <p>A waypoint stores its dimension as a {@link ResourceLocation}; it is mapped back to a
 * {@link ResourceKey} only here.
 */
public final class MSPWaypoints {
    private MSPWaypoints() {
    }

    /**
     * The {@link ResourceKey} for a waypoint's stored dimension id.
     */
    @Nullable
    public static ResourceKey<Level> dimensionKey(final ResourceLocation dimension) {
        return ResourceKey.m_135785_(Registries.f_256858_, dimension);
    }

    /**
     * Attempts to teleport {@code player} to {@code waypoint}.
     *
     * @return {@code null} on success or while on cooldown, or the {@link MSPLang} describing why
     *         the jump was refused (not allowed, missing/disabled unit, not enough energy, or a
     *         target dimension that is not available).
     */
    @Nullable
    public static MSPLang teleport(final ServerPlayer player, final WaypointData.Waypoint waypoint) {
        if (!WaypointSavedData.allowedFor(player)) {
            return MSPLang.WAYPOINT_ERROR_NO_UNIT;
        }
        // The cost is read from config on every call, so a changed value applies from the next
        // jump.
        final FloatingLong cost = FloatingLong.create(MSPConfig.waypointTeleportCost.get());
        final IModule<TeleportAnchorUnit> module = wornAnchor(player);
        if (module == null) {
            return MSPLang.WAYPOINT_ERROR_NO_UNIT;
        }
        // A locked cooldown simply drops the jump (null = no message) so it doesn't spam chat.
        if (player.m_36335_().m_41519_(cooldownItem(player))) {
            return null;
        }
        final ServerLevel target = player.m_20194_().m_129880_(dimensionKey(waypoint.dimension()));
        if (target == null) {
            return MSPLang.WAYPOINT_ERROR_TOO_FAR; // dimension unknown or failed to load
        }
        // Energy is taken only after the cooldown and target checks pass, so a refused jump costs
        // nothing. Once the energy is paid, the jump always goes ahead.
        if (!trySpend(player, module, cost)) {
            return MSPLang.WAYPOINT_ERROR_NO_ENERGY;
        }
        // Adding 0.5 centres the player on the block column. A saved x of -3 becomes -2.5, midway
        // through the block spanning -3 to -2.
        final double x = waypoint.pos().m_123341_() + 0.5;
        final double z = waypoint.pos().m_123343_() + 0.5;
        final double y = arrivalY(target, waypoint.pos());
        player.m_8999_(target, x, y, z, player.m_146908_(), player.m_146909_());
        // Load the chunk at the landing spot.
        target.m_46745_(BlockPos.m_274561_(x, y, z));
        final int cooldown = MSPConfig.waypointCooldownTicks.get();
        // A cooldown of zero or less records nothing, so back-to-back jumps are never held back by
        // the cooldown check.
        if (cooldown > 0) {
            // The cooldown is recorded against the item cooldownItem picks now. The check before
            // the jump finds it only while the same helmet item is still worn.
            player.m_36335_().m_41524_(cooldownItem(player), cooldown);
        }
        return null;
    }

    // ---- landing safety ----
    //
    // A waypoint is stored as the block the player was standing at. A save well below the
    // column's surface is treated as underground and re-placed at the nearest open, supported
    // spot; any other save lands on the column's surface from the heightmap.

    /**
     * The Y to place a traveler at for a saved waypoint.
     *
     * <p>A save more than two blocks under the ground is a player who was in a cave, a mineshaft
     * or an underground base when they bound it; they are re-placed on the nearest open, supported
     * spot near that depth. Every other save lands on the column's surface.
     */
    private static double arrivalY(final ServerLevel level, final BlockPos saved) {
        // Example: with a surface of 70, saves at 67 or lower take the underground path. Saves at
        // 68 and up land at 70, including saves in the air above the surface.
        final int surface = level.m_5452_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, saved).m_123342_();
        if (saved.m_123342_() < surface - 2) {
            return safeNear(level, saved);
        }
        return surface;
    }

    /**
     * Scans up to 24 blocks above {@code saved} for the first open, supported 2-block gap, so a
     * cave waypoint lands its player beside the original spot instead of on the surface.
     */
    private static double safeNear(final ServerLevel level, final BlockPos saved) {
        // The scan tries at most 24 heights, from the save up to 23 above it: a save at 40 tries
        // 40 through 63. The end is also held two under a bound taken from the level. The start
        // stays at least one above the lower bound, so the support block under the feet is never
        // below it.
        final int top = Math.min(level.m_151558_() - 2, saved.m_123342_() + 24);
        for (int y = Math.max(level.m_141937_() + 1, saved.m_123342_()); y < top; y++) {
            final BlockPos feet = new BlockPos(saved.m_123341_(), y, saved.m_123343_());
            if (isClear(level, feet) && isClear(level, feet.m_7494_()) && isSolid(level, feet.m_7495_())) {
                return y;
            }
        }
        return saved.m_123342_(); // no pocket nearby: keep the saved height.
    }

    private static boolean isClear(final ServerLevel level, final BlockPos pos) {
        final BlockState state = level.m_8055_(pos);
        return state.m_60812_(level, pos).m_83281_();
    }

    /**
     * This is exactly the negation of isClear, so every position is either clear or solid, never
     * both.
     */
    private static boolean isSolid(final ServerLevel level, final BlockPos pos) {
        return !level.m_8055_(pos).m_60812_(level, pos).m_83281_();
    }

    /**
     * The enabled Teleport Anchor unit in {@code player}'s helmet, if any. Requires the unit's
     * installed count (not just installation) to be at least one.
     */
    @Nullable
    private static IModule<TeleportAnchorUnit> wornAnchor(final ServerPlayer player) {
        final ItemStack helmet = player.m_6844_(EquipmentSlot.HEAD);
        if (helmet.m_41619_()) {
            return null;
        }
        final IModule<TeleportAnchorUnit> module = IModuleHelper.INSTANCE.load(helmet, MSPModules.TELEPORT_ANCHOR);
        return module != null && module.isEnabled() && module.getInstalledCount() > 0 ? module : null;
    }

    /**
     * Extracts {@code cost} energy from the wearer's armor energy containers before committing
     * to the jump. Returns {@code false} — and changes nothing — if total stored energy is
     * insufficient. Creative-mode players travel free.
     */
    private static boolean trySpend(final ServerPlayer player, final IModule<TeleportAnchorUnit> module,
                                    final FloatingLong cost) {
        // A zero cost or a creative-mode player returns before any container is read, so nothing
        // is drained.
        if (cost.isZero() || player.m_7500_()) {
            return true;
        }
        FloatingLong available = FloatingLong.ZERO.copy();
        // The first pass only sums, so a shortfall is found before any container is touched and
        // leaves every container as it was.
        for (final ItemStack stack : player.m_6168_()) {
            // Only container 0 of each worn stack is counted here and drawn from below.
            final IEnergyContainer container = StorageUtils.getEnergyContainer(stack, 0);
            if (container != null) {
                available = available.plusEqual(container.getEnergy());
            }
        }
        if (available.smallerThan(cost)) {
            return false;
        }
        // The cost is copied so that subtracting what each container gave never alters cost
        // itself.
        FloatingLong remaining = cost.copy();
        // Containers are drained in the order they were summed, each giving what it can, until the
        // remainder reaches zero.
        for (final ItemStack stack : player.m_6168_()) {
            if (remaining.isZero()) {
                break;
            }
            final IEnergyContainer container = StorageUtils.getEnergyContainer(stack, 0);
            if (container == null) {
                continue;
            }
            final FloatingLong took = container.extract(remaining, Action.EXECUTE, AutomationType.MANUAL);
            remaining = remaining.minusEqual(took);
        }
        return true;
    }

    /**
     * The item whose cooldown a jump uses or records: the player's worn helmet (the anchor unit
     * lives inside it), falling back to the anchor item only if no helmet is on.
     */
    private static Item cooldownItem(final ServerPlayer player) {
        final ItemStack helmet = player.m_6844_(EquipmentSlot.HEAD);
        return helmet.m_41619_() ? MSPModules.TELEPORT_ANCHOR.asItem() : helmet.m_41720_();
    }
}
