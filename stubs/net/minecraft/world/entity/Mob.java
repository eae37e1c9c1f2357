// Stand-in for Minecraft (net.minecraft.world.entity.Mob), not the real thing: only what the mod calls.
package net.minecraft.world.entity;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingChangeTargetEvent;

/**
 * A mob: a living entity that can have its AI switched off and an attack target. The only "AI":
 * unless switched off, a hostile (not neutral) mob targets the nearest player within 16 blocks,
 * hostile and neutral mobs turn on whoever hurt them, and a target that is gone is dropped. Every
 * change goes through {@link #m_6710_}.
 */
public abstract class Mob extends LivingEntity {
    private boolean noAi;
    private LivingEntity target;
    /** xpReward: experience a player gets for the kill. */
    protected int f_21364_;

    protected Mob(EntityType<? extends Mob> type, Level level) {
        super(type, level);
    }

    public void m_21557_(boolean noAi) { this.noAi = noAi; }


    public LivingEntity m_5448_() { return target; }

    /** Sets the attack target after LivingChangeTargetEvent, which may change it or (cancelled) keep the old one. */
    public void m_6710_(LivingEntity target) {
        LivingChangeTargetEvent event = new LivingChangeTargetEvent(this, target);
        if (!MinecraftForge.EVENT_BUS.post(event)) this.target = event.getNewTarget();
    }

    @Override
    protected int experienceReward() { return f_21364_; }

    private static boolean fair(LivingEntity e) {
        return e.m_6084_() && !(e instanceof Player p && (p.m_7500_() || p.m_5833_()));
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        if (noAi || m_21224_() || m_213877_() || m_9236_().f_46443_) return;
        if (target != null && (!fair(target) || target.m_9236_() != m_9236_())) m_6710_(null);
        if (target == null && this instanceof Enemy && !(this instanceof NeutralMob)) {
            Player nearest = null;
            // Unlike the game's targeting goal, the reach is a fixed 16 blocks (256 squared) and
            // not the follow-range attribute, and sight is not checked.
            for (Player p : m_9236_().m_6907_()) {
                if (fair(p) && m_20280_(p) <= 256 && (nearest == null || m_20280_(p) < m_20280_(nearest))) nearest = p;
            }
            if (nearest != null) m_6710_(nearest);
        }
    }

    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        boolean hurt = super.m_6469_(source, amount);
        if (hurt && !noAi && !m_21224_() && (this instanceof Enemy || this instanceof NeutralMob)
                && source.m_7639_() instanceof LivingEntity attacker && attacker != this && attacker != target && fair(attacker)
                && !(this instanceof OwnableEntity pet && attacker.m_20148_().equals(pet.m_21805_()))) {
            m_6710_(attacker);
        }
        return hurt;
    }
}
