// Stand-in for Forge (net.minecraftforge.event.server.ServerStoppedEvent), not the real thing: fired by the start.
package net.minecraftforge.event.server;

import net.minecraft.server.MinecraftServer;

public class ServerStoppedEvent extends ServerLifecycleEvent {
    public ServerStoppedEvent(MinecraftServer server) {
        super(server);
    }
}
