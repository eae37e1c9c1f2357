/*
 * Server-side firing and detonation of lock-on missiles driven by the helmet module. fire checks
 * the module, the helmet item's cooldown, any pending salvo and energy for the whole salvo, then
 * charges once and launches the first missile at once. The rest are either launched in the same
 * tick or queued in SALVOS, which tickSalvo drains one missile per interval. Each missile spawns
 * behind the player and receives the current MissileLock target. detonate is the impact side: it
 * damages and knocks back living entities around the centre and can remove blocks in a sphere.
 */
package com.brivabex.mekasuitplus.missile;

import com.brivabex.mekasuitplus.MSPConfig;
import com.brivabex.mekasuitplus.MSPLang;
import com.brivabex.mekasuitplus.entity.LockOnMissile;
import com.brivabex.mekasuitplus.entity.MSPEntityTypes;
import com.brivabex.mekasuitplus.module.MSPModules;
import com.brivabex.mekasuitplus.module.mekasuit.LockOnMissileUnit;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import mekanism.api.gear.IModule;
import mekanism.api.gear.IModuleHelper;
import mekanism.api.math.FloatingLong;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/**
 * 锁敌导弹的发射与爆炸。
 * <p>
 * 爆炸对范围内的生物造成伤害与击退;开启地形破坏时,球形范围内硬度不小于 0、
 * 不含流体的方块被破坏且不掉落物品。
 */
public final class MissileLauncher {

    /** 发射点:身后水平偏移与身高比例。 */
    private static final double MUZZLE_BACK = 0.45;
    private static final double MUZZLE_HEIGHT = 0.6;

    /** 每个玩家尚未发射完的齐射。仅在服务端内存中。 */
    private static final Map<UUID, Salvo> SALVOS = new ConcurrentHashMap<>();

    private MissileLauncher() {
    }

    // ====================== 发射点 ======================

    /** 头盔上已启用且已安装的锁敌导弹模块;没有则为 {@code null}。 */
    @Nullable
    public static IModule<LockOnMissileUnit> unitOf(ServerPlayer player) {
        // Only the head slot is read; a module that is present but disabled, or has zero
        // installed, counts as absent.
        ItemStack helmet = player.m_6844_(EquipmentSlot.HEAD);
        if (helmet.m_41619_()) return null;
        IModule<LockOnMissileUnit> module = IModuleHelper.INSTANCE.load(helmet, MSPModules.LOCK_ON_MISSILE);
        if (module == null || !module.isEnabled() || module.getInstalledCount() <= 0) return null;
        return module;
    }

    // ====================== 发射 ======================

    /**
     * 发射一波齐射,每个安装的模块一枚。
     *
     * @return 是否发射了
     */
    public static boolean fire(ServerPlayer player) {
        IModule<LockOnMissileUnit> module = unitOf(player);
        // Both checks come before any state changes, so a refused shot costs nothing and starts no
        // cooldown.
        if (module == null || !(player.m_9236_() instanceof ServerLevel)) return false;

        ItemStack helmet = player.m_6844_(EquipmentSlot.HEAD);
        // 冷却按 Item 存。
        if (player.m_36335_().m_41519_(helmet.m_41720_())) return false;
        // 上一波还没发射完,不叠加。
        if (SALVOS.containsKey(player.m_20148_())) return false;

        int missiles = module.getInstalledCount();
        // Energy per missile from the config times the installed count: 1000 per missile with 3
        // installed costs 3000, taken in one go below, so queued missiles of the salvo cost
        // nothing more.
        FloatingLong cost = FloatingLong.create(MSPConfig.missileEnergyPerMissile.get()).multiply(missiles);
        if (!module.canUseEnergy(player, cost)) {
            // 能量不足时提示玩家。
            player.m_5661_(Component.m_237115_(MSPLang.MISSILE_NO_ENERGY.getTranslationKey()), true);
            return false;
        }

        // 在发射第一枚之前就定下这一波是否破坏地形。
        boolean destroyTerrain = module.getCustomInstance().destroysTerrain(module);
        module.useEnergy(player, cost);
        launchOne(player, destroyTerrain);

        int interval = MSPConfig.missileLaunchIntervalTicks.get();
        // With interval 4 and 3 missiles, one launches now and Salvo(2, 4) is queued; the second
        // launches on the fourth tickSalvo call and the third four calls after that.
        if (missiles > 1) {
            if (interval <= 0) {
                // 没有间隔时同一 tick 全部发射。
                for (int i = 1; i < missiles; i++) launchOne(player, destroyTerrain);
            } else {
                SALVOS.put(player.m_20148_(), new Salvo(missiles - 1, interval, destroyTerrain));
            }
        }

        // The cooldown starts when fire runs, not when the salvo finishes; a zero or negative
        // value sets none.
        int cooldown = MSPConfig.missileCooldownTicks.get();
        if (cooldown > 0) player.m_36335_().m_41524_(helmet.m_41720_(), cooldown);
        return true;
    }

