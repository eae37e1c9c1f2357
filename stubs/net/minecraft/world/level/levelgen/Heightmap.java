// Stand-in for Minecraft (net.minecraft.world.level.levelgen.Heightmap), not the real thing: only what the mod calls.
package net.minecraft.world.level.levelgen;

public class Heightmap {
    /** Which blocks count as the surface; there are no leaves here, so the kind counts every block that blocks motion. */
    public enum Types {
        /**
         * Only one kind exists here, unlike Minecraft's several.
         */
        MOTION_BLOCKING_NO_LEAVES
    }
}
