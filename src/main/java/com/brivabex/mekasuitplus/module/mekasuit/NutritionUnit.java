/*
 * On server ticks, when the feature is enabled, this feeds the player in exchange for energy. All
 * of these must hold: the tick count lands on the interval from intervalTicks, the food level is
 * below 20 or feeding when full is allowed, and standingOnGrowingGround passes. Energy is spent
 * only after every check passes, and the player gets at most one top-up per firing tick.
 */
package com.brivabex.mekasuitplus.module.mekasuit;

import com.brivabex.mekasuitplus.MSPConfig;

import mekanism.api.gear.ICustomModule;
import mekanism.api.gear.IModule;
import mekanism.api.math.FloatingLong;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

/**
 * 营养液（Nutrition Unit）
 * 在水中或站在可生长的方块上时，消耗能量自动补充饱食度。
 */
public class NutritionUnit implements ICustomModule<NutritionUnit> {

  @Override
  public void tickServer(IModule<NutritionUnit> module, Player player) {
    if (!MSPConfig.nutritionEnabled.get()) return;
    int interval = intervalTicks(module.getInstalledCount());
    if (player.f_19797_ % interval != 0) return;
    // A m_38702_() value of 20 or more counts as full here. With nutritionFeedWhenFull turned on,
    // this check never skips.
    if (player.m_36324_().m_38702_() >= 20 && !MSPConfig.nutritionFeedWhenFull.get()) return;
    if (!standingOnGrowingGround(player)) return;

    var cost = FloatingLong.create(MSPConfig.nutritionEnergyCost.get());
    if (!module.canUseEnergy(player, cost)) return;
    module.useEnergy(player, cost);
    player.m_36324_().m_38707_(MSPConfig.nutritionFoodAmount.get(),
        MSPConfig.nutritionSaturationPerTopUp.get().floatValue());
  }

  // 站在水中，或站在地面上且脚下（或再下一格）是可生长的方块
  public static boolean standingOnGrowingGround(Player player) {
    // When player.m_20069_() holds, the block checks below are skipped entirely.
    if (player.m_20069_()) return true;
    if (!player.m_20096_()) return false;
    for (int i = 0; i <= 1; i++) {
      // Tests two positions derived from player.m_20183_(), for i = 0 and i = 1. A match on either
      // of the two listed blocks at either position is enough.
      BlockState s = player.m_9236_().m_8055_(player.m_20183_().m_6625_(i));
      if (s.m_60713_(Blocks.f_50440_) || s.m_60713_(Blocks.f_50195_)) return true;
    }
    return false;
  }

  // 升级可减少间隔（至少 1 tick）
  public static int intervalTicks(int installed) {
    int levels = Math.max(1, installed);
    // Example: with an interval of 100, 20 ticks per level and 3 installed, the result is 100 -
    // 2*20 = 60. With 6 installed, 100 - 100 = 0 is raised to 1. An installed count of 0 is
    // treated as 1.
    return Math.max(1, MSPConfig.nutritionIntervalTicks.get() - (levels - 1) * MSPConfig.nutritionTicksPerLevel.get());
  }
}
