// Stand-in for Minecraft (net.minecraft.nbt.Tag), not the real thing: only what the mod and the stand-in need.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

/** An NBT value. Type ids as in the NBT format: 1 byte .. 12 long array, 99 = any number. */
public interface Tag {
    byte TAG_END = 0, TAG_BYTE = 1, TAG_SHORT = 2, TAG_INT = 3, TAG_LONG = 4, TAG_FLOAT = 5, TAG_DOUBLE = 6,
            TAG_BYTE_ARRAY = 7, TAG_STRING = 8, TAG_LIST = 9, TAG_COMPOUND = 10, TAG_INT_ARRAY = 11,
            TAG_LONG_ARRAY = 12, TAG_ANY_NUMERIC = 99;

    /** getId: type id */
    byte m_7060_();

    /** write: payload in binary NBT (no type byte, no name) */
    void m_6434_(DataOutput out) throws IOException;

    /** copy: deep copy (immutable tags return themselves) */
    Tag m_6426_();

    /** getAsString: SNBT text */
    default String m_7916_() {
        return SnbtWriter.write(this);
    }
}
