// Stand-in for Minecraft (net.minecraft.nbt.DoubleTag), not the real thing: only what the mod and the stand-in need.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public class DoubleTag extends NumericTag {
    private final double data;

    public DoubleTag(double data) { this.data = data; }


    @Override public Number m_8103_() { return data; }
    @Override public byte m_7060_() { return TAG_DOUBLE; }
    @Override public void m_6434_(DataOutput out) throws IOException { out.writeDouble(data); }
}
