// Stand-in for Minecraft (net.minecraft.nbt.LongTag), not the real thing: only what the mod and the stand-in need.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public class LongTag extends NumericTag {
    private final long data;

    public LongTag(long data) { this.data = data; }


    @Override public Number m_8103_() { return data; }
    @Override public byte m_7060_() { return TAG_LONG; }
    @Override public void m_6434_(DataOutput out) throws IOException { out.writeLong(data); }
}
