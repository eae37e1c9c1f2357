// Stand-in for Minecraft (net.minecraft.world.inventory.ResultContainer), not the real thing: only what the mod calls.
package net.minecraft.world.inventory;

import net.minecraft.world.SimpleContainer;

/** The one-slot container holding a menu's computed result. */
public class ResultContainer extends SimpleContainer {
    public ResultContainer() {
        super(1);
    }
}
