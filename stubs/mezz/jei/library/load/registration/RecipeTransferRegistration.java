// Stand-in for JEI (mezz.jei.library.load.registration.RecipeTransferRegistration), not the real thing: only what the mod calls.
// Collects the transfer handlers that plugins register, by recipe type.
package mezz.jei.library.load.registration;

import java.util.ArrayList;
import java.util.List;
import mezz.jei.api.recipe.RecipeType;
import mezz.jei.api.recipe.transfer.IRecipeTransferHandler;
import mezz.jei.api.recipe.transfer.IRecipeTransferHandlerHelper;
import mezz.jei.api.registration.IRecipeTransferRegistration;
import mezz.jei.common.transfer.RecipeTransferHandlerHelper;
import net.minecraft.world.inventory.AbstractContainerMenu;

public class RecipeTransferRegistration implements IRecipeTransferRegistration {
    public record Entry(IRecipeTransferHandler<?, ?> handler, RecipeType<?> recipeType) {
    }

    private final IRecipeTransferHandlerHelper helper = new RecipeTransferHandlerHelper();
    private final List<Entry> handlers = new ArrayList<>();

    @Override
    public IRecipeTransferHandlerHelper getTransferHelper() {
        return helper;
    }

    @Override
    public <C extends AbstractContainerMenu, R> void addRecipeTransferHandler(IRecipeTransferHandler<C, R> recipeTransferHandler, RecipeType<R> recipeType) {
        // JEI files each handler under its container class and recipe type; this stub only appends
        // an entry to a list.
        handlers.add(new Entry(recipeTransferHandler, recipeType));
    }

    public List<Entry> getHandlers() {
        return List.copyOf(handlers);
    }
}
