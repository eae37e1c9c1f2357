// Stand-in for Minecraft (net.minecraft.nbt.StringTag), not the real thing: only what the mod and the stand-in need.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;
import java.util.Objects;

public class StringTag implements Tag {
    private final String data;

    public StringTag(String data) { this.data = Objects.requireNonNull(data, "Null string not allowed"); }


    /** The plain string (the SNBT form is quoted). */
    public String value() { return data; }

    @Override public byte m_7060_() { return TAG_STRING; }
    @Override public void m_6434_(DataOutput out) throws IOException { out.writeUTF(data); }
    @Override public Tag m_6426_() { return this; }
    @Override public boolean equals(Object o) { return o instanceof StringTag s && s.data.equals(data); }
    @Override public int hashCode() { return data.hashCode(); }
    /**
     * m_7916_ gives the quoted form here; Minecraft's returns the plain text, as value() does.
     */
    @Override public String toString() { return m_7916_(); }
}
