/*
 * Every immunityIntervalTicks ticks on the server, this gathers the player's effects whose
 * category is HARMFUL. For each one, in list order, it pays immunityEnergyCost and passes that
 * effect's m_19544_() to player.m_21195_, and it stops as soon as the energy falls short. The
 * effects are collected into a separate list before any are handled, so the second loop works on
 * that list rather than on player.m_21220_() directly.
 */
package com.brivabex.mekasuitplus.module.mekasuit;

import com.brivabex.mekasuitplus.MSPConfig;

import java.util.ArrayList;
import java.util.List;

import mekanism.api.gear.ICustomModule;
import mekanism.api.gear.IModule;
import mekanism.api.math.FloatingLong;

import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.player.Player;

/**
 * 免疫核心（Immunity Core）
 * 每隔 MSPConfig.immunityIntervalTicks 个 tick，扫描玩家身上的有害效果，逐个扣能量并清除；
 * 能量不足时停止。
 */
public class ImmunityCoreUnit implements ICustomModule<ImmunityCoreUnit> {

  @Override
  public void tickServer(IModule<ImmunityCoreUnit> module, Player player) {
    // Fires only when player.f_19797_ is a multiple of the interval. For example, an interval of
    // 20 fires at 0, 20, 40.
    if (player.f_19797_ % MSPConfig.immunityIntervalTicks.get() != 0) return;
    List<MobEffectInstance> harmful = new ArrayList<>();
    for (MobEffectInstance e : player.m_21220_())
      if (e.m_19544_().m_19483_() == MobEffectCategory.HARMFUL) harmful.add(e);
    // With nothing harmful found, the method returns before any energy check or cost is made.
    if (harmful.isEmpty()) return;
    var cost = FloatingLong.create(MSPConfig.immunityEnergyCost.get());
    for (MobEffectInstance e : harmful) {
      // Stops at the first effect the stored energy can't pay for. For example, with 3 harmful
      // effects and energy for 2, the first 2 in list order are handled and the third is skipped.
      if (!module.canUseEnergy(player, cost)) break;
      module.useEnergy(player, cost);
      player.m_21195_(e.m_19544_());
    }
  }
}
