/*
 * Registers the mod's client-side pieces on the mod event bus, and Forge calls each static handler
 * once during loading. The handlers register key mappings, the missile entity's renderer and the
 * HUD shield overlay, each logging what it registered. Client setup hands its work to enqueueWork,
 * which wires the config screen into the mods list and binds the two menu types to their screens.
 * The key mappings registered here are the ones MSPClientEvents polls every client tick, and the
 * overlay registered here is MSPShieldHud.
 */
package com.brivabex.mekasuitplus.client;

import com.brivabex.mekasuitplus.MekaSuitPlus;
import com.brivabex.mekasuitplus.entity.MSPEntityTypes;
import com.brivabex.mekasuitplus.menu.MSPMenus;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.gui.screens.Screen;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.ConfigScreenHandler;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.RegisterGuiOverlaysEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;

/**
 * Client-only mod bus setup: key mappings, entity renderers, menu screens, HUD overlays and the config screen.
 */
@Mod.EventBusSubscriber(modid = "mekasuitplus", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.MOD)
public final class MSPClientSetup {

    @SubscribeEvent
    public static void onRegisterKeyMappings(RegisterKeyMappingsEvent event) {
        // Registering a mapping adds it to the Controls screen so players can rebind it;
        // MISSILE_LOCK is registered here too, although MSPClientEvents.onClientTick does not poll
        // it.
        event.register(MSPKeyMappings.PHASE_DASH);
        event.register(MSPKeyMappings.SPACE_PANEL);
        event.register(MSPKeyMappings.WAYPOINTS);
        event.register(MSPKeyMappings.MISSILE_LOCK);
        event.register(MSPKeyMappings.MISSILE_FIRE);
        event.register(MSPKeyMappings.CONFIG);
        // Each log line gives a mapping's name and its default key's display text; CONFIG is
        // registered above but has no log line.
        MekaSuitPlus.LOGGER.info("Registered key binding '{}' (default {}), rebindable in Options -> Controls",
              MSPKeyMappings.PHASE_DASH.m_90860_(),
              MSPKeyMappings.PHASE_DASH.m_90861_().m_84875_().getString());
        MekaSuitPlus.LOGGER.info("Registered key binding '{}' (default {}), rebindable in Options -> Controls",
              MSPKeyMappings.SPACE_PANEL.m_90860_(),
              MSPKeyMappings.SPACE_PANEL.m_90861_().m_84875_().getString());
        MekaSuitPlus.LOGGER.info("Registered key binding '{}' (default {}), rebindable in Options -> Controls",
              MSPKeyMappings.WAYPOINTS.m_90860_(),
              MSPKeyMappings.WAYPOINTS.m_90861_().m_84875_().getString());
        MekaSuitPlus.LOGGER.info("Registered key binding '{}' (default {}), rebindable in Options -> Controls",
              MSPKeyMappings.MISSILE_LOCK.m_90860_(),
              MSPKeyMappings.MISSILE_LOCK.m_90861_().m_84875_().getString());
        MekaSuitPlus.LOGGER.info("Registered key binding '{}' (default {}), rebindable in Options -> Controls",
              MSPKeyMappings.MISSILE_FIRE.m_90860_(),
              MSPKeyMappings.MISSILE_FIRE.m_90861_().m_84875_().getString());
    }

    @SubscribeEvent
    public static void onRegisterRenderers(EntityRenderersEvent.RegisterRenderers event) {
        // LockOnMissileRenderer::new is the factory the event calls to build the renderer when
        // entity renderers are created.
        event.registerEntityRenderer(MSPEntityTypes.LOCK_ON_MISSILE.get(), LockOnMissileRenderer::new);
        MekaSuitPlus.LOGGER.info("Registered renderer for entity type '{}'", MSPEntityTypes.LOCK_ON_MISSILE.getId());
    }

    @SubscribeEvent
    public static void onClientSetup(FMLClientSetupEvent event) {
        // FMLClientSetupEvent can run in parallel with other mods' setup, and enqueueWork defers
        // the lambda to the main thread, where the screen and extension-point registries are
        // updated one at a time.
        event.enqueueWork(() -> {
            registerConfigScreen();
            // Binds the menu type to a screen constructor, so a SPACE menu opened on the client is
            // shown as a SpaceScreen with that menu, inventory and title.
            MenuScreens.m_96206_(MSPMenus.SPACE.get(), (menu, inventory, title) -> new SpaceScreen(menu, inventory, title));
            MekaSuitPlus.LOGGER.info("Registered screen for menu type '{}'", MSPMenus.SPACE.getId());
            MenuScreens.m_96206_(MSPMenus.WAYPOINT.get(), (menu, inventory, title) -> new WaypointScreen(menu, inventory, title));
            MekaSuitPlus.LOGGER.info("Registered screen for menu type '{}'", MSPMenus.WAYPOINT.getId());
        });
    }

    /** Registers the shield bar HUD overlay above all other overlays. */
    @SubscribeEvent
    public static void onRegisterGuiOverlays(RegisterGuiOverlaysEvent event) {
        // Above-all overlays draw after the others, so by the time MSPShieldHud.render reads
        // gui.leftHeight the rows below it are already counted; the render then raises leftHeight
        // by 8.
        event.registerAboveAll(MSPShieldHud.ID, MSPShieldHud.INSTANCE);
        MekaSuitPlus.LOGGER.info("Registered HUD overlay '{}' (light blue shield bar, stacked on the MekaSuit energy bar)",
              "mekasuitplus:shield_bar");
    }

    /** Hooks the config screen onto the mods list's Config button. */
    private static void registerConfigScreen() {
        // The mods list calls this factory with its own screen as parent, so closing
        // MSPConfigScreen returns there; the CONFIG key in MSPClientEvents opens it with a null
        // parent instead.
        ModLoadingContext.get().registerExtensionPoint(ConfigScreenHandler.ConfigScreenFactory.class,
              () -> new ConfigScreenHandler.ConfigScreenFactory((Minecraft minecraft, Screen parent) -> new MSPConfigScreen(parent)));
        MekaSuitPlus.LOGGER.info("Registered the in-game config screen on the mods list's Config button");
    }

    /**
     * Only static handlers exist, and the EventBusSubscriber annotation registers them without an
     * instance.
     */
    private MSPClientSetup() {
    }
}
