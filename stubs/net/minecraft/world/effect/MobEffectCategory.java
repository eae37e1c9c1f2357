// Stand-in for Minecraft (net.minecraft.world.effect.MobEffectCategory), not the real thing: only what the mod calls.
package net.minecraft.world.effect;

public enum MobEffectCategory {
    BENEFICIAL, HARMFUL, NEUTRAL
}
