// Stand-in for Minecraft (net.minecraft.world.item.EnchantedBookItem), not the real thing: only what the mod calls.
package net.minecraft.world.item;

import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.EnchantmentInstance;

/** The enchanted book: its enchantments are stored under "StoredEnchantments". */
public class EnchantedBookItem extends Item {
    public EnchantedBookItem(Properties properties) {
        super(properties);
    }

    /** addEnchantment: a stored enchantment keeps the higher of the two levels. */
    public static void m_41153_(ItemStack stack, EnchantmentInstance instance) {
        EnchantmentHelper.add(stack, EnchantmentHelper.STORED, instance.f_44947_, instance.f_44948_);
    }
}
