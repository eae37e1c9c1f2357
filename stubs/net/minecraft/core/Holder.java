// Stand-in for Minecraft (net.minecraft.core.Holder), not the real thing: only what the mod calls
// (plus what the stand-in needs, under Mojang names).
package net.minecraft.core;

import java.util.HashSet;
import java.util.Optional;
import java.util.Set;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;

/** A value, optionally with its registry key and the tags it belongs to. */
public interface Holder<T> {
    /** value */
    T m_203334_();

    /** Alias of m_203334_ (value) for stand-in code. */
    default T value() { return m_203334_(); }

    /** unwrapKey */
    Optional<ResourceKey<T>> m_203543_();

    /** is(ResourceKey) */
    default boolean m_203565_(ResourceKey<T> key) { return m_203543_().map(k -> k == key).orElse(false); }

    /** Alias of m_203565_ for stand-in code. */
    default boolean is(ResourceKey<T> key) { return m_203565_(key); }

    /** is(TagKey) */
    default boolean m_203656_(TagKey<T> tag) { return false; }

    /** Alias of m_203656_ for stand-in code. */
    default boolean is(TagKey<T> tag) { return m_203656_(tag); }

    /** A registered value: key, value and tags. */
    class Reference<T> implements Holder<T> {
        private final ResourceKey<T> key;
        private final T value;
        private final Set<TagKey<T>> tags = new HashSet<>();

        public Reference(ResourceKey<T> key, T value) {
            this.key = key;
            this.value = value;
        }

        /** key */
        public ResourceKey<T> m_205785_() { return key; }
        /**
         * In this stub the value is fixed at construction, whereas Minecraft's Reference throws if
         * its value is read before it is bound.
         */
        @Override public T m_203334_() { return value; }
        @Override public Optional<ResourceKey<T>> m_203543_() { return Optional.of(key); }
        @Override public boolean m_203656_(TagKey<T> tag) { return tags.contains(tag); }
        void addTag(TagKey<T> tag) { tags.add(tag); }
        void removeTag(TagKey<T> tag) { tags.remove(tag); }
        @Override public String toString() { return "Reference{" + key + "=" + value + "}"; }
    }
}
