// Stand-in for Minecraft (net.minecraft.locale.Language), not the real thing: a translation table that
// Component.translatable looks keys up in. Filled from assets/<ns>/lang/<code>.json by the stand-in.
package net.minecraft.locale;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BiConsumer;

public class Language {
    public static final String DEFAULT = "en_us";
    /**
     * Starts empty, so lookups return the key until loadLang fills it; Minecraft's instance starts
     * with the bundled en_us table.
     */
    private static volatile Language instance = new Language();

    private final Map<String, String> table = new HashMap<>();

    /** getInstance */
    public static Language m_128107_() { return instance; }

    /** getOrDefault */
    public String m_6834_(String key) { return m_118919_(key, key); }

    /** getOrDefault(key, fallback) */
    public String m_118919_(String key, String fallback) { return table.getOrDefault(key, fallback); }

    public void put(String key, String value) { table.put(key, value); }

    /** loadFromJson: reads a flat JSON object {"key": "text", ...} */
    public static void m_128108_(InputStream in, BiConsumer<String, String> output) {
        try (Reader r = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            JsonObject obj = JsonParser.parseReader(r).getAsJsonObject();
            for (Map.Entry<String, JsonElement> e : obj.entrySet()) {
                // Text goes in unchanged; Minecraft rewrites %d and %f placeholders to %s while
                // loading.
                output.accept(e.getKey(), e.getValue().getAsString());
            }
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /** Loads every assets/<ns>/lang/<code>.json the class loader can see (all namespaces are not listable,
     *  so the namespaces are given). Returns the number of entries read. */
    public int loadLang(ClassLoader loader, String code, String... namespaces) {
        int before = table.size();
        for (String ns : namespaces) {
            try {
                Enumeration<URL> urls = loader.getResources("assets/" + ns + "/lang/" + code + ".json");
                while (urls.hasMoreElements()) {
                    try (InputStream in = urls.nextElement().openStream()) {
                        m_128108_(in, table::put);
                    }
                }
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        }
        return table.size() - before;
    }
}
