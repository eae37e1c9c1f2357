// Stand-in for Minecraft (net.minecraft.world.inventory.ClickType), not the real thing: only what the mod calls.
package net.minecraft.world.inventory;

/** How a slot was clicked. */
public enum ClickType {
    /**
     * Minecraft also has CLONE, QUICK_CRAFT and PICKUP_ALL.
     */
    PICKUP,
    QUICK_MOVE,
    SWAP,
    THROW
}
