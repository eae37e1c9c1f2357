// Stand-in for JEI (mezz.jei.api.ingredients.ITypedIngredient), not the real thing: only what the mod calls.
package mezz.jei.api.ingredients;

import java.util.Optional;
import net.minecraft.world.item.ItemStack;

public interface ITypedIngredient<T> {
    T getIngredient();

    /** The ingredient when it is an item stack. */
    default Optional<ItemStack> getItemStack() {
        return getIngredient() instanceof ItemStack stack ? Optional.of(stack) : Optional.empty();
    }
}
