// Stand-in for Minecraft (net.minecraft.world.entity.projectile.Projectile), not the real thing: only what the mod calls.
package net.minecraft.world.entity.projectile;

import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.HitResult;

/** Something shot by an owner. Moving is left to the subclass. */
public abstract class Projectile extends Entity {
    private UUID ownerId;
    private Entity cachedOwner;

    protected Projectile(EntityType<? extends Projectile> type, Level level) {
        super(type, level);
    }

    public void m_5602_(Entity owner) {
        this.ownerId = owner == null ? null : owner.m_20148_();
        this.cachedOwner = owner;
    }

    public Entity m_19749_() {
        if (cachedOwner != null && !cachedOwner.m_213877_()) return cachedOwner;
        if (ownerId != null && m_9236_() instanceof ServerLevel level) {
            cachedOwner = level.m_8791_(ownerId);
            return cachedOwner;
        }
        return null;
    }

    /** Whether a hit test may stop on this entity: it has to be alive and pickable. */
    protected boolean m_5603_(Entity entity) {
        // No owner check: Minecraft also refuses an entity sharing a vehicle with the owner until
        // the projectile has left the owner.
        return entity != this && entity.m_6084_() && entity.m_6087_();
    }

    /** Called when the projectile hits something; the subclass decides what happens. */
    protected void m_6532_(HitResult result) {
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        if (ownerId != null) tag.m_128362_("Owner", ownerId);
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        if (tag.m_128403_("Owner")) {
            ownerId = tag.m_128342_("Owner");
            cachedOwner = null;
        }
    }
}
