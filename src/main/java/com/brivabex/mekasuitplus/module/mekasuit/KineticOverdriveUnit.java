package com.brivabex.mekasuitplus.module.mekasuit;

import mekanism.api.gear.ICustomModule;

/**
 * Kinetic Overdrive 占位模块，暂无自定义行为。
 */
public class KineticOverdriveUnit implements ICustomModule<KineticOverdriveUnit> {
}
