// Stand-in for Minecraft (net.minecraft.network.chat.Component), not the real thing: only what the mod calls.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.util.FormattedCharSequence;

/** Chat / GUI text: own contents (literal text or a translation key with arguments), a style and siblings. */
public interface Component {
    /** getStyle */
    Style m_7383_();

    /** Alias of m_7383_ (getStyle) for stand-in code. */
    default Style getStyle() { return m_7383_(); }

    /** getSiblings */
    List<Component> m_7360_();

    /** The text of this part alone, without siblings (translations resolved). Stand-in helper. */
    String contentsText();

    /** The whole text, siblings included, without formatting. */
    default String getString() {
        StringBuilder sb = new StringBuilder(contentsText());
        for (Component c : m_7360_()) sb.append(c.getString());
        return sb.toString();
    }

    /** copy: a mutable copy with the same contents, style and siblings. */
    MutableComponent m_6881_();

    /** getVisualOrderText: the text as styled code points, parent style inherited by siblings. */
    default FormattedCharSequence m_7532_() { return visualOrder(Style.f_131099_); }

    /** Stand-in helper behind m_7532_. */
    default FormattedCharSequence visualOrder(Style parent) {
        Style own = m_7383_().m_131146_(parent);
        List<FormattedCharSequence> parts = new ArrayList<>();
        // Parts are always laid out in logical order, contents first and then siblings, with no
        // bidirectional reordering, whereas Minecraft gets this text through the current language,
        // which can reorder right-to-left text.
        parts.add(FormattedCharSequence.forward(contentsText(), own));
        for (Component c : m_7360_()) parts.add(c.visualOrder(own));
        return FormattedCharSequence.composite(parts);
    }

    /** literal */
    static MutableComponent m_237113_(String text) { return MutableComponent.literal(text); }

    /** translatable */
    static MutableComponent m_237115_(String key) { return MutableComponent.translatable(key, new Object[0]); }

    /** translatable with arguments (%s / %1$s in the translation) */
    static MutableComponent m_237110_(String key, Object... args) { return MutableComponent.translatable(key, args); }

    /** empty */
    static MutableComponent m_237119_() { return MutableComponent.literal(""); }
}
