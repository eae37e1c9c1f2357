// Stand-in for Minecraft (net.minecraft.client.Camera), not the real thing: only what the mod calls.
package net.minecraft.client;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.material.FogType;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;
import org.joml.Quaternionf;

/** The point of view: position, rotation, the entity it follows and the fluid it is in. */
public class Camera {
    private Vec3 position = new Vec3(0, 0, 0);
    private final Quaternionf rotation = new Quaternionf();
    @Nullable
    private Entity entity;
    /**
     * Nothing ever changes this, so getFluidInCamera always gives NONE here. Minecraft's camera
     * reports the water, lava or powder snow it is in.
     */
    private FogType fluid = FogType.NONE;

    /** setup: at the entity's eyes, turned by its yaw and pitch (forward is +z rotated). */
    public void setup(Entity entity) {
        this.entity = entity;
        position = entity.m_20299_(1.0F);
        rotation.rotationYXZ((float) Math.toRadians(-entity.m_146908_()), (float) Math.toRadians(entity.m_146909_()), 0);
    }

    /** rotation. */
    public Quaternionf m_253121_() {
        return rotation;
    }

    /** getPosition. */
    public Vec3 m_90583_() {
        return position;
    }

    /** getEntity. */
    @Nullable
    public Entity m_90592_() {
        return entity;
    }

    /** getFluidInCamera. */
    public FogType m_167685_() {
        return fluid;
    }
}
