package com.brivabex.mekasuitplus.menu;

import com.brivabex.mekasuitplus.client.WaypointClientCache;
import com.brivabex.mekasuitplus.network.WaypointSyncPacket;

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
     * The client builds the space menu from the inventory alone and never reads its buffer.
     */
    public static final RegistryObject<MenuType<SpaceMenu>> SPACE = MENUS.register("space",
            () -> IForgeMenuType.create((id, inv, extra) -> new SpaceMenu(id, inv)));

    /**
     * The waypoint buffer carries the first list, encoded as a WaypointSyncPacket by
     * WaypointOpenPacket, so the screen shows the places on its first open.
     */
    public static final RegistryObject<MenuType<WaypointMenu>> WAYPOINT = MENUS.register("waypoint",
            () -> IForgeMenuType.create((id, inv, extra) -> {
                WaypointMenu menu = new WaypointMenu(id, inv);
                WaypointSyncPacket first = WaypointSyncPacket.decode(extra);
                WaypointClientCache.accept(first.entries(), first.maxCount());
                menu.acceptSync(first.entries(), first.maxCount());
                return menu;
            }));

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
