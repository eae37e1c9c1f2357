package com.brivabex.mekasuitplus.client;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;

/**
 * Client-side cache of recipe answers, keyed by a hash of the candidate
 * stacks in each cell. The table is dropped whole once it reaches its
 * capacity.
 */
public final class SpaceRecipeCache {

    /** The size at which the answer table is dropped whole. */
    private static final int CAPACITY = 64;

    /** The answer for a key that has not been cached. */
    public static final Boolean UNKNOWN = null;

    /**
     * Keys are hashes only, so two inputs with equal hashes share one answer.
     */
    private static final Map<Integer, Boolean> ANSWERS = new HashMap<>();

    /** Hash of the candidate stacks (item and tag) in each cell. */
    public static int keyOf(List<List<ItemStack>> occupied) {
        int hash = 1;
        for (List<ItemStack> cell : occupied) {
            // Mixing in each cell's size makes empty cells and stacks moved between cells change
            // the key.
            hash = hash * 31 + cell.size();
            for (ItemStack stack : cell) {
                hash = hash * 31 + stack.m_41720_().hashCode();
                CompoundTag tag = stack.m_41783_();
                hash = hash * 31 + (tag == null ? 0 : tag.hashCode());
            }
        }
        return hash;
    }

    /**
     * The cached answer for this key, or {@link #UNKNOWN} if there is none.
     */
    public static Boolean answer(int key) {
        // null means not cached, which is distinct from false.
        return ANSWERS.get(key);
    }

    /**
     * Stores an answer, clearing the table first if it is full.
     */
    public static void remember(int key, boolean answer) {
        // Once the table holds 64 entries, storing even an already-present key clears everything
        // first.
        if (ANSWERS.size() >= CAPACITY) {
            ANSWERS.clear();
        }
        ANSWERS.put(key, answer);
    }

    /** Drops all cached answers. */
    public static void forget() {
        ANSWERS.clear();
    }

    private SpaceRecipeCache() {
    }
}
