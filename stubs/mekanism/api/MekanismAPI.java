// Stand-in for Mekanism (mekanism.api.MekanismAPI), not the real thing: only what the mod calls.
package mekanism.api;

import mekanism.api.gear.ModuleData;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.IForgeRegistry;
import net.minecraftforge.registries.RegistryManager;

public final class MekanismAPI {
    public static final String MEKANISM_MODID = "mekanism";
    public static final ResourceKey<Registry<ModuleData<?>>> MODULE_REGISTRY_NAME =
            ResourceKey.m_135788_(new ResourceLocation(MEKANISM_MODID, "module"));

    private MekanismAPI() {
    }

    /** The registry that the mods' DeferredRegisters for MODULE_REGISTRY_NAME fill. */
    public static IForgeRegistry<ModuleData<?>> moduleRegistry() {
        return RegistryManager.ACTIVE.getRegistry(MODULE_REGISTRY_NAME);
    }
}
