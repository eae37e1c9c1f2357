package com.brivabex.mekasuitplus.module.mekasuit;

import mekanism.api.gear.ICustomModule;

/**
 * XP Siphon 占位模块，暂无自定义行为。
 */
public class XpSiphonUnit implements ICustomModule<XpSiphonUnit> {
}
