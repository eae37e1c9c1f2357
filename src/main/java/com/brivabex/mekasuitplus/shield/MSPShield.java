package com.brivabex.mekasuitplus.shield;

import com.brivabex.mekasuitplus.MSPConfig;
import com.brivabex.mekasuitplus.module.MSPModules;
import com.brivabex.mekasuitplus.network.MSPNetwork;
import com.brivabex.mekasuitplus.network.ShieldSyncPacket;

import mekanism.api.energy.IEnergyContainer;
import mekanism.api.gear.ICustomModule;
import mekanism.api.gear.IModule;
import mekanism.api.gear.IModuleHelper;
import mekanism.api.providers.IModuleDataProvider;
import mekanism.common.item.gear.ItemMekaSuitArmor;
import mekanism.common.util.StorageUtils;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.util.FakePlayer;
import net.minecraftforge.network.PacketDistributor;

/**
 * Server side half of the energy shield.
 *
 * <p>The shield's value lives in the player's persistent data. Its capacity is
 * a configured share of the combined maximum energy of the worn suit pieces,
 * multiplied by the expansion units installed on the chestplate. It regenerates
 * a percentage of that capacity every interval once no hit has landed for a
 * while, and its fill ratio is synced to the client for the hud.
 */
public final class MSPShield {

    /**
     * Shield value in joules, kept in the player's persistent data.
     */
    public static final String NBT_STORED = "mekasuitplus:shield";
    /**
     * Game time of the last hit, compared against the regeneration pause.
     */
    public static final String NBT_HIT_AT = "mekasuitplus:shieldHitAt";
    /**
     * Ticks counted toward the next regeneration step.
     */
    public static final String NBT_TICKER = "mekasuitplus:shieldTicker";
    /**
     * Last quantised ratio sent to the client; -1 stands for NO_SHIELD.
     */
    public static final String NBT_SYNCED = "mekasuitplus:shieldSynced";

    /** The sync value that turns the hud element off. */
    public static final float NO_SHIELD = -1F;

    /** The ratio the client last received. */
    private static float clientRatio = NO_SHIELD;

    /** Test hook. {@link #tick} does nothing while set. */
    private static boolean suspended;

    private MSPShield() {
    }

    // ---- capacity and value ------------------------------------------------

    /**
     * The capacity the shield has: the configured share of the combined maximum
     * energy of the worn suit pieces, times {@link #expansionFactor}. It is 0
     * when no suit piece is worn.
     */
    public static long capacityOf(Player player) {
        // Worn suit pieces without an energy container add nothing.
        long base = 0;
        for (ItemStack piece : player.m_6168_()) {
            if (!(piece.m_41720_() instanceof ItemMekaSuitArmor)) {
                continue;
            }
            IEnergyContainer container = StorageUtils.getEnergyContainer(piece, 0);
            if (container != null) {
                base += container.getMaxEnergy().longValue();
            }
        }
        // The result is truncated. For example, pieces totalling 16,000,000 J with a ratio of 0.25
        // give 4,000,000, and two units at a factor of 2 each turn that into 16,000,000.
        base = (long) (base * MSPConfig.shieldCapacityRatio.get());
        if (base <= 0) {
            return 0;
        }
        // The expansion units multiply the capacity.
        return saturatingMultiply(base, expansionFactor(player));
    }

    /** Capacity multiplier gained from installed shield expansion units. */
    public static long expansionFactor(Player player) {
        if (!MSPConfig.shieldExpansionEnabled.get()) {
            return 1;
        }
        long factor = 1;
        // The factor is the per-unit value raised to the unit count, e.g. 3 units at 2 give 8. It
        // caps at Long.MAX_VALUE.
        for (int left = installedUnits(player, MSPModules.SHIELD_EXPANSION); left > 0; left--) {
            factor = saturatingMultiply(factor, MSPConfig.shieldExpansionPerUnit.get());
        }
        return factor;
    }

    /**
     * The percentage regenerated every regeneration interval.
     * Base plus the recharge module contribution.
     */
    public static double regenPercent(Player player) {
        double percent = MSPConfig.shieldRegenPercent.get();
        if (MSPConfig.shieldRechargeEnabled.get()) {
            int units = installedUnits(player, MSPModules.SHIELD_RECHARGE);
            if (units > 0) {
                // For example, a base of 5 percent with 2 units at 1.5 each gives 8 percent.
                percent += MSPConfig.shieldRechargePercentPerUnit.get() * units;
            }
        }
        return percent;
    }

    private static <M extends ICustomModule<M>> int installedUnits(Player player, IModuleDataProvider<M> provider) {
        ItemStack chest = player.m_6844_(EquipmentSlot.CHEST);
        if (chest.m_41619_()) {
            return 0;
        }
        IModule<M> module = IModuleHelper.INSTANCE.load(chest, provider);
        // A disabled module counts as no units.
        return module == null || !module.isEnabled() ? 0 : Math.max(0, module.getInstalledCount());
    }

    /** Saturating multiplication so large products cap at Long.MAX_VALUE instead of overflowing. */
    private static long saturatingMultiply(long base, long multiplier) {
        // A base of 0 or less, or a multiplier of 1 or less (including 0 and negatives), returns
        // the base unchanged.
        if (base <= 0 || multiplier <= 1) {
            return base;
        }
        if (base > Long.MAX_VALUE / multiplier) {
            return Long.MAX_VALUE;
        }
        return base * multiplier;
    }

    /** The shield's value, bounded above by the current capacity. */
    public static long storedOf(Player player) {
        // A negative stored value reads as 0. Without capacity, the value is returned uncapped.
        long stored = Math.max(0, player.getPersistentData().m_128454_(NBT_STORED));
        long capacity = capacityOf(player);
        return capacity <= 0 ? stored : Math.min(stored, capacity);
    }

