// Stand-in for Minecraft (net.minecraft.world.item.crafting.ShapelessRecipe), not the real thing: only what the mod calls.
package net.minecraft.world.item.crafting;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.NonNullList;
import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.inventory.CraftingContainer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/** Ingredients in any cells: every filled cell takes exactly one ingredient, none left over. */
public class ShapelessRecipe implements CraftingRecipe {
    private final ResourceLocation id;
    private final ItemStack result;
    private final NonNullList<Ingredient> ingredients;

    /**
     * Unlike Minecraft's constructor, this one takes no recipe group or crafting-book category, so
     * the stub carries neither.
     */
    public ShapelessRecipe(ResourceLocation id, ItemStack result, NonNullList<Ingredient> ingredients) {
        this.id = id;
        this.result = result;
        this.ingredients = ingredients;
    }

    @Override
    public boolean m_5818_(CraftingContainer grid, Level level) {
        List<ItemStack> filled = new ArrayList<>();
        for (int i = 0; i < grid.m_6643_(); i++) {
            if (!grid.m_8020_(i).m_41619_()) {
                filled.add(grid.m_8020_(i));
            }
        }
        return filled.size() == ingredients.size() && assign(filled, 0, new boolean[filled.size()]);
    }

    /** Gives ingredient {@code n} and the ones after it each a distinct unused stack. */
    private boolean assign(List<ItemStack> filled, int n, boolean[] used) {
        if (n == ingredients.size()) {
            return true;
        }
        for (int i = 0; i < filled.size(); i++) {
            if (!used[i] && ingredients.get(n).test(filled.get(i))) {
                used[i] = true;
                if (assign(filled, n + 1, used)) {
                    return true;
                }
                used[i] = false;
            }
        }
        return false;
    }

    @Override
    public ItemStack m_5874_(CraftingContainer grid, RegistryAccess access) {
        return result.m_41777_();
    }

    @Override
    public ItemStack m_8043_(RegistryAccess access) {
        return result;
    }

    @Override
    public NonNullList<Ingredient> m_7527_() {
        return ingredients;
    }

    @Override
    public ResourceLocation m_6423_() {
        return id;
    }
}
