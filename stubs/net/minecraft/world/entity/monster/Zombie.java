// Stand-in for Minecraft (net.minecraft.world.entity.monster.Zombie), not the real thing: only what the mod calls.
package net.minecraft.world.entity.monster;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;

/** A zombie: 2 armour, drops a rotten flesh, 5 experience for a player's kill. */
public class Zombie extends Mob implements Enemy {
    public Zombie(EntityType<? extends Zombie> type, Level level) {
        super(type, level);
        f_21364_ = 5;
    }

    public Zombie(Level level) {
        this(EntityType.f_20501_, level);
    }

    @Override
    protected double baseAttributeValue(Attribute attribute) {
        return attribute == Attributes.f_22284_ ? 2.0 : super.baseAttributeValue(attribute);
    }

    @Override
    protected List<ItemStack> dropsOnDeath() {
        // Always exactly one rotten flesh; Minecraft's loot table drops 0 to 2, plus rare iron,
        // carrots or potatoes.
        return new ArrayList<>(List.of(new ItemStack(Items.f_42583_)));
    }
}
