/*
 * On each firing tick this spends one regenEnergyCost and heals regenHealAmount once. It skips the
 * tick when m_21223_() has already reached m_21233_() or when the energy can't be paid.
 */
package com.brivabex.mekasuitplus.module.mekasuit;

import com.brivabex.mekasuitplus.MSPConfig;

import mekanism.api.gear.ICustomModule;
import mekanism.api.gear.IModule;
import mekanism.api.math.FloatingLong;

import net.minecraft.world.entity.player.Player;

/**
 * 再生矩阵（Regeneration Matrix）
 * 未满血时按间隔消耗能量治疗，安装数量越多间隔越短：
 *   effectiveInterval = Math.max(1, regenIntervalTicks / installedCount)
 */
public class RegenMatrixUnit implements ICustomModule<RegenMatrixUnit> {

  @Override
  public void tickServer(IModule<RegenMatrixUnit> module, Player player) {
    // Uses integer division: 100 ticks with 3 installed gives 33. An installed count of 0 is
    // treated as 1, and a quotient of 0 becomes 1.
    int effective = Math.max(1, MSPConfig.regenIntervalTicks.get() / Math.max(1, module.getInstalledCount()));
    if (player.f_19797_ % effective != 0) return;
    if (player.m_21223_() >= player.m_21233_()) return;
    var cost = FloatingLong.create(MSPConfig.regenEnergyCost.get());
    if (!module.canUseEnergy(player, cost)) return;
    module.useEnergy(player, cost);
    player.m_5634_(MSPConfig.regenHealAmount.get().floatValue());
  }
}
