// Stand-in for Minecraft (net.minecraft.world.entity.MobCategory), not the real thing: only what the mod calls.
package net.minecraft.world.entity;

public enum MobCategory {
    /**
     * Only three of the game's categories are here, with no spawn caps or other properties.
     */
    MONSTER, CREATURE, MISC
}
