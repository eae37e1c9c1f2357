// Stand-in for Minecraft (net.minecraft.client.multiplayer.ClientLevel), not the real thing: only what the mod calls.
package net.minecraft.client.multiplayer;

import java.util.List;
import java.util.UUID;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.network.simple.SimpleChannel;

import org.jetbrains.annotations.Nullable;

/**
 * The level as the client sees it. Client and server share one process, so it shows the connected
 * player's server level (its blocks and entities), with this client's own entities (its LocalPlayer)
 * in place of the connected ServerPlayer.
 */
public class ClientLevel extends Level {
    public ClientLevel(ResourceKey<Level> dimension, RegistryAccess registries) {
        super(dimension, registries, true);
    }

    @Nullable
    private static ServerPlayer connected() {
        ServerPlayer player = SimpleChannel.connectedPlayer.get();
        return player != null && player.m_9236_() != null ? player : null;
    }

    @Override
    public BlockState m_8055_(BlockPos pos) {
        ServerPlayer player = connected();
        // Blocks come straight from the connected player's server level in this stub, whereas
        // Minecraft's ClientLevel reads only the chunks the server has sent it.
        return player == null ? super.m_8055_(pos) : player.m_9236_().m_8055_(pos);
    }

    @Override
    public <T extends Entity> List<T> m_6443_(Class<T> type, AABB area, Predicate<? super T> filter) {
        List<T> out = super.m_6443_(type, area, filter);
        ServerPlayer player = connected();
        if (player != null) {
            out.addAll(player.m_9236_().m_6443_(type, area, e -> e != player && filter.test(e)));
        }
        return out;
    }

    @Nullable
    @Override
    public Entity m_6815_(int id) {
        Entity own = super.m_6815_(id);
        ServerPlayer player = connected();
        Entity seen = own != null || player == null ? own : player.m_9236_().m_6815_(id);
        // Here the connected ServerPlayer's id gives null, while Minecraft's ClientLevel looks an
        // id up only in its own entity storage.
        return seen == player ? null : seen;
    }

    @Nullable
    @Override
    public Player m_46003_(UUID id) {
        Player own = super.m_46003_(id);
        ServerPlayer player = connected();
        return own != null || player == null ? own : player.m_9236_().m_46003_(id);
    }
}
