// Stand-in for Minecraft (net.minecraft.world.damagesource.DamageType), not the real thing: only what the mod calls.
package net.minecraft.world.damagesource;

/** A kind of damage: its message id. */
public record DamageType(String msgId) {
}
