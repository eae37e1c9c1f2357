/*
 * Sends one float ratio from server to client, written and read as a plain float, and passes it to
 * MSPShield.acceptSync.
 */
package com.brivabex.mekasuitplus.network;

import com.brivabex.mekasuitplus.shield.MSPShield;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

/**
 * 服务端 → 客户端：同步护盾当前能量比例。
 */
public class ShieldSyncPacket {

    private final float ratio;

    public ShieldSyncPacket(float ratio) {
        this.ratio = ratio;
    }

    public static void encode(ShieldSyncPacket msg, FriendlyByteBuf buf) {
        buf.writeFloat(msg.ratio);
    }

    public static ShieldSyncPacket decode(FriendlyByteBuf buf) {
        return new ShieldSyncPacket(buf.readFloat());
    }

    public static void handle(ShieldSyncPacket msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        // Acts only when the receiving side is the client; on any other side the packet is marked
        // handled and ignored.
        if (context.getDirection().getReceptionSide().isClient()) {
            context.enqueueWork(() -> MSPShield.acceptSync(msg.ratio));
        }
        context.setPacketHandled(true);
    }
}
