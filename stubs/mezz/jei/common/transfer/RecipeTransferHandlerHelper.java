// Stand-in for JEI (mezz.jei.common.transfer.RecipeTransferHandlerHelper), not the real thing: only what the mod calls.
package mezz.jei.common.transfer;

import mezz.jei.api.recipe.transfer.IRecipeTransferError;
import mezz.jei.api.recipe.transfer.IRecipeTransferHandlerHelper;
import net.minecraft.network.chat.Component;

public class RecipeTransferHandlerHelper implements IRecipeTransferHandlerHelper {
    @Override
    public IRecipeTransferError createUserErrorWithTooltip(Component message) {
        return new RecipeTransferErrorTooltip(message);
    }
}
