// Stand-in for Mekanism (mekanism.client.gui.element.progress.ProgressType), not the real thing: only what the mod calls.
package mekanism.client.gui.element.progress;

import net.minecraft.resources.ResourceLocation;

/**
 * Mekanism's progress indicators. Each texture holds the empty indicator at (0, 0), the filled
 * overlay to its right, and the warning (red) variants one indicator height below.
 */
public enum ProgressType {
    FLAME("flame", 13, 13, true),
    RIGHT("right", 32, 8, false),
    DOWN("down", 8, 20, true);

    private final ResourceLocation texture;
    private final int width;
    private final int height;
    private final boolean vertical;

    ProgressType(String name, int width, int height, boolean vertical) {
        this.texture = new ResourceLocation("mekanism", "textures/gui/progress/" + name + ".png");
        this.width = width;
        this.height = height;
        this.vertical = vertical;
    }

    public ResourceLocation getTexture() {
        return texture;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getTextureWidth() {
        return width * 2;
    }

    public int getTextureHeight() {
        return height * 2;
    }

    public boolean isVertical() {
        return vertical;
    }

    public int getOverlayX(boolean warning) {
        return width;
    }

    public int getOverlayY(boolean warning) {
        return warning ? height : 0;
    }
}
