package com.brivabex.mekasuitplus.client;

import com.brivabex.mekasuitplus.shield.MSPShield;

import mekanism.client.gui.GuiUtils;
import mekanism.client.gui.element.bar.GuiBar;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.client.gui.overlay.ForgeGui;
import net.minecraftforge.client.gui.overlay.IGuiOverlay;

/**
 * Draws the shield bar in the left HUD column, above the rows already taken there, using Mekanism's bar frame.
 */
public final class MSPShieldHud implements IGuiOverlay {

    public static final MSPShieldHud INSTANCE = new MSPShieldHud();

    public static final String ID = "shield_bar";

    private static final ResourceLocation FILL = new ResourceLocation("mekasuitplus", "textures/gui/shield_bar.png");

    // Outer frame size, and the fill area inside its one-pixel border.
    private static final int FRAME_WIDTH = 81;
    private static final int FRAME_HEIGHT = 6;
    private static final int FILL_WIDTH = 79;
    private static final int FILL_HEIGHT = 4;
    /** Distance of the bar's left edge from the screen centre. */
    private static final int BAR_LEFT_OFFSET = 91;

    private MSPShieldHud() {
    }

    @Override
    public void render(ForgeGui gui, GuiGraphics graphics, float partialTick, int screenWidth, int screenHeight) {
        Minecraft minecraft = gui.getMinecraft();
        // When either check fails, nothing is drawn and leftHeight is left unchanged, so the rows
        // above keep their place.
        if (minecraft.f_91066_.f_92062_ || !gui.shouldDrawSurvivalElements()) {
            return;
        }
        // -1 means there is no shield to show.
        float ratio = MSPShield.clientRatio();
        if (ratio == -1f) {
            return;
        }

        gui.setupOverlayRenderState(true, false);
        int left = screenWidth / 2 - BAR_LEFT_OFFSET;
        // The bar starts 2 px below the column's current top, and the 8 added to leftHeight
        // afterwards reserves the 6 px frame plus spacing.
        int top = screenHeight - gui.leftHeight + 2;
        // The ratio is clamped to 0..1 first. For example, 0.5 gives round(39.5) = 40 filled
        // pixels, and anything above 1 gives the full 79.
        int fill = Math.round(Math.max(0, Math.min(1, ratio)) * FILL_WIDTH);
        GuiUtils.renderExtendedTexture(graphics, GuiBar.BAR, 2, 2, left, top, FRAME_WIDTH, FRAME_HEIGHT);
        // A zero-width fill is skipped, and the empty frame still shows.
        if (fill > 0) {
            // The source region width equals the drawn width within a 79x4 texture, so the fill is
            // cropped from the left rather than stretched.
            graphics.m_280411_(FILL, left + 1, top + 1, fill, FILL_HEIGHT, 0, 0, fill, FILL_HEIGHT, FILL_WIDTH, FILL_HEIGHT);
        }
        // leftHeight is raised only after drawing, so overlays drawn later stack above the bar.
        gui.leftHeight += 8;
    }
}
