/*
 * Carries one entity id from server to client, where the handler passes it to
 * MissileLockHud.acceptSync on the main thread; encode and decode move only that id.
 */
package com.brivabex.mekasuitplus.network;

import com.brivabex.mekasuitplus.client.MissileLockHud;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/**
 * 服务端向客户端推送"当前锁定实体"（或无）。客户端交给 {@link MissileLockHud}。
 */
public class MissileLockSyncPacket {

    private final int entityId;

    public MissileLockSyncPacket(int entityId) {
        this.entityId = entityId;
    }

    public int entityId() {
        return entityId;
    }

    public static void encode(MissileLockSyncPacket packet, FriendlyByteBuf buf) {
        buf.m_130130_(packet.entityId);
    }

    public static MissileLockSyncPacket decode(FriendlyByteBuf buf) {
        return new MissileLockSyncPacket(buf.m_130242_());
    }

    public static void handle(MissileLockSyncPacket message, Supplier<NetworkEvent.Context> context) {
        NetworkEvent.Context ctx = context.get();
        // The nested suppliers keep MissileLockHud from being referenced unless the physical side
        // is the client, so a dedicated server never loads that class.
        ctx.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> MissileLockHud.acceptSync(message.entityId)));
        ctx.setPacketHandled(true);
    }
}
