// Stand-in for Minecraft (net.minecraft.client.multiplayer.ClientLevel), not the real thing: only what the mod calls.
package net.minecraft.client.multiplayer;

import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

/** The level as the client sees it. */
public class ClientLevel extends Level {
    public ClientLevel(ResourceKey<Level> dimension, RegistryAccess registries) {
        super(dimension, registries, true);
    }
}
