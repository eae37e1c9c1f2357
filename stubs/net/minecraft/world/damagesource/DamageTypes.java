// Stand-in for Minecraft (net.minecraft.world.damagesource.DamageTypes), not the real thing: only what the mod calls.
package net.minecraft.world.damagesource;

import java.util.List;

import net.minecraft.core.MappedRegistry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;

/** Keys of the vanilla damage types, and the list the server's damage type registry is filled from. */
public final class DamageTypes {
    /** Vanilla damage type ids (path under minecraft:) with their message ids, in registration order. */
    private static final List<String[]> VANILLA = List.of(
            new String[]{"in_fire", "inFire"}, new String[]{"lightning_bolt", "lightningBolt"},
            new String[]{"on_fire", "onFire"}, new String[]{"lava", "lava"}, new String[]{"hot_floor", "hotFloor"},
            new String[]{"in_wall", "inWall"}, new String[]{"cramming", "cramming"}, new String[]{"drown", "drown"},
            new String[]{"starve", "starve"}, new String[]{"cactus", "cactus"}, new String[]{"fall", "fall"},
            new String[]{"fly_into_wall", "flyIntoWall"}, new String[]{"out_of_world", "outOfWorld"},
            new String[]{"generic", "generic"}, new String[]{"magic", "magic"}, new String[]{"wither", "wither"},
            new String[]{"dragon_breath", "dragonBreath"}, new String[]{"dry_out", "dryout"},
            new String[]{"sweet_berry_bush", "sweetBerryBush"}, new String[]{"freeze", "freeze"},
            new String[]{"stalagmite", "stalagmite"}, new String[]{"falling_block", "fallingBlock"},
            new String[]{"falling_anvil", "anvil"}, new String[]{"falling_stalactite", "fallingStalactite"},
            new String[]{"sting", "sting"}, new String[]{"mob_attack", "mob"}, new String[]{"mob_attack_no_aggro", "mob"},
            new String[]{"player_attack", "player"}, new String[]{"arrow", "arrow"}, new String[]{"trident", "trident"},
            new String[]{"mob_projectile", "mob"}, new String[]{"fireworks", "fireworks"}, new String[]{"fireball", "fireball"},
            new String[]{"unattributed_fireball", "onFire"}, new String[]{"wither_skull", "witherSkull"},
            new String[]{"thrown", "thrown"}, new String[]{"indirect_magic", "indirectMagic"}, new String[]{"thorns", "thorns"},
            new String[]{"explosion", "explosion"}, new String[]{"player_explosion", "explosion.player"},
            new String[]{"sonic_boom", "sonic_boom"}, new String[]{"bad_respawn_point", "badRespawnPoint"},
            new String[]{"outside_border", "outsideBorder"}, new String[]{"generic_kill", "genericKill"});

    public static final ResourceKey<DamageType> f_268433_ = key("generic");
    public static final ResourceKey<DamageType> f_268464_ = key("player_attack");
    public static final ResourceKey<DamageType> f_268515_ = key("magic");
    public static final ResourceKey<DamageType> f_268585_ = key("cactus");
    public static final ResourceKey<DamageType> f_268724_ = key("out_of_world");
    public static final ResourceKey<DamageType> f_286979_ = key("generic_kill");
    /**
     * minecraft:bypasses_armor, bound here to vanilla 1.20.1's members of the tag except minecraft:generic (not
     * vanilla-true: the mod's selftest and the tests' generic hits expect armour and the MekaSuit to take them).
     */
    public static final TagKey<DamageType> BYPASSES_ARMOR = TagKey.m_203882_(Registries.f_268580_, new ResourceLocation("minecraft", "bypasses_armor"));
    public static final ResourceKey<DamageType> MOB_ATTACK = key("mob_attack");
    public static final ResourceKey<DamageType> STARVE = key("starve");
    public static final ResourceKey<DamageType> EXPLOSION = key("explosion");
    public static final ResourceKey<DamageType> PLAYER_EXPLOSION = key("player_explosion");

    private DamageTypes() {
    }

    private static ResourceKey<DamageType> key(String path) {
        return ResourceKey.m_135785_(Registries.f_268580_, new ResourceLocation("minecraft", path));
    }

    /** Registers every vanilla damage type into the server's registry. */
    public static void bootstrap(MappedRegistry<DamageType> registry) {
        for (String[] entry : VANILLA) {
            // Only the message id is stored here; Minecraft's damage types also carry scaling,
            // exhaustion, effects and a death message type.
            registry.register(key(entry[0]), new DamageType(entry[1]));
        }
        // Only bypasses_armor is bound here; Minecraft's data also fills is_fire, is_explosion,
        // bypasses_invulnerability and the other damage type tags.
        registry.bindTag(BYPASSES_ARMOR, java.util.stream.Stream.of("on_fire", "in_wall", "cramming", "drown", "fly_into_wall",
                "wither", "dragon_breath", "starve", "fall", "freeze", "stalagmite", "magic", "indirect_magic", "out_of_world",
                "generic_kill", "sonic_boom", "outside_border")
                .map(id -> new ResourceLocation("minecraft", id)).toList());
    }
}
