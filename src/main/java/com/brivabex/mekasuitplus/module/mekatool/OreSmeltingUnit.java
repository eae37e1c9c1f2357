package com.brivabex.mekasuitplus.module.mekatool;

import mekanism.api.gear.ICustomModule;

/**
 * 矿物冶炼模块数据（自定义模块，无配置项）。
 */
public class OreSmeltingUnit implements ICustomModule<OreSmeltingUnit> {
}
