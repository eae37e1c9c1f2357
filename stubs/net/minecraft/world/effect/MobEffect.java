// Stand-in for Minecraft (net.minecraft.world.effect.MobEffect), not the real thing: only what the mod calls.
package net.minecraft.world.effect;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.LivingEntity;

/** A kind of status effect: its category and description id. */
public class MobEffect {
    private final MobEffectCategory category;
    private String descriptionId;

    /**
     * Takes no colour here, unlike Minecraft's constructor, which takes the category and the
     * effect's colour.
     */
    protected MobEffect(MobEffectCategory category) {
        this.category = category;
    }

    MobEffect named(String id) {
        this.descriptionId = "effect.minecraft." + id;
        return this;
    }

    public MobEffectCategory m_19483_() { return category; }

    public Component m_19482_() { return Component.m_237115_(descriptionId); }

    /** Whether this tick (duration left, or the entity's age for an endless one) is one the effect acts on. */
    public boolean m_6584_(int duration, int amplifier) {
        int every = this == MobEffects.f_19605_ ? 50 >> amplifier : this == MobEffects.f_19614_ ? 25 >> amplifier : -1;
        return every == 0 || every > 0 && duration % every == 0;
    }

    /** Acts once: regeneration heals a point, poison takes one (magic) but never the last. */
    public void m_6742_(LivingEntity entity, int amplifier) {
        if (this == MobEffects.f_19605_ && entity.m_21223_() < entity.m_21233_()) entity.m_5634_(1.0F);
        else if (this == MobEffects.f_19614_ && entity.m_21223_() > 1.0F) entity.m_6469_(entity.m_269291_().m_269425_(), 1.0F);
    }

    @Override
    public String toString() { return descriptionId; }
}
