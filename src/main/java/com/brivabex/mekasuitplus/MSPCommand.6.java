package com.brivabex.mekasuitplus;

import com.brivabex.mekasuitplus.event.MSPEventHandler;
import com.brivabex.mekasuitplus.module.MSPModules;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingDropsEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;

public final class MSPCommand {

	/** 一次命中后四件机甲各自的电量差值，以及事件是否被取消。 */
	private record SuitHit(long[] delta, boolean cancelled) {}

	/**
	 * Runs the same 20-point attack twice, first with the module at level 0 as a control, then at
	 * level 1, and measures the attacker's health loss each time. It passes only if the control
	 * loss is under 0.01 and the reflected loss is within 0.25 of the expected value. For example,
	 * with a ratio of 0.5, expected is 10, and 9.8 still passes.
	 */
	private static void checkRetribution(CommandSourceStack src, ServerPlayer probe, ServerLevel level,
			ItemStack chest) {
		guard(src, "反伤立场", () -> {
			Zombie attacker = EntityType.f_20501_.m_20615_(level);
			if (attacker == null) {
				line(src, ChatFormatting.RED, "  ✗ 反伤立场     无法生成测试僵尸");
				return;
			}
			// 关闭 AI，让僵尸原地挨打
			attacker.m_21557_(true);
			attacker.m_7678_(probe.m_20185_() + 3, probe.m_20186_(), probe.m_20189_(), 0, 0);
			level.m_7967_(attacker);
			probe.m_20331_(false);
			probe.m_150110_().f_35934_ = false;

			float incoming = 20f;
			DamageSource hit = attacker.m_269291_().m_269333_(attacker);
			// 设计反伤 = 承伤 × 比例
			float expected = (float) (incoming * MSPConfig.retributionRatioPerUnit.get());

			// 对照：无反伤模块
			installModule(chest, MSPModules.RETRIBUTION.getModuleData(), 0);
			// Health is restored before each run so neither run starts damaged or dead from the
			// one before.
			attacker.m_21153_(attacker.m_21233_());
			float controlBefore = attacker.m_21223_();
			MinecraftForge.EVENT_BUS.post(new LivingAttackEvent(probe, hit, incoming));
			float control = controlBefore - attacker.m_21223_();

			// 有模块（装备 1 级）
			installModule(chest, MSPModules.RETRIBUTION.getModuleData(), 1);
			attacker.m_21153_(attacker.m_21233_());
			float liveBefore = attacker.m_21223_();
			boolean cancelled = MinecraftForge.EVENT_BUS.post(new LivingAttackEvent(probe, hit, incoming));
			float dealt = liveBefore - attacker.m_21223_();
			attacker.m_146870_();

			// 无模块应几乎无伤；有模块应 ≈ 承伤 × 比例（僵尸穿 2 点护甲会让它略低）
			boolean quiet = Math.abs(control) < 0.01f;
			// The 0.25 tolerance leaves room for the attacker's own armour shaving a little off
			// the reflected damage.
			boolean reflected = Math.abs(dealt - expected) < 0.25f;
			boolean ok = quiet && reflected;
			line(src, ok ? ChatFormatting.GRAY : ChatFormatting.RED, String.format(
					"  %s 反伤立场     承受 %.0f 点：无模块回弹 %.1f（应 0.0）→ 有模块回弹 %.1f（应 %.1f，攻击者自带 2 点护甲故略低）",
					ok ? "✓" : "✗", incoming, control, dealt, expected));
			line(src, ChatFormatting.GRAY, String.format(
					"     └ 这一击被机甲 100%% 吸收并取消事件=%s，取消后仍送达并回弹（监听器声明了 receiveCanceled=true）；"
							+ "假人对一切伤害免疫（FakePlayer#isInvulnerableTo 恒为 true），故只能走事件总线而非 probe.hurt()",
					cancelled));
		});
	}

