// Stand-in for JEI (mezz.jei.api.recipe.transfer.IRecipeTransferError), not the real thing: only what the mod calls.
package mezz.jei.api.recipe.transfer;

public interface IRecipeTransferError {
    Type getType();

    /**
     * Minecraft's JEI also has INTERNAL and COSMETIC error types; only USER_FACING exists here.
     */
    enum Type {
        /** The "+" button is shown greyed out with a tooltip. */
        USER_FACING
    }
}
