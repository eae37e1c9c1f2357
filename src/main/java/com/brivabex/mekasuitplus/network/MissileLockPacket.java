/*
 * Handles a client's missile lock request on the server. A negative id clears the lock. Any other
 * id is resolved in the sender's level and locked only if it is a living, alive entity within the
 * configured missile range. Rejected requests call MissileLock.pushState so the sender gets the
 * server's current lock back.
 */
package com.brivabex.mekasuitplus.network;

import com.brivabex.mekasuitplus.MSPConfig;
import com.brivabex.mekasuitplus.missile.MissileLauncher;
import com.brivabex.mekasuitplus.missile.MissileLock;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.network.NetworkEvent;

/**
 * 导弹锁定请求：客户端指向的生物 id（负数表示解除锁定）。服务端验证导弹模块、目标存活与距离后
 * 锁定目标，未能锁定时把当前状态同步回客户端。
 */
public class MissileLockPacket {

    private final int entityId;

    public MissileLockPacket(int entityId) {
        this.entityId = entityId;
    }

    public int entityId() {
        return entityId;
    }

    public static void encode(MissileLockPacket packet, FriendlyByteBuf buf) {
        buf.m_130130_(packet.entityId);
    }

    public static MissileLockPacket decode(FriendlyByteBuf buf) {
        return new MissileLockPacket(buf.m_130242_());
    }

    public static void handle(MissileLockPacket message, Supplier<NetworkEvent.Context> context) {
        NetworkEvent.Context ctx = context.get();
        ctx.enqueueWork(() -> {
            ServerPlayer player = ctx.getSender();
            // Senders without a launcher unit get no reply at all, unlike the later rejections.
            if (player == null || MissileLauncher.unitOf(player) == null) {
                return;
            }
            // Any negative value means release; for example, -1 sets NO_TARGET and returns without
            // pushing state.
            if (message.entityId < 0) {
                MissileLock.set(player, MissileLock.NO_TARGET);
                return;
            }
            Entity raw = player.m_9236_().m_6815_(message.entityId);
            if (!(raw instanceof LivingEntity target) || !target.m_6084_()) {
                MissileLock.pushState(player);
                return;
            }
            double range = MSPConfig.missileRange.get();
            // Same squared comparison: a range of 32 rejects targets whose squared distance
            // exceeds 1024.
            if (player.m_20280_(target) > range * range) {
                MissileLock.pushState(player);
                return;
            }
            // set is followed by a read-back because it may leave the lock unchanged.
            MissileLock.set(player, message.entityId);
            if (MissileLock.lockedId(player) != message.entityId) {
                // 锁定未生效，立即把当前状态推回客户端
                MissileLock.pushState(player);
            }
        });
        ctx.setPacketHandled(true);
    }
}
