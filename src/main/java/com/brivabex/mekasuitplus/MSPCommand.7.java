package com.brivabex.mekasuitplus;

import com.brivabex.mekasuitplus.event.MSPEventHandler;
import com.brivabex.mekasuitplus.module.MSPModules;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import mekanism.api.energy.IEnergyContainer;
import mekanism.common.util.StorageUtils;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.EnderMan;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityTeleportEvent;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;

/**
 * Self-test checks for the suit modules. Each one equips a probe player, calls the handlers
 * directly or posts on the Forge bus, and prints a ✓ or ✗ line. Several checks leave state on the
 * probe that later checks run against.
 */
public final class MSPCommand {
    /**
     * 四件套各灌 1000000 电后连续受击 {@code hits} 次，返回四件电量变化之和。
     */
    private static long sustainedRefill(ServerPlayer probe, DamageSource hit, float amount, int hits, boolean withCookie) {
        ItemStack helmet = mekaSuitPiece("mekasuit_helmet");
        ItemStack chest = mekaSuitPiece("mekasuit_bodyarmor");
        ItemStack pants = mekaSuitPiece("mekasuit_pants");
        ItemStack boots = mekaSuitPiece("mekasuit_boots");
        if (withCookie) {
            installModule(boots, MSPModules.COOKIE.getModuleData(), 1);
        }
        equip(probe, helmet, chest, pants, boots);
        // The cookie module, when used, is installed in the boots before the fill, so the baseline
        // is taken with the module already present. Only the summed net change is returned. For
        // example, deltas of [-50, -50, -50, +200] give +50, a net refund over all hits.
        long[] before = fillSuit(helmet, chest, pants, boots, 1000000L);
        for (int i = 0; i < hits; i++) {
            // The cancellation result is ignored here; this method only measures energy.
            MinecraftForge.EVENT_BUS.post(new LivingAttackEvent(probe, hit, amount));
        }
        long total = 0L;
        for (long delta : spentSince(helmet, chest, pants, boots, before)) {
            total += delta;
        }
        return total;
    }

    private static SuitHit fullSuitHit(ServerPlayer probe, DamageSource hit, float amount, long startEnergy, boolean withCookie) {
        ItemStack helmet = mekaSuitPiece("mekasuit_helmet");
        ItemStack chest = mekaSuitPiece("mekasuit_bodyarmor");
        ItemStack pants = mekaSuitPiece("mekasuit_pants");
        ItemStack boots = mekaSuitPiece("mekasuit_boots");
        if (withCookie) {
            installModule(boots, MSPModules.COOKIE.getModuleData(), 1);
        }
        equip(probe, helmet, chest, pants, boots);
        long[] before = fillSuit(helmet, chest, pants, boots, startEnergy);
        // Forge's post returns true when a listener cancelled the event. That is the only
        // cancellation signal recorded in SuitHit.
        boolean cancelled = MinecraftForge.EVENT_BUS.post(new LivingAttackEvent(probe, hit, amount));
        return new SuitHit(spentSince(helmet, chest, pants, boots, before), cancelled);
    }

    /** 不戴头盔时受击一次，返回靴子的电量变化。 */
    private static long incompleteSuitBootsDelta(ServerPlayer probe, DamageSource hit, float amount, boolean withCookie) {
        ItemStack chest = mekaSuitPiece("mekasuit_bodyarmor");
        ItemStack pants = mekaSuitPiece("mekasuit_pants");
        ItemStack boots = mekaSuitPiece("mekasuit_boots");
        if (withCookie) {
            installModule(boots, MSPModules.COOKIE.getModuleData(), 1);
        }
        // Only the boots get a known baseline and are read afterwards. The chest and pants keep
        // whatever energy mekaSuitPiece gave them.
        equip(probe, ItemStack.f_41583_, chest, pants, boots);
        long before = setEnergy(boots, 1000000L);
        MinecraftForge.EVENT_BUS.post(new LivingAttackEvent(probe, hit, amount));
        return energyOf(boots) - before;
    }

    /**
     * This is only meaningful when both SuitHit values came from the same hit, amount and start
     * energy. If chest control is -400 and chest with the module is -100, the chest refund is
     * +300.
     */
    private static long[] perPieceRefund(SuitHit control, SuitHit withModule) {
        long[] refund = new long[4];
        for (int i = 0; i < 4; i++) {
            // Both arrays must have four entries in helmet, chest, pants, boots order, as
            // spentSince builds them.
            refund[i] = withModule.delta[i] - control.delta[i];
        }
        return refund;
    }

