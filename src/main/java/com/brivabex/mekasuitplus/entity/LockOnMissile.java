package com.brivabex.mekasuitplus.entity;

import com.brivabex.mekasuitplus.MSPConfig;
import com.brivabex.mekasuitplus.missile.MissileLauncher;
import com.brivabex.mekasuitplus.missile.MissileLock;

import java.util.List;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A homing missile. It first climbs straight up, then steers toward its target each tick, moving
 * itself by hand at a fixed speed instead of using vanilla projectile physics.
 *
 * <p>It chases its target while that is alive and, unless the target was adopted, still locked on by
 * the owner. Otherwise it switches to the nearest living entity inside
 * {@link MSPConfig#missileRetargetRange}; failing that it gives up and cruises on straight. It
 * detonates through {@link MissileLauncher#detonate} on block or entity impact, after
 * {@link MSPConfig#missileMaxDistance} blocks, or after {@link #MAX_LIFE_TICKS} ticks.
 */
public class LockOnMissile extends Projectile {

    /**
     * Sentinel for no target. It is written to NBT as is and read back to mean the same.
     */
    private static final int NO_TARGET = -1;
    /**
     * How hard it steers toward the target each tick, bending the velocity toward the homing heading.
     */
    private static final double TURN_RATE = 0.32;

    /**
     * Hard cap on flight ticks, in addition to the missileMaxDistance budget.
     */
    private static final int MAX_LIFE_TICKS = 600;

    /**
     * These keys are what saved missiles load from. Renaming one drops that value on reload.
     */
    private static final String NBT_TARGET = "Target";
    private static final String NBT_DESTROY_TERRAIN = "DestroyTerrain";
    private static final String NBT_TRAVELLED = "Travelled";
    private static final String NBT_CRUISING = "Cruising";
    private static final String NBT_ADOPTED = "Adopted";
    private static final String NBT_RISE = "Rise";
    private static final String NBT_AIM_X = "AimX";
    private static final String NBT_AIM_Y = "AimY";
    private static final String NBT_AIM_Z = "AimZ";
    private static final String NBT_BEARING_X = "BearingX";
    private static final String NBT_BEARING_Y = "BearingY";
    private static final String NBT_BEARING_Z = "BearingZ";

    /** Entity id of the target it is hunting, or {@link #NO_TARGET}. */
    private int targetId = NO_TARGET;
    /**
     * Where the missile is currently steering: the centre of its target. Null when it has no target.
     */
    @Nullable
    private Vec3 aim;
    /**
     * The launch heading; null if the launch direction was degenerate.
     */
    @Nullable
    private Vec3 launchBearing;
    /**
     * True once the target was picked by the re-targeter rather than by the owner's lock-on; such a
     * target is chased without checking the lock.
     */
    private boolean adoptedTarget;
    /**
     * True once the missile has had any target; then {@link #giveUp} keeps the current heading instead
     * of turning onto the launch bearing.
     */
    private boolean hadTarget;
    /**
     * True once no target could be acquired: it flies straight on without homing.
     */
    private boolean cruising;
    /**
     * Launch-climb ticks remaining: while >0 it flies straight up.
     */
    private int riseTicksLeft;

    /**
     * Passed on to the detonation.
     */
    private boolean destroyTerrain;
    /**
     * Blocks flown so far, climb included, because climbing also moves through advance. It is
     * checked against missileMaxDistance.
     */
    private double travelled;
    /**
     * Ticks advanced so far. It is not written to NBT, so after a reload the age count starts
     * again at zero.
     */
    private int life;

    public LockOnMissile(final EntityType<? extends LockOnMissile> type, final Level level) {
        super(type, level);
    }

    /**
     * Fires the missile: climbs straight up first, then turns onto {@code direction} and homes on
     * {@code target} if there is one.
     */
    public void launch(final Player owner, @Nullable final LivingEntity target, final Vec3 direction,
            final boolean destroyTerrain) {
        // Mark the owner as the shooter; it also keeps the missile from hitting the shooter.
        this.m_5602_(owner);
        this.destroyTerrain = destroyTerrain;
        // A squared length under 1e-8 (length under 1e-4) cannot be normalised. With a null
        // bearing, giveUp keeps whatever heading the missile has.
        this.launchBearing = direction.m_82556_() < 1.0e-8 ? null : direction.m_82541_();
        if (target != null) {
            this.targetId = target.m_19879_();
            // Because hadTarget is set, a later giveUp keeps the current heading instead of
            // snapping back to the launch bearing.
            this.hadTarget = true;
            this.aim = centreOf(target);
        }
        // Climb first, then turn onto the launch bearing / target.
        this.riseTicksLeft = climbTicks();
        // The climb is vertical: put the whole speed on +Y.
        final Vec3 up = new Vec3(0.0, MSPConfig.missileSpeed.get(), 0.0);
        // With zero climb ticks, steering starts from this upward velocity and bends it toward the
        // aim.
        this.m_20256_(up);
    }

    /**
     * Ticks to climb so the missile lifts {@link MSPConfig#missileLaunchRise} blocks before it turns
     * onto its bearing. Zero when the rise is 0 or less.
     */
    private static int climbTicks() {
        final double rise = MSPConfig.missileLaunchRise.get();
        if (rise <= 0.0) {
            return 0;
        }
        // For example, a rise of 5 at speed 1.5 gives ceil(3.33) = 4 ticks, so the missile lifts 6
        // blocks. It overshoots by less than one step.
        return (int) Math.ceil(rise / MSPConfig.missileSpeed.get());
    }

    /**
     * A target's chase point: mid-body, the easier hit than the feet.
     */
    private static Vec3 centreOf(final LivingEntity entity) {
        // Position is at the feet, so it is lifted by half the height.
        return entity.m_20182_().m_82520_(0.0, entity.m_20206_() * 0.5, 0.0);
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        // The client only draws the trail. Movement, targeting and hits run on the server.
        if (this.m_9236_().f_46443_) {
            this.spawnTrail();
            return;
        }
        final ServerLevel level = (ServerLevel) this.m_9236_();
        // A climbing tick has already moved the missile, so returning here keeps it from moving
        // twice.
        if (this.climbing(level)) {
            return;
        }
        this.updateAim(level);
        this.steer();
        this.advance(level);
    }

    /**
     * While {@link #riseTicksLeft} remains, fly straight up by hand.
     * Returns true when it moved, so the caller skips homing this tick. Gives up early if straight up
     * is immediately blocked.
     */
    private boolean climbing(final ServerLevel level) {
        if (this.riseTicksLeft <= 0) {
            return false;
        }
        final Vec3 up = new Vec3(0.0, MSPConfig.missileSpeed.get(), 0.0);
        // The ray covers one step straight up against block colliders and ignores fluids.
        final BlockHitResult ceiling = level.m_45547_(new ClipContext(this.m_20182_(),
                this.m_20182_().m_82549_(up), ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, this));
        // When blocked, the same tick falls through to homing, so no tick is lost.
        if (ceiling.m_6662_() != HitResult.Type.MISS) {
            // Straight up is blocked. Stop climbing and home normally.
            this.riseTicksLeft = 0;
            return false;
        }
        this.riseTicksLeft--;
        this.m_20256_(up);
        this.faceAlong(up);
        this.advance(level);
        return true;
    }

    /**
     * Keeps {@link #aim} on the chase, re-targeting opportunistically; gives up when nothing remains.
     */
    private void updateAim(final ServerLevel level) {
        // Cruising is final: homing never resumes, even if targets come into range.
        if (this.cruising) {
            return;
        }
        final LivingEntity chased = this.chasedTarget(level);
        if (chased != null) {
            this.aim = centreOf(chased);
            return;
        }
        // No valid target: hand off to the nearest candidate inside the radius, else give up.
        final LivingEntity replacement = this.nearestTarget(level);
        if (replacement != null) {
            this.targetId = replacement.m_19879_();
            this.adoptedTarget = true;
            // An adopted target counts as a real target, so giveUp keeps the current heading.
            this.hadTarget = true;
            this.aim = centreOf(replacement);
        } else {
            this.giveUp();
        }
    }

    /**
     * The target if it is alive and still valid to chase (an adopted target, or one the owner
     * still holds a lock on), else null.
     */
    @Nullable
    private LivingEntity chasedTarget(final ServerLevel level) {
        // A missing entity, a non-living one or a dead one all end the chase.
        if (this.targetId == NO_TARGET || !(level.m_6815_(this.targetId) instanceof LivingEntity living)
                || !living.m_6084_()) {
            return null;
        }
        // The owner never locked an adopted target, so the lock check would always drop it.
        if (this.adoptedTarget) {
            return living;
        }
        final ServerPlayer owner = this.ownerPlayer(level);
        // An offline owner or a released lock drops the target, and updateAim then re-targets.
        if (owner != null && MissileLock.isLockedOn(owner, this.targetId)) {
            return living;
        }
        return null;
    }

    /**
     * The nearest living {@link LivingEntity} inside {@link MSPConfig#missileRetargetRange} that can be
     * hit and is not a player allied with the shooting player, or null when none qualifies / the
     * radius is off.
     */
    @Nullable
    private LivingEntity nearestTarget(final ServerLevel level) {
        final double range = MSPConfig.missileRetargetRange.get();
        if (range <= 0.0) {
            return null;
        }
        final Vec3 here = this.m_20182_();
        final List<LivingEntity> nearby =
                level.m_45976_(LivingEntity.class, new AABB(here, here).m_82400_(range));
        LivingEntity best = null;
        // Starting at range² excludes candidates in the box corners beyond the radius. Squared
        // distances avoid the square root.
        double bestDistance = range * range;
        for (final LivingEntity candidate : nearby) {
            // Skips what m_5603_ rejects (the owner among them), dead entities, and players the
            // shooter counts as allied.
            if (!this.m_5603_(candidate) || !candidate.m_6084_()
                    || (this.m_19749_() instanceof Player shooter && candidate instanceof Player other
                    && shooter.m_7307_(other))) {
                continue;
            }
            final double distance = candidate.m_20182_().m_82557_(here);
            if (distance < bestDistance) {
                bestDistance = distance;
                best = candidate;
            }
        }
        return best;
    }

    /** Loses the target for good: it cruises straight on without homing. */
    private void giveUp() {
        // Setting cruising makes updateAim return at once from the next tick on.
        this.cruising = true;
        this.aim = null;
        this.targetId = NO_TARGET;
        this.adoptedTarget = false;
        // A missile that never had a target turns onto its launch bearing; otherwise it keeps its heading.
        if (!this.hadTarget && this.launchBearing != null) {
            // The speed is reapplied here, and steer keeps this velocity from then on since aim is
            // null.
            this.m_20256_(this.launchBearing.m_82490_(MSPConfig.missileSpeed.get()));
        }
    }

    /**
     * Resolves the owning player on the server, or null. Shared by
     * {@link #chasedTarget}.
     */
    @Nullable
    private ServerPlayer ownerPlayer(final ServerLevel level) {
        if (this.m_19749_() instanceof Player player && level.m_7654_() != null) {
            // Null when the level has no server, in which case the lock can't be confirmed.
            return level.m_7654_().m_6846_().m_11259_(player.m_20148_());
        }
        return null;
    }

    /**
     * Eases the velocity toward the aim at a fixed {@link MSPConfig#missileSpeed}, or
     * keeps flying the current heading at that speed once it is cruising.
     */
    private void steer() {
        final double speed = MSPConfig.missileSpeed.get();
        Vec3 desired = this.m_20184_();
        if (this.aim != null) {
            final Vec3 toAim = this.aim.m_82546_(this.m_20182_());
            final double distance = toAim.m_82553_();
            // Closer than 1e-4 there is no usable direction, so the current velocity stands.
            if (distance >= 1.0e-4) {
                // Towards the aim at `speed`, easing the current velocity toward it by the turn rate.
                final Vec3 wanted = toAim.m_82490_(speed / distance);
                // For example, at speed s an old velocity (0,0,s) and a wanted velocity (s,0,0)
                // blend to (0.32s,0,0.68s), about 25° toward the aim per tick.
                desired = this.m_20184_().m_82490_(1.0 - TURN_RATE).m_82549_(wanted.m_82490_(TURN_RATE));
            }
            // Already on the aim: keep the current velocity.
        }
        // A zero velocity cannot be normalised, so the fallback heading is +Z.
        if (desired.m_82556_() < 1.0e-8) {
            desired = new Vec3(0.0, 0.0, 1.0);
        }
        final Vec3 heading = desired.m_82541_();
        // Pin the flight to a fixed speed.
        this.m_20256_(heading.m_82490_(speed));
        this.faceAlong(heading);
    }

    /**
     * Points the model down its direction of travel (yaw from the horizontal components, pitch from
     * the vertical) so the nose follows the homing heading and the climb/cruise slope.
     */
    private void faceAlong(final Vec3 heading) {
        this.m_146922_((float) Math.toDegrees(Math.atan2(heading.f_82479_, heading.f_82481_)));
        final double horizontal = Math.sqrt(heading.f_82479_ * heading.f_82479_
                + heading.f_82481_ * heading.f_82481_);
        // Negated because pitch is negative when facing up, so a climb gives the nose a negative
        // pitch.
        this.m_146926_((float) -Math.toDegrees(Math.atan2(heading.f_82480_, horizontal)));
    }

    /**
     * Hand-rolled stepping — flies this tick's velocity, detonates on the first entity or block hit
     * (nearest of the two), otherwise moves on and checks the distance and age budget.
     */
    private void advance(final ServerLevel level) {
        final Vec3 from = this.m_20182_();
        final Vec3 motion = this.m_20184_();
        final Vec3 to = from.m_82549_(motion);

        // Nearest entity along the leg...
        final EntityHitResult entityHit = ProjectileUtil.m_37304_(level, this, from, to,
                this.m_20191_().m_82369_(motion).m_82400_(1.0), this::m_5603_);
        // ...and the nearest block along the same leg.
        final BlockHitResult blockHit = level.m_45547_(
                new ClipContext(from, to, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, this));
        final boolean hitBlock = blockHit.m_6662_() != HitResult.Type.MISS;

        // Squared distances from the start decide which hit comes first. On a tie the entity wins.
        if (entityHit != null && (!hitBlock
                || from.m_82557_(entityHit.m_82450_()) <= from.m_82557_(blockHit.m_82450_()))) {
            this.detonate(entityHit.m_82450_());
            return;
        }
        if (hitBlock) {
            this.detonate(blockHit.m_82450_());
            return;
        }

        // The missile is placed directly, and the budgets are checked only after an unobstructed
        // step.
        this.m_146884_(to);
        this.travelled += motion.m_82553_();
        this.life++;
        // For example, a max distance of 200 at speed 2 runs out after 100 ticks. The tick cap
        // applies whichever limit comes first.
        if (this.travelled >= MSPConfig.missileMaxDistance.get() || this.life > MAX_LIFE_TICKS) {
            this.detonate(to);
        }
    }

    @Override
    protected void m_6532_(@NotNull final HitResult result) {
        if (result.m_6662_() != HitResult.Type.MISS) {
            this.detonate(result.m_82450_());
        }
    }

    private void detonate(final Vec3 at) {
        if (this.m_9236_() instanceof ServerLevel serverLevel) {
            // Only a server level detonates, but the missile is removed on either side.
            MissileLauncher.detonate(serverLevel, at, this.m_19749_(), this, this.destroyTerrain);
        }
        // Removal right after detonating stops a second detonation on a later tick.
        this.m_146870_();
    }

    @Override
    protected boolean m_5603_(@NotNull final Entity entity) {
        // The owner is excluded for every hit test that goes through this check.
        return entity != this.m_19749_() && super.m_5603_(entity);
    }

    /**
     * A small exhaust trail — two to six particles spread along each tick's path.
     */
    private void spawnTrail() {
        final double dx = this.m_20185_() - this.f_19854_;
        final double dy = this.m_20186_() - this.f_19855_;
        final double dz = this.m_20189_() - this.f_19856_;
        // The count grows with the distance moved: 3 blocks gives 5 puffs, and 4 or more blocks
        // gives the maximum of 6.
        final int puffs = 2 + (int) Math.min(4.0, Math.sqrt(dx * dx + dy * dy + dz * dz));
        for (int i = 0; i < puffs; i++) {
            // Fractions from 0 up to (n-1)/n step back from the current position toward the
            // previous one.
            final double along = (double) i / puffs;
            final double x = this.m_20185_() - dx * along + (this.f_19796_.m_188500_() - 0.5) * 0.12;
            final double y = this.m_20186_() - dy * along + (this.f_19796_.m_188500_() - 0.5) * 0.12;
            final double z = this.m_20189_() - dz * along + (this.f_19796_.m_188500_() - 0.5) * 0.12;
            // A slight upward drift of 0.008 with no sideways motion.
            this.m_9236_().m_7106_(ParticleTypes.f_123796_, x, y, z, 0.0, 0.008, 0.0);
        }
    }

    @Override
    protected void m_8097_() {
    }

    @Override
    protected void m_7378_(@NotNull final CompoundTag tag) {
        super.m_7378_(tag);
        // 3 is the int tag type, 6 the double tag type.
        this.targetId = tag.m_128425_(NBT_TARGET, 3) ? tag.m_128451_(NBT_TARGET) : NO_TARGET;
        this.destroyTerrain = tag.m_128471_(NBT_DESTROY_TERRAIN);
        this.travelled = tag.m_128459_(NBT_TRAVELLED);
        this.cruising = tag.m_128471_(NBT_CRUISING);
        this.adoptedTarget = tag.m_128471_(NBT_ADOPTED);
        // hadTarget is not saved; it is derived from the saved target state.
        this.hadTarget = this.adoptedTarget || this.targetId != NO_TARGET;
        this.riseTicksLeft = tag.m_128451_(NBT_RISE);
        // Aim is written only when non-null, so the X key alone decides whether all three are
        // read.
        if (tag.m_128425_(NBT_AIM_X, 6)) {
            this.aim = new Vec3(tag.m_128459_(NBT_AIM_X), tag.m_128459_(NBT_AIM_Y), tag.m_128459_(NBT_AIM_Z));
        }
        if (tag.m_128425_(NBT_BEARING_X, 6)) {
            this.launchBearing = new Vec3(tag.m_128459_(NBT_BEARING_X), tag.m_128459_(NBT_BEARING_Y),
                    tag.m_128459_(NBT_BEARING_Z));
        }
    }

    @Override
    protected void m_7380_(@NotNull final CompoundTag tag) {
        super.m_7380_(tag);
        // -1 is written as well, and the read maps it back to no target.
        tag.m_128405_(NBT_TARGET, this.targetId);
        tag.m_128379_(NBT_DESTROY_TERRAIN, this.destroyTerrain);
        tag.m_128347_(NBT_TRAVELLED, this.travelled);
        tag.m_128379_(NBT_CRUISING, this.cruising);
        tag.m_128379_(NBT_ADOPTED, this.adoptedTarget);
        tag.m_128405_(NBT_RISE, this.riseTicksLeft);
        if (this.aim != null) {
            tag.m_128347_(NBT_AIM_X, this.aim.f_82479_);
            tag.m_128347_(NBT_AIM_Y, this.aim.f_82480_);
            tag.m_128347_(NBT_AIM_Z, this.aim.f_82481_);
        }
        if (this.launchBearing != null) {
            tag.m_128347_(NBT_BEARING_X, this.launchBearing.f_82479_);
            tag.m_128347_(NBT_BEARING_Y, this.launchBearing.f_82480_);
            tag.m_128347_(NBT_BEARING_Z, this.launchBearing.f_82481_);
        }
    }

    @Override
    public boolean m_6063_() {
        return false;
    }
}
