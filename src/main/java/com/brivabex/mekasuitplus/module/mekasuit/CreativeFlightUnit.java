package com.brivabex.mekasuitplus.module.mekasuit;

import mekanism.api.gear.ICustomModule;

/**
 * Creative Flight Unit 占位模块，暂无自定义行为。
 */
public class CreativeFlightUnit implements ICustomModule<CreativeFlightUnit> {
}
