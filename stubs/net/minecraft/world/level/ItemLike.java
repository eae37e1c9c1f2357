// Stand-in for Minecraft (net.minecraft.world.level.ItemLike), not the real thing: only what the mod calls.
package net.minecraft.world.level;

import net.minecraft.world.item.Item;

public interface ItemLike {
    /** asItem */
    Item m_5456_();
}
