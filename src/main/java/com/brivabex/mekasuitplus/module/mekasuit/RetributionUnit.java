package com.brivabex.mekasuitplus.module.mekasuit;

import mekanism.api.gear.ICustomModule;

/**
 * Retribution 占位模块，暂无自定义行为。
 */
public class RetributionUnit implements ICustomModule<RetributionUnit> {
}