    /**
     * An empty array returns true.
     */
    private static boolean allEqual(long[] values, long expected) {
        for (long value : values) {
            if (value != expected) {
                return false;
            }
        }
        return true;
    }

    /**
     * delta keeps the slot order of fillSuit and spentSince and is stored as passed, not copied.
     * Callers must not modify it after construction.
     */
    private static final class SuitHit {
        private final long[] delta;
        private final boolean cancelled;

        private SuitHit(long[] delta, boolean cancelled) {
            this.delta = delta;
            this.cancelled = cancelled;
        }
    }

    /** 给四件套灌电并返回各件受击前的电量，供 {@link #spentSince} 求差。 */
    private static long[] fillSuit(ItemStack helmet, ItemStack chest, ItemStack pants, ItemStack boots, long startEnergy) {
        // This slot order is also assumed by suitDeltas' labels and by perPieceRefund's fixed
        // length of 4.
        ItemStack[] pieces = {helmet, chest, pants, boots};
        long[] before = new long[pieces.length];
        for (int i = 0; i < pieces.length; i++) {
            before[i] = setEnergy(pieces[i], startEnergy);
        }
        return before;
    }

    /** 受击之后读四件套各自相对受击前的电量变化。 */
    private static long[] spentSince(ItemStack helmet, ItemStack chest, ItemStack pants, ItemStack boots, long[] before) {
        ItemStack[] pieces = {helmet, chest, pants, boots};
        long[] delta = new long[pieces.length];
        for (int i = 0; i < pieces.length; i++) {
            // A piece without an energy container reads -1, so its delta is -1 minus the baseline,
            // not a real amount spent.
            delta[i] = energyOf(pieces[i]) - before[i];
        }
        return delta;
    }

    private static String suitDeltas(long[] delta) {
        // %+d keeps the sign, so refunds print with + and drains with -.
        return String.format("[头 %+d / 胸 %+d / 腿 %+d / 靴 %+d]",
                delta[0], delta[1], delta[2], delta[3]);
    }

    /** 套装单件能量；没有能量容器时返回 -1。 */
    private static long energyOf(ItemStack stack) {
        // Only container index 0 is read.
        IEnergyContainer container = StorageUtils.getEnergyContainer(stack, 0);
        return container == null ? -1L : container.getEnergy().longValue();
    }

