// Stand-in for Minecraft (net.minecraft.world.item.crafting.ShapedRecipe), not the real thing: only what the mod calls.
package net.minecraft.world.item.crafting;

import net.minecraft.core.NonNullList;
import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.inventory.CraftingContainer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/** A pattern of width x height ingredients (row by row), matched anywhere in the grid, also mirrored. */
public class ShapedRecipe implements CraftingRecipe {
    private final ResourceLocation id;
    private final int width;
    private final int height;
    private final NonNullList<Ingredient> pattern;
    private final ItemStack result;

    /**
     * Unlike Minecraft's constructor, this one takes no group, book category or show-notification
     * flag.
     */
    public ShapedRecipe(ResourceLocation id, int width, int height, NonNullList<Ingredient> pattern, ItemStack result) {
        this.id = id;
        this.width = width;
        this.height = height;
        this.pattern = pattern;
        this.result = result;
    }

    @Override
    public boolean m_5818_(CraftingContainer grid, Level level) {
        for (int x = 0; x <= grid.m_39347_() - width; x++) {
            for (int y = 0; y <= grid.m_39346_() - height; y++) {
                if (matches(grid, x, y, false) || matches(grid, x, y, true)) {
                    return true;
                }
            }
        }
        return false;
    }

    private boolean matches(CraftingContainer grid, int dx, int dy, boolean mirrored) {
        for (int i = 0; i < grid.m_39347_(); i++) {
            for (int j = 0; j < grid.m_39346_(); j++) {
                int px = i - dx;
                int py = j - dy;
                Ingredient want = Ingredient.f_43901_;
                if (px >= 0 && py >= 0 && px < width && py < height) {
                    want = pattern.get((mirrored ? width - px - 1 : px) + py * width);
                }
                if (!want.test(grid.m_8020_(i + j * grid.m_39347_()))) {
                    return false;
                }
            }
        }
        return true;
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
        return pattern;
    }

    /** getWidth */
    public int m_44220_() {
        return width;
    }

    @Override
    public ResourceLocation m_6423_() {
        return id;
    }
}
