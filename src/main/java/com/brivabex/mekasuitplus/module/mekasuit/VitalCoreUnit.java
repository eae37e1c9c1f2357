package com.brivabex.mekasuitplus.module.mekasuit;

import mekanism.api.gear.ICustomModule;

/**
 * Vital Core 占位模块，暂无自定义行为。
 */
public class VitalCoreUnit implements ICustomModule<VitalCoreUnit> {
}
