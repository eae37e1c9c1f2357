// Stand-in for Minecraft (net.minecraft.world.entity.Entity), not the real thing: only what the mod calls.
package net.minecraft.world.entity;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Something in a level: id, UUID, position, velocity, rotation, a few flags and Forge's persistent
 * data tag. Motion is plain: {@link #applyMotion} moves by the velocity, pulls down by gravity and
 * stops on a solid block; nothing else collides.
 */
public abstract class Entity {
    private static final AtomicInteger ENTITY_COUNTER = new AtomicInteger();

    private final EntityType<?> type;
    private Level level;
    private int id = ENTITY_COUNTER.incrementAndGet();
    private UUID uuid = UUID.randomUUID();
    private double x, y, z;
    private Vec3 deltaMovement = Vec3.f_82478_;
    private float yRot, xRot;
    private boolean onGround, noGravity, invulnerable, glowingTag, removed;
    private int remainingFireTicks;
    private CompoundTag persistentData;

    public final RandomSource f_19796_ = RandomSource.m_216327_();
    /** Previous tick's position. */
    public double f_19854_, f_19855_, f_19856_;
    public int f_19797_;
    /** Set when something pushed the entity this tick (the real host then syncs its velocity). */
    public boolean f_19864_;
    /** Ticks of hurt invulnerability left. */
    public int f_19802_;

    protected Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        this.m_8097_();
    }


    public RandomSource m_217043_() { return f_19796_; }

    public Level m_9236_() { return level; }

    public void setLevel(Level level) { this.level = level; }

    public MinecraftServer m_20194_() { return level == null ? null : level.m_7654_(); }

    public DamageSources m_269291_() { return level.m_269111_(); }

    public int m_19879_() { return id; }

    public void m_20234_(int id) { this.id = id; }

    public UUID m_20148_() { return uuid; }

    public void m_20084_(UUID uuid) { this.uuid = uuid; }


    // ---- position and rotation ----

    public double m_20185_() { return x; }

    public double m_20186_() { return y; }

    public double m_20189_() { return z; }

    public Vec3 m_20182_() { return new Vec3(x, y, z); }

    public BlockPos m_20183_() { return BlockPos.m_274561_(x, y, z); }

    public void m_6034_(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public void m_146884_(Vec3 pos) { m_6034_(pos.f_82479_, pos.f_82480_, pos.f_82481_); }

    /** Places the entity there and forgets where it was (no trail between the two spots). */
    public void m_6027_(double x, double y, double z) {
        m_6034_(x, y, z);
        f_19854_ = x;
        f_19855_ = y;
        f_19856_ = z;
    }

    public void m_7678_(double x, double y, double z, float yRot, float xRot) {
        m_6027_(x, y, z);
        m_146922_(yRot);
        m_146926_(xRot);
    }

    public void m_6021_(double x, double y, double z) { m_6027_(x, y, z); }

    public float m_146908_() { return yRot; }

    public float m_146909_() { return xRot; }

    public void m_146922_(float yRot) { this.yRot = yRot; }

    /**
     * Clamps pitch to [-90, 90] here; Minecraft's setXRot stores any finite value as given.
     */
    public void m_146926_(float xRot) { this.xRot = Math.max(-90f, Math.min(90f, xRot)); }

    /** Look direction from the pitch and yaw. */
    public Vec3 m_20252_(float partialTick) { return Vec3.m_82498_(xRot, yRot); }

    public Vec3 m_20154_() { return m_20252_(1.0F); }

    public float m_20192_() { return m_20206_() * 0.85F; }

    /**
     * Ignores partialTick and uses the current position; Minecraft lerps from the previous tick's
     * position.
     */
    public Vec3 m_20299_(float partialTick) { return new Vec3(x, y + m_20192_(), z); }

    public float m_20205_() { return type == null ? 0.6F : type.width(); }

    public float m_20206_() { return type == null ? 1.8F : type.height(); }

    public AABB m_20191_() {
        double half = m_20205_() / 2.0;
        return new AABB(x - half, y, z - half, x + half, y + m_20206_(), z + half);
    }

    public double m_20275_(double ox, double oy, double oz) {
        double dx = x - ox, dy = y - oy, dz = z - oz;
        return dx * dx + dy * dy + dz * dz;
    }

    public double m_20280_(Entity other) { return m_20275_(other.x, other.y, other.z); }

    public float m_20270_(Entity other) { return (float) Math.sqrt(m_20280_(other)); }

    // ---- velocity ----

    public Vec3 m_20184_() { return deltaMovement; }

    public void m_20256_(Vec3 v) { this.deltaMovement = v; }

    public void m_20334_(double vx, double vy, double vz) { m_20256_(new Vec3(vx, vy, vz)); }

    public void m_5997_(double vx, double vy, double vz) {
        // Leaves f_19864_ unset here, while Minecraft's push also sets that flag.
        m_20256_(deltaMovement.m_82520_(vx, vy, vz));
    }

    /** Moves by the velocity, lands on the first solid block below, then applies gravity and drag. */
    protected void applyMotion(double gravity, double drag) {
        Vec3 v = deltaMovement;
        double nx = x + v.f_82479_, ny = y + v.f_82480_, nz = z + v.f_82481_;
        onGround = false;
        if (level != null && v.f_82480_ <= 0) {
            BlockPos feet = BlockPos.m_274561_(nx, ny - 1.0E-7, nz);
            if (!level.m_8055_(feet).m_60812_(level, feet).m_83281_()) {
                ny = feet.m_123342_() + 1;
                onGround = true;
                v = new Vec3(v.f_82479_, 0, v.f_82481_);
            }
        }
        m_6034_(nx, ny, nz);
        double vy = onGround || noGravity ? v.f_82480_ : v.f_82480_ - gravity;
        deltaMovement = new Vec3(v.f_82479_ * drag, vy * drag, v.f_82481_ * drag);
    }

    // ---- ticking and lifecycle ----

    public void m_8119_() {
        f_19854_ = x;
        f_19855_ = y;
        f_19856_ = z;
        f_19797_++;
        // Burning only counts down here; Minecraft also hurts a burning entity every 20 ticks.
        if (remainingFireTicks > 0) remainingFireTicks--;
        if (f_19802_ > 0) f_19802_--;
        if (level != null && y < level.m_141937_() - 64) m_6088_();
    }

    /** playerTouch: a player stands in it. */
    public void m_6123_(net.minecraft.world.entity.player.Player player) {
    }

    /** Fell below the world: most things vanish. */
    protected void m_6088_() { m_146870_(); }

    protected void m_8097_() {
    }

    public boolean m_213877_() { return removed; }

    /**
     * Only sets the flag here; Minecraft's discard also records a removal reason and notifies the
     * level.
     */
    public void m_146870_() { removed = true; }

    public boolean m_6084_() { return !removed; }

    // ---- flags ----

    public boolean m_20096_() { return onGround; }

    public void m_6853_(boolean onGround) { this.onGround = onGround; }

    public boolean m_20068_() { return noGravity; }

    public void m_20242_(boolean noGravity) { this.noGravity = noGravity; }

    public boolean m_20147_() { return invulnerable; }

    public void m_20331_(boolean invulnerable) { this.invulnerable = invulnerable; }

    public boolean m_142038_() { return glowingTag; }

    public void m_146915_(boolean glowing) { this.glowingTag = glowing; }

    public boolean m_6060_() { return remainingFireTicks > 0; }


    public boolean m_20069_() {
        // Any fluid in the block at the entity's feet counts here, lava included; Minecraft tracks
        // water only, over the whole bounding box, once per tick.
        return level != null && !level.m_8055_(m_20183_()).m_60819_().m_76178_();
    }

    /** Nothing rides anything here. */
    public boolean m_20159_() { return false; }

    /** Whether a crosshair or a hit test can pick it; living things can. */
    public boolean m_6087_() { return false; }

    /** One of Entity's boolean traits the missile turns off; the stand-in host does not consult it. */
    public boolean m_6063_() { return true; }

    /** No teams here, so nobody is allied. */
    public boolean m_7307_(Entity other) { return false; }

    // ---- damage ----

    public boolean m_6673_(DamageSource source) {
        // A creative player's hit gets through invulnerability in Minecraft but not here.
        return removed || invulnerable && !source.bypassesInvulnerability();
    }

    /** A plain entity only notes that it was hit; subclasses take damage. */
    public boolean m_6469_(DamageSource source, float amount) {
        // True for a hit that lands; Minecraft's base Entity.hurt marks the entity hurt and always
        // returns false.
        return !m_6673_(source);
    }

    // ---- names ----

    public Component m_7755_() {
        return Component.m_237115_(type == null ? "entity.unknown" : type.m_20675_());
    }

    public Component m_5446_() { return m_7755_(); }

    // ---- data ----

    /** Forge: a tag kept with the entity for mods. */
    public CompoundTag getPersistentData() {
        if (persistentData == null) persistentData = new CompoundTag();
        return persistentData;
    }

    protected void m_7378_(CompoundTag tag) {
    }

    protected void m_7380_(CompoundTag tag) {
    }

    public CompoundTag m_20240_(CompoundTag tag) {
        // Saves position as X, Y and Z here; Minecraft saves a Pos list plus Motion, Rotation and
        // flags, so these tags don't match real saves.
        tag.m_128347_("X", x);
        tag.m_128347_("Y", y);
        tag.m_128347_("Z", z);
        tag.m_128362_("UUID", uuid);
        if (persistentData != null) tag.m_128365_("ForgeData", persistentData.copy());
        m_7380_(tag);
        return tag;
    }

    public void m_20258_(CompoundTag tag) {
        m_6027_(tag.m_128459_("X"), tag.m_128459_("Y"), tag.m_128459_("Z"));
        if (tag.m_128403_("UUID")) uuid = tag.m_128342_("UUID");
        if (tag.m_128441_("ForgeData")) persistentData = tag.m_128469_("ForgeData");
        m_7378_(tag);
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "[#" + id + " " + String.format("%.2f, %.2f, %.2f", x, y, z) + "]";
    }
}
