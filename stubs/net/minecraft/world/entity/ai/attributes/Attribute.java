// Stand-in for Minecraft (net.minecraft.world.entity.ai.attributes.Attribute), not the real thing: only what the mod calls.
package net.minecraft.world.entity.ai.attributes;

/** A numeric trait of a living entity (max health, armor, ...) with its default value. */
public class Attribute {
    private final String descriptionId;
    private final double defaultValue;

    protected Attribute(String descriptionId, double defaultValue) {
        this.descriptionId = descriptionId;
        this.defaultValue = defaultValue;
    }

    public double m_22082_() { return defaultValue; }

    public String m_22087_() { return descriptionId; }

    /** Keeps a computed value inside the attribute's allowed range. */
    public double m_6740_(double value) { return value; }

    @Override
    public String toString() { return descriptionId; }
}
