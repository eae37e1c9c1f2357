package com.brivabex.mekasuitplus.module.mekasuit;

import mekanism.api.gear.ICustomModule;

/**
 * Shield Recharge 占位模块，暂无自定义行为。
 */
public class ShieldRechargeUnit implements ICustomModule<ShieldRechargeUnit> {
}
