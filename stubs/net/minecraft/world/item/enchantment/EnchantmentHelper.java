// Stand-in for Minecraft (net.minecraft.world.item.enchantment.EnchantmentHelper), not the real thing: only what the mod calls.
package net.minecraft.world.item.enchantment;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/**
 * Reads and writes the enchantment lists in a stack's tag: "Enchantments" on items,
 * "StoredEnchantments" on enchanted books; each entry is {id: "ns:path", lvl: level}.
 */
public final class EnchantmentHelper {
    public static final String APPLIED = "Enchantments";
    public static final String STORED = "StoredEnchantments";

    private EnchantmentHelper() {
    }

    private static String keyFor(ItemStack stack) {
        return stack.m_150930_(Items.f_42690_) ? STORED : APPLIED;
    }

    /** getEnchantments: enchantment to level, in tag order; unknown ids are skipped. */
    public static Map<Enchantment, Integer> m_44831_(ItemStack stack) {
        return read(stack, keyFor(stack));
    }

    /** setEnchantments: replaces the stack's list; an empty map removes it. */
    public static void m_44865_(Map<Enchantment, Integer> enchantments, ItemStack stack) {
        // On a book this stub replaces StoredEnchantments, and an empty map removes it; Minecraft
        // adds entries to the stored list, and on empty removes only Enchantments.
        write(stack, keyFor(stack), enchantments);
    }

    /** Adds one entry under {@code key}; an entry already there keeps the higher level. */
    public static void add(ItemStack stack, String key, Enchantment enchantment, int level) {
        Map<Enchantment, Integer> map = read(stack, key);
        map.merge(enchantment, level, Math::max);
        write(stack, key, map);
    }

    static Map<Enchantment, Integer> read(ItemStack stack, String key) {
        Map<Enchantment, Integer> out = new LinkedHashMap<>();
        CompoundTag tag = stack.m_41783_();
        if (tag == null || !tag.m_128441_(key)) {
            return out;
        }
        ListTag list = tag.m_128437_(key, 10);
        for (int i = 0; i < list.size(); i++) {
            CompoundTag entry = list.m_128728_(i);
            Enchantment enchantment = Enchantments.byId(ResourceLocation.m_135820_(entry.m_128461_("id")));
            if (enchantment != null) {
                // The level is taken as is here; Minecraft clamps it to 0 through 255.
                out.put(enchantment, entry.m_128451_("lvl"));
            }
        }
        return out;
    }

    static void write(ItemStack stack, String key, Map<Enchantment, Integer> enchantments) {
        if (stack.m_41619_()) {
            return;
        }
        if (enchantments.isEmpty()) {
            stack.m_41749_(key);
            return;
        }
        ListTag list = new ListTag();
        for (Map.Entry<Enchantment, Integer> e : enchantments.entrySet()) {
            CompoundTag entry = new CompoundTag();
            entry.m_128359_("id", e.getKey().id().toString());
            // Stored as an int here; Minecraft writes lvl as a short.
            entry.m_128405_("lvl", e.getValue());
            list.add(entry);
        }
        stack.m_41784_().m_128365_(key, list);
    }
}
