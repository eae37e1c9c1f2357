// Stand-in for Minecraft (net.minecraft.core.MappedRegistry), not the real thing: a plain registry in
// registration order, filled by the stand-in (not called by the mod directly).
package net.minecraft.core;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import org.jetbrains.annotations.Nullable;

public class MappedRegistry<T> implements Registry<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final Map<ResourceLocation, Holder.Reference<T>> byId = new LinkedHashMap<>();
    private final Map<T, Holder.Reference<T>> byValue = new IdentityHashMap<>();
    private final Map<TagKey<T>, HolderSet.Named<T>> tags = new HashMap<>();

    public MappedRegistry(ResourceKey<? extends Registry<T>> key) { this.key = key; }

    /** Adds value under key; a second registration of the same id replaces the first. */
    public Holder.Reference<T> register(ResourceKey<T> id, T value) {
        Holder.Reference<T> ref = new Holder.Reference<>(id, value);
        // A repeated id silently replaces the old entry here, while Minecraft's registry throws on
        // a duplicate key.
        Holder.Reference<T> old = byId.put(id.m_135782_(), ref);
        if (old != null) byValue.remove(old.m_203334_());
        byValue.put(value, ref);
        return ref;
    }

    /** Sets the members of a tag (replacing earlier members); unknown ids are skipped. */
    @SuppressWarnings("unchecked")
    public HolderSet.Named<T> bindTag(TagKey<T> tag, Collection<ResourceLocation> members) {
        HolderSet.Named<T> old = tags.get(tag);
        if (old != null) old.contents().forEach(h -> ((Holder.Reference<T>) h).removeTag(tag));
        List<Holder<T>> list = new ArrayList<>();
        for (ResourceLocation id : members) {
            Holder.Reference<T> ref = byId.get(id);
            if (ref != null && !list.contains(ref)) {
                list.add(ref);
                ref.addTag(tag);
            }
        }
        HolderSet.Named<T> named = new HolderSet.Named<>(tag, list);
        tags.put(tag, named);
        return named;
    }

    public Set<TagKey<T>> getTagNames() { return tags.keySet(); }

    @Override public ResourceKey<? extends Registry<T>> m_123023_() { return key; }
    @Override @Nullable public T m_7745_(@Nullable ResourceLocation id) {
        Holder.Reference<T> ref = id == null ? null : byId.get(id);
        return ref == null ? null : ref.m_203334_();
    }
    @Override @Nullable public ResourceLocation m_7981_(T value) {
        Holder.Reference<T> ref = byValue.get(value);
        return ref == null ? null : ref.m_205785_().m_135782_();
    }
    @Override public Set<ResourceLocation> m_6566_() { return byId.keySet(); }
    @Override public boolean m_7804_(ResourceLocation id) { return byId.containsKey(id); }
    @Override public Optional<Holder.Reference<T>> m_203636_(ResourceKey<T> k) { return Optional.ofNullable(byId.get(k.m_135782_())); }
    @Override public Optional<HolderSet.Named<T>> m_203431_(TagKey<T> tag) { return Optional.ofNullable(tags.get(tag)); }
    @Override public Iterator<T> iterator() { return byId.values().stream().map(Holder.Reference::m_203334_).iterator(); }
    @Override public String toString() { return "Registry[" + key.m_135782_() + "]"; }
}
