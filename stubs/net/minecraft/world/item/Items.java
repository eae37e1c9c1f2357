// Stand-in for Minecraft (net.minecraft.world.item.Items), not the real thing: only what the mod calls.
package net.minecraft.world.item;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.alchemy.PotionUtils;

/**
 * The vanilla items the mod names, each a real {@link Item} under its vanilla id. {@link #all()}
 * lists them in declaration order for the item registry (ForgeRegistries.ITEMS) to take in.
 */
public final class Items {
    private static final Map<ResourceLocation, Item> VANILLA = new LinkedHashMap<>();

    public static final Item f_41852_ = register("air", new Item(new Item.Properties()));
    /**
     * Block items such as this one are BlockItem in Minecraft, tied to their block; here every one
     * is a plain Item that places nothing.
     */
    public static final Item f_41905_ = register("stone", new Item(new Item.Properties()));
    public static final Item f_42329_ = register("dirt", new Item(new Item.Properties()));
    public static final Item f_42594_ = register("cobblestone", new Item(new Item.Properties()));
    public static final Item f_41837_ = register("oak_log", new Item(new Item.Properties()));
    public static final Item f_41838_ = register("spruce_log", new Item(new Item.Properties()));
    public static final Item f_42647_ = register("oak_planks", new Item(new Item.Properties()));
    public static final Item f_42009_ = register("chest", new Item(new Item.Properties()));
    public static final Item f_41960_ = register("crafting_table", new Item(new Item.Properties()));
    public static final Item f_41962_ = register("furnace", new Item(new Item.Properties()));
    public static final Item f_42146_ = register("anvil", new Item(new Item.Properties()));
    public static final Item f_42775_ = register("smithing_table", new Item(new Item.Properties()));
    public static final Item f_42773_ = register("grindstone", new Item(new Item.Properties()));
    public static final Item f_42543_ = register("brewing_stand", new Item(new Item.Properties()));
    public static final Item f_42065_ = register("beacon", new Item(new Item.Properties().m_41497_(Rarity.RARE)));
    public static final Item f_42155_ = register("hopper", new Item(new Item.Properties()));
    public static final Item f_42108_ = register("ender_chest", new Item(new Item.Properties()));
    public static final Item f_42350_ = register("repeater", new Item(new Item.Properties()));
    public static final Item f_42753_ = register("loom", new Item(new Item.Properties()));
    public static final Item f_42451_ = register("redstone", new Item(new Item.Properties()));
    public static final Item f_42415_ = register("diamond", new Item(new Item.Properties()));
    public static final Item f_42416_ = register("iron_ingot", new Item(new Item.Properties()));
    public static final Item f_42417_ = register("gold_ingot", new Item(new Item.Properties()));
    public static final Item f_42418_ = register("netherite_ingot", new Item(new Item.Properties()));
    public static final Item f_42616_ = register("emerald", new Item(new Item.Properties()));
    public static final Item f_151050_ = register("raw_iron", new Item(new Item.Properties()));
    public static final Item f_151053_ = register("raw_gold", new Item(new Item.Properties()));
    /**
     * Minecraft's apple carries food properties; this one has none, so it cannot be eaten.
     */
    public static final Item f_42410_ = register("apple", new Item(new Item.Properties()));
    public static final Item f_42583_ = register("rotten_flesh", new Item(new Item.Properties()));
    /**
     * Minecraft makes this a PickaxeItem of the iron tier, with mining speed and attack damage;
     * here it is a plain Item with only durability and a repair item, so its destroy speed is 1 on
     * every block.
     */
    public static final Item f_42385_ = register("iron_pickaxe",
            new Item(new Item.Properties().m_41503_(250).repairedBy(() -> Items.f_42416_)));
    public static final Item f_42390_ = register("diamond_pickaxe",
            new Item(new Item.Properties().m_41503_(1561).repairedBy(() -> Items.f_42415_)));
    public static final Item f_42388_ = register("diamond_sword",
            new Item(new Item.Properties().m_41503_(1561).repairedBy(() -> Items.f_42415_)));
    /**
     * Minecraft's netherite sword is also fire resistant; these properties do not set that.
     */
    public static final Item f_42393_ = register("netherite_sword",
            new Item(new Item.Properties().m_41503_(2031).repairedBy(() -> Items.f_42418_)));
    public static final Item f_265918_ = register("netherite_upgrade_smithing_template",
            new Item(new Item.Properties()));
    public static final Item f_42517_ = register("book", new Item(new Item.Properties()));
    public static final Item f_42690_ = register("enchanted_book",
            new EnchantedBookItem(new Item.Properties().m_41487_(1).m_41497_(Rarity.UNCOMMON)));
    /** POTION: its name follows the potion in its tag ("item.minecraft.potion.effect.water"). */
    public static final Item f_42589_ = register("potion", new Item(new Item.Properties().m_41487_(1)) {
        @Override
        public String m_5671_(ItemStack stack) {
            return PotionUtils.m_43579_(stack).m_43492_(m_5524_() + ".effect.");
        }
    });
    public static final Item f_42588_ = register("nether_wart", new Item(new Item.Properties()));
    public static final Item f_42593_ = register("blaze_powder", new Item(new Item.Properties()));

    private Items() {
    }

    private static Item register(String path, Item item) {
        VANILLA.put(new ResourceLocation("minecraft", path), item);
        return item;
    }

    /** Every vanilla item above, by id, in declaration order (for the item registry). */
    public static Map<ResourceLocation, Item> all() {
        return Collections.unmodifiableMap(VANILLA);
    }
}
