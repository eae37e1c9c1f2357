// Stand-in for Minecraft (net.minecraft.world.effect.MobEffects), not the real thing: only what the mod calls.
package net.minecraft.world.effect;

/** The vanilla effects the mod uses. */
public final class MobEffects {
    public static final MobEffect f_19596_ = make("speed", MobEffectCategory.BENEFICIAL, 0x33EBFF);
    public static final MobEffect f_19598_ = make("haste", MobEffectCategory.BENEFICIAL, 0xD9C043);
    public static final MobEffect f_19600_ = make("strength", MobEffectCategory.BENEFICIAL, 0xFFC700);
    public static final MobEffect f_19603_ = make("jump_boost", MobEffectCategory.BENEFICIAL, 0xFDFF84);
    public static final MobEffect f_19605_ = make("regeneration", MobEffectCategory.BENEFICIAL, 0xCD5CAB);
    public static final MobEffect f_19606_ = make("resistance", MobEffectCategory.BENEFICIAL, 0x9146F0);
    public static final MobEffect f_19614_ = make("poison", MobEffectCategory.HARMFUL, 0x87A363);
    public static final MobEffect f_19619_ = make("glowing", MobEffectCategory.NEUTRAL, 0x94A061);

    private static MobEffect make(String id, MobEffectCategory category, int color) {
        return new MobEffect(category, color).named(id);
    }

    private MobEffects() {
    }
}
