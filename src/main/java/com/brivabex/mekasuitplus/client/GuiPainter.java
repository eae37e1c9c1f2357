/*
 * Client-only adapter that forwards drawing calls to the one GuiGraphics it holds, giving screen
 * code a narrower set of methods, with raw and pose exposing the wrapped object for anything else.
 * Most methods forward a single call; outline composes four fills, tooltipWrapped splits text
 * before showing it, and blitWidgets sets render state before drawing from the vanilla widget
 * sheet. Each pushClip needs a matching popClip, as the clip regions stack on the wrapped
 * graphics.
 */
package com.brivabex.mekasuitplus.client;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;

import java.util.List;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * Thin wrapper over {@link GuiGraphics} drawing calls used by screen code.
 */
@OnlyIn(Dist.CLIENT)
final class GuiPainter {

    /**
     * No namespace is given, so the path resolves in the default minecraft namespace.
     */
    private static final ResourceLocation WIDGETS = new ResourceLocation("textures/gui/widgets.png");

    /**
     * Fixed at construction; the painter draws only to this graphics object.
     */
    private final GuiGraphics graphics;

    GuiPainter(GuiGraphics graphics) {
        this.graphics = graphics;
    }

    /** The wrapped graphics, for drawing this class does not cover. */
    GuiGraphics raw() {
        return graphics;
    }

    /** The pose stack of the wrapped graphics. */
    PoseStack pose() {
        return graphics.m_280168_();
    }

    void fill(int x1, int y1, int x2, int y2, int color) {
        graphics.m_280509_(x1, y1, x2, y2, color);
    }

    /** A one-pixel border, drawn as four fills. */
    void outline(int x1, int y1, int x2, int y2, int color) {
        // For (10, 10, 50, 30) the rows cover y 10 to 11 and 29 to 30 and the columns x 10 to 11
        // and 49 to 50, so corners are filled twice, which shows as darker corners with a
        // translucent color.
        graphics.m_280509_(x1, y1, x2, y1 + 1, color);
        graphics.m_280509_(x1, y2 - 1, x2, y2, color);
        graphics.m_280509_(x1, y1, x1 + 1, y2, color);
        graphics.m_280509_(x2 - 1, y1, x2, y2, color);
    }

    void text(Font font, String text, int x, int y, int color) {
        graphics.m_280488_(font, text, x, y, color);
    }

    void text(Font font, Component text, int x, int y, int color) {
        graphics.m_280430_(font, text, x, y, color);
    }

    void text(Font font, FormattedCharSequence text, int x, int y, int color) {
        graphics.m_280648_(font, text, x, y, color);
    }

    /** {@code x} is the left edge. */
    void text(Font font, String text, int x, int y, int color, boolean shadow) {
        graphics.m_280056_(font, text, x, y, color, shadow);
    }

    void text(Font font, Component text, int x, int y, int color, boolean shadow) {
        graphics.m_280614_(font, text, x, y, color, shadow);
    }

    void text(Font font, FormattedCharSequence text, int x, int y, int color, boolean shadow) {
        graphics.m_280649_(font, text, x, y, color, shadow);
    }

    /** Centres around {@code centerX} rather than taking a left edge, which {@link #text} does not. */
    void centeredText(Font font, Component text, int centerX, int y, int color) {
        graphics.m_280653_(font, text, centerX, y, color);
    }

    void tooltip(Font font, Component text, int mouseX, int mouseY) {
        graphics.m_280557_(font, text, mouseX, mouseY);
    }

    void tooltip(Font font, List<FormattedCharSequence> lines, int mouseX, int mouseY) {
        graphics.m_280245_(font, lines, mouseX, mouseY);
    }

    /** Wraps to {@code maxWidth} before showing. */
    void tooltipWrapped(Font font, Component text, int mouseX, int mouseY, int maxWidth) {
        // Splits the text into lines no wider than maxWidth, then shows them as one multi-line
        // tooltip.
        List<FormattedCharSequence> lines = font.m_92923_(text, maxWidth);
        graphics.m_280245_(font, lines, mouseX, mouseY);
    }

    /**
     * Drawing outside this rectangle is cut off until the matching popClip.
     */
    void pushClip(int x1, int y1, int x2, int y2) {
        graphics.m_280588_(x1, y1, x2, y2);
    }

    void popClip() {
        graphics.m_280618_();
    }

    /**
     * Draws a region of the vanilla widget sheet.
     */
    void blitWidgets(int x, int y, int u, int v, int width, int height) {
        // The shader, texture, white full-alpha color and blending are set first so the sheet is
        // not tinted by a leftover color and its transparent pixels blend; this state stays set
        // after the call.
        RenderSystem.setShader(GameRenderer::m_172817_);
        RenderSystem.setShaderTexture(0, WIDGETS);
        RenderSystem.setShaderColor(1F, 1F, 1F, 1F);
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        // The 256 by 256 sheet size makes u and v plain pixel offsets into the texture, drawn at
        // depth 0.
        graphics.m_280398_(WIDGETS, x, y, 0, u, v, width, height, 256, 256);
    }
}
