// Stand-in for Minecraft (net.minecraft.world.level.storage.loot.predicates.LootItemCondition), not the real thing: only what the mod calls.
package net.minecraft.world.level.storage.loot.predicates;

import java.util.function.Predicate;

import net.minecraft.world.level.storage.loot.LootContext;

/** A test a loot roll must pass. */
public interface LootItemCondition extends Predicate<LootContext> {
}
