// Stand-in for Minecraft (net.minecraft.world.entity.EquipmentSlot), not the real thing: only what the mod calls.
package net.minecraft.world.entity;

public enum EquipmentSlot {
    /**
     * Unlike the game's enum, a slot here carries only its index and no hand-or-armour type.
     */
    MAINHAND(0), OFFHAND(1), FEET(0), LEGS(1), CHEST(2), HEAD(3);

    private final int index;

    EquipmentSlot(int index) {
        this.index = index;
    }

    /** getIndex: the slot's place within its kind (hands, or armour from the feet up). */
    public int m_20749_() { return index; }
}