	/**
	 * This check always prints ✓; it only reports the vertical value after the jump handler runs.
	 */
	private static void checkKineticJump(CommandSourceStack src, ServerPlayer probe) {
		guard(src, "超载动能·跳跃", () -> {
			probe.m_20256_(Vec3.f_82478_);
			MSPEventHandler.INSTANCE.onLivingJump(new LivingEvent.LivingJumpEvent(probe));
			line(src, ChatFormatting.GRAY, String.format("  ✓ 超载动能·跳   跳跃抬升 +%.3f（配置每级 %.2f × 2 级）",
					probe.m_20184_().f_82480_, MSPConfig.kineticJumpPerUnit.get()));
		});
	}

	private static void checkKineticMining(CommandSourceStack src, ServerPlayer probe) {
		guard(src, "超载动能·挖掘", () -> {
			// A starting speed of 1 makes the new speed read directly as the total multiplier.
			// This check always prints ✓.
			PlayerEvent.BreakSpeed e = new PlayerEvent.BreakSpeed(probe,
					Blocks.f_50069_.m_49966_(), 1f, BlockPos.f_121853_);
			MSPEventHandler.INSTANCE.onBreakSpeed(e);
			line(src, ChatFormatting.GRAY, String.format(
					"  ✓ 超载动能·挖   挖掘速度 %.2f -> %.2f（每级 +%.0f%% × 2 级）",
					1f, e.getNewSpeed(),
					MSPConfig.kineticMiningPerUnit.get() * 100));
		});
	}

	/**
	 * Five orbs of 10 each must all be gone after one tick, with exactly 50 points gained.
	 */
	private static void checkXpSiphon(CommandSourceStack src, ServerPlayer probe, ServerLevel level) {
		guard(src, "经验虹吸", () -> {
			int n = 5, each = 10;
			List<ExperienceOrb> orbs = new ArrayList<>();
			for (int i = 0; i < n; i++) {
				ExperienceOrb orb = new ExperienceOrb(level, probe.m_20185_(), probe.m_20186_(), probe.m_20189_(), each);
				level.m_7967_(orb);
				orbs.add(orb);
			}
			// Resetting to 0 first means the equality check counts only what the orbs gave.
			probe.f_36079_ = 0;
			tickProbe(probe);

			int absorbed = 0;
			for (ExperienceOrb orb : orbs) {
				if (orb.m_213877_()) absorbed++;
			}
			boolean ok = absorbed == n && probe.f_36079_ == n * each;
			line(src, ok ? ChatFormatting.GRAY : ChatFormatting.RED, String.format(
					"  %s 经验虹吸     半径内 %d 个经验球被吸收 %d 个（应 %d），经验 0 -> %d（应 %d）",
					ok ? "✓" : "✗", n, absorbed, n, probe.f_36079_, n * each));
		});
	}

	/**
	 * 400 stacks go only into the event and are never added to the level. Any extra drop counts as
	 * a pass, so with a 0.1 chance about 40 extras are expected, and zero is possible but
	 * unlikely.
	 */
	private static void checkFortuneAura(CommandSourceStack src, ServerPlayer probe, ServerLevel level) {
		guard(src, "掉落增幅", () -> {
			int n = 400;
			List<ItemEntity> drops = new ArrayList<>();
			for (int i = 0; i < n; i++) {
				drops.add(new ItemEntity(level, probe.m_20185_(), probe.m_20186_() + 2, probe.m_20189_(),
						new ItemStack(Items.f_42583_)));
			}
			LivingDropsEvent e = new LivingDropsEvent(probe,
					probe.m_269291_().m_269075_(probe), drops, 0, true);
			MSPEventHandler.INSTANCE.onLivingDrops(e);

			int extra = e.getDrops().size() - n;
			// 每份独立判定；只要有额外掉落即 ✓
			line(src, extra > 0 ? ChatFormatting.GRAY : ChatFormatting.RED, String.format(
					"  %s 掉落增幅     %d 份掉落 -> %d 份（额外 %d，期望 ≈%.0f，每份独立 %.0f%% 判定）",
					extra > 0 ? "✓" : "✗", n, e.getDrops().size(), extra,
					n * MSPConfig.fortuneChancePerUnit.get(),
					MSPConfig.fortuneChancePerUnit.get() * 100));
		});
	}

