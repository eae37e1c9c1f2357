package com.brivabex.mekasuitplus.module.mekasuit;

import mekanism.api.gear.ICustomModule;

/**
 * Entity Probe 占位模块，暂无自定义行为。
 */
public class EntityProbeUnit implements ICustomModule<EntityProbeUnit> {
}
