/*
 * Server-to-client reply to SpaceRecipeProbePacket. It carries the key the client sent with its
 * probe and whether the crafting panel could fill that recipe, and hands both to
 * SpaceRecipeCache.remember on the client.
 */
package com.brivabex.mekasuitplus.network;

import com.brivabex.mekasuitplus.client.SpaceRecipeCache;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/**
 * 太空NG菜单——配方制作检查结果（S2C：客户端回传键 + 是否可制作）。
 * 客户端收到后交给 {@code SpaceRecipeCache} 记录。
 */
public class SpaceRecipeAnswerPacket {

    /**
     * Echoed unchanged from the probe so the client can match the answer to its request; written
     * as a fixed four-byte int, as in the probe.
     */
    private final int key;
    private final boolean complete;

    public SpaceRecipeAnswerPacket(int key, boolean complete) {
        this.key = key;
        this.complete = complete;
    }

    public int key() {
        return key;
    }

    public boolean complete() {
        return complete;
    }

    public static void encode(SpaceRecipeAnswerPacket pkt, FriendlyByteBuf buf) {
        buf.writeInt(pkt.key);
        buf.writeBoolean(pkt.complete);
    }

    public static SpaceRecipeAnswerPacket decode(FriendlyByteBuf buf) {
        return new SpaceRecipeAnswerPacket(buf.readInt(), buf.readBoolean());
    }

    public static void handle(SpaceRecipeAnswerPacket pkt, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        // The same nested-supplier pattern keeps the client cache class off dedicated servers.
        context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> SpaceRecipeCache.remember(pkt.key, pkt.complete)));
        context.setPacketHandled(true);
    }
}
