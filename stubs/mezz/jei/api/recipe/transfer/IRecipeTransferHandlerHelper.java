// Stand-in for JEI (mezz.jei.api.recipe.transfer.IRecipeTransferHandlerHelper), not the real thing: only what the mod calls.
package mezz.jei.api.recipe.transfer;

import net.minecraft.network.chat.Component;

public interface IRecipeTransferHandlerHelper {
    IRecipeTransferError createUserErrorWithTooltip(Component message);
}
