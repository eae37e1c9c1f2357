// Stand-in for Minecraft (net.minecraft.world.entity.TamableAnimal), not the real thing: only what the mod calls.
package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.level.Level;

/** An animal a player can tame; it remembers its owner's UUID. */
public abstract class TamableAnimal extends Animal implements OwnableEntity {
    /**
     * These are plain fields, not the game's synched entity data, and setting tame here changes
     * nothing else.
     */
    private boolean tame;
    private UUID owner;

    protected TamableAnimal(EntityType<? extends TamableAnimal> type, Level level) {
        super(type, level);
    }

    public void m_7105_(boolean tame) { this.tame = tame; }

    @Override
    public UUID m_21805_() { return owner; }

    public void m_21816_(UUID owner) { this.owner = owner; }
}
