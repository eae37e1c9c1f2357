// Stand-in for Minecraft (net.minecraft.world.entity.monster.Zombie), not the real thing: only what the mod calls.
package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;

public class Zombie extends Mob implements Enemy {
    public Zombie(EntityType<? extends Zombie> type, Level level) {
        super(type, level);
    }

    public Zombie(Level level) {
        this(EntityType.f_20501_, level);
    }

    @Override
    protected double baseAttributeValue(Attribute attribute) {
        return attribute == Attributes.f_22284_ ? 2.0 : super.baseAttributeValue(attribute);
    }
}
