// Stand-in for Minecraft (net.minecraft.world.level.storage.loot.parameters.LootContextParamSets), not the real thing: only what the mod calls.
package net.minecraft.world.level.storage.loot.parameters;

import java.util.Set;

/**
 * BLOCK here lacks Minecraft's optional block entity and explosion radius parameters.
 */
public final class LootContextParamSets {
    /** BLOCK: a broken block's drops. */
    public static final LootContextParamSet f_81421_ = new LootContextParamSet(
            Set.of(LootContextParams.f_81461_, LootContextParams.f_81460_, LootContextParams.f_81463_),
            Set.of(LootContextParams.f_81455_));

    private LootContextParamSets() {
    }
}
