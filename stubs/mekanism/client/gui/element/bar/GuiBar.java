// Stand-in for Mekanism (mekanism.client.gui.element.bar.GuiBar), not the real thing: only what the mod calls.
package mekanism.client.gui.element.bar;

import net.minecraft.resources.ResourceLocation;

/** Mekanism's horizontal bar element; the mod uses only its frame texture. */
public abstract class GuiBar<INFO> {
    /** The bar frame: a 5x5 texture, 2 px border around a 1 px centre. */
    public static final ResourceLocation BAR = new ResourceLocation("mekanism", "textures/gui/bar/base.png");
}
