// Stand-in for Minecraft (net.minecraft.world.entity.item.ItemEntity), not the real thing: only what the mod calls.
package net.minecraft.world.entity.item;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * A dropped stack. It ages one step per tick and vanishes at {@link #LIFESPAN}; an age of
 * {@link #UNLIMITED_AGE} never advances. It has 5 health and breaks when that runs out.
 */
public class ItemEntity extends Entity {
    public static final int LIFESPAN = 6000;
    public static final int UNLIMITED_AGE = -32768;
    /** A pick-up delay of this value never counts down. */
    public static final int INFINITE_PICKUP_DELAY = 32767;

    private ItemStack item = ItemStack.f_41583_;
    private int age;
    private int pickupDelay;
    private float health = 5.0F;

    public ItemEntity(EntityType<? extends ItemEntity> type, Level level) {
        super(type, level);
    }

    public ItemEntity(Level level, double x, double y, double z, ItemStack stack) {
        this(EntityType.ITEM, level);
        m_6027_(x, y, z);
        m_146922_((float) (f_19796_.m_188500_() * 360.0));
        m_20334_(f_19796_.m_188500_() * 0.2 - 0.1, 0.2, f_19796_.m_188500_() * 0.2 - 0.1);
        m_32045_(stack);
    }

    public ItemStack m_32055_() { return item; }

    public void m_32045_(ItemStack stack) { this.item = stack; }

    public int m_32059_() { return age; }

    public void m_32010_(int ticks) { this.pickupDelay = ticks; }


    public void m_149678_() { this.age = UNLIMITED_AGE; }

    @Override
    public void m_8119_() {
        super.m_8119_();
        if (item.m_41619_()) {
            m_146870_();
            return;
        }
        if (pickupDelay > 0 && pickupDelay != INFINITE_PICKUP_DELAY) pickupDelay--;
        applyMotion(0.04, 0.98);
        if (age != UNLIMITED_AGE) age++;
        // Discards at 6000 with no ItemExpireEvent; Forge posts one, which may extend the life,
        // and uses the stack's own lifespan.
        if (age >= LIFESPAN) m_146870_();
    }

    /** A player standing in it takes what fits once the pick-up delay is over. */
    @Override
    public void m_6123_(Player player) {
        // No EntityItemPickupEvent and no owner or target check, unlike Forge and Minecraft.
        if (pickupDelay != 0 || item.m_41619_()) return;
        player.m_150109_().m_36054_(item);
        if (item.m_41619_()) m_146870_();
    }

    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        if (m_6673_(source)) return false;
        health -= amount;
        if (health <= 0) m_146870_();
        return true;
    }
}
