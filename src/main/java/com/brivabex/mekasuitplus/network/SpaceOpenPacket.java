/*
 * Empty client request that opens the Space menu screen for the sender, unless the spaceEnabled
 * config value is off.
 */
package com.brivabex.mekasuitplus.network;

import com.brivabex.mekasuitplus.MSPConfig;
import com.brivabex.mekasuitplus.menu.SpaceMenu;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.NetworkHooks;

/**
 * 太空NG菜单——请求打开菜单 GUI（C2S，空包）。配置中关闭太空功能时忽略。
 */
public class SpaceOpenPacket {

    /**
     * Nothing is written, so decode reads nothing and just builds a new instance.
     */
    public static void encode(SpaceOpenPacket pkt, FriendlyByteBuf buf) {
    }

    public static SpaceOpenPacket decode(FriendlyByteBuf buf) {
        return new SpaceOpenPacket();
    }

    public static void handle(SpaceOpenPacket pkt, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        context.enqueueWork(() -> {
            ServerPlayer player = context.getSender();
            if (player == null) {
                return;
            }
            // The config value is read on every request, so changing it affects the next open.
            if (!MSPConfig.spaceEnabled.get()) {
                return;
            }
            // The provider builds a fresh SpaceMenu for each open, titled by the
            // gui.mekasuitplus.space translation key.
            NetworkHooks.openScreen(player,
                    new SimpleMenuProvider((id, inv, p) -> new SpaceMenu(id, inv),
                            Component.m_237115_("gui.mekasuitplus.space")));
        });
        context.setPacketHandled(true);
    }
}
