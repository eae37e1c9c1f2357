// Stand-in for Minecraft (net.minecraft.world.entity.animal.Wolf), not the real thing: only what the mod calls.
package net.minecraft.world.entity.animal;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.NeutralMob;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;

/** A wolf: tamable, and neutral (it only turns on those who anger it). */
public class Wolf extends TamableAnimal implements NeutralMob {
    public Wolf(EntityType<? extends Wolf> type, Level level) {
        super(type, level);
    }

    @Override
    protected double baseAttributeValue(Attribute attribute) {
        // Stays 8 even once tamed; Minecraft raises a tamed wolf's max health.
        return attribute == Attributes.f_22276_ ? 8.0 : super.baseAttributeValue(attribute);
    }
}
