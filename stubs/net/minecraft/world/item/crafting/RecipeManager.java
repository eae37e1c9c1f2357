// Stand-in for Minecraft (net.minecraft.world.item.crafting.RecipeManager), not the real thing: only what the mod calls.
package net.minecraft.world.item.crafting;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.core.NonNullList;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.Container;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraftforge.fml.ModLoader;
import net.minecraftforge.registries.ForgeRegistries;
import org.slf4j.LoggerFactory;

/**
 * All recipes the server knows, by id, in the order they were added. It starts with the few recipes
 * of the vanilla data pack that the mod's panels and checks use (ids, inputs and results as vanilla's).
 */
public class RecipeManager {
    private final Map<ResourceLocation, Recipe<?>> byId = new LinkedHashMap<>();

    public RecipeManager() {
        Ingredient log = Ingredient.m_43929_(Items.f_41837_);
        Ingredient planks = Ingredient.m_43929_(Items.f_42647_);
        add(new ShapelessRecipe(id("oak_planks"), new ItemStack(Items.f_42647_, 4), NonNullList.m_122783_(Ingredient.f_43901_, log)));
        add(new ShapedRecipe(id("crafting_table"), 2, 2, NonNullList.m_122783_(Ingredient.f_43901_, planks, planks, planks, planks),
                new ItemStack(Items.f_41960_)));
        smelt("iron_ingot_from_smelting_raw_iron", Items.f_151050_, Items.f_42416_, 0.7F);
        smelt("gold_ingot_from_smelting_raw_gold", Items.f_151053_, Items.f_42417_, 1.0F);
        smelt("stone", Items.f_42594_, Items.f_41905_, 0.1F);
        add(new SmithingTransformRecipe(id("netherite_sword_smithing"), Ingredient.m_43929_(Items.f_265918_),
                Ingredient.m_43929_(Items.f_42388_), Ingredient.m_43929_(Items.f_42418_), new ItemStack(Items.f_42393_)));
    }

    private static ResourceLocation id(String path) {
        return new ResourceLocation("minecraft", path);
    }

    private void smelt(String path, Item input, Item output, float experience) {
        add(new SmeltingRecipe(id(path), Ingredient.m_43929_(input), new ItemStack(output), experience));
    }

    /**
     * On server start: adds every data/&lt;ns&gt;/recipes/&lt;path&gt;.json of the data roots that is a shapeless
     * crafting recipe of items (the only kind the mods' data has); a recipe naming an unknown item is skipped.
     */
    public void load() {
        // Loaded recipes join the built-in ones and replace any with the same id; Minecraft's
        // reload instead rebuilds the whole set from the data packs.
        for (String path : ModLoader.resources("data")) {
            String[] parts = path.split("/", 4);
            if (parts.length < 4 || !parts[2].equals("recipes") || !path.endsWith(".json")) continue;
            ResourceLocation id = new ResourceLocation(parts[1], parts[3].substring(0, parts[3].length() - 5));
            try (Reader r = new InputStreamReader(ModLoader.loader().getResource(path).openStream(), StandardCharsets.UTF_8)) {
                JsonObject json = JsonParser.parseReader(r).getAsJsonObject();
                // Shaped, smelting and every other type are skipped here without a warning, while
                // Minecraft reads every recipe type its serializers know.
                if (!new ResourceLocation(json.get("type").getAsString()).equals(new ResourceLocation("crafting_shapeless"))) continue;
                NonNullList<Ingredient> ingredients = NonNullList.m_122779_();
                // Each ingredient is read only from an "item" key; a "tag" key or an array of
                // alternatives, which Minecraft accepts, throws here and the whole recipe is
                // skipped with a warning.
                for (JsonElement e : json.getAsJsonArray("ingredients")) ingredients.add(Ingredient.m_43929_(item(e.getAsJsonObject())));
                JsonObject result = json.getAsJsonObject("result");
                add(new ShapelessRecipe(id, new ItemStack(item(result), result.has("count") ? result.get("count").getAsInt() : 1), ingredients));
            } catch (IOException | RuntimeException e) {
                LoggerFactory.getLogger(RecipeManager.class).warn("Skipped recipe {}: {}", id, e.toString());
            }
        }
    }

    private static Item item(JsonObject json) {
        Item item = ForgeRegistries.ITEMS.getValue(new ResourceLocation(json.get("item").getAsString()));
        if (item == null || item == Items.f_41852_) throw new IllegalArgumentException("Unknown item " + json.get("item"));
        return item;
    }

    /** Adds (or replaces) a recipe under its id. */
    public void add(Recipe<?> recipe) {
        byId.put(recipe.m_6423_(), recipe);
    }

    /** getRecipeFor: the first recipe of this type that matches the container. */
    @SuppressWarnings("unchecked")
    public <C extends Container, T extends Recipe<C>> Optional<T> m_44015_(RecipeType<T> type, C container, Level level) {
        for (Recipe<?> recipe : byId.values()) {
            if (recipe.m_6671_() == type && ((T) recipe).m_5818_(container, level)) {
                return Optional.of((T) recipe);
            }
        }
        return Optional.empty();
    }

    /** getAllRecipesFor */
    @SuppressWarnings("unchecked")
    public <C extends Container, T extends Recipe<C>> List<T> m_44013_(RecipeType<T> type) {
        List<T> out = new ArrayList<>();
        for (Recipe<?> recipe : byId.values()) {
            if (recipe.m_6671_() == type) {
                out.add((T) recipe);
            }
        }
        return out;
    }

    /** byKey */
    public Optional<? extends Recipe<?>> m_44043_(ResourceLocation id) {
        return Optional.ofNullable(byId.get(id));
    }
}
