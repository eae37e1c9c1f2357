// Stand-in for Minecraft (net.minecraft.world.level.ClipContext), not the real thing: only what the mod calls.
package net.minecraft.world.level;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

/**
 * A ray from one point to another for Level.clip. Here every non-air block is a full cube for each Block mode,
 * and no block holds a fluid, so the modes and the entity do not change the result.
 */
public class ClipContext {
    public enum Block { COLLIDER, OUTLINE }

    public enum Fluid { NONE }

    private final Vec3 from;
    private final Vec3 to;

    public ClipContext(Vec3 from, Vec3 to, Block block, Fluid fluid, Entity entity) {
        // Minecraft keeps block, fluid and entity to choose the shapes it tests.
        this.from = from;
        this.to = to;
    }

    public Vec3 m_45702_() { return from; }

    public Vec3 m_45693_() { return to; }
}
