// Stand-in for Minecraft (net.minecraft.core.Registry), not the real thing: only what the mod calls
// (plus lookups the stand-in uses, under their Mojang names).
package net.minecraft.core;

import java.util.Optional;
import java.util.Set;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import org.jetbrains.annotations.Nullable;

/** Values by id, with holders and tags. See MappedRegistry for the implementation. */
public interface Registry<T> extends Iterable<T> {
    /** key */
    ResourceKey<? extends Registry<T>> m_123023_();

    /** get(ResourceLocation) */
    @Nullable T m_7745_(@Nullable ResourceLocation id);

    /** getKey */
    @Nullable ResourceLocation m_7981_(T value);

    /** keySet */
    Set<ResourceLocation> m_6566_();

    /** containsKey */
    boolean m_7804_(ResourceLocation id);

    /** getHolder */
    Optional<Holder.Reference<T>> m_203636_(ResourceKey<T> key);

    /** getHolderOrThrow */
    default Holder.Reference<T> m_246971_(ResourceKey<T> key) {
        return m_203636_(key).orElseThrow(() -> new IllegalStateException("Missing key in " + m_123023_() + ": " + key));
    }

    /** getTag: the named set of the tag, empty when the tag was never bound. */
    Optional<HolderSet.Named<T>> m_203431_(TagKey<T> tag);
}
