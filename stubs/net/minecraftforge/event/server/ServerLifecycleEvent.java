// Stand-in for Forge (net.minecraftforge.event.server.ServerLifecycleEvent), not the real thing: only what the mod calls.
package net.minecraftforge.event.server;

import net.minecraftforge.eventbus.api.Event;

/** Posted on the game bus as the server starts and stops. */
public class ServerLifecycleEvent extends Event {
}
