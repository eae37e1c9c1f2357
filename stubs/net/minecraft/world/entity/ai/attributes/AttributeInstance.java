// Stand-in for Minecraft (net.minecraft.world.entity.ai.attributes.AttributeInstance), not the real thing: only what the mod calls.
package net.minecraft.world.entity.ai.attributes;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/** One attribute on one entity: a base value plus modifiers, by UUID. */
public class AttributeInstance {
    private final Attribute attribute;
    private double baseValue;
    private final Map<UUID, AttributeModifier> modifiers = new LinkedHashMap<>();

    public AttributeInstance(Attribute attribute) {
        this.attribute = attribute;
        this.baseValue = attribute.m_22082_();
    }


    public double m_22115_() { return baseValue; }

    public void m_22100_(double value) { this.baseValue = value; }

    public Set<AttributeModifier> m_22122_() { return Collections.unmodifiableSet(new LinkedHashSet<>(modifiers.values())); }

    public AttributeModifier m_22111_(UUID id) { return modifiers.get(id); }


    /** Adds a modifier that is not saved; a second one with the same UUID is an error, as in the game. */
    public void m_22118_(AttributeModifier modifier) {
        if (modifiers.putIfAbsent(modifier.m_22209_(), modifier) != null) {
            throw new IllegalArgumentException("Modifier is already applied on this attribute!");
        }
    }



    public void m_22120_(UUID id) {
        modifiers.remove(id);
    }



    /** base + additions, then + base × each MULTIPLY_BASE, then × (1 + each MULTIPLY_TOTAL), clamped by the attribute. */
    public double m_22135_() {
        // The game caches this value, recomputes it only after a change and notifies the entity so
        // attributes can sync; here it is worked out on every call.
        double value = baseValue;
        for (AttributeModifier m : modifiers.values()) {
            if (m.m_22217_() == AttributeModifier.Operation.ADDITION) value += m.m_22218_();
        }
        double total = value;
        for (AttributeModifier m : modifiers.values()) {
            if (m.m_22217_() == AttributeModifier.Operation.MULTIPLY_BASE) total += value * m.m_22218_();
        }
        for (AttributeModifier m : modifiers.values()) {
            if (m.m_22217_() == AttributeModifier.Operation.MULTIPLY_TOTAL) total *= 1.0 + m.m_22218_();
        }
        return attribute.m_6740_(total);
    }
}
