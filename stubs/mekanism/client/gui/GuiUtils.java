// Stand-in for Mekanism (mekanism.client.gui.GuiUtils), not the real thing: only what the mod calls.
package mekanism.client.gui;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;

/** Mekanism's GUI drawing helpers. */
public final class GuiUtils {
    private GuiUtils() {
    }

    /**
     * renderExtendedTexture: draws a frame texture of {@code (2 * sideWidth + 1) x (2 * sideHeight + 1)}
     * pixels stretched to {@code width x height} as a nine-slice: corners kept, edges and centre stretched.
     */
    public static void renderExtendedTexture(GuiGraphics graphics, ResourceLocation texture, int sideWidth, int sideHeight,
            int left, int top, int width, int height) {
        int textureWidth = 2 * sideWidth + 1;
        int textureHeight = 2 * sideHeight + 1;
        int middleWidth = width - 2 * sideWidth;
        int middleHeight = height - 2 * sideHeight;
        int right = left + width - sideWidth;
        int bottom = top + height - sideHeight;
        int[][] columns = {{left, sideWidth, 0, sideWidth}, {left + sideWidth, middleWidth, sideWidth, 1}, {right, sideWidth, sideWidth + 1, sideWidth}};
        int[][] rows = {{top, sideHeight, 0, sideHeight}, {top + sideHeight, middleHeight, sideHeight, 1}, {bottom, sideHeight, sideHeight + 1, sideHeight}};
        for (int[] row : rows) {
            for (int[] column : columns) {
                if (column[1] > 0 && row[1] > 0) {
                    graphics.m_280411_(texture, column[0], row[0], column[1], row[1], column[2], row[2], column[3], row[3],
                            textureWidth, textureHeight);
                }
            }
        }
    }
}
