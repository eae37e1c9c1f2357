// Stand-in for Minecraft (net.minecraft.world.level.Level), not the real thing: only what the mod calls.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import org.jetbrains.annotations.Nullable;

/**
 * A world: a map of block states (air wherever nothing was set, and outside the build height)
 * and a list of entities. No chunks, no lighting, no world generation.
 */
public abstract class Level {
    public static final ResourceKey<Level> f_46428_ = ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation("minecraft", "overworld"));
    public static final int MIN_BUILD_HEIGHT = -64;
    public static final int MAX_BUILD_HEIGHT = 320;

    /** True for the client's copy of a level. */
    public final boolean f_46443_;
    private final ResourceKey<Level> dimension;
    private final RegistryAccess registries;
    private final Map<Long, BlockState> blocks = new HashMap<>();
    private final List<Entity> entities = new ArrayList<>();
    private DamageSources damageSources;
    protected long gameTime;

    protected Level(ResourceKey<Level> dimension, RegistryAccess registries, boolean clientSide) {
        this.dimension = dimension;
        this.registries = registries;
        this.f_46443_ = clientSide;
    }

    public ResourceKey<Level> m_46472_() { return dimension; }

    @Nullable
    public MinecraftServer m_7654_() { return null; }

    public RegistryAccess m_9598_() { return registries; }

    public DamageSources m_269111_() {
        if (damageSources == null) damageSources = new DamageSources(registries);
        return damageSources;
    }

    public RecipeManager m_7465_() {
        MinecraftServer server = m_7654_();
        // With no server, this stub builds a new RecipeManager on every call, so nothing put into
        // one is seen by the next; Minecraft's client and server levels each keep a single
        // manager.
        return server != null ? server.m_129894_() : new RecipeManager();
    }

    public long m_46467_() { return gameTime; }

    // ---- blocks ----

    public int m_141937_() { return MIN_BUILD_HEIGHT; }

    public int m_151558_() { return MAX_BUILD_HEIGHT; }

    private boolean outside(BlockPos pos) { return pos.m_123342_() < m_141937_() || pos.m_123342_() >= m_151558_(); }

    public BlockState m_8055_(BlockPos pos) {
        // Outside the build height Minecraft gives void air; this stub gives plain air.
        BlockState state = outside(pos) ? null : blocks.get(pos.m_121878_());
        return state == null ? Blocks.f_50016_.m_49966_() : state;
    }

    /** Sets a block; returns false outside the build height. */
    public boolean m_46597_(BlockPos pos, BlockState state) {
        if (outside(pos)) return false;
        // No neighbour updates, block callbacks or client sync happen here, unlike Minecraft's
        // setBlock with flags 3.
        if (state.m_60795_()) blocks.remove(pos.m_121878_());
        else blocks.put(pos.m_121878_(), state);
        return true;
    }

    /** Breaks a block into air (no drops are made here); false when it already was air. */
    public boolean m_46953_(BlockPos pos, boolean dropBlock, @Nullable Entity breaker) {
        if (m_8055_(pos).m_60795_()) return false;
        // Minecraft leaves the block's fluid in place and fires the break effect; this stub always
        // writes air and ignores breaker.
        return m_46597_(pos, Blocks.f_50016_.m_49966_());
    }

    /** Loads the chunk at a position; there are no chunks here, so nothing to do. */
    public void m_46745_(BlockPos pos) {
    }

    /** The position just above the highest block at pos's column that blocks motion (collides or holds a fluid). */
    public BlockPos m_5452_(Heightmap.Types type, BlockPos pos) {
        // The heightmap type is ignored, so every type uses this motion-blocking rule, while
        // Minecraft's types such as WORLD_SURFACE and OCEAN_FLOOR each test differently.
        for (int y = m_151558_() - 1; y >= m_141937_(); y--) {
            BlockPos at = new BlockPos(pos.m_123341_(), y, pos.m_123343_());
            BlockState state = m_8055_(at);
            if (!state.m_60812_(this, at).m_83281_() || !state.m_60819_().m_76178_()) return at.m_7494_();
        }
        return new BlockPos(pos.m_123341_(), m_141937_(), pos.m_123343_());
    }

    /** Walks the ray block by block and stops in the first block it enters that is solid (every solid block is a full cube here). */
    public BlockHitResult m_45547_(ClipContext ctx) {
        Vec3 from = ctx.m_45702_(), to = ctx.m_45693_();
        double dx = to.f_82479_ - from.f_82479_, dy = to.f_82480_ - from.f_82480_, dz = to.f_82481_ - from.f_82481_;
        int x = (int) Math.floor(from.f_82479_), y = (int) Math.floor(from.f_82480_), z = (int) Math.floor(from.f_82481_);
        int stepX = (int) Math.signum(dx), stepY = (int) Math.signum(dy), stepZ = (int) Math.signum(dz);
        double tDeltaX = dx == 0 ? Double.MAX_VALUE : 1.0 / Math.abs(dx);
        double tDeltaY = dy == 0 ? Double.MAX_VALUE : 1.0 / Math.abs(dy);
        double tDeltaZ = dz == 0 ? Double.MAX_VALUE : 1.0 / Math.abs(dz);
        double tMaxX = dx > 0 ? (x + 1 - from.f_82479_) * tDeltaX : dx < 0 ? (from.f_82479_ - x) * tDeltaX : Double.MAX_VALUE;
        double tMaxY = dy > 0 ? (y + 1 - from.f_82480_) * tDeltaY : dy < 0 ? (from.f_82480_ - y) * tDeltaY : Double.MAX_VALUE;
        double tMaxZ = dz > 0 ? (z + 1 - from.f_82481_) * tDeltaZ : dz < 0 ? (from.f_82481_ - z) * tDeltaZ : Double.MAX_VALUE;
        double t = 0;
        while (t <= 1.0) {
            BlockPos pos = new BlockPos(x, y, z);
            BlockState state = m_8055_(pos);
            if (!state.m_60812_(this, pos).m_83281_()) {
                return new BlockHitResult(new Vec3(from.f_82479_ + dx * t, from.f_82480_ + dy * t, from.f_82481_ + dz * t), false);
            }
            if (tMaxX <= tMaxY && tMaxX <= tMaxZ) {
                t = tMaxX;
                tMaxX += tDeltaX;
                x += stepX;
            } else if (tMaxY <= tMaxZ) {
                t = tMaxY;
                tMaxY += tDeltaY;
                y += stepY;
            } else {
                t = tMaxZ;
                tMaxZ += tDeltaZ;
                z += stepZ;
            }
        }
        return new BlockHitResult(to, true);
    }

    // ---- entities ----

    /** Adds an entity to this level after EntityJoinLevelEvent (cancelled: it stays out); false if it is already here or was removed. */
    public boolean m_7967_(Entity entity) {
        if (entity.m_213877_() || entities.contains(entity)) return false;
        entity.setLevel(this);
        if (MinecraftForge.EVENT_BUS.post(new EntityJoinLevelEvent(entity, this))) return false;
        entities.add(entity);
        return true;
    }

    /** Takes an entity out of this level without removing it (it moves to another level). */
    public void entityRemoved(Entity entity) { entities.remove(entity); }

    /** Every entity in the level, in the order they joined. */
    public List<Entity> entityList() { return new ArrayList<>(entities); }

    @Nullable
    public Entity m_6815_(int id) {
        for (Entity e : entities) {
            if (e.m_19879_() == id && !e.m_213877_()) return e;
        }
        return null;
    }

    public <T extends Entity> List<T> m_6443_(Class<T> type, AABB area, Predicate<? super T> filter) {
        List<T> out = new ArrayList<>();
        for (Entity e : entities) {
            if (type.isInstance(e) && !e.m_213877_() && e.m_20191_().m_82381_(area)) {
                T t = type.cast(e);
                if (filter.test(t)) out.add(t);
            }
        }
        return out;
    }

    public <T extends Entity> List<T> m_45976_(Class<T> type, AABB area) { return m_6443_(type, area, e -> true); }

    public List<Entity> m_6249_(@Nullable Entity except, AABB area, Predicate<? super Entity> filter) {
        return m_6443_(Entity.class, area, e -> e != except && filter.test(e));
    }

    public List<Entity> m_45933_(@Nullable Entity except, AABB area) { return m_6249_(except, area, e -> true); }

    /**
     * Only players inside a box of 3.0E7 each way on every axis are returned; Minecraft returns
     * every player of the level wherever it is.
     */
    public List<? extends Player> m_6907_() { return m_6443_(Player.class, new AABB(-3.0E7, -3.0E7, -3.0E7, 3.0E7, 3.0E7, 3.0E7), p -> true); }

    @Nullable
    public Player m_46003_(UUID id) {
        for (Entity e : entities) {
            if (e instanceof Player p && p.m_20148_().equals(id)) return p;
        }
        return null;
    }

    /** Ticks every entity once, then drops the removed ones. */
    protected void tickEntities() {
        for (Entity e : new ArrayList<>(entities)) {
            if (!e.m_213877_()) e.m_8119_();
        }
        entities.removeIf(Entity::m_213877_);
    }

    // ---- effects nobody sees here ----

    /** Client-side particle; nothing is drawn. */
    public void m_7106_(ParticleOptions particle, double x, double y, double z, double dx, double dy, double dz) {
    }

    /** A sound at a position; nothing is played. */
    public void m_5594_(@Nullable Player except, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
    }
}
