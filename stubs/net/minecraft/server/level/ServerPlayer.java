// Stand-in for Minecraft (net.minecraft.server.level.ServerPlayer), not the real thing: only what the mod calls.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;
import java.util.OptionalInt;
import java.util.UUID;

import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.nbt.CompoundTag;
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

    /**
     * Where sent abilities go: by default into the client's LocalPlayer when it is this player
     * (single-player in one process); a host may replace it.
     */
    public static Consumer<ServerPlayer> abilitiesSent = p -> {
        Player local = Minecraft.m_91087_().f_91074_;
        if (local != null && local != p && local.m_20148_().equals(p.m_20148_())) local.m_150110_().copyFrom(p.m_150110_());
    };

    /** gameMode: breaks blocks for this player. */
    public final ServerPlayerGameMode f_8941_ = new ServerPlayerGameMode(this);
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
    public void m_6885_() { abilitiesSent.accept(this); }

    /** closeContainer: the open menu is removed (what it holds goes back) and the inventory menu is open again. */
    @Override
    public void m_6915_() {
        f_36096_.m_6877_(this);
        super.m_6915_();
    }

    /** Ticks as a player; 20 ticks after dying it respawns (as the client's respawn button would). */
    @Override
    public void m_8119_() {
        super.m_8119_();
        f_36096_.m_38946_();
        if (m_21224_() && f_20919_ >= 20 && server.m_6846_().m_11314_().contains(this)) server.m_6846_().m_11236_(this, false);
    }

    /**
     * restoreFrom: what a respawned player keeps of the old one: everything when {@code keepEverything}
     * (inventory, health, food, experience), else only the game mode's abilities, and Forge's
     * PlayerPersisted data either way.
     */
    public void m_9015_(ServerPlayer old, boolean keepEverything) {
        // The keepInventory game rule is not checked, so without keepEverything no inventory or
        // experience carries over; in Minecraft that rule, or a spectator, keeps both.
        if (keepEverything) {
            for (int i = 0; i < old.m_150109_().m_6643_(); i++) m_150109_().m_6836_(i, old.m_150109_().m_8020_(i));
            m_21153_(old.m_21223_());
            m_36324_().m_38705_(old.m_36324_().m_38702_());
            m_36324_().m_38717_(old.m_36324_().m_38722_());
            f_36078_ = old.f_36078_;
            f_36079_ = old.f_36079_;
            f_36080_ = old.f_36080_;
        }
        // Abilities come over only from a creative player; Minecraft carries the old player's game
        // mode over whatever it is.
        if (old.m_7500_()) m_150110_().copyFrom(old.m_150110_());
        CompoundTag data = old.getPersistentData();
        if (data.m_128441_(PERSISTED_NBT_TAG)) getPersistentData().m_128365_(PERSISTED_NBT_TAG, data.m_128469_(PERSISTED_NBT_TAG).copy());
    }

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
        // The menu only becomes current: no screen is sent to a client and no
        // PlayerContainerEvent.Open is posted, both of which Minecraft with Forge does here.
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
