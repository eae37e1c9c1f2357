/*
 * Asks the server whether the crafting panel could fill a recipe. The client sends a key and the
 * same cell layout as SpaceRecipePacket. The server replies to the sender alone with a
 * SpaceRecipeAnswerPacket carrying that key and the result of canFillFromRecipe. If the sender has
 * no owned SpaceMenu or no CraftingPanel, nothing is sent back for that key.
 */
package com.brivabex.mekasuitplus.network;

import com.brivabex.mekasuitplus.menu.SpaceMenu;
import com.brivabex.mekasuitplus.menu.space.CraftingPanel;

import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

/**
 * 太空NG菜单——配方制作检查（C2S）：携带待检查的材料需求表与一个客户端回传键，
 * 服务端由合成面板判定能否填入，回 {@link SpaceRecipeAnswerPacket}。
 */
public class SpaceRecipeProbePacket {

    private final int key;
    private final List<List<ItemStack>> cells;

    public SpaceRecipeProbePacket(int key, List<List<ItemStack>> cells) {
        this.key = key;
        this.cells = cells;
    }

    public int key() {
        return key;
    }

    public List<List<ItemStack>> cells() {
        return cells;
    }

    public static void encode(SpaceRecipeProbePacket pkt, FriendlyByteBuf buf) {
        buf.writeInt(pkt.key);
        SpaceRecipePacket.encodeCells(buf, pkt.cells);
    }

    public static SpaceRecipeProbePacket decode(FriendlyByteBuf buf) {
        // The key is read before the cells because encode writes it first.
        int key = buf.readInt();
        return new SpaceRecipeProbePacket(key, SpaceRecipePacket.decodeCells(buf));
    }

    public static void handle(SpaceRecipeProbePacket pkt, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        context.enqueueWork(() -> {
            ServerPlayer player = context.getSender();
            if (player == null) {
                return;
            }
            if (!(player.f_36096_ instanceof SpaceMenu menu) || !menu.isOwnedBy(player)) {
                return;
            }
            if (!(menu.panelById(CraftingPanel.ID) instanceof CraftingPanel crafting)) {
                return;
            }
            // Unlike SpaceRecipePacket, this neither switches the open panel nor calls
            // fillFromRecipe.
            boolean complete = crafting.canFillFromRecipe(player, pkt.cells());
            // The PLAYER target sends the answer to the requesting player only.
            MSPNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player),
                    new SpaceRecipeAnswerPacket(pkt.key(), complete));
        });
        context.setPacketHandled(true);
    }
}
