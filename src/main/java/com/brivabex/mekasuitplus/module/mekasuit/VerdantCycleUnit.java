package com.brivabex.mekasuitplus.module.mekasuit;

import mekanism.api.gear.ICustomModule;

/**
 * Verdant Cycle 占位模块，暂无自定义行为。
 */
public class VerdantCycleUnit implements ICustomModule<VerdantCycleUnit> {
}
