// Stand-in for Forge (net.minecraftforge.network.NetworkHooks), not the real thing: only what the mod calls.
package net.minecraftforge.network;

import io.netty.buffer.Unpooled;

import java.util.OptionalInt;
import java.util.function.Consumer;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraftforge.network.simple.SimpleChannel;

public final class NetworkHooks {
    /** The client's side of opening a menu: build the menu from its type with the extra data, and show its screen. */
    @FunctionalInterface
    public interface ScreenOpener {
        void open(MenuType<?> type, int windowId, Component title, FriendlyByteBuf extraData);
    }

    /** Set by the client stand-in; null while no client is running. */
    public static volatile ScreenOpener clientOpener;

    private NetworkHooks() {
    }

    public static void openScreen(ServerPlayer player, MenuProvider provider) {
        openScreen(player, provider, buf -> { });
    }

    /**
     * Opens the provider's menu on the server (as ServerPlayer.openMenu does) and, when the player's
     * client is connected, sends it the menu type, window id, title and the extra data written here.
     */
    public static void openScreen(ServerPlayer player, MenuProvider provider, Consumer<FriendlyByteBuf> extraDataWriter) {
        OptionalInt windowId = player.m_5893_(provider);
        if (windowId.isEmpty()) {
            return;
        }
        AbstractContainerMenu menu = player.f_36096_;
        FriendlyByteBuf extra = new FriendlyByteBuf(Unpooled.buffer());
        extraDataWriter.accept(extra);
        ScreenOpener opener = clientOpener;
        // Only the in-process connected player's client gets the screen; Forge sends the open
        // packet to any player's connection.
        if (opener != null && player == SimpleChannel.connectedPlayer.get()) {
            // No size check here; Forge throws IllegalArgumentException when the length-prefixed
            // extra data exceeds 32600 bytes.
            byte[] bytes = new byte[extra.unwrap().readableBytes()];
            extra.unwrap().readBytes(bytes);
            opener.open(menu.m_6772_(), windowId.getAsInt(), provider.m_5446_(), new FriendlyByteBuf(Unpooled.wrappedBuffer(bytes)));
        }
    }
}
