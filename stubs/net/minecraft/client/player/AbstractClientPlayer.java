// Stand-in for Minecraft (net.minecraft.client.player.AbstractClientPlayer), not the real thing: only what the mod calls.
package net.minecraft.client.player;

import java.util.UUID;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.entity.player.Player;

/** A player as the client sees it. */
public abstract class AbstractClientPlayer extends Player {
    protected AbstractClientPlayer(ClientLevel level, UUID id, String name) {
        super(level, id, name);
    }

    /** getFieldOfViewModifier: how much the view widens for this player's state (1 = none). */
    public float m_108565_() {
        // Flying widens the view by a tenth.
        return m_150110_().f_35935_ ? 1.1F : 1.0F;
    }
}
