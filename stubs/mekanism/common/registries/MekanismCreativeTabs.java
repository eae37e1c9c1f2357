// Stand-in for Mekanism (mekanism.common.registries.MekanismCreativeTabs), not the real thing: only what the mod calls.
package mekanism.common.registries;

import mekanism.common.registration.impl.CreativeTabRegistryObject;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public final class MekanismCreativeTabs {
    public static final CreativeTabRegistryObject MEKANISM = new CreativeTabRegistryObject(
            ResourceKey.m_135785_(Registries.f_279569_, new ResourceLocation("mekanism", "mekanism")));

    private MekanismCreativeTabs() {
    }
}
