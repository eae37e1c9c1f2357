// Stand-in for Minecraft (net.minecraft.core.particles.SimpleParticleType), not the real thing: only what the mod calls.
package net.minecraft.core.particles;

import net.minecraft.resources.ResourceLocation;

/** A particle type without parameters: the type is its own options. */
public class SimpleParticleType extends ParticleType<SimpleParticleType> implements ParticleOptions {
    /**
     * Minecraft's constructor takes a boolean limiter flag.
     */
    public SimpleParticleType(ResourceLocation id) { super(id); }
}
