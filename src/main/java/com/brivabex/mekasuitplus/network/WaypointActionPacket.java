/*
 * Carries one waypoint request (add, edit, delete, teleport or refresh) from the client to the
 * server. handle drops a request with no sender and rejects a player for whom
 * WaypointSavedData.allowedFor fails. Otherwise it loads or creates that player's WaypointData and
 * dispatches on the action string to one helper. Any MSPLang key the helper returns is sent as a
 * translatable message, and a full WaypointSyncPacket then goes back to that player. Each helper
 * returns null when it has nothing to report, so the sync runs after every request that passes the
 * permission check, including failed or unknown ones.
 */
package com.brivabex.mekasuitplus.network;

import com.brivabex.mekasuitplus.MSPConfig;
import com.brivabex.mekasuitplus.MSPLang;
import com.brivabex.mekasuitplus.space.MSPWaypoints;
import com.brivabex.mekasuitplus.space.WaypointData;
import com.brivabex.mekasuitplus.space.WaypointSavedData;

import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

/**
 * 客户端 -> 服务端：路径点操作请求。
 *
 * <p>服务端是路径点数据的唯一权威：客户端只发意图，服务端校验 + 修改 + 回传最新数据，
 * 客户端据此重绘。
 */
public class WaypointActionPacket {

    public static final String ADD = "add";
    public static final String EDIT = "edit";
    public static final String DELETE = "delete";
    public static final String TELEPORT = "teleport";
    /** 不修改数据，仅请求一次同步。 */
    public static final String REFRESH = "refresh";

    /** action 与 name 的收包上限：防畸形包塞超长串进服务端。 */
    public static final int MAX_ACTION = 16;
    public static final int MAX_NAME = 64;

    private final String action;
    private final int index;
    private final String name;
    // x/y/z 只对 add/edit 有意义；other 动作填 0 即可（服务端不读）。
    private final int x;
    private final int y;
    private final int z;