    /** 每 tick 推进一次齐射。 */
    public static void tickSalvo(ServerPlayer player) {
        Salvo salvo = SALVOS.get(player.m_20148_());
        if (salvo == null) return;
        if (player.m_213877_() || !(player.m_9236_() instanceof ServerLevel)) {
            // 玩家已移除或不在服务端世界,剩下的不再发射。
            SALVOS.remove(player.m_20148_());
            return;
        }
        // Decrements before testing, so a ticksUntilNext of 1 launches on this call.
        if (--salvo.ticksUntilNext > 0) return;

        launchOne(player, salvo.destroyTerrain);
        // remaining counts the missiles still to launch; removing the entry after the last one
        // lets fire accept a new salvo for this player.
        if (--salvo.remaining <= 0) {
            SALVOS.remove(player.m_20148_());
        } else {
            salvo.ticksUntilNext = salvo.interval;
        }
    }

    private static void launchOne(ServerPlayer player, boolean destroyTerrain) {
        // Checked again because queued missiles are launched on later ticks.
        if (!(player.m_9236_() instanceof ServerLevel level)) return;

        Vec3 look = player.m_20252_(1.0F);
        LockOnMissile missile = new LockOnMissile(MSPEntityTypes.LOCK_ON_MISSILE.get(), level);
        missile.m_146884_(muzzle(player, look));
        // The lock is read at each launch, so every missile of a salvo takes the target as it
        // stands at its own launch, which may be null.
        missile.launch(player, MissileLock.target(player), look, destroyTerrain);
        level.m_7967_(missile);
    }

    /** 发射点 = 身后、身高中段的一个点。 */
    private static Vec3 muzzle(ServerPlayer player, Vec3 look) {
        // 水平朝向取反;视线几乎竖直时水平分量为零,改用身体朝向的反方向。
        Vec3 back = new Vec3(-look.f_82479_, 0.0, -look.f_82481_);
        // Looking straight up or down leaves a near-zero horizontal vector that cannot be
        // normalised, so the body's yaw turned by 180 degrees is used instead.
        if (back.m_82556_() < 1.0e-6) {
            back = Vec3.m_82498_(0.0F, player.m_146908_() + 180.0F);
        }
        // Normalising makes the offset exactly MUZZLE_BACK horizontally, then it is raised by 0.6
        // of the player's height, about 1.08 for a player 1.8 tall.
        return player.m_20182_().m_82549_(back.m_82541_().m_82490_(MUZZLE_BACK))
                .m_82520_(0.0, player.m_20206_() * MUZZLE_HEIGHT, 0.0);
    }

    /** 只清这一个玩家的齐射余量,已发射的导弹不受影响。 */
    public static void forget(Player player) {
        SALVOS.remove(player.m_20148_());
    }

    /** 清空所有齐射。 */
    public static void clear() {
        SALVOS.clear();
    }

    /** 还没发射完的一波齐射。 */
    private static final class Salvo {
        /**
         * remaining excludes the missile launched by fire itself; ticksUntilNext starts at
         * interval and is reset to it after each launch.
         */
        private int remaining;
        private int ticksUntilNext;
        private final int interval;
        private final boolean destroyTerrain;

        private Salvo(int remaining, int interval, boolean destroyTerrain) {
            this.remaining = remaining;
            this.interval = interval;
            this.ticksUntilNext = interval;
            this.destroyTerrain = destroyTerrain;
        }
    }

    // ====================== 爆炸 ======================

