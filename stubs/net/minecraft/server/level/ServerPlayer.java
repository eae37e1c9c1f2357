// Stand-in for Minecraft (net.minecraft.server.level.ServerPlayer), not the real thing: only what the mod calls.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;
import java.util.OptionalInt;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.entity.player.Player;

/** A player on the server. It keeps what it was sent (chat and action bar) in order. */
public class ServerPlayer extends Player {
    /** One message the player was sent; {@code actionBar} for the line above the hotbar. */
    public record Message(Component text, boolean actionBar) {
    }

    private final MinecraftServer server;
    private final List<Message> received = new ArrayList<>();
    private int containerCounter;

    public ServerPlayer(MinecraftServer server, ServerLevel level, UUID id, String name) {
        super(level, id, name);
        this.server = server;
    }

    @Override
    public MinecraftServer m_20194_() { return server; }

    public ServerLevel m_284548_() { return (ServerLevel) m_9236_(); }

    @Override
    public void m_5661_(Component message, boolean actionBar) { received.add(new Message(message, actionBar)); }

    @Override
    public void m_213846_(Component message) { received.add(new Message(message, false)); }

    /** Everything sent so far, oldest first. */
    public List<Message> receivedMessages() { return received; }

    /** Opens the provider's menu under the next window id (1-100, wrapping); empty if it made none. */
    public OptionalInt m_5893_(MenuProvider provider) {
        if (provider == null) return OptionalInt.empty();
        if (f_36096_ != f_36095_) m_6915_();
        containerCounter = containerCounter % 100 + 1;
        AbstractContainerMenu menu = provider.m_7208_(containerCounter, m_150109_(), this);
        if (menu == null) return OptionalInt.empty();
        f_36096_ = menu;
        return OptionalInt.of(containerCounter);
    }

    /** Moves the player to a position in a level, switching levels if needed. */
    public void m_8999_(ServerLevel level, double x, double y, double z, float yRot, float xRot) {
        if (level != m_9236_()) {
            m_9236_().entityRemoved(this);
            level.m_7967_(this);
        }
        m_7678_(x, y, z, yRot, xRot);
    }
}
