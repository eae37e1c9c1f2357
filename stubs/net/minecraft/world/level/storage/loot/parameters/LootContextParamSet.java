// Stand-in for Minecraft (net.minecraft.world.level.storage.loot.parameters.LootContextParamSet), not the real thing: only what the mod calls.
package net.minecraft.world.level.storage.loot.parameters;

import java.util.Set;

/** Which parameters a kind of loot context must carry and which it may carry. */
public class LootContextParamSet {
    private final Set<LootContextParam<?>> required;
    private final Set<LootContextParam<?>> allowed;

    public LootContextParamSet(Set<LootContextParam<?>> required, Set<LootContextParam<?>> optional) {
        this.required = Set.copyOf(required);
        java.util.Set<LootContextParam<?>> all = new java.util.HashSet<>(required);
        all.addAll(optional);
        this.allowed = Set.copyOf(all);
    }

    /** getRequired */
    public Set<LootContextParam<?>> m_81394_() {
        return required;
    }

    /** getAllowed */
    public Set<LootContextParam<?>> m_81398_() {
        return allowed;
    }
}
