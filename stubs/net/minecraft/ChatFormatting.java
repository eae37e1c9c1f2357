// Stand-in for Minecraft (net.minecraft.ChatFormatting), not the real thing: only what the mod calls.
package net.minecraft;

import org.jetbrains.annotations.Nullable;

/** Text colours (with their RGB) and format codes. */
public enum ChatFormatting {
    /**
     * Only some of the colours and formats exist here, while Minecraft's enum has all sixteen
     * colours. The codes and RGB values given match Minecraft's.
     */
    GRAY('7', 0xAAAAAA), DARK_GRAY('8', 0x555555), GREEN('a', 0x55FF55), AQUA('b', 0x55FFFF),
    RED('c', 0xFF5555), YELLOW('e', 0xFFFF55), WHITE('f', 0xFFFFFF),
    OBFUSCATED('k', null), BOLD('l', null), STRIKETHROUGH('m', null), UNDERLINE('n', null),
    ITALIC('o', null), RESET('r', null);

    private final char code;
    @Nullable private final Integer color;

    ChatFormatting(char code, @Nullable Integer color) {
        this.code = code;
        this.color = color;
    }


    public boolean isColor() { return color != null; }


    /** RGB of a colour, null for format codes. */
    /** getColor */
    @Nullable public Integer m_126665_() { return color; }

    @Override public String toString() { return "\u00a7" + code; }
}
