// Stand-in for Minecraft (net.minecraft.nbt.ShortTag), not the real thing: only what the mod and the stand-in need.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public class ShortTag extends NumericTag {
    private final short data;

    public ShortTag(short data) { this.data = data; }


    @Override public Number m_8103_() { return data; }
    @Override public byte m_7060_() { return TAG_SHORT; }
    @Override public void m_6434_(DataOutput out) throws IOException { out.writeShort(data); }
}
