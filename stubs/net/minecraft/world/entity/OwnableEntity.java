// Stand-in for Minecraft (net.minecraft.world.entity.OwnableEntity), not the real thing: only what the mod calls.
package net.minecraft.world.entity;

import java.util.UUID;

/** Something a player can own, such as a tamed pet. */
public interface OwnableEntity {
    /**
     * The game's interface can also look up the owner entity; here there is only the UUID.
     */
    UUID m_21805_();
}
