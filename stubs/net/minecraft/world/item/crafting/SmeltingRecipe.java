// Stand-in for Minecraft (net.minecraft.world.item.crafting.SmeltingRecipe), not the real thing: only what the mod calls.
package net.minecraft.world.item.crafting;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

/** A furnace recipe. */
public class SmeltingRecipe extends AbstractCookingRecipe {
    /**
     * Unlike Minecraft's constructor, this one takes no group, category or cooking time.
     */
    public SmeltingRecipe(ResourceLocation id, Ingredient ingredient, ItemStack result, float experience) {
        super(RecipeType.f_44108_, id, ingredient, result, experience);
    }
}
