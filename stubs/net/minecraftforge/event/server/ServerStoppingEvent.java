// Stand-in for Forge (net.minecraftforge.event.server.ServerStoppingEvent), not the real thing: only what the mod calls.
package net.minecraftforge.event.server;

/**
 * Forge's event carries the server, but this one has none.
 */
public class ServerStoppingEvent extends ServerLifecycleEvent {
}
