// Stand-in for JEI (mezz.jei.common.transfer.RecipeTransferErrorInternal), not the real thing: only what the mod calls.
package mezz.jei.common.transfer;

import mezz.jei.api.recipe.transfer.IRecipeTransferError;

public final class RecipeTransferErrorInternal implements IRecipeTransferError {
    public static final RecipeTransferErrorInternal INSTANCE = new RecipeTransferErrorInternal();

    private RecipeTransferErrorInternal() {
    }

    @Override
    public Type getType() {
        return Type.INTERNAL;
    }
}
