// Stand-in for Minecraft (net.minecraft.world.item.enchantment.Enchantment), not the real thing: only what the mod calls.
package net.minecraft.world.item.enchantment;

import net.minecraft.resources.ResourceLocation;

/** An enchantment kind: its id and highest level. */
public class Enchantment {
    private final ResourceLocation id;
    private final int maxLevel;

    /**
     * Minecraft's enchantment keeps no id field; it looks the id up in the enchantment registry.
     */
    public Enchantment(ResourceLocation id, int maxLevel) {
        this.id = id;
        this.maxLevel = maxLevel;
    }

    public ResourceLocation id() {
        return id;
    }

    /** getMaxLevel */
    public int m_6586_() {
        return maxLevel;
    }

    @Override
    public String toString() {
        return id.toString();
    }
}