    /**
     * 爆炸。伤害来源以 {@code source} 为直接来源、{@code owner} 为攻击者。
     *
     * @param destroyTerrain 是否破坏地形
     */
    public static void detonate(ServerLevel level, Vec3 centre, @Nullable Entity owner,
                                @Nullable Entity source, boolean destroyTerrain) {
        double radius = MSPConfig.missileExplosionRadius.get();

        spawnEffects(level, centre, radius);

        DamageSource damage = level.m_269111_().m_269036_(source, owner);
        double base = MSPConfig.missileDamage.get();
        // The config value is a percentage: 10 becomes 0.1, so a victim whose max-health reading
        // is 40 takes base + 4.
        double percent = MSPConfig.missileHealthPercent.get() / 100.0;
        double strength = MSPConfig.missileKnockback.get();

        // The search box is a cube of half-side radius, so its corners reach beyond the sphere;
        // for victims there the knockback taper is clamped at 0.5.
        for (LivingEntity victim : level.m_45976_(LivingEntity.class, new AABB(centre, centre).m_82400_(radius))) {
            // The owner and dead entities are skipped.
            if (victim == owner || !victim.m_6084_()) continue;
            // 发射者是玩家时不伤害其盟友。
            if (owner instanceof Player shooter && victim instanceof Player other && shooter.m_7307_(other)) continue;

            float amount = (float) (base + victim.m_21233_() * percent);
            victim.m_6469_(damage, amount);
            knockBack(victim, centre, strength, radius);
        }

        // Blocks are carved only after all entity damage and knockback.
        if (destroyTerrain) carve(level, centre, radius, owner);
    }

    /** 爆炸粒子与音效。 */
    private static void spawnEffects(ServerLevel level, Vec3 centre, double radius) {
        level.m_8767_(ParticleTypes.f_123812_,
                centre.f_82479_, centre.f_82480_, centre.f_82481_, 1, 0.0, 0.0, 0.0, 0.0);
        level.m_8767_(ParticleTypes.f_123813_,
                centre.f_82479_, centre.f_82480_, centre.f_82481_, 12,
                radius * 0.4, radius * 0.4, radius * 0.4, 0.0);
        level.m_8767_(ParticleTypes.f_123796_,
                centre.f_82479_, centre.f_82480_, centre.f_82481_, 24,
                radius * 0.5, radius * 0.4, radius * 0.5, 0.05);
        level.m_5594_(null, BlockPos.m_274446_(centre), SoundEvents.f_11913_, SoundSource.HOSTILE, 4.0F, 1.0F);
    }

    private static void knockBack(LivingEntity victim, Vec3 centre, double strength, double radius) {
        Vec3 away = victim.m_20182_().m_82546_(centre);
        // 正好在中心时向上推。
        Vec3 direction = away.m_82556_() < 1.0e-6 ? new Vec3(0.0, 1.0, 0.0) : away.m_82541_();
        // 距离越远击退越弱,边缘处减半。
        double taper = 1.0 - 0.5 * Math.min(1.0, away.m_82553_() / radius);

        double push = strength * taper;
        // The vertical push is never below 0.35, so even a victim below the centre is lifted.
        victim.m_5997_(direction.f_82479_ * push, Math.max(0.35, direction.f_82480_ * push), direction.f_82481_ * push);
        victim.f_19864_ = true;
    }

    // ====================== 破坏 ======================

    /** 破坏球形范围内的方块,不掉落物品。 */
    private static void carve(ServerLevel level, Vec3 centre, double radius, @Nullable Entity owner) {
        // The loop covers a cube of half-side ceil(radius) around the block containing the centre,
        // and the squared-distance test trims it to a sphere; radius 2.5 scans 7 x 7 x 7 = 343
        // positions.
        int r = (int) Math.ceil(radius);
        BlockPos origin = BlockPos.m_274446_(centre);
        double squared = radius * radius;

        for (BlockPos pos : BlockPos.m_121940_(
                origin.m_7918_(-r, -r, -r), origin.m_7918_(r, r, r))) {
            if (pos.m_203193_(centre) > squared) continue;

            BlockState state = level.m_8055_(pos);
            // 空气与含流体的方块跳过。
            if (state.m_60795_() || !state.m_60819_().m_76178_()) continue;
            // 硬度为负(不可破坏)的方块跳过。
            if (state.m_60800_(level, pos) < 0) continue;

            level.m_46953_(pos, false, owner);
        }
    }

    /** 该模块的导弹是否破坏地形。 */
    public static boolean destroysTerrain(IModule<LockOnMissileUnit> module) {
        // The same query fire uses to fix destroyTerrain for a whole salvo.
        return module.getCustomInstance().destroysTerrain(module);
    }
}
