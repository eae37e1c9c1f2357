// Stand-in for Minecraft (net.minecraft.world.effect.MobEffects), not the real thing: only what the mod calls.
package net.minecraft.world.effect;

/** The vanilla effects the mod uses. */
public final class MobEffects {
    public static final MobEffect f_19596_ = make("speed", MobEffectCategory.BENEFICIAL);
    public static final MobEffect f_19598_ = make("haste", MobEffectCategory.BENEFICIAL);
    public static final MobEffect f_19600_ = make("strength", MobEffectCategory.BENEFICIAL);
    public static final MobEffect f_19603_ = make("jump_boost", MobEffectCategory.BENEFICIAL);
    public static final MobEffect f_19605_ = make("regeneration", MobEffectCategory.BENEFICIAL);
    public static final MobEffect f_19606_ = make("resistance", MobEffectCategory.BENEFICIAL);
    public static final MobEffect f_19614_ = make("poison", MobEffectCategory.HARMFUL);
    public static final MobEffect f_19619_ = make("glowing", MobEffectCategory.NEUTRAL);

    /**
     * Unlike Minecraft, which registers each effect with a colour, this stub only builds them from
     * an id and a category.
     */
    private static MobEffect make(String id, MobEffectCategory category) {
        return new MobEffect(category).named(id);
    }

    private MobEffects() {
    }
}
