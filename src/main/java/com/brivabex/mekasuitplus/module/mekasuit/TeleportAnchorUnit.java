package com.brivabex.mekasuitplus.module.mekasuit;

import mekanism.api.gear.ICustomModule;

/**
 * Teleport Anchor 占位模块，暂无自定义行为。
 */
public class TeleportAnchorUnit implements ICustomModule<TeleportAnchorUnit> {
}
