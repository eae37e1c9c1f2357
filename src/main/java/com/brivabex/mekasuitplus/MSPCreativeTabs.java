/*
 * Registers the mod's own creative tab of modules and also appends the same modules to the
 * Mekanism tab when Forge builds tab contents. The fill method, listedCount and onBuildContents
 * each walk MSPModules.ALL in order with the same isListed filter, so the own tab, the count and
 * the Mekanism injection agree. onBuildContents records how many it appended in a volatile field,
 * read through getInjectedIntoMekanismTab, which stays -1 until the Mekanism tab has been built
 * once.
 */
package com.brivabex.mekasuitplus;

import com.brivabex.mekasuitplus.module.MSPModules;
import com.brivabex.mekasuitplus.module.ModuleHolder;

import mekanism.common.registries.MekanismCreativeTabs;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraftforge.event.BuildCreativeModeTabContentsEvent;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.RegistryObject;

public final class MSPCreativeTabs {

    public static final DeferredRegister<CreativeModeTab> CREATIVE_TABS =
            DeferredRegister.create(Registries.f_279569_, MekaSuitPlus.MODID);

    /**
     * The builder gets a translated title key, an icon taken lazily from the Aegis Core module's
     * stack, and a contents callback that ignores its parameters and defers to fill, so entries
     * are worked out each time the tab is built rather than at registration.
     */
    public static final RegistryObject<CreativeModeTab> MODULES = CREATIVE_TABS.register("modules",
            () -> CreativeModeTab.builder()
                    .m_257941_(Component.m_237115_("itemGroup." + MekaSuitPlus.MODID + ".modules"))
                    .m_257737_(() -> MSPModules.AEGIS_CORE.getItemStack())
                    .m_257501_((params, output) -> fill(output))
                    .m_257652_()
    );

    /**
     * Entries appear in MSPModules.ALL order, with unlisted modules skipped rather than shown.
     */
    static void fill(CreativeModeTab.Output output) {
        for (ModuleHolder<?> holder : MSPModules.ALL) {
            if (!MSPModules.isListed(holder)) {
                continue;
            }
            output.m_246342_(holder.getItemStack());
        }
    }

    /** How many modules are listed in the creative tabs. */
    public static int listedCount() {
        // Uses the same filter as fill and onBuildContents, so with five modules of which two are
        // unlisted it returns 3, which matches injectedIntoMekanismTab once the Mekanism tab has
        // been built.
        int n = 0;
        for (ModuleHolder<?> holder : MSPModules.ALL) {
            if (MSPModules.isListed(holder)) {
                n++;
            }
        }
        return n;
    }

    /**
     * How many modules were appended to the Mekanism tab on its last build, or {@code -1} while it
     * has not been built.
     */
    private static volatile int injectedIntoMekanismTab = -1;

    private MSPCreativeTabs() {
    }

    public static int getInjectedIntoMekanismTab() {
        return injectedIntoMekanismTab;
    }

    /** Appends the listed modules to the Mekanism creative tab. */
    public static void onBuildContents(BuildCreativeModeTabContentsEvent event) {
        // The event fires for every tab; any other tab key falls through without adding items or
        // touching the counter.
        if (event.getTabKey().equals(MekanismCreativeTabs.MEKANISM.key())) {
            int added = 0;
            for (ModuleHolder<?> holder : MSPModules.ALL) {
                if (!MSPModules.isListed(holder)) {
                    continue;
                }
                event.m_246342_(holder.getItemStack());
                added++;
            }
            // Overwritten on each rebuild rather than accumulated; volatile so a read from another
            // thread sees the latest count.
            injectedIntoMekanismTab = added;
            MekaSuitPlus.LOGGER.info("Appended {} MekaSuit Plus modules to the Mekanism creative tab", added);
        }
    }
}
