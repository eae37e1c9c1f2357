// Stand-in for Minecraft (net.minecraft.world.inventory.StackedContentsCompatible), not the real thing: only what the mod calls.
package net.minecraft.world.inventory;

import net.minecraft.world.entity.player.StackedContents;

public interface StackedContentsCompatible {
    /** fillStackedContents */
    void m_5809_(StackedContents contents);
}
