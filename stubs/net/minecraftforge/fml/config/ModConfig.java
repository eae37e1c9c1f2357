// Stand-in for Forge FML (net.minecraftforge.fml.config.ModConfig), not the real thing: only what the mod calls.
package net.minecraftforge.fml.config;

import com.electronwill.nightconfig.core.CommentedConfig;

import java.util.Locale;

import net.minecraftforge.common.ForgeConfigSpec;

/** One registered config: its kind, its spec, the owning mod and the file name it is kept under. */
public class ModConfig {
    /**
     * Only COMMON and CLIENT here; Forge also has SERVER.
     */
    public enum Type {
        COMMON, CLIENT;

        public String extension() {
            return name().toLowerCase(Locale.ROOT);
        }
    }

    private final Type type;
    private final ForgeConfigSpec spec;
    private final String fileName;

    public ModConfig(Type type, ForgeConfigSpec spec, String modId) {
        this.type = type;
        this.spec = spec;
        this.fileName = modId + "-" + type.extension() + ".toml";
    }

    public Type getType() {
        return type;
    }

    public String getFileName() {
        return fileName;
    }

    /** Binds loaded data to the spec, which corrects it. */
    public void setConfigData(CommentedConfig data) {
        spec.setConfig(data);
    }

    public void save() {
        spec.save();
    }
}
