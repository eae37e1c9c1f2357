/*
 * Carries a client's request to fire a missile salvo with no payload: decode always builds a fresh
 * empty instance, and handle runs the launch on the server thread for the sending player.
 */
package com.brivabex.mekasuitplus.network;

import com.brivabex.mekasuitplus.missile.MissileLauncher;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/**
 * 锁敌导弹——请求发射一波齐射（C2S，空包）。
 */
public class MissileFirePacket {

    /**
     * Empty packet: nothing is written or read, and the packet type itself is the request.
     */
    public static void encode(MissileFirePacket pkt, FriendlyByteBuf buf) {
    }

    public static MissileFirePacket decode(FriendlyByteBuf buf) {
        return new MissileFirePacket();
    }

    public static void handle(MissileFirePacket pkt, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        context.enqueueWork(() -> {
            ServerPlayer player = context.getSender();
            // With no sending player there is no launcher to fire from, so the queued task ends
            // without firing.
            if (player == null) {
                return;
            }
            // MissileLauncher checks the unit, the cooldown, a salvo still in flight and the
            // energy itself, so the client-side hasUnit() gate is only a convenience.
            MissileLauncher.fire(player);
        });
        // This is set at once, while the queued task runs later on the server thread.
        context.setPacketHandled(true);
    }
}
