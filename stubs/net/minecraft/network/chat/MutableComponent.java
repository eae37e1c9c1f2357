// Stand-in for Minecraft (net.minecraft.network.chat.MutableComponent), not the real thing: only what the mod calls.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import net.minecraft.ChatFormatting;
import net.minecraft.locale.Language;
import org.jetbrains.annotations.Nullable;

/** The one Component implementation: a literal text or a translation key with arguments. */
public class MutableComponent implements Component {
    private static final Pattern FORMAT = Pattern.compile("%(?:(\\d+)\\$)?([A-Za-z%])");

    @Nullable private final String text;
    @Nullable private final String key;
    private final Object[] args;
    private final List<Component> siblings = new ArrayList<>();
    private Style style = Style.f_131099_;

    private MutableComponent(@Nullable String text, @Nullable String key, Object[] args) {
        this.text = text;
        this.key = key;
        this.args = args;
    }

    public static MutableComponent literal(String text) { return new MutableComponent(Objects.requireNonNull(text), null, new Object[0]); }

    public static MutableComponent translatable(String key, Object... args) { return new MutableComponent(null, Objects.requireNonNull(key), args); }

    @Override public Style m_7383_() { return style; }

    @Override public List<Component> m_7360_() { return siblings; }

    /** withStyle(ChatFormatting) */
    public MutableComponent m_130940_(ChatFormatting format) {
        this.style = style.m_131157_(format);
        return this;
    }

    /** append */
    public MutableComponent m_7220_(Component sibling) {
        siblings.add(sibling);
        return this;
    }

    @Override public MutableComponent m_6881_() {
        MutableComponent copy = new MutableComponent(text, key, args);
        copy.style = style;
        copy.siblings.addAll(siblings);
        return copy;
    }

    @Override public String contentsText() {
        if (text != null) return text;
        String format = Language.m_128107_().m_6834_(key);
        return format(format);
    }

    /** %s and %n$s take the arguments in turn / by position, %% is a percent sign. Any other
     *  conversion, or a missing argument, leaves the translation unformatted. */
    private String format(String format) {
        StringBuilder sb = new StringBuilder();
        Matcher m = FORMAT.matcher(format);
        int last = 0, next = 0;
        while (m.find()) {
            sb.append(format, last, m.start());
            last = m.end();
            String conv = m.group(2);
            if (conv.equals("%") && m.group(1) == null) {
                sb.append('%');
                continue;
            }
            if (!conv.equals("s")) return format;
            int index = m.group(1) != null ? Integer.parseInt(m.group(1)) - 1 : next++;
            if (index < 0 || index >= args.length) return format;
            Object arg = args[index];
            // A Component argument is flattened to its plain string, so its style and its
            // siblings' styles are lost in the visual order; Minecraft inserts such an argument as
            // a component, keeping its styling.
            sb.append(arg instanceof Component c ? c.getString() : String.valueOf(arg));
        }
        sb.append(format.substring(last));
        return sb.toString();
    }

    @Override public boolean equals(Object o) {
        return o instanceof MutableComponent c && Objects.equals(c.text, text) && Objects.equals(c.key, key)
                && Arrays.equals(c.args, args) && c.style.equals(style) && c.siblings.equals(siblings);
    }

    @Override public int hashCode() { return Objects.hash(text, key, Arrays.hashCode(args), style, siblings); }

    @Override public String toString() {
        String own = text != null ? "literal{" + text + "}" : "translation{key='" + key + "', args=" + Arrays.toString(args) + "}";
        return own + (style.m_131179_() ? "" : "[" + style + "]") + (siblings.isEmpty() ? "" : siblings.toString());
    }
}
