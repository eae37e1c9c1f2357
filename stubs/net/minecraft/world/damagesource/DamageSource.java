// Stand-in for Minecraft (net.minecraft.world.damagesource.DamageSource), not the real thing: only what the mod calls.
package net.minecraft.world.damagesource;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Entity;
import org.jetbrains.annotations.Nullable;

/** One hit's cause: its damage type and the entity responsible (if any). */
public class DamageSource {
    private final Holder<DamageType> type;
    @Nullable private final Entity causingEntity;

    /**
     * Only the causing entity is kept here; Minecraft's source also holds a direct entity and a
     * position.
     */
    public DamageSource(Holder<DamageType> type, @Nullable Entity entity) {
        this.type = type;
        this.causingEntity = entity;
    }

    public DamageSource(Holder<DamageType> type) {
        this(type, null);
    }

    public Holder<DamageType> m_269150_() { return type; }

    public String m_19385_() { return type.value().msgId(); }

    @Nullable
    public Entity m_7639_() { return causingEntity; }

    public boolean m_269533_(TagKey<DamageType> tag) { return type.is(tag); }

    public boolean m_276093_(ResourceKey<DamageType> key) { return type.is(key); }

    /** Kill commands and the void reach even invulnerable targets (vanilla's bypasses_invulnerability tag holds exactly these two). */
    public boolean bypassesInvulnerability() {
        return m_276093_(DamageTypes.f_286979_) || m_276093_(DamageTypes.f_268724_);
    }

    @Override
    public String toString() { return "DamageSource (" + m_19385_() + ")"; }
}
