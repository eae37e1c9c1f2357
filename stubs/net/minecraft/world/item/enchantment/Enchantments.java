// Stand-in for Minecraft (net.minecraft.world.item.enchantment.Enchantments), not the real thing: only what the mod calls.
package net.minecraft.world.item.enchantment;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

/** The vanilla enchantments the mod names, with a lookup by id for reading item tags. */
public final class Enchantments {
    private static final Map<ResourceLocation, Enchantment> BY_ID = new LinkedHashMap<>();

    /** SHARPNESS */
    public static final Enchantment f_44977_ = register("sharpness", 5);

    private Enchantments() {
    }

    private static Enchantment register(String path, int maxLevel) {
        Enchantment enchantment = new Enchantment(new ResourceLocation("minecraft", path), maxLevel);
        // Only this stub's own map learns the id; Minecraft registers each enchantment in its
        // built-in registry.
        BY_ID.put(enchantment.id(), enchantment);
        return enchantment;
    }

    /** The enchantment with this id, or null. */
    public static Enchantment byId(ResourceLocation id) {
        return id == null ? null : BY_ID.get(id);
    }
}