    /**
     * Private, so callers go through of or at; a null name is stored as an empty string so that
     * encode always has a string to write.
     */
    private WaypointActionPacket(final String action, final int index, final String name,
                                 final int x, final int y, final int z) {
        this.action = action;
        this.index = index;
        this.name = name == null ? "" : name;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /** 删除 / 传送 / 刷新 这类不需要坐标的动作。 */
    public static WaypointActionPacket of(final String action, final int index, final String name) {
        return new WaypointActionPacket(action, index, name, 0, 0, 0);
    }

    /** 新增 / 编辑：带一个坐标。 */
    public static WaypointActionPacket at(final String action, final int index, final String name, final BlockPos pos) {
        // Only the block coordinates are kept. For edit, a position of 0,0,0 means keep the stored
        // position (see edit).
        return new WaypointActionPacket(action, index, name, pos.m_123341_(), pos.m_123342_(), pos.m_123343_());
    }

    public String action() {
        return action;
    }

    public static void encode(final WaypointActionPacket message, final FriendlyByteBuf buf) {
        buf.m_130072_(message.action, MAX_ACTION);
        buf.m_130130_(message.index);
        buf.m_130072_(message.name, MAX_NAME);
        // The coordinates go out as fixed-width ints while index uses the variable-length form, so
        // decode must read each one with the matching method in this same order.
        buf.writeInt(message.x);
        buf.writeInt(message.y);
        buf.writeInt(message.z);
    }

    public static WaypointActionPacket decode(final FriendlyByteBuf buf) {
        return new WaypointActionPacket(
            buf.m_130136_(MAX_ACTION),
            buf.m_130242_(),
            buf.m_130136_(MAX_NAME),
            buf.readInt(),
            buf.readInt(),
            buf.readInt()
        );
    }

    public static void handle(final WaypointActionPacket message, final Supplier<NetworkEvent.Context> ctx) {
        final NetworkEvent.Context context = ctx.get();
        context.enqueueWork(() -> {
            // 服务端权威：sender 为空直接忽略；未持有 unit 则提示后返回。
            final ServerPlayer sender = context.getSender();
            if (sender == null) {
                return;
            }
            if (!WaypointSavedData.allowedFor(sender)) {
                reply(sender, MSPLang.WAYPOINT_ERROR_NO_UNIT);
                return;
            }

            final WaypointData data = WaypointSavedData.get(sender.m_284548_()).getOrCreate(sender.m_20148_());

            // 每个分支仅校验输入 + 修改 data；有错由分支返回对应提示码，统一在下方发送。
            final MSPLang error = switch (message.action) {
                case ADD -> add(sender, data, message);
                case EDIT -> edit(sender, data, message);
                case DELETE -> delete(sender, data, message);
                case TELEPORT -> teleport(sender, data, message);
                case REFRESH -> null;
                // An unknown action string falls through here just like refresh: nothing changes,
                // but the sync below still runs.
                default -> null;
            };

            if (error != null) {
                reply(sender, error);
            }

            // 任何动作（含失败）都回传权威状态：客户端据此重绘。
            sync(sender, data);
        });
        context.setPacketHandled(true);
    }

    /** 新增：写入数据源；槽满返回 WAYPOINT_ERROR_FULL 提示。 */
    private static MSPLang add(final ServerPlayer sender, final WaypointData data, final WaypointActionPacket message) {
        // The dimension argument comes from the sender's current level rather than from the
        // packet, and the configured waypointMaxCount is passed in as the cap that can make add
        // return false.
        final boolean added = data.add(message.name, new BlockPos(message.x, message.y, message.z),
            sender.m_284548_().m_46472_().m_135782_(), MSPConfig.waypointMaxCount.get());
        return added ? null : MSPLang.WAYPOINT_ERROR_FULL;
    }

    /** 编辑：位置 0,0,0 视作仅改名，保留原坐标；维度始终沿用原条目。 */
    private static MSPLang edit(final ServerPlayer sender, final WaypointData data, final WaypointActionPacket message) {
        final WaypointData.Waypoint existing = data.get(message.index);
        // An index with no entry is ignored silently; handle still syncs, so the client redraws
        // from the server's list.
        if (existing == null) {
            return null;
        }
        // Example: x=0,y=0,z=0 keeps existing.pos(), while x=0,y=64,z=0 is not all zero and moves
        // the waypoint to 0,64,0. As a result, edit can never set a position of exactly 0,0,0.
        final BlockPos pos = (message.x == 0 && message.y == 0 && message.z == 0)
            ? existing.pos()
            : new BlockPos(message.x, message.y, message.z);
        data.replace(message.index, message.name, pos, existing.dimension());
        return null;
    }

    /** 删除：从数据源移除该条。 */
    private static MSPLang delete(final ServerPlayer sender, final WaypointData data, final WaypointActionPacket message) {
        data.remove(message.index);
        return null;
    }

    /** 传送：校验条目存在后交给 MSPWaypoints 执行。 */
    private static MSPLang teleport(final ServerPlayer sender, final WaypointData data, final WaypointActionPacket message) {
        final WaypointData.Waypoint target = data.get(message.index);
        if (target == null) {
            return null;
        }
        // The result of MSPWaypoints.teleport is used directly as the message key, so a null
        // result there means nothing is shown to the player.
        return MSPWaypoints.teleport(sender, target);
    }

    /** 给请求者发送一条本地化提示（translatable，由客户端按自身语言渲染）。 */
    private static void reply(final ServerPlayer player, final MSPLang key) {
        player.m_5661_(Component.m_237115_(key.getTranslationKey()), true);
    }

    /** 回传权威状态给一名玩家。 */
    public static void sync(final ServerPlayer receiver, final WaypointData data) {
        // Sends the whole entry list plus the currently configured cap to the receiver only. It is
        // public and takes any WaypointData, so a snapshot can be pushed from outside handle as
        // well.
        MSPNetwork.CHANNEL.send(
            PacketDistributor.PLAYER.with(() -> receiver),
            new WaypointSyncPacket(data.entries(), MSPConfig.waypointMaxCount.get())
        );
    }
}