    private static void checkCreativeFlight(CommandSourceStack source, ServerPlayer probe, ItemStack helmet,
                                            ItemStack chest, ItemStack pants, ItemStack boots) {
        guard(source, "常态飞行", () -> {
            equip(probe, helmet, chest, pants, boots);
            // Reset before the first tick, so that `granted` reflects what the suit grants this
            // tick. The stored tag is removed so an earlier run's grant cannot satisfy the check.
            probe.m_150110_().f_35936_ = false;
            probe.m_150110_().f_35935_ = false;
            probe.getPersistentData().m_128473_("mekasuitplus:flightGranted");
            tickProbe(probe);
            boolean granted = probe.m_150110_().f_35936_;
            probe.m_150110_().f_35935_ = true;
            // The base speeds passed in are 0.2 airborne and 1.0 grounded. Expected results are
            // 0.2 × 5 = 1.0 airborne, 1.0 unchanged on the ground, and 0.2 unchanged when not
            // flying.
            float airborne = flightBreakSpeed(probe, false);
            float grounded = flightBreakSpeed(probe, true);
            probe.m_150110_().f_35935_ = false;
            float notFlying = flightBreakSpeed(probe, false);
            // Saved here and restored before the armour comes off, so later checks see the
            // original value.
            boolean wasOnGround = probe.m_20096_();
            // 落地保飞：空中开飞后触地，飞行不应被清掉。
            probe.m_6853_(false);
            probe.m_150110_().f_35935_ = true;
            tickProbe(probe);
            // f_35935_ is cleared by hand before the grounded tick. keptOnGround passes only if
            // that tick sets it back.
            probe.m_150110_().f_35935_ = false;
            probe.m_6853_(true);
            tickProbe(probe);
            boolean keptOnGround = probe.m_150110_().f_35935_;
            // The same manual clear while airborne must stick. Otherwise the ground rule would
            // make flight impossible to turn off.
            probe.m_6853_(false);
            probe.m_150110_().f_35935_ = true;
            tickProbe(probe);
            probe.m_150110_().f_35935_ = false;
            tickProbe(probe);
            boolean stoppedInAir = !probe.m_150110_().f_35935_;
            probe.m_6853_(wasOnGround);
            // Revocation is read after the armour is removed and one more tick has run. The report
            // notes that a creative probe skips it.
            clearArmor(probe);
            tickProbe(probe);
            boolean revoked = !probe.m_150110_().f_35936_;
            // Left false so later checks start with it off.
            probe.m_150110_().f_35935_ = false;
            boolean ok = granted && revoked
                    && near(airborne, 1.0F) && near(grounded, 1.0F) && near(notFlying, 0.2F)
                    && keptOnGround && stoppedInAir;
            line(source, ok ? ChatFormatting.GRAY : ChatFormatting.RED, String.format(
                    "  %s 常态飞行     授予飞行=%s；卸下后收回=%s（假人 isCreative=%s，创造模式会跳过回收，属预期）",
                    ok ? "✓" : "✗", granted, revoked, probe.m_7500_()));
            line(source, ok ? ChatFormatting.GRAY : ChatFormatting.RED, String.format(
                    "   └ 飞行中挖掘 %.2f -> %.2f（原版已 ÷5，本模块 ×5 还原，应 %.2f）",
                    0.2F, airborne, 1.0F));
            line(source, ok ? ChatFormatting.GRAY : ChatFormatting.RED, String.format(
                    "   └ 落地挖掘 %.2f -> %.2f（原版没除，乘了就是白送 5 倍，应不变）",
                    1.0F, grounded));
            line(source, ok ? ChatFormatting.GRAY : ChatFormatting.RED, String.format(
                    "   └ 未飞行时 %.2f -> %.2f（不该顺手给跳跃和坠落加速，应不变）",
                    0.2F, notFlying));
            line(source, ok ? ChatFormatting.GRAY : ChatFormatting.RED, String.format(
                    "   └ 落地保飞 触地后仍飞行=%s（原版 LocalPlayer#aiStep 触地即清 flying，应清不掉）",
                    keptOnGround));
            line(source, ok ? ChatFormatting.GRAY : ChatFormatting.RED, String.format(
                    "   └ 空中关飞 空中主动取消后没被拉回=%s（落地保飞不能变成关不掉飞行）",
                    stoppedInAir));
        });
    }

    /**
     * Calls the handler directly rather than through the bus, so only this handler's change is
     * measured. The probe's previous value is restored in finally, even if the handler throws.
     */
    private static float flightBreakSpeed(ServerPlayer probe, boolean onGround) {
        boolean wasOnGround = probe.m_20096_();
        probe.m_6853_(onGround);
        try {
            PlayerEvent.BreakSpeed event = new PlayerEvent.BreakSpeed(probe, Blocks.f_50069_.m_49966_(),
                    onGround ? 1.0F : 0.2F, BlockPos.f_121853_);
            MSPEventHandler.INSTANCE.onBreakSpeedFlightPenalty(event);
            return event.getNewSpeed();
        } finally {
            probe.m_6853_(wasOnGround);
        }
    }

    /**
     * Absolute tolerance of 1e-4 is used for both overloads.
     */
    private static boolean near(float actual, float expected) {
        return Math.abs(actual - expected) < 0.0001F;
    }

    private static boolean near(double actual, double expected) {
        return Math.abs(actual - expected) < 0.0001D;
    }

    private static void checkVerdantCycle(CommandSourceStack source, ServerPlayer probe, ServerLevel level,
                                          ItemStack helmet, ItemStack chest, ItemStack pants, ItemStack boots) {
        // The sub-checks run in this order on the same probe, so marked mobs pile up across them.
        // The limit check still works because the cap bounds the total, whatever was marked
        // earlier.
        equip(probe, helmet, chest, pants, boots);
        tickProbe(probe);
        checkVerdantRange(source, probe);
        checkVerdantMark(source, probe, level);
        checkVerdantPull(source, probe, level);
        checkVerdantEnder(source, probe, level);
        checkVerdantLimit(source, probe, level);
        checkVerdantAura(source, probe, level);
        checkVerdantRelease(source, probe, level);
    }

