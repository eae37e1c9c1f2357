package com.brivabex.mekasuitplus.module.mekasuit;

import mekanism.api.gear.ICustomModule;

/**
 * Shield Expansion 占位模块，暂无自定义行为。
 */
public class ShieldExpansionUnit implements ICustomModule<ShieldExpansionUnit> {
}
