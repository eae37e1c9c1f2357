// Stand-in for Forge (net.minecraftforge.common.util.FakePlayer), not the real thing: only what the mod calls.
package net.minecraftforge.common.util;

import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;

/**
 * A server player with no client behind it, for code that needs a player: it is not in the level's
 * entity list, takes no damage, does not tick or die, and ignores messages.
 */
public class FakePlayer extends ServerPlayer {
    /**
     * Forge's FakePlayer also reports that it cannot harm other players; this stub keeps the
     * ServerPlayer answer.
     */
    public FakePlayer(ServerLevel level, UUID id, String name) {
        super(level.m_7654_(), level, id, name);
    }

    @Override
    public boolean m_6673_(DamageSource source) {
        return true;
    }

    @Override
    public void m_5661_(Component message, boolean actionBar) {
    }

    @Override
    public void m_213846_(Component message) {
    }

    @Override
    public void m_8119_() {
    }

    @Override
    public void m_6667_(DamageSource source) {
    }
}
