// Stand-in for Minecraft (net.minecraft.world.level.storage.loot.LootContext), not the real thing: only what the mod calls.
package net.minecraft.world.level.storage.loot;

import java.util.NoSuchElementException;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.storage.loot.parameters.LootContextParam;

/** A loot roll in progress: its parameters, plus the table id Forge records for loot modifiers. */
public class LootContext {
    private final LootParams params;
    private ResourceLocation queriedLootTableId;

    private LootContext(LootParams params) {
        this.params = params;
    }

    /** getLevel */
    public ServerLevel m_78952_() {
        return params.m_287258_();
    }

    /** getParamOrNull */
    public <T> T m_78953_(LootContextParam<T> param) {
        return params.m_287251_(param);
    }

    /** getParam: fails when the parameter is absent. */
    public <T> T m_165124_(LootContextParam<T> param) {
        T value = params.m_287251_(param);
        if (value == null) {
            throw new NoSuchElementException(param.toString());
        }
        return value;
    }

    /** Forge: records the id of the table being rolled. */
    public void setQueriedLootTableId(ResourceLocation id) {
        this.queriedLootTableId = id;
    }

    public static class Builder {
        private final LootParams params;

        public Builder(LootParams params) {
            this.params = params;
        }

        /** create: {@code randomSequence} names the roll's random sequence (the stand-in rolls nothing at random). */
        public LootContext m_287259_(ResourceLocation randomSequence) {
            // The random sequence is ignored and the context carries no random source, unlike
            // Minecraft.
            return new LootContext(params);
        }
    }
}