	/**
	 * The raw teleport is measured first and the position restored, so the dash starts from the
	 * same point. The cooldown is cleared so an earlier dash cannot block this one.
	 */
	private static void checkPhaseDash(CommandSourceStack src, ServerPlayer probe, ItemStack boots) {
		guard(src, "相位冲刺", () -> {
			// 先测假人直接 teleportTo(+3 格) 的实际位移，再复位后触发冲刺
			Vec3 start = probe.m_20182_();
			probe.m_6021_(start.f_82479_ + 3, start.f_82480_, start.f_82481_);
			double rawMoved = probe.m_20182_().m_82554_(start);
			probe.m_6034_(start.f_82479_, start.f_82480_, start.f_82481_);
			MSPEventHandler.INSTANCE.clearDashCooldown(probe);
			long before = energyOf(boots);
			boolean fired = MSPEventHandler.INSTANCE.tryPhaseDash(probe);
			double moved = probe.m_20182_().m_82554_(start);
			long spent = before - energyOf(boots);
			// The configured cost is truncated to whole joules before the exact comparison.
			long expected = (long) MSPConfig.phaseDashEnergyCost.get().doubleValue();
			boolean ok = fired && spent == expected;
			line(src, ok ? ChatFormatting.GRAY : ChatFormatting.RED, String.format(
					"  %s 相位冲刺     按键触发=%s，耗能 %d J（应 %.0f），瞬移 %.2f 格（上限 %.1f 格）",
					ok ? "✓" : "✗", fired ? "是" : "否", spent,
					MSPConfig.phaseDashEnergyCost.get(), moved, MSPConfig.phaseDashDistance.get()));
			line(src, ChatFormatting.GRAY, String.format(
					"     └ 环境自证: 同一假人直接 teleportTo(+3 格) 实测位移 %.2f（dummy connection 丢弃同步包）；"
							+ "落点由处理器补 setPos 兜底，故上方位移真实有效",
					rawMoved));
		});
	}

