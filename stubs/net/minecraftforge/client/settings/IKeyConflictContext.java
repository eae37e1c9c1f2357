// Stand-in for Forge (net.minecraftforge.client.settings.IKeyConflictContext), not the real thing: only what the mod calls.
package net.minecraftforge.client.settings;

/** When a key mapping is live, and which other contexts it clashes with. */
public interface IKeyConflictContext {
    boolean isActive();

    boolean conflicts(IKeyConflictContext other);
}
