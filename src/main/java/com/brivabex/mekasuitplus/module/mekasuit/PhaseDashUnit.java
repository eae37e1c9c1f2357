package com.brivabex.mekasuitplus.module.mekasuit;

import mekanism.api.gear.ICustomModule;

/**
 * Phase Dash 占位模块，暂无自定义行为。
 */
public class PhaseDashUnit implements ICustomModule<PhaseDashUnit> {
}
