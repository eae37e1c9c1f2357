// Stand-in for Minecraft (net.minecraft.world.inventory.ContainerSynchronizer), not the real thing: only what the mod calls.
package net.minecraft.world.inventory;

import net.minecraft.world.item.ItemStack;

/** Where a server menu sends its changes (the player's connection carries them to the client menu). */
public interface ContainerSynchronizer {
    /**
     * Minecraft's interface also has sendInitialData.
     */
    void sendSlotChange(AbstractContainerMenu menu, int slot, ItemStack stack);

    void sendCarriedChange(AbstractContainerMenu menu, ItemStack stack);

    void sendDataChange(AbstractContainerMenu menu, int id, int value);
}
