package com.brivabex.mekasuitplus.module.mekasuit;

import mekanism.api.gear.ICustomModule;

/**
 * Space Storage 占位模块，暂无自定义行为。
 */
public class SpaceStorageUnit implements ICustomModule<SpaceStorageUnit> {
}
