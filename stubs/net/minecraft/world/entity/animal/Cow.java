// Stand-in for Minecraft (net.minecraft.world.entity.animal.Cow), not the real thing: only what the mod calls.
package net.minecraft.world.entity.animal;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;

public class Cow extends Animal {
    public Cow(EntityType<? extends Cow> type, Level level) {
        super(type, level);
    }

    @Override
    protected double baseAttributeValue(Attribute attribute) {
        return attribute == Attributes.f_22276_ ? 10.0 : super.baseAttributeValue(attribute);
    }
}
