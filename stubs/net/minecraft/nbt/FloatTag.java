// Stand-in for Minecraft (net.minecraft.nbt.FloatTag), not the real thing: only what the mod and the stand-in need.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public class FloatTag extends NumericTag {
    private final float data;

    public FloatTag(float data) { this.data = data; }


    @Override public Number m_8103_() { return data; }
    @Override public byte m_7060_() { return TAG_FLOAT; }
    @Override public void m_6434_(DataOutput out) throws IOException { out.writeFloat(data); }
}
