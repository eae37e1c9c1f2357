// Stand-in for Forge (net.minecraftforge.registries.RegisterEvent), not the real thing: only what the mod calls.
package net.minecraftforge.registries;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraftforge.eventbus.api.Event;

/** Mod bus: posted once per registry; listeners add their entries to it. */
public class RegisterEvent extends Event {
    private final ResourceKey<? extends Registry<?>> registryKey;
    private final ForgeRegistry<?> registry;

    /**
     * Forge's event also has register(key, name, supplier). Here, listeners can only add entries
     * through getForgeRegistry().
     */
    public RegisterEvent(ResourceKey<? extends Registry<?>> registryKey, ForgeRegistry<?> registry) {
        this.registryKey = registryKey;
        this.registry = registry;
    }

    public ResourceKey<? extends Registry<?>> getRegistryKey() {
        return registryKey;
    }

    public ForgeRegistry<?> getForgeRegistry() {
        return registry;
    }
}
