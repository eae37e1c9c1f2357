// Stand-in for Minecraft (net.minecraft.client.player.LocalPlayer), not the real thing: only what the mod calls.
package net.minecraft.client.player;

import java.util.UUID;

import net.minecraft.client.multiplayer.ClientLevel;

/** The player this client controls, with its movement input. */
public class LocalPlayer extends AbstractClientPlayer {
    /** input. */
    public Input f_108618_ = new Input();

    public LocalPlayer(ClientLevel level, UUID id, String name) {
        super(level, id, name);
    }
}
