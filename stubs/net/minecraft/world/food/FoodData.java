// Stand-in for Minecraft (net.minecraft.world.food.FoodData), not the real thing: only what the mod calls.
package net.minecraft.world.food;

import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.player.Player;

/** A player's hunger: food level 0-20 and saturation (never above the food level). */
public class FoodData {
    private int foodLevel = 20;
    private float saturationLevel = 5.0F;
    private float exhaustionLevel;
    private int tickTimer;

    public int m_38702_() { return foodLevel; }

    /**
     * Clamped to 0-20 here; Minecraft stores the value as given.
     */
    public void m_38705_(int level) { this.foodLevel = Math.max(0, Math.min(20, level)); }

    public float m_38722_() { return saturationLevel; }

    public void m_38717_(float saturation) { this.saturationLevel = saturation; }

    /** Eats: adds food (up to 20) and saturation of food × modifier × 2 (up to the new food level). */
    public void m_38707_(int food, float saturationModifier) {
        foodLevel = Math.min(foodLevel + food, 20);
        saturationLevel = Math.min(saturationLevel + food * saturationModifier * 2.0F, foodLevel);
    }


    /** addExhaustion: every 4 points cost a point of saturation, or of food once saturation is gone. */
    public void m_38703_(float exhaustion) { exhaustionLevel = Math.min(exhaustionLevel + exhaustion, 40.0F); }

    /** tick: uses up exhaustion; with no food left it hurts the player a point every 80 ticks, down to 1 health. No natural regeneration here. */
    public void m_38710_(Player player) {
        if (exhaustionLevel > 4.0F) {
            exhaustionLevel -= 4.0F;
            if (saturationLevel > 0.0F) saturationLevel = Math.max(saturationLevel - 1.0F, 0.0F);
            else foodLevel = Math.max(foodLevel - 1, 0);
        }
        if (foodLevel > 0) tickTimer = 0;
        else if (++tickTimer >= 80) {
            // Stops at 1 health on every difficulty; Minecraft stops at 10 on easy, 1 on normal,
            // none on hard.
            if (player.m_21223_() > 1.0F) player.m_6469_(player.m_269291_().m_269079_(DamageTypes.STARVE), 1.0F);
            tickTimer = 0;
        }
    }
}
