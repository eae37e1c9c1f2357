// Stand-in for Minecraft (net.minecraft.world.item.Rarity), not the real thing: only what the mod calls.
package net.minecraft.world.item;

/**
 * Minecraft's Rarity also carries a text colour; these constants carry none.
 */
public enum Rarity {
    COMMON,
    UNCOMMON,
    RARE,
    EPIC
}
