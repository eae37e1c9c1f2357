// Stand-in for Minecraft (net.minecraft.world.phys.EntityHitResult), not the real thing: only what the mod calls.
package net.minecraft.world.phys;

/** Where a ray met an entity's box. */
public class EntityHitResult extends HitResult {
    /**
     * Holds no entity, unlike Minecraft's.
     */
    public EntityHitResult(Vec3 location) {
        super(location);
    }

    @Override
    public Type m_6662_() { return Type.ENTITY; }
}
