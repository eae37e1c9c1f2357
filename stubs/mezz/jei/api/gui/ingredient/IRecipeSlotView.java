// Stand-in for JEI (mezz.jei.api.gui.ingredient.IRecipeSlotView), not the real thing: only what the mod calls.
package mezz.jei.api.gui.ingredient;

import java.util.stream.Stream;
import mezz.jei.api.ingredients.ITypedIngredient;
import mezz.jei.api.recipe.RecipeIngredientRole;

public interface IRecipeSlotView {
    /** Every ingredient this slot cycles through. */
    Stream<ITypedIngredient<?>> getAllIngredients();

    RecipeIngredientRole getRole();
}
