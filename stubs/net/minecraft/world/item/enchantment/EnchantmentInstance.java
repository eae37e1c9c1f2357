// Stand-in for Minecraft (net.minecraft.world.item.enchantment.EnchantmentInstance), not the real thing: only what the mod calls.
package net.minecraft.world.item.enchantment;

/** An enchantment at a level. */
public class EnchantmentInstance {
    /** enchantment */
    public final Enchantment f_44947_;
    /** level */
    public final int f_44948_;

    public EnchantmentInstance(Enchantment enchantment, int level) {
        this.f_44947_ = enchantment;
        this.f_44948_ = level;
    }
}