    /** The fraction of capacity. This is what the client hud shows. */
    public static float ratioOf(Player player) {
        long capacity = capacityOf(player);
        // For example, 3,000 stored of 12,000 gives 0.25.
        return capacity <= 0 ? NO_SHIELD : (float) storedOf(player) / (float) capacity;
    }

    /**
     * How much damage the shield still absorbs: 0 without any capacity,
     * unlimited when damage costs no energy.
     */
    public static float affordableDamage(Player player) {
        if (capacityOf(player) <= 0) {
            return 0;
        }
        double perPoint = MSPConfig.shieldEnergyPerDamage.get();
        if (perPoint <= 0) {
            // An energy cost of 0 or less per point means damage costs nothing, so any amount is
            // absorbed.
            return Float.MAX_VALUE;
        }
        return (float) (storedOf(player) / perPoint);
    }

    public static long joulesFor(float damage) {
        // The cost rounds up, e.g. 2.1 damage at 3 J per point costs 7 J.
        return (long) Math.ceil(damage * MSPConfig.shieldEnergyPerDamage.get());
    }

    /** Takes energy out of the shield, never below 0. */
    public static void spend(Player player, long joules) {
        if (joules <= 0) {
            return;
        }
        CompoundTag data = player.getPersistentData();
        // The subtraction works on the raw stored value, not the capped one, and clamps at 0.
        data.m_128356_(NBT_STORED, Math.max(0, data.m_128454_(NBT_STORED) - joules));
        if (player instanceof ServerPlayer serverPlayer) {
            // Update the bar now instead of waiting for the next tick.
            push(serverPlayer, data, ratioOf(player));
        }
    }

    /** Notes that the suit was just hit, so that regeneration stops for a while. */
    public static void markHit(Player player) {
        player.getPersistentData().m_128356_(NBT_HIT_AT, player.m_9236_().m_46467_());
    }

    // ---- regeneration ------------------------------------------------------

    public static void tick(ServerPlayer player) {
        if (suspended) {
            return;
        }
        CompoundTag data = player.getPersistentData();

        if (!MSPConfig.shieldEnabled.get()) {
            // The hud is not drawn. The value itself is not wiped.
            push(player, data, NO_SHIELD);
            return;
        }

        long capacity = capacityOf(player);
        if (capacity <= 0) {
            // No capacity. Reset the ticker but leave the value itself alone.
            data.m_128473_(NBT_TICKER);
            push(player, data, NO_SHIELD);
            return;
        }

        // Clamp the stored value to the current capacity, so that a removed
        // expansion unit shrinks it (the excess joules are discarded).
        long stored = storedOf(player);
        // The value is written only when capping changed it.
        if (stored != data.m_128454_(NBT_STORED)) {
            data.m_128356_(NBT_STORED, stored);
        }

        long ticker = data.m_128454_(NBT_TICKER) + 1;
        // Intervals below 1 are treated as 1, which means a step every tick.
        int interval = Math.max(1, MSPConfig.shieldRegenIntervalTicks.get());
        // The ticker resets even when a recent hit blocks the step, so the next chance comes a
        // full interval later.
        if (ticker >= interval) {
            ticker = 0;
            long now = player.m_9236_().m_46467_();
            boolean calmed = now - data.m_128454_(NBT_HIT_AT) >= MSPConfig.shieldRegenPauseTicks.get();
            if (calmed) {
                // For example, a capacity of 10,000 at 2.5 percent adds 250 per step. Truncation
                // means that a very small capacity may add 0 on every step.
                long add = (long) (capacity * regenPercent(player) / 100.0);
                if (add > 0) {
                    stored += Math.min(add, capacity - stored);
                    data.m_128356_(NBT_STORED, stored);
                }
            }
        }
        data.m_128356_(NBT_TICKER, ticker);
        // Capacity is above 0 here, so the division is defined.
        push(player, data, (float) stored / (float) capacity);
    }

    // ---- rendering ---------------------------------------------------------

    public static float clientRatio() {
        return clientRatio;
    }

    public static void acceptSync(float ratio) {
        clientRatio = ratio;
    }

    // ---- sync --------------------------------------------------------------

    /**
     * Sends the ratio to the client, quantised to thousandths, only when the
     * quantised value changed. Fake players are never sent anything.
     */
    private static void push(ServerPlayer player, CompoundTag data, float ratio) {
        // For example, 0.4567 becomes 457, and anything at or below NO_SHIELD becomes -1. A packet
        // goes out only when the value changes by about a thousandth, but it carries the ratio
        // unquantised.
        int quantised = ratio <= NO_SHIELD ? -1 : Math.round(ratio * 1000);
        // A missing key reads as 0, so without the contains check an empty shield would never be sent.
        if (data.m_128441_(NBT_SYNCED) && data.m_128451_(NBT_SYNCED) == quantised) {
            return;
        }
        data.m_128405_(NBT_SYNCED, quantised);
        // Fake players still have their synced value recorded, so they never resend.
        if (!(player instanceof FakePlayer)) {
            MSPNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player),
                  new ShieldSyncPacket(ratio));
        }
    }

    // ---- compatibility -----------------------------------------------------

    /** Sets the shield's stored value directly, never below 0. */
    public static void setStored(Player player, long joules) {
        // The value is not capped here; storedOf() and the next tick cap it to capacity.
        player.getPersistentData().m_128356_(NBT_STORED, Math.max(0, joules));
    }

    /** Turns {@link #tick} off or back on for a gametest. */
    public static void suspendForTest(boolean value) {
        suspended = value;
    }
}
