// Stand-in for Minecraft (net.minecraft.world.item.crafting.RecipeType), not the real thing: only what the mod calls.
package net.minecraft.world.item.crafting;

/** A kind of recipe, named by its id. */
public interface RecipeType<T extends Recipe<?>> {
    /** CRAFTING */
    RecipeType<CraftingRecipe> f_44107_ = m_44119_("crafting");
    /** SMELTING */
    RecipeType<SmeltingRecipe> f_44108_ = m_44119_("smelting");
    /** SMITHING */
    RecipeType<SmithingRecipe> f_44113_ = m_44119_("smithing");

    /** register: a type whose toString is its id. */
    static <T extends Recipe<?>> RecipeType<T> m_44119_(String id) {
        // This stub registers nothing; Minecraft adds the type to its recipe-type registry.
        return new RecipeType<T>() {
            @Override
            public String toString() {
                return id;
            }
        };
    }
}
