// Stand-in for Forge (net.minecraftforge.client.event.ClientPlayerNetworkEvent), not the real thing: only what the mod calls.
package net.minecraftforge.client.event;

import net.minecraftforge.eventbus.api.Event;

/** The client player joining or leaving a server. */
public abstract class ClientPlayerNetworkEvent extends Event {
    /** The client is disconnecting. */
    public static class LoggingOut extends ClientPlayerNetworkEvent {
    }
}
