package com.brivabex.mekasuitplus.module.mekasuit;

import mekanism.api.gear.ICustomModule;

/**
 * Fortune Aura 占位模块，暂无自定义行为。
 */
public class FortuneAuraUnit implements ICustomModule<FortuneAuraUnit> {
}
