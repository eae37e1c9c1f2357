/*
 * Lets the module absorb part of incoming damage in exchange for energy. getDamageAbsorbInfo
 * returns null in four cases: the feature is switched off, the damage source has no type key, that
 * key's id string is in the bypass list, or the configured ratio is zero or less. Otherwise it
 * returns the ratio together with a supplier for the energy cost.
 */
package com.brivabex.mekasuitplus.module.mekasuit;

import com.brivabex.mekasuitplus.MSPConfig;

import mekanism.api.gear.ICustomModule;
import mekanism.api.gear.IModule;
import mekanism.api.math.FloatingLong;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageSource;

import org.jetbrains.annotations.Nullable;

/**
 * 护心核心（Aegis Core）
 * 按配置比例吸收伤害并消耗能量；配置中列出的伤害类型及无类型键的伤害不吸收。
 */
public class AegisCoreUnit implements ICustomModule<AegisCoreUnit> {
  @Nullable
  @Override
  public ModuleDamageAbsorbInfo getDamageAbsorbInfo(IModule<AegisCoreUnit> module, DamageSource damageSource) {
    if (!MSPConfig.aegisEnabled.get()) return null;
    // Maps the Optional key through ResourceKey::m_135782_. An empty Optional yields null, which
    // the next check treats as not absorbable.
    ResourceLocation type = damageSource.m_269150_().m_203543_().map(ResourceKey::m_135782_).orElse(null);
    // Bypass entries are matched against the full id string from ResourceLocation.toString, in
    // namespace:path form.
    if (type == null || MSPConfig.aegisBypassTypes.get().contains(type.toString())) return null;
    float absorb = MSPConfig.aegisAbsorption.get().floatValue();
    if (absorb <= 0) return null;
    // The ratio is read once per call. The cost supplier reads aegisEnergyCost again each time it
    // is invoked.
    return new ModuleDamageAbsorbInfo(() -> absorb,
        () -> FloatingLong.create(MSPConfig.aegisEnergyCost.get()));
  }
}