    /** 离离枯荣范围随单元数增加而收缩。 */
    private static void checkVerdantRange(CommandSourceStack source, ServerPlayer probe) {
        guard(source, "离离枯荣·范围", () -> {
            setVerdantCount(probe, 1);
            double one = MSPEventHandler.tetherRange(probe);
            setVerdantCount(probe, 4);
            double four = MSPEventHandler.tetherRange(probe);
            // Reset to one unit so the following checks use the single-unit range. For example,
            // base 12 and 2 per unit give 12 for one unit and 12 − 3 × 2 = 6 for four.
            setVerdantCount(probe, 1);
            double expectOne = MSPConfig.verdantRangeBase.get();
            double expectFour = MSPConfig.verdantRangeBase.get() - 3 * MSPConfig.verdantRangePerUnit.get();
            boolean ok = near(one, expectOne) && near(four, expectFour);
            line(source, ok ? ChatFormatting.GRAY : ChatFormatting.RED, String.format(
                    "  %s 离离枯荣·范围 1 个单元 %.1f 格 / 4 个单元 %.1f 格（应 %.1f / %.1f，每多一个 −%.1f）",
                    ok ? "✓" : "✗", one, four, expectOne, expectFour, MSPConfig.verdantRangePerUnit.get()));
        });
    }

    private static void checkVerdantMark(CommandSourceStack source, ServerPlayer probe, ServerLevel level) {
        guard(source, "离离枯荣·标记", () -> {
            Zombie marked = newZombie(level, probe);
            Zombie untouched = newZombie(level, probe);
            MSPEventHandler.INSTANCE.onLivingHurtVerdantCycle(hurt(probe, marked, 1.0F));
            MobEffectInstance glow = marked.m_21124_(MobEffects.f_19619_);
            boolean infinite = glow != null && glow.m_267577_();
            boolean tracked = MSPEventHandler.isTethered(marked)
                    && MSPEventHandler.tethersOf(probe).contains(marked.m_20148_());
            boolean spared = !MSPEventHandler.isTethered(untouched);
            boolean ok = infinite && tracked && spared;
            line(source, ok ? ChatFormatting.GRAY : ChatFormatting.RED, String.format(
                    "  %s 离离枯荣·标记 攻击过的被标记=%s 且发光无限时长=%s；没碰过的没被标记=%s（当前计数 %d）",
                    ok ? "✓" : "✗", tracked, infinite, spared, MSPEventHandler.tethersOf(probe).size()));
            if (glow == null) {
                line(source, ChatFormatting.RED, "     └ 被标记者身上没有发光效果，标记等于看不见");
            }
        });
    }

    private static void checkVerdantPull(CommandSourceStack source, ServerPlayer probe, ServerLevel level) {
        guard(source, "离离枯荣·拉回", () -> {
            Zombie stray = newZombie(level, probe);
            MSPEventHandler.INSTANCE.onLivingHurtVerdantCycle(hurt(probe, stray, 1.0F));
            // 20 blocks on both horizontal axes puts it about 28.3 blocks away. After one tick it
            // must be within range plus 0.01.
            stray.m_6027_(probe.m_20185_() + 20.0D, probe.m_20186_(), probe.m_20189_() + 20.0D);
            double before = stray.m_20270_(probe);
            tickMob(stray);
            double after = stray.m_20270_(probe);
            double range = MSPEventHandler.tetherRange(probe);
            // 仍在范围内的被标记者不应被拉动。
            Zombie inside = newZombie(level, probe);
            MSPEventHandler.INSTANCE.onLivingHurtVerdantCycle(hurt(probe, inside, 1.0F));
            // At one block it lies inside any range of at least 1. Movement under 1e-6 counts as
            // left alone.
            inside.m_6027_(probe.m_20185_() + 1.0D, probe.m_20186_(), probe.m_20189_());
            Vec3 held = inside.m_20182_();
            tickMob(inside);
            boolean leftAlone = inside.m_20182_().m_82554_(held) < 1.0E-6D;
            boolean ok = after <= range + 0.01D && leftAlone;
            line(source, ok ? ChatFormatting.GRAY : ChatFormatting.RED, String.format(
                    "  %s 离离枯荣·拉回 范围内被标记者跑出 %.0f 格 -> 拽回 %.2f 格（范围 %.1f）；仍在范围内者原地不动=%s",
                    ok ? "✓" : "✗", before, after, range, leftAlone));
        });
    }

