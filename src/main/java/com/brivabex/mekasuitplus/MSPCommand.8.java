package com.brivabex.mekasuitplus;

import com.brivabex.mekasuitplus.event.MSPEventHandler;
import com.brivabex.mekasuitplus.module.MSPModules;
import com.brivabex.mekasuitplus.shield.MSPShield;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.Wolf;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.ItemStack;

public final class MSPCommand {

    /** 光环只应落在佩戴者自己和近处的宠物身上，敌对生物与远处的宠物都不该拿到。 */
    private static void checkVerdantAura(CommandSourceStack source, ServerPlayer probe, ServerLevel level) {
        guard(source, "离离枯荣·光环", () -> {
            Wolf pet = new Wolf(EntityType.f_20499_, level);
            pet.m_7105_(true);
            // Owned by the probe and tamed, so the wolf counts as the wearer's pet. The second
            // wolf is placed 12 blocks away to stay out of range.
            pet.m_21816_(probe.m_20148_());
            pet.m_6027_(probe.m_20185_() + 1.5, probe.m_20186_(), probe.m_20189_());
            level.m_7967_(pet);
            Zombie hostile = newZombie(level, probe);
            level.m_7967_(hostile);
            Wolf faraway = new Wolf(EntityType.f_20499_, level);
            faraway.m_7105_(true);
            faraway.m_21816_(probe.m_20148_());
            faraway.m_6027_(probe.m_20185_() + 12.0, probe.m_20186_(), probe.m_20189_());
            level.m_7967_(faraway);

            // 先清掉所有效果，再跑两拍，看光环重新落在谁身上。
            probe.m_21219_();
            pet.m_21219_();
            hostile.m_21219_();
            faraway.m_21219_();
            tickProbe(probe);
            tickProbe(probe);

            boolean self = hasAura(probe);
            boolean ally = hasAura(pet);
            boolean enemy = hasAura(hostile);
            boolean outOfRange = hasAura(faraway);
            boolean ok = self && ally && !enemy && !outOfRange;
            line(source, ok ? ChatFormatting.GRAY : ChatFormatting.RED,
                    String.format("  %s 离离枯荣·光环 佩戴者自己=%s；3 格内宠物=%s；3 格内敌对生物=%s（应否）；12 格外宠物=%s（应否）",
                    ok ? "✓" : "✗", self, ally, enemy, outOfRange));
            // The amplifier is zero-based, so level = amplifier + 1, and a missing effect reports
            // level 0.
            MobEffectInstance regen = pet.m_21124_(MobEffects.f_19605_);
            MobEffectInstance strength = pet.m_21124_(MobEffects.f_19600_);
            line(source, ChatFormatting.GRAY, String.format(
                    "     └ 宠物身上：生命恢复 %d 级 / 力量 %d 级（配置 %d / %d），时长 %d tick（每次刷新重下，出圈后自然到期）",
                    regen == null ? 0 : regen.m_19564_() + 1,
                    strength == null ? 0 : strength.m_19564_() + 1,
                    MSPConfig.verdantAuraRegenLevel.get(), MSPConfig.verdantAuraStrengthLevel.get(),
                    regen == null ? 0 : regen.m_19557_()));

            // The spawned test mobs are discarded so they do not remain in the world.
            pet.m_146870_();
            hostile.m_146870_();
            faraway.m_146870_();
        });
    }

    /** 卸下单元后，被标记的生物要一并解除标记与发光。 */
    private static void checkVerdantRelease(CommandSourceStack source, ServerPlayer probe, ServerLevel level) {
        guard(source, "离离枯荣·解除", () -> {
            Zombie marked = newZombie(level, probe);
            MSPEventHandler.INSTANCE.onLivingHurtVerdantCycle(hurt(probe, marked, 1.0F));
            // Marking counts only if the tether and the effect are both present.
            boolean before = MSPEventHandler.isTethered(marked) && marked.m_21023_(MobEffects.f_19619_);
            // A count of 0 stands for the unit being removed. Effects are cleared and both
            // entities ticked so the release is processed.
            setVerdantCount(probe, 0);
            probe.m_21219_();
            tickProbe(probe);
            tickMob(marked);
            // Any leftover tether, effect, or entry in the probe's tether list fails the check.
            boolean after = MSPEventHandler.isTethered(marked) || marked.m_21023_(MobEffects.f_19619_)
                    || !MSPEventHandler.tethersOf(probe).isEmpty();
            // The count is set back to 1 before the result is printed.
            setVerdantCount(probe, 1);
            boolean ok = before && !after;
            line(source, ok ? ChatFormatting.GRAY : ChatFormatting.RED,
                    String.format("  %s 离离枯荣·解除 卸下单元前被标记+发光=%s；卸下后标记与发光一并解除=%s（无限发光不能跟着存档留下来）",
                    ok ? "✓" : "✗", before, !after));
            marked.m_146870_();
        });
    }

