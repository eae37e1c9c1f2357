// Stand-in for Minecraft (net.minecraft.world.item.ArmorItem), not the real thing: only what the mod calls.
package net.minecraft.world.item;

import net.minecraft.world.entity.EquipmentSlot;

/** A wearable piece, made for one armour slot. */
public class ArmorItem extends Item {
    protected final Type type;

    /**
     * Minecraft's constructor also takes an armour material, which this stub leaves out.
     */
    public ArmorItem(Type type, Properties properties) {
        super(properties);
        this.type = type;
    }

    /** A piece for the armour slot {@code slot}. */
    public ArmorItem(EquipmentSlot slot, Properties properties) {
        this(Type.forSlot(slot), properties);
    }

    /** getEquipmentSlot */
    public EquipmentSlot m_40402_() {
        return type.m_266308_();
    }

    public enum Type {
        HELMET(EquipmentSlot.HEAD),
        CHESTPLATE(EquipmentSlot.CHEST),
        LEGGINGS(EquipmentSlot.LEGS),
        BOOTS(EquipmentSlot.FEET);

        private final EquipmentSlot slot;

        Type(EquipmentSlot slot) {
            this.slot = slot;
        }

        static Type forSlot(EquipmentSlot slot) {
            for (Type type : values()) {
                if (type.slot == slot) {
                    return type;
                }
            }
            throw new IllegalArgumentException("Not an armour slot: " + slot);
        }

        /** getSlot */
        public EquipmentSlot m_266308_() {
            return slot;
        }
    }
}
