// Stand-in for Minecraft (net.minecraft.util.FormattedCharSink), not the real thing: what FormattedCharSequence needs.
package net.minecraft.util;

import net.minecraft.network.chat.Style;

/** Receives styled code points; returns false to stop. */
@FunctionalInterface
public interface FormattedCharSink {
    boolean accept(int index, Style style, int codePoint);
}
