// Stand-in for Minecraft (net.minecraft.nbt), not the real thing: a helper of the stand-in, not a game class, that
// writes the SNBT text of Tag.getAsString.
package net.minecraft.nbt;

import java.util.regex.Pattern;

final class SnbtWriter {
    private static final Pattern SIMPLE_KEY = Pattern.compile("[A-Za-z0-9._+-]+");

    private SnbtWriter() {}

    static String write(Tag tag) {
        StringBuilder sb = new StringBuilder();
        append(sb, tag);
        return sb.toString();
    }

    static String quote(String s) {
        // Always uses double quotes and escapes inner ones; Minecraft picks single quotes when the
        // first quote in the text is a double quote.
        StringBuilder sb = new StringBuilder("\"");
        for (char c : s.toCharArray()) {
            if (c == '"' || c == '\\') sb.append('\\');
            sb.append(c);
        }
        return sb.append('"').toString();
    }

    private static void append(StringBuilder sb, Tag tag) {
        if (tag instanceof CompoundTag c) {
            sb.append('{');
            boolean first = true;
            // Keys come in insertion order; Minecraft sorts them first.
            for (String key : c.m_128431_()) {
                if (!first) sb.append(',');
                first = false;
                sb.append(SIMPLE_KEY.matcher(key).matches() ? key : quote(key)).append(':');
                append(sb, c.m_128423_(key));
            }
            sb.append('}');
        } else if (tag instanceof ListTag l) {
            sb.append('[');
            for (int i = 0; i < l.size(); i++) {
                if (i > 0) sb.append(',');
                append(sb, l.get(i));
            }
            sb.append(']');
        } else if (tag instanceof StringTag s) {
            sb.append(quote(s.value()));
        } else if (tag instanceof ByteTag b) {
            sb.append(b.m_7063_()).append('b');
        } else if (tag instanceof ShortTag s) {
            sb.append(s.m_7053_()).append('s');
        } else if (tag instanceof IntTag i) {
            sb.append(i.m_7047_());
        } else if (tag instanceof LongTag l) {
            sb.append(l.m_7046_()).append('L');
        } else if (tag instanceof FloatTag f) {
            sb.append(f.m_7057_()).append('f');
        } else if (tag instanceof DoubleTag d) {
            sb.append(d.m_7061_()).append('d');
        } else if (tag instanceof ByteArrayTag a) {
            sb.append("[B;");
            byte[] v = a.m_128227_();
            for (int i = 0; i < v.length; i++) sb.append(i > 0 ? "," : "").append(v[i]).append('B');
            sb.append(']');
        } else if (tag instanceof IntArrayTag a) {
            sb.append("[I;");
            int[] v = a.m_128648_();
            for (int i = 0; i < v.length; i++) sb.append(i > 0 ? "," : "").append(v[i]);
            sb.append(']');
        } else if (tag instanceof LongArrayTag a) {
            sb.append("[L;");
            long[] v = a.m_128851_();
            for (int i = 0; i < v.length; i++) sb.append(i > 0 ? "," : "").append(v[i]).append('L');
            sb.append(']');
        } else {
            sb.append("END");
        }
    }
}
