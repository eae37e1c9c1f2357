// Stand-in for Minecraft (net.minecraft.world.entity.ai.attributes.AttributeModifier), not the real thing: only what the mod calls.
package net.minecraft.world.entity.ai.attributes;

import java.util.UUID;

/** A named change to an attribute: an amount applied by one of three operations. Identified by its UUID. */
public class AttributeModifier {
    /**
     * ADDITION adds to the base; MULTIPLY_BASE adds base × amount; MULTIPLY_TOTAL multiplies the
     * running total by (1 + amount). They apply in that order.
     */
    public enum Operation { ADDITION, MULTIPLY_BASE, MULTIPLY_TOTAL }

    private final UUID id;
    private final String name;
    private final double amount;
    private final Operation operation;

    public AttributeModifier(UUID id, String name, double amount, Operation operation) {
        this.id = id;
        this.name = name;
        this.amount = amount;
        this.operation = operation;
    }

    public UUID m_22209_() { return id; }

    public String m_22214_() { return name; }

    public double m_22218_() { return amount; }

    public Operation m_22217_() { return operation; }

    @Override
    public boolean equals(Object o) { return o instanceof AttributeModifier m && m.id.equals(id); }

    @Override
    public int hashCode() { return id.hashCode(); }

    @Override
    public String toString() { return "AttributeModifier{" + name + ", " + amount + ", " + operation + ", " + id + "}"; }
}
