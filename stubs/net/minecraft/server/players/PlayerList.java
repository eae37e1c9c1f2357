// Stand-in for Minecraft (net.minecraft.server.players.PlayerList), not the real thing: only what the mod calls.
package net.minecraft.server.players;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerEvent;

/** The players logged in to a server. */
public class PlayerList {
    private final MinecraftServer server;
    private final List<ServerPlayer> players = new ArrayList<>();

    public PlayerList(MinecraftServer server) {
        this.server = server;
    }


    public List<ServerPlayer> m_11314_() { return Collections.unmodifiableList(players); }

    public ServerPlayer m_11259_(UUID id) {
        for (ServerPlayer p : players) {
            if (p.m_20148_().equals(id)) return p;
        }
        return null;
    }


    /** A player logs in: listed here, added to its level, then PlayerLoggedInEvent. */
    public void placeNewPlayer(ServerPlayer player) {
        players.add(player);
        player.m_284548_().m_7967_(player);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
    }

    /** A player logs out: PlayerLoggedOutEvent, then gone from the list and from its level. */
    public void m_11286_(ServerPlayer player) {
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
        players.remove(player);
        player.m_284548_().entityRemoved(player);
        player.m_146870_();
    }

    /**
     * respawn: the old player leaves; a new one (same UUID, name and entity id, keeping what
     * {@link ServerPlayer#m_9015_} keeps) stands at the overworld's spawn with full health, joins
     * the level and the list in its place, then PlayerRespawnEvent.
     */
    public ServerPlayer m_11236_(ServerPlayer old, boolean keepEverything) {
        int at = players.indexOf(old);
        old.m_284548_().entityRemoved(old);
        old.m_146870_();
        // Always the overworld spawn: a bed or respawn anchor the player set is never looked at,
        // though Minecraft respawns the player there.
        ServerLevel level = server.m_129783_();
        ServerPlayer fresh = new ServerPlayer(server, level, old.m_20148_(), old.m_6302_());
        fresh.m_20234_(old.m_19879_());
        fresh.m_9015_(old, keepEverything);
        BlockPos spawn = level.m_220360_();
        fresh.m_7678_(spawn.m_123341_() + 0.5, spawn.m_123342_(), spawn.m_123343_() + 0.5, 0.0F, 0.0F);
        if (at >= 0) players.set(at, fresh);
        else players.add(fresh);
        level.m_7967_(fresh);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerRespawnEvent(fresh, keepEverything));
        return fresh;
    }
}
