/*
 * Declares a single boolean module setting, stored under destroy_terrain with a default of false.
 * Other code reads its value through destroysTerrain.
 */
package com.brivabex.mekasuitplus.module.mekasuit;

import com.brivabex.mekasuitplus.MSPLang;

import mekanism.api.gear.ICustomModule;
import mekanism.api.gear.IModule;
import mekanism.api.gear.config.IModuleConfigItem;
import mekanism.api.gear.config.ModuleBooleanData;
import mekanism.api.gear.config.ModuleConfigItemCreator;

/**
 * 追踪导弹（Lock-On Missile）
 * 提供“破坏地形”配置项（默认关闭）。
 */
public class LockOnMissileUnit implements ICustomModule<LockOnMissileUnit> {

  private static final String DESTROY_TERRAIN_KEY = "destroy_terrain";

  /**
   * Assigned only in init, so it stays null until init has run.
   */
  private IModuleConfigItem<Boolean> destroyTerrain;

  @Override
  public void init(IModule<LockOnMissileUnit> module, ModuleConfigItemCreator configItemCreator) {
    destroyTerrain = configItemCreator.createConfigItem(DESTROY_TERRAIN_KEY,
        MSPLang.MODULE_MISSILE_DESTROY_TERRAIN, new ModuleBooleanData(false));
  }

  public boolean destroysTerrain(IModule<LockOnMissileUnit> module) {
    // Returns false before init has run instead of failing on the null field. The module argument
    // is not used.
    return destroyTerrain != null && destroyTerrain.get();
  }
}
