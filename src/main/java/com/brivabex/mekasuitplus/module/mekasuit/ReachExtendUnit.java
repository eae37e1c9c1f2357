package com.brivabex.mekasuitplus.module.mekasuit;

import mekanism.api.gear.ICustomModule;

/**
 * Reach Extend 占位模块，暂无自定义行为。
 */
public class ReachExtendUnit implements ICustomModule<ReachExtendUnit> {
}
