// Stand-in for Forge (net.minecraftforge.common.ForgeHooks), not the real thing: only what the mod calls.
package net.minecraftforge.common;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraftforge.common.loot.IGlobalLootModifier;
import net.minecraftforge.common.loot.LootModifierManager;

public final class ForgeHooks {
    private ForgeHooks() {
    }

    /** Runs the rolled drops of a loot table through every global loot modifier, in order. */
    public static ObjectArrayList<ItemStack> modifyLoot(ResourceLocation lootTableId, ObjectArrayList<ItemStack> generatedLoot, LootContext context) {
        context.setQueriedLootTableId(lootTableId);
        // Forge uses the manager loaded with data packs; this stub's single instance reads the
        // class path.
        for (IGlobalLootModifier modifier : LootModifierManager.INSTANCE.getAllLootMods()) {
            generatedLoot = modifier.apply(generatedLoot, context);
        }
        return generatedLoot;
    }
}
