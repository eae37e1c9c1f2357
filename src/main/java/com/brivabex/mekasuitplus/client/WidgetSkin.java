/*
 * Paints button and slider backgrounds by copying regions of the widgets texture through
 * GuiPainter.blitWidgets, stretching a fixed-size texture piece to any requested size by splicing
 * its left and right ends.
 */
package com.brivabex.mekasuitplus.client;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

@OnlyIn(Dist.CLIENT)
final class WidgetSkin {
    private static final int BAND = 4;
    private static final int MIDDLE = 12;

    private WidgetSkin() {
    }

    static void button(GuiPainter graphics, int x, int y, int width, int height, boolean hovered) {
        // Non-hovered reads the sprite at v=66 and hovered at v=86.
        int v = 46 + (hovered ? 2 : 1) * 20;
        int half = width / 2;
        // Only the middle band follows the requested height; the top and bottom bands keep their size.
        int middle = Math.min(MIDDLE, height - BAND * 2);
        // Centers the shortened middle slice in the 12-pixel source band, e.g. height 14 gives
        // middle 6 and sourceMiddle v+7.
        int sourceMiddle = v + BAND + (MIDDLE - middle) / 2;
        graphics.blitWidgets(x, y, 0, v, half, BAND);
        // The right half comes from the end of the 200-pixel-wide sprite, so both edges keep their
        // borders.
        graphics.blitWidgets(x + half, y, 200 - half, v, half, BAND);
        for (int my = y + BAND; my < y + height - BAND; my += middle) {
            int piece = Math.min(middle, y + height - BAND - my);
            graphics.blitWidgets(x, my, 0, sourceMiddle, half, piece);
            graphics.blitWidgets(x + half, my, 200 - half, sourceMiddle, half, piece);
        }
        graphics.blitWidgets(x, y + height - BAND, 0, v + 16, half, BAND);
        graphics.blitWidgets(x + half, y + height - BAND, 200 - half, v + 16, half, BAND);
    }

    static void slider(GuiPainter graphics, int x, int y, int width, int height, double fraction) {
        int trackY = y + height / 2 - 2;
        graphics.blitWidgets(x, trackY, 0, 46, width / 2, 4);
        graphics.blitWidgets(x + width / 2, trackY, 200 - width / 2, 46, width / 2, 4);
        int knobWidth = 8;
        int travel = Math.max(0, width - knobWidth);
        // Width 100 gives travel 92, so fraction 0.5 puts the knob at x+46.
        int knobX = x + (int) Math.round(fraction * travel);
        graphics.blitWidgets(knobX, y, 0, 66, knobWidth, Math.min(height, 20));
    }
}
