// Stand-in for Forge (net.minecraftforge.client.loading.ClientModLoader), not the real thing: the client's part of mod loading.
package net.minecraftforge.client.loading;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.core.registries.Registries;
import net.minecraft.locale.Language;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.client.gui.overlay.GuiOverlayManager;
import net.minecraftforge.event.BuildCreativeModeTabContentsEvent;
import net.minecraftforge.fml.ModLoader;
import net.minecraftforge.fml.config.ConfigTracker;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.registries.ForgeRegistry;
import net.minecraftforge.registries.RegistryManager;

public final class ClientModLoader {
    private ClientModLoader() {
    }

    /**
     * Loads the mods (once), then the client's registrations: key mappings, entity renderers, HUD overlays, en_us of
     * every mod. A later start reads the COMMON config files again, as Forge's file watcher reloads an edited config.
     */
    public static void begin(Path configDir) {
        if (ModLoader.get().isLoaded()) {
            ConfigTracker.INSTANCE.loadConfigs(ModConfig.Type.COMMON, configDir);
            return;
        }
        ModLoader.get().loadMods(configDir);
        ModLoader.get().postModEvent(new RegisterKeyMappingsEvent(Minecraft.m_91087_().f_91066_));
        ModLoader.get().postModEvent(new EntityRenderersEvent.RegisterRenderers());
        GuiOverlayManager.init();
        List<String> namespaces = new ArrayList<>(List.of("minecraft", "forge"));
        namespaces.addAll(ModLoader.get().modIds());
        // Only the default language is loaded; the game loads the one chosen in its options.
        Language.m_128107_().loadLang(ModLoader.loader(), Language.DEFAULT, namespaces.toArray(String[]::new));
    }

    /** Builds every creative tab's contents (as the client does on joining a world): its own items, then BuildCreativeModeTabContentsEvent. */
    public static void buildCreativeTabs() {
        ForgeRegistry<CreativeModeTab> tabs = RegistryManager.ACTIVE.getRegistry(Registries.f_279569_);
        for (ResourceLocation id : tabs.getKeys()) {
            CreativeModeTab tab = tabs.getValue(id);
            List<net.minecraft.world.item.ItemStack> entries = tab.buildContents(new CreativeModeTab.ItemDisplayParameters());
            ModLoader.get().postModEvent(new BuildCreativeModeTabContentsEvent(ResourceKey.m_135785_(Registries.f_279569_, id), entries));
        }
    }
}
