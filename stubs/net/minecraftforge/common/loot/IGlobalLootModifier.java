// Stand-in for Forge (net.minecraftforge.common.loot.IGlobalLootModifier), not the real thing: only what the mod calls.
package net.minecraftforge.common.loot;

import com.mojang.serialization.Codec;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.LootContext;

/** Changes the drops of every loot table roll after the table itself has run. */
public interface IGlobalLootModifier {
    ObjectArrayList<ItemStack> apply(ObjectArrayList<ItemStack> generatedLoot, LootContext context);

    /** The codec registered for this modifier's "type". */
    Codec<? extends IGlobalLootModifier> codec();
}