    private static void checkVerdantEnder(CommandSourceStack source, ServerPlayer probe, ServerLevel level) {
        guard(source, "离离枯荣·末影人", () -> {
            EnderMan marked = new EnderMan(EntityType.f_20566_, level);
            marked.m_6027_(probe.m_20185_() + 1.0D, probe.m_20186_(), probe.m_20189_());
            MSPEventHandler.INSTANCE.onLivingHurtVerdantCycle(hurt(probe, marked, 1.0F));
            // Both endermen get the same 30-block jump, so a difference in cancellation can only
            // come from the mark.
            EntityTeleportEvent.EnderEntity markedJump = new EntityTeleportEvent.EnderEntity(marked,
                    probe.m_20185_() + 30.0D, probe.m_20186_(), probe.m_20189_());
            MSPEventHandler.INSTANCE.onEnderEntityTeleport(markedJump);
            EnderMan free = new EnderMan(EntityType.f_20566_, level);
            free.m_6027_(probe.m_20185_() + 1.0D, probe.m_20186_(), probe.m_20189_());
            EntityTeleportEvent.EnderEntity freeJump = new EntityTeleportEvent.EnderEntity(free,
                    probe.m_20185_() + 30.0D, probe.m_20186_(), probe.m_20189_());
            MSPEventHandler.INSTANCE.onEnderEntityTeleport(freeJump);
            boolean ok = markedJump.isCanceled() && !freeJump.isCanceled();
            line(source, ok ? ChatFormatting.GRAY : ChatFormatting.RED, String.format(
                    "  %s 离离枯荣·末影人 被标记者自主传送被拦下=%s；未标记者照常传送=%s",
                    ok ? "✓" : "✗", markedJump.isCanceled(), !freeJump.isCanceled()));
        });
    }

    /** 检查标记数量上限、超限时淘汰最早者，以及重复命中时的排序。 */
    private static void checkVerdantLimit(CommandSourceStack source, ServerPlayer probe, ServerLevel level) {
        guard(source, "离离枯荣·上限", () -> {
            int max = MSPConfig.verdantMaxTargets.get();
            List<Zombie> mobs = new ArrayList<>();
            Zombie oldest = newZombie(level, probe);
            mobs.add(oldest);
            MSPEventHandler.INSTANCE.onLivingHurtVerdantCycle(hurt(probe, oldest, 1.0F));
            MobEffectInstance glowBefore = oldest.m_21124_(MobEffects.f_19619_);
            // Starts at 1 because `oldest` is already marked, which fills the list to exactly max.
            for (int i = 1; i < max; i++) {
                Zombie extra = newZombie(level, probe);
                mobs.add(extra);
                MSPEventHandler.INSTANCE.onLivingHurtVerdantCycle(hurt(probe, extra, 1.0F));
            }
            int atLimit = MSPEventHandler.tethersOf(probe).size();
            Zombie overflow = newZombie(level, probe);
            mobs.add(overflow);
            MSPEventHandler.INSTANCE.onLivingHurtVerdantCycle(hurt(probe, overflow, 1.0F));
            int after = MSPEventHandler.tethersOf(probe).size();
            // 超出上限后，最早被标记者应在下一 tick 解除标记并失去发光。
            tickMob(oldest);
            boolean evicted = !MSPEventHandler.isTethered(oldest)
                    && !oldest.m_21023_(MobEffects.f_19619_);
            // 重复命中已标记者只把它挪到队尾。
            Zombie repeated = mobs.get(1);
            List<UUID> orderBefore = MSPEventHandler.tethersOf(probe);
            int positionBefore = orderBefore.indexOf(repeated.m_20148_());
            MSPEventHandler.INSTANCE.onLivingHurtVerdantCycle(hurt(probe, repeated, 1.0F));
            List<UUID> order = MSPEventHandler.tethersOf(probe);
            // An unchanged size means a repeat hit did not add a second entry.
            boolean movedToEnd = order.size() == after
                    && order.get(order.size() - 1).equals(repeated.m_20148_())
                    && positionBefore >= 0 && positionBefore < after - 1;
            // glowBefore was read right after the first mark, before any eviction could remove it.
            boolean ok = atLimit == max && after == max
                    && evicted && movedToEnd && glowBefore != null && glowBefore.m_267577_();
            line(source, ok ? ChatFormatting.GRAY : ChatFormatting.RED, String.format(
                    "  %s 离离枯荣·上限 %d 个时计数=%d；再标一个后计数=%d，最早那个下一 tick 自行解除（连发光一起丢）=%s；重复命中只挪动不新增=%s",
                    ok ? "✓" : "✗", max, atLimit, after, evicted, movedToEnd));
        });
    }
}
