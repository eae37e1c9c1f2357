// Stand-in for Minecraft (net.minecraft.world.damagesource.DamageSources), not the real thing: only what the mod calls.
package net.minecraft.world.damagesource;

import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import org.jetbrains.annotations.Nullable;

/** Makes damage sources from the level's damage type registry. */
public class DamageSources {
    private final Registry<DamageType> damageTypes;

    public DamageSources(RegistryAccess registries) {
        this.damageTypes = registries.m_175515_(Registries.f_268580_);
    }

    public DamageSource m_269079_(ResourceKey<DamageType> key) {
        return new DamageSource(damageTypes.m_246971_(key));
    }

    /** A source of this type with the entity responsible for it. */
    public DamageSource source(ResourceKey<DamageType> key, @Nullable Entity entity) {
        return new DamageSource(damageTypes.m_246971_(key), entity);
    }

    public DamageSource m_269264_() { return m_269079_(DamageTypes.f_268433_); }

    public DamageSource m_269425_() { return m_269079_(DamageTypes.f_268515_); }

    public DamageSource m_269341_() { return m_269079_(DamageTypes.f_268724_); }

    public DamageSource m_269075_(Player player) { return source(DamageTypes.f_268464_, player); }

    public DamageSource m_269333_(LivingEntity mob) { return source(DamageTypes.MOB_ATTACK, mob); }

    /** An explosion set off by {@code direct}; {@code causing} is responsible, and a player behind it makes it a player explosion. */
    public DamageSource m_269036_(@Nullable Entity direct, @Nullable Entity causing) {
        // Player explosion only when the cause is a Player, and direct is dropped; Minecraft picks
        // it whenever both entities are non-null and keeps direct as the direct entity.
        return source(causing instanceof Player ? DamageTypes.PLAYER_EXPLOSION : DamageTypes.EXPLOSION, causing);
    }
}
