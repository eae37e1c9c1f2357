// Stand-in for Minecraft (net.minecraft.client.gui.Font), not the real thing: only what the mod calls.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

/** Text metrics of a fixed-advance font: 6 px per glyph, 9 px for wide (CJK) glyphs, 9 px line height. */
public class Font {

    /** Advance of one code point in GUI pixels. */
    public static int advance(int codePoint) {
        return codePoint >= 0x2E80 ? 9 : 6;
    }

    /** width(String). */
    public int m_92895_(String text) {
        // Section-sign format codes are counted as glyphs here, whereas Minecraft's width skips
        // them.
        int width = 0;
        for (int i = 0; i < text.length(); ) {
            int cp = text.codePointAt(i);
            width += advance(cp);
            i += Character.charCount(cp);
        }
        return width;
    }

    /** width(FormattedText). */
    public int m_92852_(Component text) {
        return m_92895_(text.getString());
    }

    /** plainSubstrByWidth: the longest prefix of {@code text} that fits in {@code maxWidth}. */
    public String m_92834_(String text, int maxWidth) {
        int width = 0;
        int i = 0;
        while (i < text.length()) {
            int cp = text.codePointAt(i);
            if (width + advance(cp) > maxWidth) {
                break;
            }
            width += advance(cp);
            i += Character.charCount(cp);
        }
        return text.substring(0, i);
    }

    /** split: word-wraps {@code text} into lines no wider than {@code maxWidth} (explicit newlines kept). */
    public List<FormattedCharSequence> m_92923_(Component text, int maxWidth) {
        List<FormattedCharSequence> lines = new ArrayList<>();
        for (String paragraph : text.getString().split("\n", -1)) {
            String rest = paragraph;
            if (rest.isEmpty()) {
                lines.add(FormattedCharSequence.EMPTY);
                continue;
            }
            do {
                String fit = m_92834_(rest, Math.max(maxWidth, advance('W')));
                if (fit.isEmpty()) {
                    fit = rest.substring(0, Character.charCount(rest.codePointAt(0)));
                }
                if (fit.length() < rest.length()) {
                    int space = fit.lastIndexOf(' ');
                    if (space > 0) {
                        fit = fit.substring(0, space);
                    }
                }
                // Every line takes only the root component's style, so the colours of sibling
                // parts are lost. Minecraft's split keeps each part's own style.
                lines.add(FormattedCharSequence.forward(fit, text.getStyle()));
                rest = rest.substring(fit.length());
                if (rest.startsWith(" ")) {
                    rest = rest.substring(1);
                }
            } while (!rest.isEmpty());
        }
        return lines;
    }
}
