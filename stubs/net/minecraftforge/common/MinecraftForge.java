// Stand-in for Forge (net.minecraftforge.common.MinecraftForge), not the real thing: only what the mod calls.
package net.minecraftforge.common;

import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.eventbus.api.IEventBus;

public class MinecraftForge {
    /** The game bus: ticks, entity, player, command and server events. */
    public static final IEventBus EVENT_BUS = new EventBus("forge");
}
