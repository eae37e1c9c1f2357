// Stand-in for Forge (net.minecraftforge.common.ForgeMod), not the real thing: only what the mod calls.
package net.minecraftforge.common;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.RangedAttribute;
import net.minecraftforge.registries.IForgeRegistry;
import net.minecraftforge.registries.RegistryManager;
import net.minecraftforge.registries.RegistryObject;

/** Forge's own registry entries: the reach attributes every player has. */
public class ForgeMod {
    private static final IForgeRegistry<Attribute> ATTRIBUTES =
            RegistryManager.ACTIVE.getRegistry(ResourceKey.<Attribute>m_135788_(new ResourceLocation("minecraft", "attribute")));

    /** How far a player can reach blocks (survival default 4.5). */
    public static final RegistryObject<Attribute> BLOCK_REACH = attribute("block_reach", new RangedAttribute("forge.block_reach", 4.5D, 0.0D, 1024.0D));
    /** How far a player can reach entities (survival default 3). */
    public static final RegistryObject<Attribute> ENTITY_REACH = attribute("entity_reach", new RangedAttribute("forge.entity_reach", 3.0D, 0.0D, 1024.0D));

    /**
     * Registers at class load, unlike Forge, which registers through a deferred register during
     * registry events.
     */
    private static RegistryObject<Attribute> attribute(String name, Attribute attribute) {
        ResourceLocation id = new ResourceLocation("forge", name);
        ATTRIBUTES.register(id, attribute);
        return RegistryObject.create(id, ATTRIBUTES);
    }
}
