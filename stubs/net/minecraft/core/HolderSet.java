// Stand-in for Minecraft (net.minecraft.core.HolderSet), not the real thing: only what the mod calls.
package net.minecraft.core;

import java.util.Iterator;
import java.util.List;
import java.util.stream.Stream;
import net.minecraft.tags.TagKey;

/** An ordered set of holders; Named is the member list of one tag. */
public interface HolderSet<T> extends Iterable<Holder<T>> {
    /** size */
    int m_203632_();

    Stream<Holder<T>> stream();

    boolean contains(Holder<T> holder);

    class Named<T> implements HolderSet<T> {
        private final TagKey<T> key;
        private final List<Holder<T>> contents;

        public Named(TagKey<T> key, List<Holder<T>> contents) {
            this.key = key;
            this.contents = List.copyOf(contents);
        }

        public TagKey<T> key() { return key; }
        List<Holder<T>> contents() { return contents; }
        @Override public int m_203632_() { return contents.size(); }
        @Override public Stream<Holder<T>> stream() { return contents.stream(); }
        @Override public boolean contains(Holder<T> holder) { return holder.m_203656_(key); }
        @Override public Iterator<Holder<T>> iterator() { return contents.iterator(); }
        @Override public String toString() { return "NamedSet(" + key + ")" + contents; }
    }
}
