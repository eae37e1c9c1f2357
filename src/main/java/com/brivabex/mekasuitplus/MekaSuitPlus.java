/*
 * Mod entry point: the constructor attaches the deferred registers, the common config, mod-bus
 * listeners and Forge-bus handlers while the mod loads. Network registration waits for common
 * setup, and module IMC is sent in the inter-mod enqueue phase.
 */
package com.brivabex.mekasuitplus;

import com.brivabex.mekasuitplus.entity.MSPEntityTypes;
import com.brivabex.mekasuitplus.event.MSPEventHandler;
import com.brivabex.mekasuitplus.loot.MSPLootModifiers;
import com.brivabex.mekasuitplus.menu.MSPMenus;
import com.brivabex.mekasuitplus.module.MSPModules;
import com.brivabex.mekasuitplus.network.MSPNetwork;
import com.brivabex.mekasuitplus.space.MSPWaypoints;
import com.mojang.logging.LogUtils;

import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.event.lifecycle.InterModEnqueueEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

import org.slf4j.Logger;

@Mod(MekaSuitPlus.MODID)
public class MekaSuitPlus {

    public static final String MODID = "mekasuitplus";
    public static final Logger LOGGER = LogUtils.getLogger();

    public MekaSuitPlus() {
        IEventBus modBus = FMLJavaModLoadingContext.get().getModEventBus();

        // Deferred registers must be attached to the mod bus during construction, before registry
        // events fire, or their entries never get registered.
        MSPModules.register(modBus);
        MSPCreativeTabs.CREATIVE_TABS.register(modBus);
        MSPMenus.register(modBus);
        MSPEntityTypes.ENTITY_TYPES.register(modBus);
        MSPLootModifiers.SERIALIZERS.register(modBus);

        ModLoadingContext.get().registerConfig(ModConfig.Type.COMMON, MSPConfig.SPEC);

        modBus.addListener(this::onCommonSetup);
        modBus.addListener(this::onInterModEnqueue);
        // Creative tab contents events arrive on the mod bus, so this listener goes there rather
        // than on the Forge bus.
        modBus.addListener(MSPCreativeTabs::onBuildContents);

        // Passing an instance subscribes its instance handler methods, while passing a Class
        // subscribes only static handler methods.
        MinecraftForge.EVENT_BUS.register(MSPEventHandler.INSTANCE);
        MinecraftForge.EVENT_BUS.register(MSPCommand.class);
        MinecraftForge.EVENT_BUS.register(MSPWaypoints.class);

        LOGGER.info("MekaSuit Plus loaded with {} modules", MSPModules.ALL.size());
    }

    private void onCommonSetup(final FMLCommonSetupEvent event) {
        // enqueueWork runs the network setup on the main thread after the parallel setup stage
        // rather than on a setup worker thread.
        event.enqueueWork(MSPNetwork::register);
    }

    private void onInterModEnqueue(final InterModEnqueueEvent event) {
        MSPModules.sendIMC();
    }
}
