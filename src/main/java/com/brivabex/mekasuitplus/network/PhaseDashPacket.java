/*
 * Carries a client's phase-dash key press to the server with no payload; handle queues the attempt
 * onto the server thread and passes the sending player to the shared event handler, which alone
 * decides whether a dash happens.
 */
package com.brivabex.mekasuitplus.network;

import com.brivabex.mekasuitplus.event.MSPEventHandler;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/**
 * 相位冲刺——按键请求冲刺（C2S，空包）。能否冲刺全部由服务端判定。
 */
public class PhaseDashPacket {

    /**
     * Empty packet: nothing is written or read, and the packet type itself is the request.
     */
    public static void encode(PhaseDashPacket pkt, FriendlyByteBuf buf) {
    }

    public static PhaseDashPacket decode(FriendlyByteBuf buf) {
        return new PhaseDashPacket();
    }

    public static void handle(PhaseDashPacket pkt, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        context.enqueueWork(() -> {
            ServerPlayer player = context.getSender();
            // Without a sending player there is no one to dash, so the queued task ends.
            if (player == null) {
                return;
            }
            // The unit, the cooldown, the energy and the landing spot are all checked by the
            // handler, so a client that sends the request anyway gets nothing it could not have.
            MSPEventHandler.INSTANCE.tryPhaseDash(player);
        });
        // This is set before the queued task runs, since the request counts as handled once its
        // work is queued.
        context.setPacketHandled(true);
    }
}
