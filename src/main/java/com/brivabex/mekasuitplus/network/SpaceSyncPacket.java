/*
 * Carries one server-built snapshot of the Space window's visible slice to the client: an index
 * array, a parallel array of item stacks, three counters, a beacon stack and a radius. encode
 * writes these in a fixed order and decode reads them back in that same order, so the two methods
 * must always be changed together. handle defers to the client main thread and passes the decoded
 * packet to acceptSync on the currently open SpaceScreen, if there is one.
 */
package com.brivabex.mekasuitplus.network;

import com.brivabex.mekasuitplus.client.SpaceScreen;

import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/**
 * 服务端 -> 客户端：Space 窗口当前露出范围的快照（仅可见的槽）。
 *
 * @param visibleIndices 网格槽对应的核心索引列表；长度 = 可露出的格子数
 * @param contents       与 {@code visibleIndices} 一一对应的露出物品（可为空堆）
 * @param accessible     归属玩家的可用通道总数
 * @param scrollRow      回传的目标行
 * @param matchCount     当前搜索下的匹配核心数
 * @param beacon         信标座备份物品（空 = 未备份）
 * @param beaconRadius   信标功能半径（格）
 */
public class SpaceSyncPacket {

    /**
     * The accessors below return these arrays themselves rather than copies, so a change made
     * through one holder of this packet is seen by every other holder.
     */
    private final int[] visibleIndices;
    private final ItemStack[] contents;
    private final int accessible;
    private final int scrollRow;
    private final int matchCount;
    private final ItemStack beacon;
    private final int beaconRadius;

    public SpaceSyncPacket(final int[] visibleIndices, final ItemStack[] contents, final int accessible,
                           final int scrollRow, final int matchCount,
                           final ItemStack beacon, final int beaconRadius) {
        this.visibleIndices = visibleIndices;
        this.contents = contents;
        this.accessible = accessible;
        this.scrollRow = scrollRow;
        this.matchCount = matchCount;
        this.beacon = beacon;
        this.beaconRadius = beaconRadius;
    }

    public int[] visibleIndices() {
        return visibleIndices;
    }

    public ItemStack[] contents() {
        return contents;
    }

    public int accessible() {
        return accessible;
    }

    public int scrollRow() {
        return scrollRow;
    }

    public int matchCount() {
        return matchCount;
    }

    public ItemStack beacon() {
        return beacon;
    }

    public int beaconRadius() {
        return beaconRadius;
    }

    public static void encode(final SpaceSyncPacket message, final FriendlyByteBuf buf) {
        buf.m_130089_(message.visibleIndices);
        // The stacks are written one by one, so their count needs its own length prefix; decode
        // sizes its array from this value.
        buf.m_130130_(message.contents.length);
        for (final ItemStack stack : message.contents) {
            buf.m_130055_(stack);
        }
        buf.m_130130_(message.accessible);
        buf.m_130130_(message.scrollRow);
        buf.m_130130_(message.matchCount);
        buf.m_130055_(message.beacon);
        buf.m_130130_(message.beaconRadius);
    }

    public static SpaceSyncPacket decode(final FriendlyByteBuf buf) {
        final int[] visibleIndices = buf.m_130100_();
        final int contentLength = buf.m_130242_();
        final ItemStack[] contents = new ItemStack[contentLength];
        for (int i = 0; i < contentLength; i++) {
            contents[i] = buf.m_130267_();
        }
        // Java evaluates constructor arguments left to right, so these reads consume accessible,
        // scrollRow, matchCount, beacon and beaconRadius in exactly the order encode wrote them.
        return new SpaceSyncPacket(visibleIndices, contents, buf.m_130242_(), buf.m_130242_(), buf.m_130242_(),
            buf.m_130267_(), buf.m_130242_());
    }

    public static void handle(final SpaceSyncPacket message, final Supplier<NetworkEvent.Context> ctx) {
        final NetworkEvent.Context context = ctx.get();
        // The work is queued onto the client main thread, and the client-only branch keeps
        // SpaceScreen from being touched on a dedicated server.
        context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> {
            final Screen screen = Minecraft.m_91087_().f_91080_;
            // If the player closed or switched screens before this ran, the snapshot is dropped
            // without effect.
            if (screen instanceof SpaceScreen spaceScreen) {
                spaceScreen.acceptSync(message);
            }
        }));
        context.setPacketHandled(true);
    }
}
