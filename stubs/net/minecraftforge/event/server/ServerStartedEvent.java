// Stand-in for Forge (net.minecraftforge.event.server.ServerStartedEvent), not the real thing: fired by the start.
package net.minecraftforge.event.server;

/**
 * Forge's event carries the server, but this one has none.
 */
public class ServerStartedEvent extends ServerLifecycleEvent {
}
