// Stand-in for Minecraft (net.minecraft.world.level.levelgen.Heightmap), not the real thing: only what the mod calls.
package net.minecraft.world.level.levelgen;

public class Heightmap {
    /** Which blocks count as the surface: every non-air block here except leaves for the *_NO_LEAVES kind. */
    public enum Types {
        WORLD_SURFACE, MOTION_BLOCKING, MOTION_BLOCKING_NO_LEAVES
    }
}
