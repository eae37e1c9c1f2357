// Stand-in for Minecraft (net.minecraft.client.gui.GuiGraphics), not the real thing: only what the mod calls.
package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.ItemStack;

/** Draws GUI elements (fills, text, textures, items, tooltips) in GUI-scaled coordinates. */
public class GuiGraphics {
    private final Minecraft minecraft;
    private final PoseStack pose = new PoseStack();
    private final Deque<int[]> scissors = new ArrayDeque<>();

    public GuiGraphics(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    /** guiWidth. */
    public int m_280182_() {
        return minecraft.m_91268_().m_85445_();
    }

    /** guiHeight. */
    public int m_280206_() {
        return minecraft.m_91268_().m_85446_();
    }

    /** pose. */
    public PoseStack m_280168_() {
        return pose;
    }

    /** fill: an ARGB rectangle from (x1, y1) inclusive to (x2, y2) exclusive. */
    public void m_280509_(int x1, int y1, int x2, int y2, int color) {
    }

    /** drawString(String), with shadow; returns the x just past the text. */
    public int m_280488_(Font font, String text, int x, int y, int color) {
        return m_280056_(font, text, x, y, color, true);
    }

    /** drawString(Component), with shadow. */
    public int m_280430_(Font font, Component text, int x, int y, int color) {
        return m_280614_(font, text, x, y, color, true);
    }

    /** drawString(FormattedCharSequence), with shadow. */
    public int m_280648_(Font font, FormattedCharSequence text, int x, int y, int color) {
        return m_280649_(font, text, x, y, color, true);
    }

    /** drawString(String, shadow). */
    public int m_280056_(Font font, String text, int x, int y, int color, boolean shadow) {
        return x + font.m_92895_(text) + (shadow ? 1 : 0);
    }

    /** drawString(Component, shadow). */
    public int m_280614_(Font font, Component text, int x, int y, int color, boolean shadow) {
        return m_280056_(font, text.getString(), x, y, color, shadow);
    }

    /** drawString(FormattedCharSequence, shadow). */
    public int m_280649_(Font font, FormattedCharSequence text, int x, int y, int color, boolean shadow) {
        return m_280056_(font, FormattedCharSequence.plainText(text), x, y, color, shadow);
    }

    /** drawCenteredString: centred on {@code centerX}, with shadow. */
    public void m_280653_(Font font, Component text, int centerX, int y, int color) {
        m_280614_(font, text, centerX - font.m_92852_(text) / 2, y, color, true);
    }

    /** renderTooltip(Component). */
    public void m_280557_(Font font, Component text, int mouseX, int mouseY) {
        m_280245_(font, List.of(text.m_7532_()), mouseX, mouseY);
    }

    /** renderTooltip(lines). */
    public void m_280245_(Font font, List<FormattedCharSequence> lines, int mouseX, int mouseY) {
    }

    /** enableScissor: later drawing is clipped to the rectangle (intersected with the current one). */
    public void m_280588_(int x1, int y1, int x2, int y2) {
        int[] rect = {x1, y1, x2, y2};
        int[] outer = scissors.peek();
        if (outer != null) {
            rect = new int[] {Math.max(x1, outer[0]), Math.max(y1, outer[1]), Math.min(x2, outer[2]), Math.min(y2, outer[3])};
        }
        scissors.push(rect);
    }

    /** disableScissor: back to the previous clip rectangle. */
    public void m_280618_() {
        if (scissors.isEmpty()) {
            throw new IllegalStateException("Scissor stack underflow");
        }
        scissors.pop();
    }

    /** blit with a blit offset (z): the {@code width x height} region at (u, v) of the texture. */
    public void m_280398_(ResourceLocation texture, int x, int y, int blitOffset, float u, float v, int width, int height,
            int textureWidth, int textureHeight) {
    }

    /** blit stretching the {@code uWidth x vHeight} region at (u, v) over {@code width x height}. */
    public void m_280411_(ResourceLocation texture, int x, int y, int width, int height, float u, float v, int uWidth,
            int vHeight, int textureWidth, int textureHeight) {
    }

    /** blit the {@code width x height} region at (u, v). */
    public void m_280163_(ResourceLocation texture, int x, int y, float u, float v, int width, int height,
            int textureWidth, int textureHeight) {
        m_280398_(texture, x, y, 0, u, v, width, height, textureWidth, textureHeight);
    }

    /** renderItem: a 16x16 item icon. */
    public void m_280480_(ItemStack stack, int x, int y) {
    }
}
