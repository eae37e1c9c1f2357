/*
 * Asks the server to open the waypoint menu and carries no data of its own. The server rechecks
 * WaypointSavedData.allowedFor; if the check fails, it shows the no-unit message and stops.
 * Otherwise it opens a WaypointMenu whose extra opening data is the player's current waypoint list
 * and configured cap, written with WaypointSyncPacket.encode.
 */
package com.brivabex.mekasuitplus.network;

import com.brivabex.mekasuitplus.MSPConfig;
import com.brivabex.mekasuitplus.MSPLang;
import com.brivabex.mekasuitplus.menu.WaypointMenu;
import com.brivabex.mekasuitplus.space.WaypointSavedData;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.NetworkHooks;

/**
 * 客户端 -> 服务端：请求打开路径点菜单。
 *
 * <p>服务端重检 {@link WaypointSavedData#allowedFor}，
 * 通过则 {@link NetworkHooks#openScreen} 打开 {@link WaypointMenu}；额外缓冲区与
 * {@link WaypointSyncPacket} 同源编码，客户端随界面一同拿到首份数据。
 */
public class WaypointOpenPacket {

    public static void encode(final WaypointOpenPacket message, final FriendlyByteBuf buf) {
        // 空载荷。
    }

    public static WaypointOpenPacket decode(final FriendlyByteBuf buf) {
        // Every instance is identical, so a fresh empty one stands for the request.
        return new WaypointOpenPacket();
    }

    public static void handle(final WaypointOpenPacket message, final Supplier<NetworkEvent.Context> ctx) {
        final NetworkEvent.Context context = ctx.get();
        context.enqueueWork(() -> {
            final ServerPlayer player = context.getSender();
            if (player == null) {
                return;
            }
            // 重检是否持有 unit；不满足则提示后返回。
            if (!WaypointSavedData.allowedFor(player)) {
                player.m_5661_(Component.m_237115_(MSPLang.WAYPOINT_ERROR_NO_UNIT.getTranslationKey()), true);
                return;
            }
            NetworkHooks.openScreen(
                player,
                new SimpleMenuProvider(
                    (windowId, inventory, p) -> new WaypointMenu(windowId, inventory),
                    Component.m_237115_(MSPLang.WAYPOINT_TITLE.getTranslationKey())
                ),
                buffer -> WaypointSyncPacket.encode(
                    new WaypointSyncPacket(
                        WaypointSavedData.get(player.m_284548_()).getOrCreate(player.m_20148_()).entries(),
                        MSPConfig.waypointMaxCount.get()
                    ),
                    buffer
                )
            );
        });
        context.setPacketHandled(true);
    }
}
