package com.brivabex.mekasuitplus.module.mekasuit;

import mekanism.api.gear.ICustomModule;

/**
 * Wireless Charging 占位模块，暂无自定义行为。
 */
public class WirelessChargingUnit implements ICustomModule<WirelessChargingUnit> {
}
