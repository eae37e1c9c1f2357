/*
 * Sends the client's requested scroll row and search text to the server. The server passes them to
 * applyView on the sender's open menu, but only after checking that the menu is a SpaceMenu owned
 * by that player. No items travel in this packet.
 */
package com.brivabex.mekasuitplus.network;

import com.brivabex.mekasuitplus.menu.SpaceMenu;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/**
 * 客户端 -> 服务端：Space 窗口露出范围变化（滚动行 / 搜索词）。
 *
 * <p>只描述"想看哪一段"，<b>不</b>携带物品——这里只改露出。
 */
public class SpaceViewPacket {

    /**
     * Applied on both the write and the read side, so the two ends share one length limit for the
     * query string.
     */
    public static final int MAX_QUERY = 50;

    private final int scrollRow;
    private final String query;

    public SpaceViewPacket(final int scrollRow, final String query) {
        this.scrollRow = scrollRow;
        this.query = query;
    }

    public int scrollRow() {
        return scrollRow;
    }

    public String query() {
        return query;
    }

    public static void encode(final SpaceViewPacket message, final FriendlyByteBuf buf) {
        buf.m_130130_(message.scrollRow);
        buf.m_130072_(message.query, MAX_QUERY);
    }

    public static SpaceViewPacket decode(final FriendlyByteBuf buf) {
        return new SpaceViewPacket(buf.m_130242_(), buf.m_130136_(MAX_QUERY));
    }

    public static void handle(final SpaceViewPacket message, final Supplier<NetworkEvent.Context> ctx) {
        final NetworkEvent.Context context = ctx.get();
        context.enqueueWork(() -> {
            final ServerPlayer sender = context.getSender();
            if (sender == null) {
                return;
            }
            // A request that arrives after the menu has closed, or one for a SpaceMenu the sender
            // does not own, is ignored without any reply.
            if (!(sender.f_36096_ instanceof SpaceMenu menu) || !menu.isOwnedBy(sender)) {
                return;
            }
            menu.applyView(message.scrollRow, message.query);
        });
        context.setPacketHandled(true);
    }
}
