// Stand-in for Minecraft (net.minecraft.network.chat.Style), not the real thing: colour and format flags of a
// text part (not called by the mod directly; Component.m_130940_ fills it, the client reads it when painting).
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;
import org.jetbrains.annotations.Nullable;

/** Immutable. Null fields mean "inherit from the parent part". */
public final class Style {
    /** f_131099_ */
    public static final Style f_131099_ = new Style(null, null, null, null, null, null);

    /**
     * Only colour and the five format flags exist here; Minecraft's Style also carries click and
     * hover events, insertion text and a font, and applyTo and equals compare and inherit those
     * too.
     */
    @Nullable private final TextColor color;
    @Nullable private final Boolean bold, italic, underlined, strikethrough, obfuscated;

    private Style(@Nullable TextColor color, @Nullable Boolean bold, @Nullable Boolean italic,
                  @Nullable Boolean underlined, @Nullable Boolean strikethrough, @Nullable Boolean obfuscated) {
        this.color = color;
        this.bold = bold;
        this.italic = italic;
        this.underlined = underlined;
        this.strikethrough = strikethrough;
        this.obfuscated = obfuscated;
    }

    /** getColor */
    @Nullable public TextColor m_131135_() { return color; }
    /** isBold */
    public boolean m_131154_() { return Boolean.TRUE.equals(bold); }
    /** isEmpty */
    public boolean m_131179_() { return this == f_131099_ || equals(f_131099_); }

    /** withColor */
    public Style m_131148_(@Nullable TextColor c) { return new Style(c, bold, italic, underlined, strikethrough, obfuscated); }

    /** A colour sets the colour; a format code sets its flag; RESET clears everything. */
    /** applyFormat */
    public Style m_131157_(ChatFormatting f) {
        if (f == ChatFormatting.RESET) return f_131099_;
        if (f.isColor()) return m_131148_(new TextColor(f.m_126665_()));
        return new Style(color,
                f == ChatFormatting.BOLD ? Boolean.TRUE : bold,
                f == ChatFormatting.ITALIC ? Boolean.TRUE : italic,
                f == ChatFormatting.UNDERLINE ? Boolean.TRUE : underlined,
                f == ChatFormatting.STRIKETHROUGH ? Boolean.TRUE : strikethrough,
                f == ChatFormatting.OBFUSCATED ? Boolean.TRUE : obfuscated);
    }

    /** This style with unset fields taken from parent. */
    /** applyTo */
    public Style m_131146_(Style parent) {
        if (this == f_131099_) return parent;
        if (parent == f_131099_) return this;
        return new Style(color != null ? color : parent.color, bold != null ? bold : parent.bold,
                italic != null ? italic : parent.italic, underlined != null ? underlined : parent.underlined,
                strikethrough != null ? strikethrough : parent.strikethrough, obfuscated != null ? obfuscated : parent.obfuscated);
    }

    @Override public boolean equals(Object o) {
        return o instanceof Style s && java.util.Objects.equals(s.color, color) && java.util.Objects.equals(s.bold, bold)
                && java.util.Objects.equals(s.italic, italic) && java.util.Objects.equals(s.underlined, underlined)
                && java.util.Objects.equals(s.strikethrough, strikethrough) && java.util.Objects.equals(s.obfuscated, obfuscated);
    }
    @Override public int hashCode() { return java.util.Objects.hash(color, bold, italic, underlined, strikethrough, obfuscated); }
    @Override public String toString() {
        return "Style{color=" + (color == null ? "null" : String.format("#%06X", color.value())) + ", bold=" + bold + ", italic=" + italic + "}";
    }
}
