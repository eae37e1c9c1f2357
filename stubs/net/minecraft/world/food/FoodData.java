// Stand-in for Minecraft (net.minecraft.world.food.FoodData), not the real thing: only what the mod calls.
package net.minecraft.world.food;

/** A player's hunger: food level 0-20 and saturation (never above the food level). */
public class FoodData {
    private int foodLevel = 20;
    private float saturationLevel = 5.0F;

    public int m_38702_() { return foodLevel; }

    public void m_38705_(int level) { this.foodLevel = Math.max(0, Math.min(20, level)); }

    public float m_38722_() { return saturationLevel; }

    public void m_38717_(float saturation) { this.saturationLevel = saturation; }

    /** Eats: adds food (up to 20) and saturation of food × modifier × 2 (up to the new food level). */
    public void m_38707_(int food, float saturationModifier) {
        foodLevel = Math.min(foodLevel + food, 20);
        saturationLevel = Math.min(saturationLevel + food * saturationModifier * 2.0F, foodLevel);
    }

    public boolean m_38721_() { return foodLevel < 20; }
}
