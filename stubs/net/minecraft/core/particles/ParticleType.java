// Stand-in for Minecraft (net.minecraft.core.particles.ParticleType), not the real thing: only what the mod calls.
package net.minecraft.core.particles;

import net.minecraft.resources.ResourceLocation;

/** A kind of particle, named by its id. */
public class ParticleType<T extends ParticleOptions> {
    private final ResourceLocation id;

    protected ParticleType(ResourceLocation id) { this.id = id; }

    @Override public String toString() { return id.toString(); }
}
