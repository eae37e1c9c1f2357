// Stand-in for Minecraft (net.minecraft.world.entity.monster.EnderMan), not the real thing: only what the mod calls.
package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.NeutralMob;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;

/** An enderman: hostile and neutral at once; it teleports on its own (Forge posts EntityTeleportEvent.EnderEntity). */
public class EnderMan extends Mob implements NeutralMob, Enemy {
    public EnderMan(EntityType<? extends EnderMan> type, Level level) {
        super(type, level);
    }

    @Override
    protected double baseAttributeValue(Attribute attribute) {
        return attribute == Attributes.f_22276_ ? 40.0 : super.baseAttributeValue(attribute);
    }
}
