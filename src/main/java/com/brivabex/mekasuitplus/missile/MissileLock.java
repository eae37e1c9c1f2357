/*
 * Keeps one locked entity id per player UUID on the server and mirrors it to that player's client.
 * set sends a packet only when the stored value changes. tick drops the lock once the id no longer
 * resolves to a living entity in the player's level or the entity is beyond the configured range.
 * MissileLauncher reads target at each launch, while forget and clear remove entries without
 * sending anything.
 */
package com.brivabex.mekasuitplus.missile;

import com.brivabex.mekasuitplus.MSPConfig;
import com.brivabex.mekasuitplus.network.MSPNetwork;
import com.brivabex.mekasuitplus.network.MissileLockSyncPacket;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.common.util.FakePlayer;
import net.minecraftforge.network.PacketDistributor;

import org.jetbrains.annotations.Nullable;

/**
 * 导弹锁定状态:每个玩家记一个被锁定实体的 id,仅在服务端内存中,变化时同步给该玩家的客户端。
 */
public final class MissileLock {

    /** 没有目标。 */
    public static final int NO_TARGET = -1;

    private static final Map<UUID, Integer> LOCKS = new ConcurrentHashMap<>();

    private MissileLock() {
    }

    // ====================== 查询(服务端) ======================

    public static int lockedId(Player player) {
        // A missing entry reads as NO_TARGET, so unlocking is stored as removal rather than as -1.
        return LOCKS.getOrDefault(player.m_20148_(), NO_TARGET);
    }

    public static boolean isLockedOn(Player player, int entityId) {
        // The guard makes a query for -1 false even when the player has no lock.
        return entityId != NO_TARGET && lockedId(player) == entityId;
    }

    /** 设置锁定目标;状态有变化时推送给客户端。 */
    public static void set(ServerPlayer player, int entityId) {
        UUID id = player.m_20148_();
        if (entityId == NO_TARGET) {
            // A packet goes out only if an entry existed, so repeated clears send nothing.
            if (LOCKS.remove(id) != null) push(player, NO_TARGET);
            return;
        }
        Integer previous = LOCKS.put(id, entityId);
        // previous is unboxed for the comparison; setting the same id again sends nothing.
        if (previous == null || previous != entityId) push(player, entityId);
    }

    // ====================== 解析与有效性 ======================

    /** 锁定的目标;id 在玩家所在世界里找不到、不是生物或已死亡时为 {@code null}。 */
    @Nullable
    public static LivingEntity target(ServerPlayer player) {
        int id = lockedId(player);
        if (id == NO_TARGET) return null;

        Entity entity = player.m_9236_().m_6815_(id);
        return entity instanceof LivingEntity living && living.m_6084_() ? living : null;
    }

    /** 目标失效或超出最大距离时解除锁定。 */
    public static void tick(ServerPlayer player) {
        if (lockedId(player) == NO_TARGET) return;

        LivingEntity target = target(player);
        if (target == null) {
            set(player, NO_TARGET);
            return;
        }

        double range = MSPConfig.missileRange.get();
        // Compared with range squared: range 64 allows a squared distance of up to 4096.
        if (player.m_20280_(target) > range * range) {
            set(player, NO_TARGET);
        }
    }

    /** 把当前锁定状态推送给客户端。 */
    public static void pushState(ServerPlayer player) {
        push(player, lockedId(player));
    }

    /** 清除这一个玩家的锁定。 */
    public static void forget(Player player) {
        LOCKS.remove(player.m_20148_());
    }

    /** 清除所有锁定。 */
    public static void clear() {
        LOCKS.clear();
    }

    private static void push(ServerPlayer player, int entityId) {
        // A fake player has no client connection to send the packet to.
        if (player instanceof FakePlayer) return;
        MSPNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player),
                new MissileLockSyncPacket(entityId));
    }
}
