/*
 * Registers, under the mekasuitplus namespace, the codec that Forge uses to decode the smelting
 * global loot modifier; these entries only take effect once SERIALIZERS is registered on the mod
 * event bus.
 */
package com.brivabex.mekasuitplus.loot;

import com.mojang.serialization.Codec;

import net.minecraftforge.common.loot.IGlobalLootModifier;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/** Registries for MekaSuitPlus's global loot modifiers. */
public final class MSPLootModifiers {

    public static final DeferredRegister<Codec<? extends IGlobalLootModifier>> SERIALIZERS =
            DeferredRegister.create(ForgeRegistries.Keys.GLOBAL_LOOT_MODIFIER_SERIALIZERS, "mekasuitplus");

    /**
     * The registry name "smelting" is the id that loot modifier JSON files must reference.
     */
    public static final RegistryObject<Codec<SmeltingLootModifier>> SMELTING =
            SERIALIZERS.register("smelting", () -> SmeltingLootModifier.CODEC);

    private MSPLootModifiers() {}
}
