// Stand-in for Minecraft (net.minecraft.server.level.ServerLevel), not the real thing: only what the mod calls.
package net.minecraft.server.level;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.DimensionDataStorage;

/** The server's copy of a level: it knows its server, its saved data and its spawn point, and ticks its entities. */
public class ServerLevel extends Level {
    private final MinecraftServer server;
    private final DimensionDataStorage dataStorage;
    /**
     * Spawn is fixed at 0, 64, 0 and nothing here changes it; Minecraft reads it from the level
     * data.
     */
    private BlockPos spawnPos = new BlockPos(0, 64, 0);

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension, File dataFolder) {
        super(dimension, server.m_206579_(), false);
        this.server = server;
        this.dataStorage = new DimensionDataStorage(dataFolder);
    }

    @Override
    public MinecraftServer m_7654_() { return server; }

    public DimensionDataStorage m_8895_() { return dataStorage; }

    public BlockPos m_220360_() { return spawnPos; }


    public Iterable<Entity> m_8583_() { return entityList(); }

    public Entity m_8791_(UUID id) {
        for (Entity e : entityList()) {
            if (e.m_20148_().equals(id) && !e.m_213877_()) return e;
        }
        return null;
    }

    @Override
    public List<ServerPlayer> m_6907_() {
        List<ServerPlayer> players = new ArrayList<>();
        for (Entity e : entityList()) {
            if (e instanceof ServerPlayer p && !p.m_213877_()) players.add(p);
        }
        return players;
    }

    /** Particles sent to the watching players; none are drawn here. Returns how many players it was sent to. */
    public <T extends ParticleOptions> int m_8767_(T particle, double x, double y, double z, int count,
            double dx, double dy, double dz, double speed) {
        // Every live player in the level is counted wherever it stands; Minecraft only sends to,
        // and counts, players within 32 blocks of the point unless forced.
        return m_6907_().size();
    }

    /** One game tick: the clock advances and every entity ticks. */
    public void m_8793_() {
        gameTime++;
        tickEntities();
    }
}
