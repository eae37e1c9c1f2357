// Stand-in for Mekanism (mekanism.client.gui.element.slot.SlotType), not the real thing: only what the mod calls.
package mekanism.client.gui.element.slot;

import net.minecraft.resources.ResourceLocation;

/** Mekanism's slot plates: an 18x18 texture per kind. */
public enum SlotType {
    INPUT("input"),
    OUTPUT("output");

    private final ResourceLocation texture;

    SlotType(String name) {
        this.texture = new ResourceLocation("mekanism", "textures/gui/slot/" + name + ".png");
    }

    public ResourceLocation getTexture() {
        return texture;
    }

    public int getWidth() {
        return 18;
    }

    public int getHeight() {
        return 18;
    }
}
