package com.brivabex.mekasuitplus.menu;

import net.minecraft.world.inventory.MenuType;
import net.minecraftforge.common.extensions.IForgeMenuType;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class MSPMenus {

    public static final DeferredRegister<MenuType<?>> MENUS =
            DeferredRegister.create(ForgeRegistries.MENU_TYPES, "mekasuitplus");

    /**
     * The buffer passed to the factory is never read; the client builds both menus from the
     * inventory alone.
     */
    public static final RegistryObject<MenuType<SpaceMenu>> SPACE = MENUS.register("space",
            () -> IForgeMenuType.create((id, inv, extra) -> new SpaceMenu(id, inv)));

    public static final RegistryObject<MenuType<WaypointMenu>> WAYPOINT = MENUS.register("waypoint",
            () -> IForgeMenuType.create((id, inv, extra) -> new WaypointMenu(id, inv)));

    private MSPMenus() {
    }

    /**
     * Must be called with the mod event bus before registration runs, or SPACE and WAYPOINT stay
     * unresolved.
     */
    public static void register(IEventBus modBus) {
        MENUS.register(modBus);
    }
}
