// Stand-in for Minecraft (net.minecraft.tags.TagLoader), not the real thing: binds data pack tags into a registry.
package net.minecraft.tags;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.MappedRegistry;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.fml.ModLoader;

public final class TagLoader {
    private TagLoader() {
    }

    /**
     * Reads data/&lt;ns&gt;/tags/&lt;registry path&gt;/&lt;name&gt;.json from every data root (each file in
     * class path order; "replace" drops what came before) on top of the tags the registry already holds,
     * resolves "#tag" entries and binds the result. Returns the number of tags bound.
     */
    public static <T> int bind(MappedRegistry<T> registry) {
        String dir = registry.m_123023_().m_135782_().m_135815_();
        Map<ResourceLocation, Set<String>> tags = new LinkedHashMap<>();
        for (TagKey<T> key : registry.getTagNames()) {
            Set<String> ids = new LinkedHashSet<>();
            registry.m_203431_(key).ifPresent(set -> set.forEach(h -> h.m_203543_().ifPresent(k -> ids.add(k.m_135782_().toString()))));
            tags.put(key.location(), ids);
        }
        for (String path : ModLoader.resources("data")) {
            String[] parts = path.split("/", 4);
            if (parts.length < 4 || !parts[2].equals("tags") || !parts[3].startsWith(dir + "/") || !path.endsWith(".json")) continue;
            String name = parts[3].substring(dir.length() + 1, parts[3].length() - 5);
            Set<String> ids = tags.computeIfAbsent(new ResourceLocation(parts[1], name), k -> new LinkedHashSet<>());
            try {
                for (URL url : Collections.list(ModLoader.loader().getResources(path))) {
                    try (Reader r = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                        JsonObject json = JsonParser.parseReader(r).getAsJsonObject();
                        if (json.has("replace") && json.get("replace").getAsBoolean()) ids.clear();
                        for (JsonElement v : json.getAsJsonArray("values")) {
                            // An object entry keeps only its id here, while Minecraft also reads
                            // "required" and skips a missing optional entry.
                            ids.add(v.isJsonObject() ? v.getAsJsonObject().get("id").getAsString() : v.getAsString());
                        }
                    }
                }
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        for (Map.Entry<ResourceLocation, Set<String>> e : tags.entrySet()) {
            Set<ResourceLocation> members = new LinkedHashSet<>();
            resolve(e.getValue(), tags, members, new LinkedHashSet<>());
            registry.bindTag(TagKey.m_203882_(registry.m_123023_(), e.getKey()), new ArrayList<>(members));
        }
        return tags.size();
    }

    private static void resolve(Set<String> ids, Map<ResourceLocation, Set<String>> tags, Set<ResourceLocation> out, Set<ResourceLocation> seen) {
        for (String id : ids) {
            if (!id.startsWith("#")) {
                out.add(new ResourceLocation(id));
            } else if (seen.add(new ResourceLocation(id.substring(1)))) {
                // A missing or looping tag reference adds nothing here, and plain ids are never
                // checked against the registry; Minecraft refuses to build such a tag and logs
                // what is missing.
                resolve(tags.getOrDefault(new ResourceLocation(id.substring(1)), Set.of()), tags, out, seen);
            }
        }
    }
}
