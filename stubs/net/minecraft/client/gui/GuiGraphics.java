// Stand-in for Minecraft (net.minecraft.client.gui.GuiGraphics), not the real thing: only what the mod calls.
package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

/**
 * Draws GUI elements in GUI-scaled coordinates onto a java.awt image (none: drawing is skipped).
 * Textures are drawn as their blank placeholder (a light grey outline), items as a coloured square.
 */
public class GuiGraphics {
    static {
        System.setProperty("java.awt.headless", "true");
    }
    private static final java.awt.Font[] AWT_FONTS = new java.awt.Font[4];
    private static boolean noFonts;
    private final Minecraft minecraft;
    private final PoseStack pose = new PoseStack();
    private final Deque<int[]> scissors = new ArrayDeque<>();
    @Nullable
    private final Graphics2D g;

    public GuiGraphics(Minecraft minecraft) {
        this(minecraft, null);
    }

    public GuiGraphics(Minecraft minecraft, @Nullable BufferedImage image) {
        this.minecraft = minecraft;
        this.g = image == null ? null : image.createGraphics();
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

    private boolean prepare(int argb) {
        if (g == null) {
            return false;
        }
        int[] clip = scissors.peek();
        g.setClip(clip == null ? null : new java.awt.Rectangle(clip[0], clip[1], Math.max(0, clip[2] - clip[0]), Math.max(0, clip[3] - clip[1])));
        g.setColor(new Color(argb, true));
        return true;
    }

    /** fill: an ARGB rectangle from (x1, y1) inclusive to (x2, y2) exclusive (corners in any order). */
    public void m_280509_(int x1, int y1, int x2, int y2, int color) {
        if (prepare(color)) {
            // Only the pose's translation is applied, truncated to whole pixels. Minecraft's fill
            // transforms by the full pose matrix, scale and rotation included.
            int x = (int) pose.x();
            int y = (int) pose.y();
            g.fillRect(x + Math.min(x1, x2), y + Math.min(y1, y2), Math.abs(x2 - x1), Math.abs(y2 - y1));
        }
    }

    /** fillGradient: top colour to bottom colour. */
    public void m_280024_(int x1, int y1, int x2, int y2, int colorFrom, int colorTo) {
        if (prepare(colorFrom)) {
            int x = (int) pose.x() + x1;
            int y = (int) pose.y() + y1;
            g.setPaint(new GradientPaint(0, y, new Color(colorFrom, true), 0, y + y2 - y1, new Color(colorTo, true)));
            g.fillRect(x, y, x2 - x1, y2 - y1);
        }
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
        return m_280649_(font, FormattedCharSequence.forward(text, Style.f_131099_), x, y, color, shadow);
    }

    /** drawString(Component, shadow). */
    public int m_280614_(Font font, Component text, int x, int y, int color, boolean shadow) {
        return m_280649_(font, text.m_7532_(), x, y, color, shadow);
    }

    /** drawString(FormattedCharSequence, shadow): each glyph at the stand-in Font's advance; style colours win. */
    public int m_280649_(Font font, FormattedCharSequence text, int x, int y, int color, boolean shadow) {
        int[] pen = {x + (int) pose.x()};
        int top = y + (int) pose.y();
        int base = (color & 0xFC000000) == 0 ? color | 0xFF000000 : color;
        text.accept((index, style, cp) -> {
            int argb = style.m_131135_() == null ? base : (base & 0xFF000000) | style.m_131135_().m_131265_();
            if (shadow) {
                glyph(cp, pen[0] + 1, top + 1, (argb & 0xFF000000) | (argb & 0xFCFCFC) >> 2, style.m_131154_());
            }
            glyph(cp, pen[0], top, argb, style.m_131154_());
            pen[0] += Font.advance(cp);
            return true;
        });
        return pen[0] - (int) pose.x() + (shadow ? 1 : 0);
    }

    private void glyph(int cp, int x, int y, int argb, boolean bold) {
        if (cp == ' ' || !prepare(argb)) {
            return;
        }
        int wide = Font.advance(cp);
        if (!noFonts) {
            try {
                int k = (bold ? 1 : 0) + (wide > 6 ? 2 : 0);
                if (AWT_FONTS[k] == null) {
                    AWT_FONTS[k] = new java.awt.Font(wide > 6 ? java.awt.Font.SANS_SERIF : java.awt.Font.MONOSPACED,
                            bold ? java.awt.Font.BOLD : java.awt.Font.PLAIN, wide > 6 ? 8 : 9);
                }
                g.setFont(AWT_FONTS[k]);
                g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
                g.drawString(new String(Character.toChars(cp)), x, y + 7);
                return;
            } catch (Throwable noFont) {
                noFonts = true;
            }
        }
        g.fillRect(x, y + 1, wide - 2, 6);
    }

    /** drawCenteredString: centred on {@code centerX}, with shadow. */
    public void m_280653_(Font font, Component text, int centerX, int y, int color) {
        m_280614_(font, text, centerX - font.m_92852_(text) / 2, y, color, true);
    }

    /** renderTooltip(Component). */
    public void m_280557_(Font font, Component text, int mouseX, int mouseY) {
        m_280245_(font, List.of(text.m_7532_()), mouseX, mouseY);
    }

    /** renderTooltip(lines): a dark box right of and above the cursor, kept on screen. */
    public void m_280245_(Font font, List<FormattedCharSequence> lines, int mouseX, int mouseY) {
        if (lines.isEmpty()) {
            return;
        }
        int width = 0;
        for (FormattedCharSequence line : lines) {
            width = Math.max(width, font.m_92895_(FormattedCharSequence.plainText(line)));
        }
        int height = 8 + (lines.size() - 1) * 10 + (lines.size() > 1 ? 2 : 0);
        int x = mouseX + 12;
        int y = mouseY - 12;
        if (x + width + 4 > m_280182_()) {
            x = Math.max(4, mouseX - 16 - width);
        }
        y = Math.max(4, Math.min(y, m_280206_() - height - 4));
        m_280509_(x - 3, y - 4, x + width + 3, y + height + 4, 0xF0100010);
        m_280509_(x - 4, y - 3, x + width + 4, y + height + 3, 0xF0100010);
        m_280024_(x - 3, y - 3, x + width + 3, y + height + 3, 0x505000FF, 0x5028007F);
        m_280509_(x - 2, y - 2, x + width + 2, y + height + 2, 0xF0100010);
        for (int i = 0; i < lines.size(); i++) {
            m_280649_(font, lines.get(i), x, y + i * 10 + (i > 0 ? 2 : 0), 0xFFFFFF, true);
        }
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

    /** A texture as its blank placeholder: the destination rectangle outlined in light grey. */
    private void placeholder(int x, int y, int width, int height) {
        if (width > 0 && height > 0) {
            m_280509_(x, y, x + width, y + 1, 0xFFB4B4B4);
            m_280509_(x, y + height - 1, x + width, y + height, 0xFFB4B4B4);
            m_280509_(x, y, x + 1, y + height, 0xFFB4B4B4);
            m_280509_(x + width - 1, y, x + width, y + height, 0xFFB4B4B4);
        }
    }

    /** blit with a blit offset (z): the {@code width x height} region at (u, v) of the texture. */
    public void m_280398_(ResourceLocation texture, int x, int y, int blitOffset, float u, float v, int width, int height,
            int textureWidth, int textureHeight) {
        placeholder(x, y, width, height);
    }

    /** blit stretching the {@code uWidth x vHeight} region at (u, v) over {@code width x height}. */
    public void m_280411_(ResourceLocation texture, int x, int y, int width, int height, float u, float v, int uWidth,
            int vHeight, int textureWidth, int textureHeight) {
        placeholder(x, y, width, height);
    }

    /** blit the {@code width x height} region at (u, v). */
    public void m_280163_(ResourceLocation texture, int x, int y, float u, float v, int width, int height,
            int textureWidth, int textureHeight) {
        placeholder(x, y, width, height);
    }

    /** renderItem: a 16x16 item icon, drawn as a square coloured after the item. */
    public void m_280480_(ItemStack stack, int x, int y) {
        if (!stack.m_41619_()) {
            int rgb = stack.m_41720_().m_5524_().hashCode() * 0x9E3779B1;
            m_280509_(x + 1, y + 1, x + 15, y + 15, 0xFF202020);
            m_280509_(x + 2, y + 2, x + 14, y + 14, 0xFF000000 | (rgb >>> 8) | 0x303030);
        }
    }

    /** renderItemDecorations: the stack's count in the bottom-right corner when it is not 1. */
    public void m_280370_(Font font, ItemStack stack, int x, int y) {
        // Only the count is drawn. Minecraft also draws the durability bar and the cooldown
        // overlay here.
        if (!stack.m_41619_() && stack.m_41613_() != 1) {
            String count = String.valueOf(stack.m_41613_());
            m_280056_(font, count, x + 17 - font.m_92895_(count), y + 9, 0xFFFFFF, true);
        }
    }
}