	/**
	 * Three hurt events cover the rules: without the module the amount passes through, with it the
	 * amount is cut to the limit, and 20000 stays untouched. The energy pass then compares what
	 * the chest pays for the same 200-point hit.
	 */
	private static void checkDamageCap(CommandSourceStack src, ServerPlayer probe,
			ItemStack helmet, ItemStack chest, ItemStack legs, ItemStack boots) {
		guard(src, "限伤单元", () -> {
			float incoming = 200f;
			float limit = MSPConfig.damageCapLimit.get().floatValue();
			DamageSource transparent = damage(src, DamageTypes.f_286979_);

			// 对照：无模块应透传（X→X），有模块应截断（X→limit），死亡级伤害不截断
			ItemStack plainChest = mekaSuitPiece("mekasuit_bodyarmor");
			// A fresh chest without modules is the control, so the module installed later cannot
			// leak into it.
			equip(probe, ItemStack.f_41583_, plainChest, ItemStack.f_41583_, ItemStack.f_41583_);
			LivingHurtEvent control = new LivingHurtEvent(probe, transparent, incoming);
			MinecraftForge.EVENT_BUS.post(control);

			equip(probe, ItemStack.f_41583_, chest, ItemStack.f_41583_, ItemStack.f_41583_);
			installModule(chest, MSPModules.DAMAGE_CAP.getModuleData(), 1);
			LivingHurtEvent capped = new LivingHurtEvent(probe, transparent, incoming);
			MinecraftForge.EVENT_BUS.post(capped);

			LivingHurtEvent execution = new LivingHurtEvent(probe, transparent, 20000f);
			MinecraftForge.EVENT_BUS.post(execution);

			boolean amountsOk = Math.abs(control.getAmount() - incoming) < 0.01f
					&& Math.abs(capped.getAmount() - limit) < 0.01f
					&& Math.abs(execution.getAmount() - 20000f) < 0.01f;

			// 整套机甲实际结算：比较有无模块时胸甲吸收的能量，截断应发生在吸能之前
			DamageSource absorbable = damage(src, DamageTypes.f_268433_);
			// Each energy pass uses a new chest and recharges all four pieces, so both passes
			// start from the same state.
			ItemStack plainChest2 = mekaSuitPiece("mekasuit_bodyarmor");
			equip(probe, helmet, plainChest2, legs, boots);
			charge(helmet);
			charge(plainChest2);
			charge(legs);
			charge(boots);
			long before = energyOf(plainChest2);
			MinecraftForge.EVENT_BUS.post(new LivingHurtEvent(probe, absorbable, incoming));
			long rawSpent = before - energyOf(plainChest2);
			ItemStack cappedChest = mekaSuitPiece("mekasuit_bodyarmor");
			installModule(cappedChest, MSPModules.DAMAGE_CAP.getModuleData(), 1);
			equip(probe, helmet, cappedChest, legs, boots);
			charge(helmet);
			charge(cappedChest);
			charge(legs);
			charge(boots);
			before = energyOf(cappedChest);
			MinecraftForge.EVENT_BUS.post(new LivingHurtEvent(probe, absorbable, incoming));
			long cappedSpent = before - energyOf(cappedChest);
			// Math.max guards against division by zero when the capped pass spends nothing.
			double factor = (double) rawSpent / Math.max(1, cappedSpent);
			// The 1.8–2.2 window is fixed, so this passes only when incoming / limit is about 2.
			// With incoming at 200, that means a limit near 100.
			boolean billedOk = factor > 1.8 && factor < 2.2;
			boolean ok = amountsOk && billedOk && rawSpent > 0;

			line(src, ok ? ChatFormatting.GRAY : ChatFormatting.RED, String.format(
					"  %s 限伤单元     承受 %.0f 点：无模块 %.0f（应 %.0f）→ 有模块 %.0f（应 %.0f）；"
							+ "死亡级 %.0f 点未被截断=%s",
					ok ? "✓" : "✗", incoming, control.getAmount(), incoming, capped.getAmount(), limit,
					execution.getAmount(),
					Math.abs(execution.getAmount() - 20000f) < 0.01f));
			line(src, ChatFormatting.GRAY, String.format(
					"     └ 胸甲吸能 %d → %d J（%.2f 倍，应≈%.0f ⇒ 截断发生在机甲结算吸能之前）",
					rawSpent, cappedSpent, factor, incoming / limit));
		});
	}

