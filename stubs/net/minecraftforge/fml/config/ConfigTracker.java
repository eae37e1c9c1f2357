// Stand-in for Forge FML (net.minecraftforge.fml.config.ConfigTracker), not the real thing: only what the mod calls.
package net.minecraftforge.fml.config;

import com.electronwill.nightconfig.core.file.CommentedFileConfig;
import com.electronwill.nightconfig.core.io.WritingMode;
import com.electronwill.nightconfig.toml.TomlFormat;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

/** Keeps every registered config and opens each as a TOML file under a config folder. */
public class ConfigTracker {
    public static final ConfigTracker INSTANCE = new ConfigTracker();

    private final List<ModConfig> configs = new ArrayList<>();

    public void trackConfig(ModConfig config) {
        configs.add(config);
    }

    /** Reads (or creates) each config of the type from {@code dir/<file name>}, corrects and saves it. */
    public void loadConfigs(ModConfig.Type type, Path dir) {
        try {
            Files.createDirectories(dir);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        for (ModConfig config : configs) {
            if (config.getType() != type) {
                continue;
            }
            // Built without file watching, so edits made to the file while running are not picked
            // up, unlike Forge, which reloads a changed config file.
            CommentedFileConfig file = CommentedFileConfig.builder(dir.resolve(config.getFileName()), TomlFormat.instance())
                    .sync().preserveInsertionOrder().writingMode(WritingMode.REPLACE).build();
            file.load();
            config.setConfigData(file);
            config.save();
        }
    }
}
