// Stand-in for Minecraft (net.minecraft.world.entity.NeutralMob), not the real thing: only what the mod calls.
package net.minecraft.world.entity;

/**
 * Here this is only a marker; the game's interface also holds anger time and the target the mob is
 * angry at.
 */
public interface NeutralMob {
}
