// Stand-in for Minecraft (net.minecraft.commands.CommandSourceStack), not the real thing: only what the mod calls.
package net.minecraft.commands;

import java.util.function.Supplier;
import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import org.jetbrains.annotations.Nullable;

/** Who runs a command: where feedback goes, the level, the permission level, the server and the entity (if any). */
public class CommandSourceStack {
    private final CommandSource source;
    private final ServerLevel level;
    private final int permissionLevel;
    private final MinecraftServer server;
    @Nullable private final Entity entity;

    public CommandSourceStack(CommandSource source, ServerLevel level, int permissionLevel, MinecraftServer server,
                              @Nullable Entity entity) {
        this.source = source;
        this.level = level;
        this.permissionLevel = permissionLevel;
        this.server = server;
        this.entity = entity;
    }

    /** hasPermission */
    public boolean m_6761_(int level) { return permissionLevel >= level; }

    /** getLevel */
    public ServerLevel m_81372_() { return level; }

    /** getServer */
    public MinecraftServer m_81377_() { return server; }

    /** getPlayer: the player who ran the command, null for the console or another entity */
    @Nullable public ServerPlayer m_230896_() { return entity instanceof ServerPlayer p ? p : null; }

    /** sendSuccess */
    public void m_288197_(Supplier<Component> message, boolean broadcastToAdmins) { source.m_213846_(message.get()); }

    /** sendFailure: the message in red */
    public void m_81352_(Component message) {
        // This stub always sends the message, whereas Minecraft skips it for a silent source or
        // one that refuses failures.
        source.m_213846_(Component.m_237119_().m_7220_(message).m_130940_(ChatFormatting.RED));
    }
}
