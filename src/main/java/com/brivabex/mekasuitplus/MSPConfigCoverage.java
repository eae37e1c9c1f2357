package com.brivabex.mekasuitplus;

import com.electronwill.nightconfig.core.UnmodifiableConfig;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import net.minecraftforge.common.ForgeConfigSpec;

/**
 * Compares the bundled {@code config_screen_coverage.txt} with the value paths the config spec defines.
 */
public final class MSPConfigCoverage {

    public static boolean shouldPause(boolean overWorld) {
        return !overWorld;
    }

    private static final String RESOURCE = "/data/mekasuitplus/config_screen_coverage.txt";

    private MSPConfigCoverage() {
    }

    /** The paths listed in the bundled file. Empty when it is missing or cannot be read. */
    public static Set<String> coveredPaths() {
        // A LinkedHashSet keeps the file's line order and drops repeated lines. The same set is
        // returned when the resource is missing, so callers always get an empty set rather than
        // null.
        Set<String> out = new LinkedHashSet<>();
        try (InputStream in = MSPConfigCoverage.class.getResourceAsStream(RESOURCE)) {
            if (in == null) {
                MekaSuitPlus.LOGGER.warn("Config screen coverage resource {} is missing", RESOURCE);
                return out;
            }
            // The reader decodes as UTF-8 whatever the platform's default charset is.
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    // Trimming happens first, so an indented "#" line still counts as a comment
                    // and stray spaces never keep a line from matching a spec path.
                    String trimmed = line.trim();
                    // Skip blank lines and # comments.
                    if (!trimmed.isEmpty() && !trimmed.startsWith("#")) {
                        out.add(trimmed);
                    }
                }
            }
        } catch (IOException e) {
            MekaSuitPlus.LOGGER.warn("Could not read config screen coverage", e);
        }
        return out;
    }

    /**
     * Every value the spec defines, as dotted paths with the first segment stripped.
     */
    public static Set<String> specPaths() {
        // A TreeSet sorts the paths, so the walk and the log count come out the same on every run.
        Set<String> raw = new TreeSet<>();
        collect(MSPConfig.SPEC.getValues(), "", raw);
        MekaSuitPlus.LOGGER.info("Config coverage: spec walk produced {} paths", raw.size());

        Set<String> out = new TreeSet<>();
        for (String path : raw) {
            int dot = path.indexOf('.');
            if (dot < 0) {
                // A path without a dot is kept as it is.
                out.add(path);
                continue;
            }
            // For example, "general.energy.cost" becomes "energy.cost". Because the result is a
            // set, equal tails from different top-level sections collapse into one entry.
            out.add(path.substring(dot + 1));
        }
        return out;
    }

    private static void collect(UnmodifiableConfig node, String prefix, Set<String> out) {
        for (Map.Entry<String, Object> entry : node.valueMap().entrySet()) {
            String key = entry.getKey();
            // At the root the prefix is empty, so top-level keys get no leading dot.
            String path = prefix.isEmpty() ? key : prefix + "." + key;
            Object value = entry.getValue();
            // Only ConfigValue entries count as paths. Nested configs are walked, and any other
            // value is ignored.
            if (value instanceof ForgeConfigSpec.ConfigValue) {
                out.add(path);
            } else if (value instanceof UnmodifiableConfig) {
                collect((UnmodifiableConfig) value, path, out);
            }
        }
    }
}
