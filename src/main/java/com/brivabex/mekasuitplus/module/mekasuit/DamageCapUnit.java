package com.brivabex.mekasuitplus.module.mekasuit;

import mekanism.api.gear.ICustomModule;

/**
 * Damage Cap 占位模块，暂无自定义行为。
 */
public class DamageCapUnit implements ICustomModule<DamageCapUnit> {
}
