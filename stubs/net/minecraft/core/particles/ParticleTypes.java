// Stand-in for Minecraft (net.minecraft.core.particles.ParticleTypes), not the real thing: only what the mod calls.
package net.minecraft.core.particles;

import net.minecraft.resources.ResourceLocation;

public final class ParticleTypes {
    /** explosion_emitter */
    public static final SimpleParticleType f_123812_ = simple("explosion_emitter");
    /** explosion */
    public static final SimpleParticleType f_123813_ = simple("explosion");
    /** cloud */
    public static final SimpleParticleType f_123796_ = simple("cloud");
    /** end_rod */
    public static final SimpleParticleType f_123810_ = simple("end_rod");

    private ParticleTypes() {}

    private static SimpleParticleType simple(String name) {
        // Not registered here; Minecraft registers each in the particle type registry.
        return new SimpleParticleType(new ResourceLocation("minecraft", name));
    }
}
