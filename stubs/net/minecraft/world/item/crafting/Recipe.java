// Stand-in for Minecraft (net.minecraft.world.item.crafting.Recipe), not the real thing: only what the mod calls.
package net.minecraft.world.item.crafting;

import net.minecraft.core.NonNullList;
import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/** A recipe over a container of inputs. */
public interface Recipe<C extends Container> {
    /** matches */
    boolean m_5818_(C container, Level level);

    /** assemble: the result for these inputs (a fresh stack). */
    ItemStack m_5874_(C container, RegistryAccess access);

    /** getResultItem */
    ItemStack m_8043_(RegistryAccess access);

    /** getRemainingItems: per input slot, what stays behind (none for the stand-in's items). */
    default NonNullList<ItemStack> m_7457_(C container) {
        // Minecraft fills each slot with its item's crafting remainder, such as an empty bucket
        // after a recipe that uses a milk bucket.
        return NonNullList.m_122780_(container.m_6643_(), ItemStack.f_41583_);
    }

    /** getIngredients */
    default NonNullList<Ingredient> m_7527_() {
        return NonNullList.m_122779_();
    }

    /** getId */
    ResourceLocation m_6423_();

    /** getType */
    RecipeType<?> m_6671_();
}
