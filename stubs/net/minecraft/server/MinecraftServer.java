// Stand-in for Minecraft (net.minecraft.server.MinecraftServer), not the real thing: only what the mod calls.
package net.minecraft.server;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.MappedRegistry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;

/**
 * The integrated server: its registries, recipes, one overworld and the player list. Saved data
 * lives under <run folder>/world/data.
 */
public class MinecraftServer {
    private final File serverDirectory;
    private final MappedRegistry<DamageType> damageTypes = new MappedRegistry<>(Registries.f_268580_);
    private final RegistryAccess.Frozen registries;
    private final RecipeManager recipeManager = new RecipeManager();
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final PlayerList playerList;
    private final net.minecraft.commands.Commands commands = new net.minecraft.commands.Commands();

    public MinecraftServer(File serverDirectory) {
        this.serverDirectory = serverDirectory;
        DamageTypes.bootstrap(damageTypes);
        // Only the damage type registry is in the frozen access, where Minecraft's server access
        // holds every registry.
        this.registries = new RegistryAccess.ImmutableRegistryAccess(List.of(damageTypes));
        this.playerList = new PlayerList(this);
        // Only the overworld exists, so m_129880_ gives null for the nether and the end, which a
        // normal Minecraft server has.
        levels.put(Level.f_46428_, new ServerLevel(this, Level.f_46428_, new File(serverDirectory, "world/data")));
    }

    /** The damage type registry, for binding its tags from data. */
    public MappedRegistry<DamageType> damageTypes() { return damageTypes; }

    public RegistryAccess.Frozen m_206579_() { return registries; }

    public RecipeManager m_129894_() { return recipeManager; }

    public ServerLevel m_129783_() { return levels.get(Level.f_46428_); }

    public ServerLevel m_129880_(ResourceKey<Level> dimension) { return levels.get(dimension); }

    public Iterable<ServerLevel> m_129785_() { return levels.values(); }

    public PlayerList m_6846_() { return playerList; }

    /** getCommands */
    public net.minecraft.commands.Commands m_129892_() { return commands; }

    public File m_6237_() { return serverDirectory; }


    /** One server tick: ServerTickEvent START, every level ticks (its entities and players), ServerTickEvent END. */
    public void tickServer() {
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.START, this));
        for (ServerLevel level : levels.values()) level.m_8793_();
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.END, this));
    }

    /** Writes every level's dirty saved data. */
    public void saveAll() {
        // Only dimension saved data is written; Minecraft's save also writes chunks, players and
        // level data.
        for (ServerLevel level : levels.values()) level.m_8895_().m_78151_();
    }
}