    private static void checkShield(CommandSourceStack source, ServerPlayer probe,
                                    ItemStack suitHelmet, ItemStack suitChest, ItemStack suitPants, ItemStack suitBoots) {
        guard(source, "护盾", () -> {
            // Un-suspends the shield for this check; the finally block always sets it back to
            // true, including on the early returns below.
            MSPShield.suspendForTest(false);
            try {
                ItemStack helmet = mekaSuitPiece("mekasuit_helmet");
                ItemStack chest = mekaSuitPiece("mekasuit_bodyarmor");
                ItemStack pants = mekaSuitPiece("mekasuit_pants");
                ItemStack boots = mekaSuitPiece("mekasuit_boots");
                if (helmet == null || chest == null || pants == null || boots == null) {
                    line(source, ChatFormatting.RED, "  ✗ 护盾 机甲部件缺失");
                    return;
                }
                equip(probe, helmet, chest, pants, boots);
                MSPShield.setStored(probe, 0L);
                tickProbe(probe);
                // Full health, and the damage flags cleared, so the hits below reach the shield
                // and the health comparison is meaningful.
                probe.m_21153_(probe.m_21233_());
                probe.m_20331_(false);
                probe.m_150110_().f_35934_ = false;

                DamageSource attack = damage(source, DamageTypes.f_268464_);
                long suitMax = suitMaxEnergy(probe);
                long capacity = MSPShield.capacityOf(probe);
                // The cast truncates, and a 1 J tolerance absorbs rounding. For example, 1000 J at
                // a ratio of 0.5 should give 500 J.
                long expected = (long) (suitMax * MSPConfig.shieldCapacityRatio.get());
                boolean capOk = suitMax > 0L && Math.abs(capacity - expected) <= 1L;
                line(source, capOk ? ChatFormatting.GRAY : ChatFormatting.RED,
                        String.format("  %s 护盾·容量 四件机甲上限 %d J -> 护盾 %d J（%.0f%%，应 %d）",
                        capOk ? "✓" : "✗", suitMax, capacity,
                        MSPConfig.shieldCapacityRatio.get() * 100.0, expected));
                // Every later assertion divides or compares against capacity, so a zero capacity
                // stops the check here.
                if (capacity <= 0L) {
                    line(source, ChatFormatting.RED, "  ✗ 护盾·吸伤 容量为 0，后续断言无法进行");
                    return;
                }

                // 护盾充满时受击：只扣护盾，不扣机甲电量，生命不变。
                float hit = 10.0F;
                MSPShield.setStored(probe, capacity);
                long suitBefore = suitEnergy(probe);
                float healthBefore = probe.m_21223_();
                boolean stopped = postAttack(probe, attack, hit);
                long drained = capacity - MSPShield.storedOf(probe);
                long suitSpent = suitBefore - suitEnergy(probe);
                // A full shield must pay exactly joulesFor(hit) and leave both suit energy and
                // health unchanged.
                boolean absorbOk = stopped && drained == MSPShield.joulesFor(hit)
                        && suitSpent == 0L && near(probe.m_21223_(), healthBefore);
                line(source, absorbOk ? ChatFormatting.GRAY : ChatFormatting.RED,
                        String.format("  %s 护盾·吸伤 %.1f 点伤害 -> 护盾扣 %d J（应 %d）、机甲扣 %d J（应 0）、伤害被拦下=%s、生命未变=%s",
                        absorbOk ? "✓" : "✗", hit, drained, MSPShield.joulesFor(hit), suitSpent, stopped,
                        near(probe.m_21223_(), healthBefore)));

                // 护盾只够吸一部分时受击：掏空到 0，不欠账。
                float partial = 5.0F;
                long purse = MSPShield.joulesFor(partial);
                MSPShield.setStored(probe, purse);
                // The hit exceeds the charge by 10 points. The shield must end at exactly 0 and
                // still stop the event.
                boolean stoppedOverflow = postAttack(probe, attack, partial + 10.0F);
                long leftover = MSPShield.storedOf(probe);
                boolean splitOk = stoppedOverflow && leftover == 0L;
                line(source, splitOk ? ChatFormatting.GRAY : ChatFormatting.RED,
                        String.format("  %s 护盾·溢出 护盾只够 %.1f 点时受 %.1f 点 -> 掏空至 %d J（应 0，绝不久账）、原事件仍被拦下=%s",
                        splitOk ? "✓" : "✗", partial, partial + 10.0F, leftover, stoppedOverflow));

                // Clamped to at least 1 so each regen loop runs at least one tick.
                int interval = Math.max(1, MSPConfig.shieldRegenIntervalTicks.get());
                long wantGain = (long) (capacity * MSPShield.regenPercent(probe) / 100.0);
                MSPShield.setStored(probe, 0L);
                // Zeroing the hit time and dropping the ticker gives a fresh cycle with no pause,
                // so exactly one interval should yield exactly one regen step.
                probe.getPersistentData().m_128356_("mekasuitplus:shieldHitAt", 0L);
                probe.getPersistentData().m_128473_("mekasuitplus:shieldTicker");
                for (int i = 0; i < interval; i++) {
                    MSPShield.tick(probe);
                }
                long gained = MSPShield.storedOf(probe);
                boolean regenOk = Math.abs(gained - wantGain) <= 1L;
                line(source, regenOk ? ChatFormatting.GRAY : ChatFormatting.RED,
                        String.format("  %s 护盾·回复 每 %d tick 回 %d J（应 %d，即容量的 %.1f%%；满电需 %.0f 秒）",
                        regenOk ? "✓" : "✗", interval, gained, wantGain,
                        MSPShield.regenPercent(probe),
                        (double) capacity / Math.max(1L, wantGain) * interval / 20.0));

                // 受击后的暂停期内不应回复。
                MSPShield.setStored(probe, 0L);
                MSPShield.markHit(probe);
                // 计时器要清零：前一段回复已经回到周期边界了，不清这里就拿不到完整两个周期。
                probe.getPersistentData().m_128473_("mekasuitplus:shieldTicker");
                // This passes only if nothing is regained for two full intervals after the hit.
                for (int i = 0; i < interval * 2; i++) {
                    MSPShield.tick(probe);
                }
                long paused = MSPShield.storedOf(probe);
                boolean pauseOk = paused == 0L;
                line(source, pauseOk ? ChatFormatting.GRAY : ChatFormatting.RED,
                        String.format("  %s 护盾·暂停 受击后过 %d tick（%d 个回复周期）回 %d J（应 0，暂停 %d tick = %.1f 秒）",
                        pauseOk ? "✓" : "✗", interval * 2, 2, paused,
                        MSPConfig.shieldRegenPauseTicks.get(),
                        MSPConfig.shieldRegenPauseTicks.get() / 20.0));

                // 脱装：卸下机甲容量即刻归零、电荷留在身上；再穿上后电荷回来。
                long banked = MSPShield.joulesFor(50.0F);
                MSPShield.setStored(probe, banked);
                clearArmor(probe);
                tickProbe(probe);
                long orphanCapacity = MSPShield.capacityOf(probe);
                float orphanAffordable = MSPShield.affordableDamage(probe);
                // With no armour on, capacity and absorbable damage must be 0, and the ratio must
                // be -1, the value that means no bar is shown.
                boolean orphanOk = orphanCapacity == 0L && orphanAffordable == 0.0F && MSPShield.ratioOf(probe) == -1.0F;
                line(source, orphanOk ? ChatFormatting.GRAY : ChatFormatting.RED,
                        String.format("  %s 护盾·脱装 卸下机甲 -> 容量 %d J、可吸伤 %.1f 点、不显示条=%s（%d J 电荷留在身上）",
                        orphanOk ? "✓" : "✗", orphanCapacity, orphanAffordable,
                        MSPShield.ratioOf(probe) == -1.0F, banked));
                equip(probe, helmet, chest, pants, boots);
                tickProbe(probe);
                long restored = MSPShield.storedOf(probe);
                long restoredCapacity = MSPShield.capacityOf(probe);
                // Stored charge is capped by the new capacity, and it must be above 0 to show the
                // charge survived the swap.
                boolean restoreOk = restored == Math.min(banked, restoredCapacity) && restored > 0L;
                line(source, restoreOk ? ChatFormatting.GRAY : ChatFormatting.RED,
                        String.format("  %s 护盾·保电 重新穿上后电荷 %d J 仍在（应 %d；护盾不随装备装卸清零）",
                        restoreOk ? "✓" : "✗", restored, Math.min(banked, restoredCapacity)));

                // 扩容单元按每级倍率放大裸机甲容量，卸回 0 个后应回到原值。
                int perUnit = MSPConfig.shieldExpansionPerUnit.get();
                long bare = MSPShield.capacityOf(probe);
                // With a zero base, every product would be 0 and would match trivially.
                if (bare <= 0L) {
                    line(source, ChatFormatting.RED, "  ✗ 护盾·扩容 基准容量为 0，两条单元断言无法进行");
                    return;
                }
                long sizeOne = capacityWith(probe, chest, MSPModules.SHIELD_EXPANSION, 1);
                long sizeTwo = capacityWith(probe, chest, MSPModules.SHIELD_EXPANSION, 2);
                long sizeEight = capacityWith(probe, chest, MSPModules.SHIELD_EXPANSION, 8);
                // Zero units is measured last, so a match with bare shows that removing the units
                // undoes the scaling.
                long sizeRemoved = capacityWith(probe, chest, MSPModules.SHIELD_EXPANSION, 0);
                // Units compound rather than add. One unit gives bare × perUnit and two give bare
                // × perUnit², so with bare 1000 J and perUnit 2 the expected values are 2000 J and
                // 4000 J.
                long wantOne = bare * perUnit;
                long wantTwo = wantOne * perUnit;
                long wantEight = bare * unitMultiplier(perUnit, 8);
                boolean expandOk = sizeOne == wantOne && sizeTwo == wantTwo
                        && sizeEight == wantEight && sizeRemoved == bare;
                line(source, expandOk ? ChatFormatting.GRAY : ChatFormatting.RED,
                        String.format("  %s 护盾·扩容 扩容单元 0/1/2/8 个 -> 容量 %d / %d / %d / %d J（每级 ×%d，8 个应 %d）；卸回 0 个恢复 %d J",
                        expandOk ? "✓" : "✗", bare, sizeOne, sizeTwo, sizeEight, perUnit, wantEight, sizeRemoved));

                double basePercent = MSPConfig.shieldRegenPercent.get();
                double perUnitPercent = MSPConfig.shieldRechargePercentPerUnit.get();
                long chargeNone = rechargeGain(probe, chest, MSPModules.SHIELD_RECHARGE, 0, interval);
                long chargeOne = rechargeGain(probe, chest, MSPModules.SHIELD_RECHARGE, 1, interval);
                long chargeFour = rechargeGain(probe, chest, MSPModules.SHIELD_RECHARGE, 4, interval);
                // Recharge units add percentage points. With bare 1000 J, a 2% base and 1% per
                // unit, four units give 6% of 1000, which is 60 J per interval.
                long wantChargeNone = (long) (bare * basePercent / 100.0);
                long wantChargeOne = (long) (bare * (basePercent + perUnitPercent) / 100.0);
                long wantChargeFour = (long) (bare * (basePercent + 4.0 * perUnitPercent) / 100.0);
                boolean chargeOk = chargeNone == wantChargeNone && chargeOne == wantChargeOne
                        && chargeFour == wantChargeFour;
                line(source, chargeOk ? ChatFormatting.GRAY : ChatFormatting.RED,
                        String.format("  %s 护盾·充能 充能单元 0/1/4 个 -> 每 %d tick 回 %d / %d / %d J（应 %d / %d / %d，即容量 %.1f%% / %.1f%% / %.1f%%）",
                        chargeOk ? "✓" : "✗", interval, chargeNone, chargeOne, chargeFour,
                        wantChargeNone, wantChargeOne, wantChargeFour,
                        basePercent,
                        basePercent + perUnitPercent,
                        basePercent + 4.0 * perUnitPercent));

                line(source, ChatFormatting.GRAY,
                        "     └ 前七条腿全程使用无模块裸机甲，护盾照常工作 ⇒ 与单元装卸无关；后两条装上两个护盾单元，且卸回 0 个后容量与回充都回到原值 ⇒ 单元只是可选的放大器");
            } finally {
                // Runs on every exit path: it zeroes the charge, re-suspends the shield, puts the
                // caller's own pieces back on and ticks once so the restored pieces are seen.
                MSPShield.setStored(probe, 0L);
                MSPShield.suspendForTest(true);
                equip(probe, suitHelmet, suitChest, suitPants, suitBoots);
                tickProbe(probe);
            }
        });
    }
}
