// Stand-in for JEI (mezz.jei.api.recipe.RecipeIngredientRole), not the real thing: only what the mod calls.
package mezz.jei.api.recipe;

public enum RecipeIngredientRole {
    INPUT, OUTPUT
}
