/*
 * Sends a short action name, an int value and optional text from client to server. The handler
 * applies it to the sender's open SpaceMenu, and only if that menu is owned by the sender. The
 * action open sets the overlay panel; every other name is forwarded unchanged to
 * SpaceMenu.handleAction.
 */
package com.brivabex.mekasuitplus.network;

import com.brivabex.mekasuitplus.menu.SpaceMenu;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/**
 * 太空NG菜单——客户端面板交互（C2S，仅作用于玩家当前打开的菜单）：
 * <ul>
 *   <li>{@code "open"} —— 打开/关闭叠加面板（value 为面板id，0=关闭）</li>
 *   <li>其余动作连同 value、text 交给 {@link SpaceMenu#handleAction} 处理</li>
 * </ul>
 */
public class SpaceActionPacket {

    public static final String OPEN = "open";
    /**
     * The same caps go to the string writer in encode and the reader in decode, so both sides
     * agree on the limits for action and text.
     */
    public static final int MAX_ACTION = 32;
    public static final int MAX_TEXT = 50;

    private final String action;
    private final int value;
    private final String text;

    public SpaceActionPacket(String action, int value) {
        this(action, value, "");
    }

    public SpaceActionPacket(String action, int value, String text) {
        this.action = action;
        this.value = value;
        // Null text becomes the empty string so encode always has a string to write.
        this.text = text == null ? "" : text;
    }

    public String action() {
        return action;
    }

    public int value() {
        return value;
    }

    public String text() {
        return text;
    }

    public static void encode(SpaceActionPacket pkt, FriendlyByteBuf buf) {
        buf.m_130072_(pkt.action, MAX_ACTION);
        buf.m_130130_(pkt.value);
        buf.m_130072_(pkt.text, MAX_TEXT);
    }

    public static SpaceActionPacket decode(FriendlyByteBuf buf) {
        return new SpaceActionPacket(buf.m_130136_(MAX_ACTION), buf.m_130242_(), buf.m_130136_(MAX_TEXT));
    }

    public static void handle(SpaceActionPacket pkt, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        context.enqueueWork(() -> {
            ServerPlayer player = context.getSender();
            if (player == null) {
                return;
            }
            // Packets that arrive after the menu was closed or replaced find no SpaceMenu and are
            // dropped.
            if (!(player.f_36096_ instanceof SpaceMenu menu) || !menu.isOwnedBy(player)) {
                return;
            }
            if (OPEN.equals(pkt.action())) {
                // Value 0 maps to NO_PANEL; any other value is passed on as a panel id, so for
                // example 3 opens panel 3.
                menu.setOpenPanel(player, pkt.value() == 0 ? SpaceMenu.NO_PANEL : pkt.value());
            } else {
                menu.handleAction(player, pkt.action(), pkt.value(), pkt.text());
            }
        });
        context.setPacketHandled(true);
    }
}