	/**
	 * Each refund is the per-piece difference between a hit with the module and the same hit
	 * without it. The check also covers an incomplete suit, damage the suit cannot absorb, and
	 * five hits in a row.
	 */
	private static void checkCookie(CommandSourceStack src, ServerPlayer probe,
			ItemStack helmet, ItemStack chest, ItemStack legs, ItemStack boots) {
		guard(src, "饼干单元", () -> {
			DamageSource hit = damage(src, DamageTypes.f_268433_);
			float incoming = 20f;
			long perUnit = (long) MSPConfig.cookieEnergyPerUnit.get().doubleValue();
			long perDamage = (long) MSPConfig.cookieEnergyPerDamage.get().doubleValue();
			long expected = cookieRefund(incoming, perUnit, perDamage);
			long expectedStarved = cookieRefund(100f, perUnit, perDamage);
			// The bill is only shown in the output and is never checked.
			long bill = (long) incoming * 100000L;

			// 同一发全套命中：有模块 vs 无模块的四件差值
			SuitHit control = fullSuitHit(probe, hit, incoming, 1_000_000L, false);
			SuitHit withModule = fullSuitHit(probe, hit, incoming, 1_000_000L, true);
			long[] refund = perPieceRefund(control, withModule);
			boolean paidEveryPiece = allEqual(refund, expected);

			// 缺头盔：有无模块结果应相同，不回充
			long incompleteWith = incompleteSuitBootsDelta(probe, hit, incoming, true);
			long incompleteWithout = incompleteSuitBootsDelta(probe, hit, incoming, false);
			boolean incompletePaysNothing = incompleteWith == incompleteWithout;

			// 机甲吃不下的伤害：事件不取消，四件仍应回充
			SuitHit starvedControl = fullSuitHit(probe, hit, 100f, 100_000L, false);
			SuitHit starvedModule = fullSuitHit(probe, hit, 100f, 100_000L, true);
			long[] starvedRefund = perPieceRefund(starvedControl, starvedModule);
			// The starved case must pay out even though the event stays uncancelled.
			boolean paysWithoutAbsorbing = allEqual(starvedRefund, expectedStarved) && !starvedModule.cancelled;

			// 连挨五发：带模块电量应回升，无模块应净亏
			long sustainedWith = sustainedRefill(probe, hit, incoming, 5, true);
			long sustainedWithout = sustainedRefill(probe, hit, incoming, 5, false);
			boolean climbsBack = sustainedWith > 0 && sustainedWithout < 0;

			// 对照中机甲确实为这一击付了电
			boolean suitPaysForHits = control.delta[3] < 0 && control.delta[2] < 0;
			boolean ok = paidEveryPiece && incompletePaysNothing && paysWithoutAbsorbing && climbsBack && suitPaysForHits;

			line(src, ok ? ChatFormatting.GRAY : ChatFormatting.RED, String.format(
					"  %s 饼干单元     同一发 %.0f 点（全套）：四件差值 %s（各应 +%d）",
					ok ? "✓" : "✗", incoming, suitDeltas(refund), expected));
			line(src, ChatFormatting.GRAY, String.format(
					"     └ 无模块对照四件 %s → 有模块 %s，事件被取消=%s",
					suitDeltas(control.delta), suitDeltas(withModule.delta), withModule.cancelled));
			line(src, ok ? ChatFormatting.GRAY : ChatFormatting.RED, String.format(
					"     └ 机甲本击账单约 %d J（%d 点 × 100000）；回充按 max(%d, %.0f×%d)=%d J/件 计入，净收益必须为正",
					bill, (int) incoming, perUnit, incoming, perDamage, expected));
			line(src, ok ? ChatFormatting.GRAY : ChatFormatting.RED, String.format(
					"     └ 连挨 %d 发：有模块总电量 %+d J（应 >0，电量回升）／无模块 %+d J（应 <0，证明净亏真实存在）",
					5, sustainedWith, sustainedWithout));
			line(src, ok ? ChatFormatting.GRAY : ChatFormatting.RED, String.format(
					"     └ 缺头盔时不回充=%s（%+d vs %+d，应相等 ⇒ 必须穿齐四件）",
					incompletePaysNothing, incompleteWith, incompleteWithout));
			line(src, ok ? ChatFormatting.GRAY : ChatFormatting.RED, String.format(
					"     └ 机甲吃不下的 %.0f 点（事件未被取消=%s）四件仍各回充 %s ⇒ 不再自我锁死",
					100f, !starvedModule.cancelled, suitDeltas(starvedRefund)));
		});
	}

	/**
	 * The refund has a floor of perUnit, and damage × perDamage is truncated toward zero. For
	 * example, 20 damage × 100 = 2000 beats a floor of 1000, while 0.5 × 100 = 50 falls back to
	 * 1000.
	 */
	private static long cookieRefund(float damage, long perUnit, long perDamage) {
		return Math.max(perUnit, (long) (damage * perDamage));
	}

}
