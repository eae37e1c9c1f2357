// Stand-in for Minecraft (net.minecraft.world.item.alchemy.PotionUtils), not the real thing: only what the mod calls.
package net.minecraft.world.item.alchemy;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

/** The potion of a stack lives in its tag under "Potion" as an id. */
public final class PotionUtils {
    private static final String TAG_POTION = "Potion";

    private PotionUtils() {
    }

    /** getPotion: EMPTY when the stack names none. */
    public static Potion m_43579_(ItemStack stack) {
        CompoundTag tag = stack.m_41783_();
        if (tag == null || !tag.m_128441_(TAG_POTION)) {
            return Potions.f_43598_;
        }
        return Potions.byId(ResourceLocation.m_135820_(tag.m_128461_(TAG_POTION)));
    }

    /** setPotion: EMPTY removes the entry. */
    public static ItemStack m_43549_(ItemStack stack, Potion potion) {
        ResourceLocation id = Potions.idOf(potion);
        if (potion == Potions.f_43598_ || id == null) {
            stack.m_41749_(TAG_POTION);
        } else {
            stack.m_41784_().m_128359_(TAG_POTION, id.toString());
        }
        return stack;
    }
}
