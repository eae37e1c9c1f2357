// Stand-in for Forge (net.minecraftforge.common.util.FakePlayerFactory), not the real thing: only what the mod calls.
package net.minecraftforge.common.util;

import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;

import net.minecraft.server.level.ServerLevel;

/** One cached "[Minecraft]" fake player per level. */
public final class FakePlayerFactory {
    private static final UUID MINECRAFT_ID = UUID.fromString("41C82C87-7AfB-4024-BA57-13D2C99CAE77");
    /**
     * Forge clears this cache on level unload; this stub never does.
     */
    private static final Map<ServerLevel, FakePlayer> PLAYERS = new WeakHashMap<>();

    private FakePlayerFactory() {
    }

    public static synchronized FakePlayer getMinecraft(ServerLevel level) {
        return PLAYERS.computeIfAbsent(level, l -> new FakePlayer(l, MINECRAFT_ID, "[Minecraft]"));
    }
}
