/*
 * Replaces drops with their furnace results when the breaking tool carries an enabled, installed
 * ore smelting module and the config switch is on. doApply runs each generated stack through
 * smelt, which looks up a smelting recipe and scales its result by the drop's count; stacks
 * without a result pass through unchanged. If at least one item was smelted, charge bills the
 * module's energy per item and awardExperience spawns the summed recipe experience as orbs, then
 * the rebuilt list replaces the loot.
 */
package com.brivabex.mekasuitplus.loot;

import com.brivabex.mekasuitplus.MSPConfig;
import com.brivabex.mekasuitplus.module.MSPModules;
import com.brivabex.mekasuitplus.module.mekatool.OreSmeltingUnit;
import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import java.util.ArrayList;
import java.util.List;

import mekanism.api.gear.IModule;
import mekanism.api.gear.IModuleHelper;
import mekanism.api.math.FloatingLong;

import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.AbstractCookingRecipe;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;
import net.minecraftforge.common.loot.IGlobalLootModifier;
import net.minecraftforge.common.loot.LootModifier;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Global loot modifier for the ore smelting module.
 *
 * <p>When the breaking tool has the module installed and enabled, every
 * dropped stack that has a smelting result is replaced by that result. Energy
 * is charged per smelted item and the recipes' experience spawns as orbs.
 */
public class SmeltingLootModifier extends LootModifier {

    /**
     * Only the loot conditions are serialized; the modifier has no other configurable fields.
     */
    public static final Codec<SmeltingLootModifier> CODEC = RecordCodecBuilder.create(instance ->
            codecStart(instance).apply(instance, SmeltingLootModifier::new));

    public SmeltingLootModifier(LootItemCondition[] conditions) {
        super(conditions);
    }

    @Override
    protected @NotNull ObjectArrayList<ItemStack> doApply(ObjectArrayList<ItemStack> generatedLoot, LootContext context) {
        // Every early exit returns the original list untouched, so no energy is spent and no
        // experience is given.
        if (!MSPConfig.oreSmeltingEnabled.get() || generatedLoot.isEmpty()) {
            return generatedLoot;
        }
        ItemStack tool = context.m_78953_(LootContextParams.f_81463_);
        if (tool == null || tool.m_41619_()) {
            return generatedLoot;
        }
        IModule<OreSmeltingUnit> module = IModuleHelper.INSTANCE.load(tool, MSPModules.ORE_SMELTING);
        if (module == null || !module.isEnabled() || module.getInstalledCount() <= 0) {
            return generatedLoot;
        }

        // Output keeps the input order and size; each drop maps to exactly one stack.
        List<ItemStack> smelted = new ArrayList<>(generatedLoot.size());
        int processed = 0;
        double experience = 0;
        for (ItemStack drop : generatedLoot) {
            Smelt result = smelt(context, drop);
            if (result == null) {
                smelted.add(drop);
            } else {
                smelted.add(result.output());
                // Counts are per item, not per stack: three raw items with a recipe worth 0.7 add
                // 3 to processed and 2.1 to experience.
                processed += drop.m_41613_();
                experience += result.experience() * drop.m_41613_();
            }
        }
        // Nothing smelted means nothing to bill, so the loot is returned as is.
        if (processed == 0) {
            return generatedLoot;
        }

        charge(context, module, processed);
        awardExperience(context, experience);
        return ObjectArrayList.wrap(smelted.toArray(new ItemStack[0]));
    }

    /** Smelts one dropped stack, or {@code null} when it has no smelting result. */
    @Nullable
    private static Smelt smelt(LootContext context, ItemStack drop) {
        if (drop.m_41619_()) {
            return null;
        }
        // Takes the first smelting recipe for the stack, keeping only cooking recipes whose result
        // is non-empty.
        var recipe = context.m_78952_().m_7465_()
                .m_44015_(RecipeType.f_44108_, new SimpleContainer(drop), context.m_78952_())
                .filter(r -> r instanceof AbstractCookingRecipe)
                .map(r -> (AbstractCookingRecipe) r)
                .filter(r -> !r.m_8043_(context.m_78952_().m_9598_()).m_41619_());
        return recipe.map(r -> new Smelt(
                scale(r.m_8043_(context.m_78952_().m_9598_()), drop.m_41613_()), r.m_43750_()))
                .orElse(null);
    }

    /**
     * The output count is the recipe result count times the drop count, capped at the result's max
     * stack size; a result of 2 for a drop of 40 gives 64, and the remainder is not produced.
     */
    private static ItemStack scale(ItemStack result, int count) {
        ItemStack output = result.m_41777_();
        output.m_41764_(Math.min(result.m_41741_(), result.m_41613_() * count));
        return output;
    }

    /**
     * Smelting is free when the context's entity is not a player.
     */
    private static void charge(LootContext context, IModule<OreSmeltingUnit> module, int processed) {
        if (!(context.m_78953_(LootContextParams.f_81455_) instanceof Player player)) {
            return;
        }
        // Cost is the configured per-item cost times processed, e.g. 100 per item and 3 items
        // gives 300.
        FloatingLong cost = FloatingLong.create(MSPConfig.oreSmeltingEnergyCost.get()).multiply(processed);
        if (module.canUseEnergy(player, cost)) {
            module.useEnergy(player, cost);
        } else {
            FloatingLong remaining = module.getContainerEnergy();
            if (!remaining.isZero()) {
                module.useEnergy(player, remaining);
            }
        }
    }

    private static void awardExperience(LootContext context, double experience) {
        // Fractions are truncated, so 2.1 gives 2 and a total below 1 spawns no orb.
        int amount = (int) experience;
        if (amount <= 0) {
            return;
        }
        ExperienceOrb.m_147082_(context.m_78952_(), context.m_165124_(LootContextParams.f_81460_), amount);
    }

    @Override
    public Codec<? extends IGlobalLootModifier> codec() {
        return CODEC;
    }

    /**
     * Pairs the scaled output with the recipe's per-item experience.
     */
    private record Smelt(ItemStack output, float experience) {}
}
