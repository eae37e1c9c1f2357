// Stand-in for Minecraft (net.minecraft.world.item.alchemy.Potions), not the real thing: only what the mod calls.
package net.minecraft.world.item.alchemy;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

/** The vanilla potions the mod names, with a lookup by id for reading item tags. */
public final class Potions {
    private static final Map<ResourceLocation, Potion> BY_ID = new LinkedHashMap<>();

    /** EMPTY */
    public static final Potion f_43598_ = register("empty", new Potion("empty"));
    /** WATER */
    public static final Potion f_43599_ = register("water", new Potion("water"));
    /** AWKWARD */
    public static final Potion f_43602_ = register("awkward", new Potion("awkward"));

    private Potions() {
    }

    private static Potion register(String path, Potion potion) {
        BY_ID.put(new ResourceLocation("minecraft", path), potion);
        return potion;
    }

    /** The potion with this id, or EMPTY. */
    public static Potion byId(ResourceLocation id) {
        // Only the three potions here are known, so any other vanilla potion id reads as EMPTY,
        // where Minecraft's registry would find it.
        Potion potion = id == null ? null : BY_ID.get(id);
        return potion == null ? f_43598_ : potion;
    }

    /** The id of a potion, or null. */
    public static ResourceLocation idOf(Potion potion) {
        for (Map.Entry<ResourceLocation, Potion> e : BY_ID.entrySet()) {
            if (e.getValue() == potion) {
                return e.getKey();
            }
        }
        return null;
    }
}
