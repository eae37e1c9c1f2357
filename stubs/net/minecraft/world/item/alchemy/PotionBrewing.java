// Stand-in for Minecraft (net.minecraft.world.item.alchemy.PotionBrewing), not the real thing: only what the mod calls.
package net.minecraft.world.item.alchemy;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/**
 * The brewing stand's rules: mixes of a potion and an ingredient item giving another potion. Only the
 * vanilla mix the mod's brewing panel and check use: water + nether wart = awkward.
 */
public final class PotionBrewing {
    private record Mix(Potion from, Item ingredient, Potion to) {
    }

    private static final List<Mix> POTION_MIXES = new ArrayList<>();

    static {
        addMix(Potions.f_43599_, Items.f_42588_, Potions.f_43602_);
    }

    private PotionBrewing() {
    }

    /** addMix */
    private static void addMix(Potion from, Item ingredient, Potion to) {
        POTION_MIXES.add(new Mix(from, ingredient, to));
    }

    /** isIngredient: whether any mix uses this item. */
    public static boolean m_43506_(ItemStack ingredient) {
        for (Mix mix : POTION_MIXES) {
            if (ingredient.m_150930_(mix.ingredient())) {
                return true;
            }
        }
        return false;
    }

    /** hasMix: whether {@code bottle}'s potion brews with {@code ingredient}. */
    public static boolean m_43508_(ItemStack bottle, ItemStack ingredient) {
        return find(bottle, ingredient) != null;
    }

    /** mix: the brewed bottle, or the bottle unchanged when nothing brews. */
    public static ItemStack m_43529_(ItemStack ingredient, ItemStack bottle) {
        Mix mix = find(bottle, ingredient);
        if (mix == null) {
            return bottle;
        }
        // Minecraft returns a one-item stack of the bottle's item and also applies container mixes
        // (splash, lingering); this stub keeps the bottle's count and knows only potion mixes.
        return PotionUtils.m_43549_(new ItemStack(bottle.m_41720_(), bottle.m_41613_()), mix.to());
    }

    private static Mix find(ItemStack bottle, ItemStack ingredient) {
        if (bottle.m_41619_() || ingredient.m_41619_()) {
            return null;
        }
        Potion potion = PotionUtils.m_43579_(bottle);
        for (Mix mix : POTION_MIXES) {
            if (mix.from() == potion && ingredient.m_150930_(mix.ingredient())) {
                return mix;
            }
        }
        return null;
    }
}
