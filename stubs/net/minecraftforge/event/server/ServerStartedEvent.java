// Stand-in for Forge (net.minecraftforge.event.server.ServerStartedEvent), not the real thing: fired by the start.
package net.minecraftforge.event.server;

import net.minecraft.server.MinecraftServer;

public class ServerStartedEvent extends ServerLifecycleEvent {
    public ServerStartedEvent(MinecraftServer server) {
        super(server);
    }
}
