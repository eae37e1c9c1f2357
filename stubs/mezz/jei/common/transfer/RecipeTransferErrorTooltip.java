// Stand-in for JEI (mezz.jei.common.transfer.RecipeTransferErrorTooltip), not the real thing: only what the mod calls.
package mezz.jei.common.transfer;

import mezz.jei.api.recipe.transfer.IRecipeTransferError;
import net.minecraft.network.chat.Component;

/** A user-facing transfer error with the tooltip shown on the greyed "+" button. */
public record RecipeTransferErrorTooltip(Component message) implements IRecipeTransferError {
    @Override
    public Type getType() {
        return Type.USER_FACING;
    }
}
