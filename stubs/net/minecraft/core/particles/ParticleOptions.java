// Stand-in for Minecraft (net.minecraft.core.particles.ParticleOptions), not the real thing: only what the mod calls.
package net.minecraft.core.particles;

/** What a particle spawn sends (its type and, for complex particles, parameters). */
public interface ParticleOptions {
}
