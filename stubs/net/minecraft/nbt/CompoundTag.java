// Stand-in for Minecraft (net.minecraft.nbt.CompoundTag), not the real thing: only what the mod and the stand-in need.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import org.jetbrains.annotations.Nullable;

/** Named tags in insertion order. Getters return 0 / "" / empty when the key is absent or has another type. */
public class CompoundTag implements Tag {
    /**
     * Insertion order is kept, so binary and SNBT output follow put order; Minecraft's compound is
     * HashMap-backed with no set key order.
     */
    private final Map<String, Tag> tags = new LinkedHashMap<>();

    public CompoundTag() {}

    // ---- putters
    /** put */
    @Nullable
    public Tag m_128365_(String key, Tag value) { return tags.put(key, value); }
    /** putByte */
    public void m_128344_(String key, byte v) { tags.put(key, new ByteTag(v)); }
    /** putInt */
    public void m_128405_(String key, int v) { tags.put(key, new IntTag(v)); }
    /** putLong */
    public void m_128356_(String key, long v) { tags.put(key, new LongTag(v)); }
    /** putDouble */
    public void m_128347_(String key, double v) { tags.put(key, new DoubleTag(v)); }
    /** putString */
    public void m_128359_(String key, String v) { tags.put(key, new StringTag(v)); }
    /** putBoolean (stored as a byte 0/1) */
    public void m_128379_(String key, boolean v) { tags.put(key, new ByteTag((byte) (v ? 1 : 0))); }
    /** putUUID (stored as four ints) */
    public void m_128362_(String key, UUID id) {
        long most = id.getMostSignificantBits(), least = id.getLeastSignificantBits();
        tags.put(key, new IntArrayTag(new int[]{(int) (most >> 32), (int) most, (int) (least >> 32), (int) least}));
    }

    // ---- getters
    @Nullable
    /** get */
    public Tag m_128423_(String key) { return tags.get(key); }

    /** Type id of the value at key, 0 if absent. */
    public byte m_128435_(String key) {
        Tag t = tags.get(key);
        return t == null ? TAG_END : t.m_7060_();
    }

    private NumericTag num(String key) {
        return tags.get(key) instanceof NumericTag n ? n : null;
    }

    /** getByte */
    public byte m_128445_(String key) { NumericTag n = num(key); return n == null ? 0 : n.m_7063_(); }
    /** getInt */
    public int m_128451_(String key) { NumericTag n = num(key); return n == null ? 0 : n.m_7047_(); }
    /** getLong */
    public long m_128454_(String key) { NumericTag n = num(key); return n == null ? 0L : n.m_7046_(); }
    /** getDouble */
    public double m_128459_(String key) { NumericTag n = num(key); return n == null ? 0.0 : n.m_7061_(); }
    /** getBoolean (any non-zero number) */
    public boolean m_128471_(String key) { return m_128445_(key) != 0; }
    /** getString */
    public String m_128461_(String key) { return tags.get(key) instanceof StringTag s ? s.value() : ""; }
    /** getCompound: the stored compound (live), or a new empty one that is not stored */
    public CompoundTag m_128469_(String key) { return tags.get(key) instanceof CompoundTag c ? c : new CompoundTag(); }
    /** getList: the stored list (live) when its element type is type or it is empty, else a new empty list */
    public ListTag m_128437_(String key, int type) {
        if (tags.get(key) instanceof ListTag l && (l.isEmpty() || l.m_7264_() == type)) return l;
        return new ListTag();
    }
    /** hasUUID */
    public boolean m_128403_(String key) { return tags.get(key) instanceof IntArrayTag a && a.m_128648_().length == 4; }
    /** getUUID */
    public UUID m_128342_(String key) {
        if (!(tags.get(key) instanceof IntArrayTag a) || a.m_128648_().length != 4) {
            throw new IllegalArgumentException("Expected UUID-Tag to be of length 4");
        }
        int[] v = a.m_128648_();
        return new UUID((long) v[0] << 32 | v[1] & 0xFFFFFFFFL, (long) v[2] << 32 | v[3] & 0xFFFFFFFFL);
    }

    // ---- queries
    /** contains(key) */
    public boolean m_128441_(String key) { return tags.containsKey(key); }
    /** contains(key, type): type 99 matches any number */
    public boolean m_128425_(String key, int type) {
        int id = m_128435_(key);
        if (id == type) return true;
        return type == TAG_ANY_NUMERIC && id >= TAG_BYTE && id <= TAG_DOUBLE;
    }
    /** getAllKeys */
    public Set<String> m_128431_() { return tags.keySet(); }
    /** remove */
    public void m_128473_(String key) { tags.remove(key); }

    /** isEmpty */
    public boolean m_128456_() { return tags.isEmpty(); }

    @Override public byte m_7060_() { return TAG_COMPOUND; }

    @Override public void m_6434_(DataOutput out) throws IOException {
        for (Map.Entry<String, Tag> e : tags.entrySet()) {
            out.writeByte(e.getValue().m_7060_());
            out.writeUTF(e.getKey());
            e.getValue().m_6434_(out);
        }
        out.writeByte(TAG_END);
    }

    /** Alias of m_6426_ (copy) for stand-in code. */
    public CompoundTag copy() { return m_6426_(); }

    @Override public CompoundTag m_6426_() {
        CompoundTag copy = new CompoundTag();
        tags.forEach((k, v) -> copy.tags.put(k, v.m_6426_()));
        return copy;
    }

    @Override public boolean equals(Object o) { return o instanceof CompoundTag c && c.tags.equals(tags); }
    @Override public int hashCode() { return tags.hashCode(); }
    @Override public String toString() { return m_7916_(); }
}
