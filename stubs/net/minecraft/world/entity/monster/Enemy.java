// Stand-in for Minecraft (net.minecraft.world.entity.monster.Enemy), not the real thing: only what the mod calls.
package net.minecraft.world.entity.monster;

public interface Enemy {
}
