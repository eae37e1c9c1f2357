// Stand-in for Mekanism (mekanism.common.registration.impl.CreativeTabRegistryObject), not the real thing: only what the mod calls.
package mekanism.common.registration.impl;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.CreativeModeTab;

public class CreativeTabRegistryObject {
    private final ResourceKey<CreativeModeTab> key;

    public CreativeTabRegistryObject(ResourceKey<CreativeModeTab> key) {
        this.key = key;
    }

    public ResourceKey<CreativeModeTab> key() {
        return key;
    }
}
