/*
 * Transfers a player's full waypoint list and the configured cap from server to client in a single
 * message. encode writes a count, then a name, position and dimension for each entry, then the
 * cap. decode reads them back in that order, and handle hands the result to
 * WaypointClientCache.accept on the client. WaypointOpenPacket reuses encode for the menu's
 * opening data.
 */
package com.brivabex.mekasuitplus.network;

import com.brivabex.mekasuitplus.client.WaypointClientCache;
import com.brivabex.mekasuitplus.space.WaypointData;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/**
 * 服务端 -> 客户端：路径点列表完整快照（整表替换，无增量）。
 *
 * <p>快照同时充当客户端缓存
 * （{@link com.brivabex.mekasuitplus.client.WaypointClientCache}）的全量来源。
 */
public class WaypointSyncPacket {

    /** 收包条目上限：防畸形/恶意大包塞爆客户端内存。 */
    public static final int MAX_ENTRIES = 256;

    /**
     * Kept as the list that was passed in, not a copy; entries() returns that same list.
     */
    private final List<WaypointData.Waypoint> entries;
    private final int maxCount;

    public WaypointSyncPacket(final List<WaypointData.Waypoint> entries, final int maxCount) {
        this.entries = entries;
        this.maxCount = maxCount;
    }

    public List<WaypointData.Waypoint> entries() {
        return entries;
    }

    public int maxCount() {
        return maxCount;
    }

    public static void encode(final WaypointSyncPacket message, final FriendlyByteBuf buf) {
        // Example: a list of 300 entries writes a count of 256 and only its first 256 entries, so
        // the prefix always matches what follows it.
        final int count = Math.min(message.entries.size(), MAX_ENTRIES);
        buf.m_130130_(count);
        for (int i = 0; i < count; i++) {
            final WaypointData.Waypoint entry = message.entries.get(i);
            // WaypointData.MAX_NAME_LENGTH limits the name on both write and read, so changing it
            // changes both ends together.
            buf.m_130072_(entry.name(), WaypointData.MAX_NAME_LENGTH);
            buf.m_130064_(entry.pos());
            buf.m_130085_(entry.dimension());
        }
        // The cap goes last and is written even when the list is empty, so decode always finds it
        // right after the entries.
        buf.m_130130_(message.maxCount);
    }

    public static WaypointSyncPacket decode(final FriendlyByteBuf buf) {
        // The cap is applied again on read, which keeps the list allocated here at no more than
        // 256 entries.
        final int count = Math.min(buf.m_130242_(), MAX_ENTRIES);
        final List<WaypointData.Waypoint> entries = new ArrayList<>(count);
        for (int i = 0; i < count; i++) {
            final String name = buf.m_130136_(WaypointData.MAX_NAME_LENGTH);
            final BlockPos pos = buf.m_130135_();
            final ResourceLocation dimension = buf.m_130281_();
            entries.add(new WaypointData.Waypoint(name, pos, dimension));
        }
        return new WaypointSyncPacket(entries, buf.m_130242_());
    }

    public static void handle(final WaypointSyncPacket message, final Supplier<NetworkEvent.Context> ctx) {
        final NetworkEvent.Context context = ctx.get();
        // The client cache and the open waypoint menu are replaced wholesale on the main thread.
        // The client-only branch keeps WaypointClientCache from being loaded on a server.
        context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () ->
            () -> WaypointClientCache.accept(message.entries, message.maxCount)
        ));
        context.setPacketHandled(true);
    }
}
