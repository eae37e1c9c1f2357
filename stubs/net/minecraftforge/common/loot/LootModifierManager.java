// Stand-in for Forge (net.minecraftforge.common.loot.LootModifierManager), not the real thing: only what the mod calls.
package net.minecraftforge.common.loot;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.serialization.Codec;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.IForgeRegistry;
import net.minecraftforge.registries.RegistryManager;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Reads data/forge/loot_modifiers/global_loot_modifiers.json from every data root on the class path
 * (entries merged in order, "replace" dropping earlier ones), then each listed
 * data/&lt;ns&gt;/loot_modifiers/&lt;path&gt;.json through the codec registered under its "type".
 */
public class LootModifierManager {
    public static final LootModifierManager INSTANCE = new LootModifierManager();
    private static final Logger LOGGER = LoggerFactory.getLogger(LootModifierManager.class);

    private Map<ResourceLocation, IGlobalLootModifier> modifiers;

    public synchronized void load(ClassLoader loader) {
        Set<ResourceLocation> entries = new LinkedHashSet<>();
        try {
            // Forge reads these files from the data packs on every resource reload, in pack order;
            // this stub scans class-path roots in the order the class loader lists them, and loads
            // again only when load is called directly.
            Enumeration<URL> lists = loader.getResources("data/forge/loot_modifiers/global_loot_modifiers.json");
            for (URL url : Collections.list(lists)) {
                JsonObject list = read(url).getAsJsonObject();
                if (list.has("replace") && list.get("replace").getAsBoolean()) {
                    entries.clear();
                }
                for (JsonElement entry : list.getAsJsonArray("entries")) {
                    entries.add(new ResourceLocation(entry.getAsString()));
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        IForgeRegistry<Codec<? extends IGlobalLootModifier>> serializers =
                RegistryManager.ACTIVE.getRegistry(ForgeRegistries.Keys.GLOBAL_LOOT_MODIFIER_SERIALIZERS);
        Map<ResourceLocation, IGlobalLootModifier> loaded = new LinkedHashMap<>();
        for (ResourceLocation id : entries) {
            URL url = loader.getResource("data/" + id.m_135827_() + "/loot_modifiers/" + id.m_135815_() + ".json");
            if (url == null) {
                LOGGER.warn("Loot modifier {} is listed but has no file", id);
                continue;
            }
            try {
                JsonObject json = read(url).getAsJsonObject();
                ResourceLocation type = new ResourceLocation(json.get("type").getAsString());
                Codec<? extends IGlobalLootModifier> codec = serializers.getValue(type);
                if (codec == null) {
                    LOGGER.warn("Loot modifier {} has unknown type {}", id, type);
                    continue;
                }
                codec.decodeJson(json).resultOrPartial(msg -> LOGGER.warn("Could not decode loot modifier {}: {}", id, msg))
                        .ifPresent(mod -> loaded.put(id, mod));
            } catch (IOException | RuntimeException e) {
                LOGGER.warn("Could not read loot modifier {}", id, e);
            }
        }
        modifiers = loaded;
        LOGGER.info("Loaded {} global loot modifiers", loaded.size());
    }

    private static JsonElement read(URL url) throws IOException {
        try (Reader reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader);
        }
    }

    /** The loaded modifiers in list order; loads them from the class path on first use. */
    public synchronized List<IGlobalLootModifier> getAllLootMods() {
        if (modifiers == null) {
            ClassLoader loader = Thread.currentThread().getContextClassLoader();
            load(loader != null ? loader : LootModifierManager.class.getClassLoader());
        }
        return new ArrayList<>(modifiers.values());
    }
}
