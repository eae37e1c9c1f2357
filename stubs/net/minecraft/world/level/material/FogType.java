// Stand-in for Minecraft (net.minecraft.world.level.material.FogType), not the real thing: only what the mod calls.
package net.minecraft.world.level.material;

public enum FogType {
    /**
     * Minecraft also has powder snow fog.
     */
    LAVA, WATER, NONE
}
