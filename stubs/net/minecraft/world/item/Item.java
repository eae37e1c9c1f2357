// Stand-in for Minecraft (net.minecraft.world.item.Item), not the real thing: only what the mod calls.
package net.minecraft.world.item;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.ForgeRegistries;

/** An item kind: stack size, durability and the item that repairs it. Stacks are {@link ItemStack}. */
public class Item {
    private final int maxStackSize;
    private final int maxDamage;
    private final java.util.function.Supplier<Item> repairItem;

    public Item(Properties properties) {
        // Properties' rarity is never copied into the item, whereas Minecraft's Item keeps it and
        // reports it through getRarity.
        this.maxStackSize = properties.maxStackSize;
        this.maxDamage = properties.maxDamage;
        this.repairItem = properties.repairItem;
    }

    /** getMaxStackSize */
    public int m_41459_() {
        return maxStackSize;
    }

    /** getMaxDamage */
    public int m_41462_() {
        return maxDamage;
    }

    /** canBeDepleted */
    public boolean m_41465_() {
        return maxDamage > 0;
    }

    /** getDestroySpeed: how fast this item breaks the block (1 = by hand). */
    public float m_8102_(ItemStack stack, net.minecraft.world.level.block.state.BlockState state) {
        return 1.0F;
    }

    /** isValidRepairItem: whether {@code repair} mends {@code toRepair} in an anvil. */
    public boolean m_6832_(ItemStack toRepair, ItemStack repair) {
        // Minecraft's base Item always returns false here, and tiered tools check their tier's
        // repair ingredient; this stub instead checks the one item given to Properties.
        return repairItem != null && !repair.m_41619_() && repair.m_41720_() == repairItem.get();
    }

    /** The registry id, or null when the item is not registered. */
    public ResourceLocation registryName() {
        return ForgeRegistries.ITEMS.getKey(this);
    }

    /** getDescriptionId: "item.namespace.path". */
    public String m_5524_() {
        ResourceLocation id = registryName();
        return id == null ? "item.unregistered" : "item." + id.m_135827_() + "." + id.m_135815_();
    }

    /** getDescriptionId(ItemStack) */
    public String m_5671_(ItemStack stack) {
        return m_5524_();
    }

    /** getName(ItemStack): the translated default name. */
    public Component m_7626_(ItemStack stack) {
        return Component.m_237115_(m_5671_(stack));
    }

    @Override
    public String toString() {
        ResourceLocation id = registryName();
        return id == null ? getClass().getSimpleName() : id.m_135815_();
    }

    /** The builder for an item's settings. */
    public static class Properties {
        int maxStackSize = 64;
        int maxDamage;
        Rarity rarity = Rarity.COMMON;
        java.util.function.Supplier<Item> repairItem;

        /** stacksTo */
        public Properties m_41487_(int size) {
            this.maxStackSize = size;
            return this;
        }

        /** durability: a damageable item stacks to one. */
        public Properties m_41503_(int durability) {
            this.maxDamage = durability;
            this.maxStackSize = 1;
            return this;
        }

        /** rarity */
        public Properties m_41497_(Rarity rarity) {
            this.rarity = rarity;
            return this;
        }

        /** The item that repairs this one in an anvil (stand-in for a tier's repair ingredient). */
        public Properties repairedBy(java.util.function.Supplier<Item> item) {
            this.repairItem = item;
            return this;
        }
    }
}
