// Stand-in for Minecraft (net.minecraft.world.entity.monster.EnderMan), not the real thing: only what the mod calls.
package net.minecraft.world.entity.monster;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.NeutralMob;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityTeleportEvent;

/**
 * An enderman: hostile and neutral at once. It teleports on its own (EntityTeleportEvent.EnderEntity
 * first, cancelled: it stays) when hurt by something that is not a living attacker, 9 times in 10.
 */
public class EnderMan extends Mob implements NeutralMob, Enemy {
    public EnderMan(EntityType<? extends EnderMan> type, Level level) {
        super(type, level);
        f_21364_ = 5;
    }

    @Override
    protected double baseAttributeValue(Attribute attribute) {
        return attribute == Attributes.f_22276_ ? 40.0 : super.baseAttributeValue(attribute);
    }

    /** teleport: to a random spot up to 32 blocks away on each horizontal axis; false when refused. */
    public boolean m_32529_() {
        if (m_9236_().f_46443_ || !m_6084_()) return false;
        // Keeps its height and skips any landing check; Minecraft also shifts y by up to 32 and
        // needs solid footing.
        EntityTeleportEvent.EnderEntity event = new EntityTeleportEvent.EnderEntity(this,
                m_20185_() + (f_19796_.m_188500_() - 0.5) * 64, m_20186_(), m_20189_() + (f_19796_.m_188500_() - 0.5) * 64);
        if (MinecraftForge.EVENT_BUS.post(event)) return false;
        m_6021_(event.getTargetX(), event.getTargetY(), event.getTargetZ());
        return true;
    }

    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        // Projectiles hurt it here; in Minecraft an enderman dodges them by teleporting.
        boolean hurt = super.m_6469_(source, amount);
        if (!(source.m_7639_() instanceof LivingEntity) && f_19796_.m_188500_() < 0.9) m_32529_();
        return hurt;
    }
}
