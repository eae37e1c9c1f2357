// Stand-in for Minecraft (net.minecraft.world.effect.MobEffect), not the real thing: only what the mod calls.
package net.minecraft.world.effect;

import net.minecraft.network.chat.Component;

/** A kind of status effect: its category, colour and description id. */
public class MobEffect {
    private final MobEffectCategory category;
    private final int color;
    private String descriptionId;

    protected MobEffect(MobEffectCategory category, int color) {
        this.category = category;
        this.color = color;
    }

    MobEffect named(String id) {
        this.descriptionId = "effect.minecraft." + id;
        return this;
    }

    public MobEffectCategory m_19483_() { return category; }

    public int m_19484_() { return color; }

    public boolean m_19486_() { return category == MobEffectCategory.BENEFICIAL; }

    public String m_19481_() { return descriptionId; }

    public Component m_19482_() { return Component.m_237115_(descriptionId); }

    @Override
    public String toString() { return descriptionId; }
}
