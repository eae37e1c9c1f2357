// Stand-in for Minecraft (net.minecraft.world.item.crafting.SmithingRecipe), not the real thing: only what the mod calls.
package net.minecraft.world.item.crafting;

import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

/** A smithing-table recipe over template (slot 0), base (slot 1) and addition (slot 2). */
public interface SmithingRecipe extends Recipe<Container> {
    /** isTemplateIngredient */
    boolean m_266166_(ItemStack stack);

    /** isBaseIngredient */
    boolean m_266343_(ItemStack stack);

    /** isAdditionIngredient */
    boolean m_266253_(ItemStack stack);

    @Override
    default RecipeType<?> m_6671_() {
        return RecipeType.f_44113_;
    }
}
