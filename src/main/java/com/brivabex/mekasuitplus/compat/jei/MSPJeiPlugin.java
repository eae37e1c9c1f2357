package com.brivabex.mekasuitplus.compat.jei;

import mezz.jei.api.IModPlugin;
import mezz.jei.api.JeiPlugin;
import mezz.jei.api.constants.RecipeTypes;
import mezz.jei.api.registration.IRecipeTransferRegistration;

import net.minecraft.resources.ResourceLocation;

/**
 * JEI plugin entry. Registers {@link CraftingTransferHandler} for crafting recipes
 * so the JEI transfer button works on {@link com.brivabex.mekasuitplus.menu.SpaceMenu}.
 */
@JeiPlugin
public class MSPJeiPlugin implements IModPlugin {

    @Override
    public ResourceLocation getPluginUid() {
        // The UID must be unique among JEI plugins. It uses the mod's namespace.
        return new ResourceLocation("mekasuitplus", "jei");
    }

    @Override
    public void registerRecipeTransferHandlers(final IRecipeTransferRegistration registration) {
        // Registered only for crafting recipes, matching the type the handler reports from
        // getRecipeType.
        registration.addRecipeTransferHandler(
                new CraftingTransferHandler(registration.getTransferHelper()),
                RecipeTypes.CRAFTING);
    }
}
