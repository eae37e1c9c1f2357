// Stand-in for Forge (net.minecraftforge.client.settings.IKeyConflictContext), not the real thing: only what the mod calls.
package net.minecraftforge.client.settings;

/** When a key mapping is live. */
public interface IKeyConflictContext {
    /**
     * Lacks Forge's conflicts(other) method.
     */
    boolean isActive();
}
