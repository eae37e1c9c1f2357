package com.brivabex.mekasuitplus.compat.jei;

import com.brivabex.mekasuitplus.client.SpaceRecipeCache;
import com.brivabex.mekasuitplus.menu.MSPMenus;
import com.brivabex.mekasuitplus.menu.SpaceMenu;
import com.brivabex.mekasuitplus.network.MSPNetwork;
import com.brivabex.mekasuitplus.network.SpaceRecipePacket;
import com.brivabex.mekasuitplus.network.SpaceRecipeProbePacket;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import mezz.jei.api.constants.RecipeTypes;
import mezz.jei.api.gui.ingredient.IRecipeSlotView;
import mezz.jei.api.gui.ingredient.IRecipeSlotsView;
import mezz.jei.api.ingredients.ITypedIngredient;
import mezz.jei.api.recipe.RecipeIngredientRole;
import mezz.jei.api.recipe.RecipeType;
import mezz.jei.api.recipe.transfer.IRecipeTransferError;
import mezz.jei.api.recipe.transfer.IRecipeTransferHandler;
import mezz.jei.api.recipe.transfer.IRecipeTransferHandlerHelper;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingRecipe;

import org.jetbrains.annotations.Nullable;

/**
 * Moves a JEI crafting recipe into the grid of the {@link SpaceMenu}. The ingredient alternatives of
 * each input cell are sent to the server, which does the actual transfer.
 *
 * <p>When JEI only checks a recipe (no transfer), the answer comes from {@link SpaceRecipeCache}. A
 * grid the cache does not know yet is probed at the server with {@link SpaceRecipeProbePacket} and
 * counts as transferable until the answer arrives.
 */
public class CraftingTransferHandler implements IRecipeTransferHandler<SpaceMenu, CraftingRecipe> {

    private final IRecipeTransferHandlerHelper helper;

    public CraftingTransferHandler(final IRecipeTransferHandlerHelper helper) {
        this.helper = helper;
    }

    @Override
    public Class<? extends SpaceMenu> getContainerClass() {
        return SpaceMenu.class;
    }

    @Override
    public Optional<MenuType<SpaceMenu>> getMenuType() {
        return Optional.of(MSPMenus.SPACE.get());
    }

    @Override
    public RecipeType<CraftingRecipe> getRecipeType() {
        return RecipeTypes.CRAFTING;
    }

    @Override
    @Nullable
    public IRecipeTransferError transferRecipe(final SpaceMenu container, final CraftingRecipe recipe,
            final IRecipeSlotsView view, final Player player, final boolean maxTransfer, final boolean doTransfer) {

        // A check without transfer only decides whether JEI enables the button, so nothing is sent
        // for moving items here. The cells are reduced to an int key so repeat checks of the same
        // grid hit the cache.
        if (!doTransfer) {
            final List<List<ItemStack>> grid = readCells(view);
            final int key = SpaceRecipeCache.keyOf(grid);
            final Boolean known = SpaceRecipeCache.answer(key);
            // Unknown to the cache: a probe goes out on every such check until the answer is
            // cached, and null means no error, so the recipe stays transferable meanwhile.
            if (known == null) {
                MSPNetwork.CHANNEL.sendToServer(new SpaceRecipeProbePacket(key, grid));
                return null;
            }
            // A cached false shows the missing-recipe tooltip, with the text taken from the
            // translation key.
            return known ? null : helper.createUserErrorWithTooltip(
                    Component.m_237115_("gui.mekasuitplus.space.recipe_missing"));
        }

        // The server performs the transfer and this branch always returns null, so JEI shows no
        // error for it.
        MSPNetwork.CHANNEL.sendToServer(new SpaceRecipePacket(readCells(view), maxTransfer));
        return null;
    }

    /**
     * The item alternatives of up to nine input cells, at most 16 per cell.
     */
    private static List<List<ItemStack>> readCells(final IRecipeSlotsView view) {
        // Capacity nine matches the 3x3 crafting grid.
        final List<List<ItemStack>> grid = new ArrayList<>(SpaceRecipePacket.MAX_CELLS);
        for (final IRecipeSlotView slot : view.getSlotViews(RecipeIngredientRole.INPUT)) {
            // Input slots past the ninth are dropped.
            if (grid.size() >= SpaceRecipePacket.MAX_CELLS) {
                break;
            }
            final List<ItemStack> alternatives = new ArrayList<>();
            for (final ITypedIngredient<?> ingredient : slot.getAllIngredients().toList()) {
                // Non-item ingredients yield no stack and are skipped. A slot with nothing still
                // adds an empty list, so later cells keep their grid position.
                ingredient.getItemStack().ifPresent(alternatives::add);
            }
            // Only the first 16 alternatives are kept, which caps what one cell adds to the
            // packet.
            if (alternatives.size() > SpaceRecipePacket.MAX_CANDIDATES) {
                alternatives.subList(SpaceRecipePacket.MAX_CANDIDATES, alternatives.size()).clear();
            }
            grid.add(alternatives);
        }
        return grid;
    }
}
