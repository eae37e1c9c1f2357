// Stand-in for Minecraft (net.minecraft.world.MenuProvider), not the real thing: only what the mod calls.
package net.minecraft.world;

import net.minecraft.network.chat.Component;
import net.minecraft.world.inventory.MenuConstructor;

/** Something that can open a menu: its title and the menu factory. */
public interface MenuProvider extends MenuConstructor {
    /** getDisplayName */
    Component m_5446_();
}
