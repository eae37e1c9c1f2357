// Stand-in for Minecraft (net.minecraft.core.HolderSet), not the real thing: only what the mod calls.
package net.minecraft.core;

import java.util.Iterator;
import java.util.List;
import net.minecraft.tags.TagKey;

/** An ordered set of holders; Named is the member list of one tag. */
public interface HolderSet<T> extends Iterable<Holder<T>> {
    /** size */
    int m_203632_();

    class Named<T> implements HolderSet<T> {
        private final TagKey<T> key;
        private final List<Holder<T>> contents;

        public Named(TagKey<T> key, List<Holder<T>> contents) {
            this.key = key;
            this.contents = List.copyOf(contents);
        }

        List<Holder<T>> contents() { return contents; }
        @Override public int m_203632_() { return contents.size(); }
        @Override public Iterator<Holder<T>> iterator() { return contents.iterator(); }
        @Override public String toString() { return "NamedSet(" + key + ")" + contents; }
    }
}
