// Stand-in for Forge EventBus (net.minecraftforge.eventbus.api.EventPriority), not the real thing: only what the mod calls.
package net.minecraftforge.eventbus.api;

/** Listener bands, dispatched in declaration order (HIGHEST first). */
public enum EventPriority {
    /**
     * Forge also has a LOWEST band.
     */
    HIGHEST, HIGH, NORMAL, LOW
}
