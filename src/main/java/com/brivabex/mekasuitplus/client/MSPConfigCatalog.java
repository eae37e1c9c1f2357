/*
 * Builds, once when the class is first loaded, a fixed and ordered catalog of the config values
 * that the client-side settings screen can show or edit, split into feature groups. The static
 * initializer calls group() once per feature, and each call wraps a List.of built from Entry
 * factory calls, so the order of those calls is the order groups and entries appear in. Each Entry
 * binds one Forge config value to three translation keys and to getter and setter lambdas for its
 * kind. The fields that belong to other kinds stay null or 0, so any reader must check kind before
 * choosing which binders and bounds to use. Double bounds are stored as scaled integers, and three
 * accessors expose the result: the live list, a flat list of entries, and an unmodifiable
 * snapshot.
 */
package com.brivabex.mekasuitplus.client;

import com.brivabex.mekasuitplus.MSPConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Supplier;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.common.ForgeConfigSpec;

/**
 * 所有可在配置 GUI 中编辑的选项目录。
 *
 * <p>每条 {@link Entry} 绑定一个 {@link ForgeConfigSpec.ConfigValue}，并提供本地化的
 * 中/英文名称与说明文本的键。</p>
 */
@OnlyIn(Dist.CLIENT)
final class MSPConfigCatalog {

    /** 一个分组的元信息 + 条目列表。 */
    record Group(String id, String titleKey, String descKey, List<Entry> entries) {}

    /** 一条可编辑项。 */
    static final class Entry {
        /**
         * Chooses which binder set and bounds of an Entry are meaningful. BOOL, INT and DOUBLE
         * each have a getter and a setter, while INFO has only infoGetter and is read-only. A
         * switch over Kind is the only way to tell a real 0 bound from an unused field.
         */
        enum Kind { BOOL, INT, DOUBLE, INFO }

        /**
         * Set by the factory and never changed. Every other field is read according to this value,
         * because the factories fill only the members of their own kind.
         */
        final Kind kind;
        /**
         * Dotted identifier of the entry. In every registration here the part before the dot
         * equals the id of the group it is placed in, and the translation keys are built from it,
         * but nothing in the code checks either rule.
         */
        final String path;          // 例如 "shield.enabled"
        /**
         * A translation key, not display text. In every registration it is
         * "gui.mekasuitplus.config.entry." followed by the path, so renaming a path also means
         * renaming its language-file keys.
         */
        final String labelKey;      // zh_cn
        /**
         * In every registration this is labelKey with ".en" appended. It is a separate key, so a
         * screen can show the English name next to the localized one whatever language is active.
         */
        final String englishLabelKey; // en_us
        /**
         * In every registration this is labelKey with ".desc" appended. Like the labels, it must
         * exist in the language files, or the screen shows the raw key.
         */
        final String descKey;       // 说明
        /**
         * The config value this entry wraps, kept for all kinds. For BOOL, INT and DOUBLE the
         * binders are method references on this same object. For INFO the infoGetter lambda reads
         * it, so both routes reach one underlying value.
         */
        final ForgeConfigSpec.ConfigValue<?> spec;

        // 取/设 绑定器（按 kind 选用其中一组）
        final Supplier<Boolean> boolGetter;
        /**
         * Non-null only for BOOL entries. It passes the boolean straight to the bound
         * BooleanValue's set, with no conversion or checks.
         */
        final Consumer<Boolean> boolSetter;
        /**
         * Non-null only for INT entries. It reads the current value through IntValue.get each time
         * it is called, so it reflects changes made elsewhere since the entry was built.
         */
        final Supplier<Integer> intGetter;
        /**
         * Non-null only for INT entries. It does not clamp to intMin..intMax, so any range
         * handling belongs to the caller before it calls accept.
         */
        final Consumer<Integer> intSetter;
        /**
         * The lower bound given to intRange, for example 1 for the many interval-tick entries and
         * 0 for cooldowns. It is 0 for every non-INT kind.
         */
        final int intMin;
        /**
         * The upper bound given to intRange, for example 24000 for most tick counts and 72000 for
         * furnace ticks per item. It is 0 for non-INT kinds, so a 0..0 range on a BOOL entry says
         * nothing.
         */
        final int intMax;
        /**
         * Non-null only for DOUBLE entries. It returns the unscaled value. To compare it with
         * doubleMinScaled and doubleMaxScaled, the caller multiplies by 10^doubleDecimals, for
         * example 2.5 with 1 decimal becomes 25 steps.
         */
        final Supplier<Double> doubleGetter;
        /**
         * Non-null only for DOUBLE entries. It takes the unscaled double, so a UI working in
         * scaled steps must divide by 10^doubleDecimals first, for example 25 steps with 1 decimal
         * sets 2.5. No clamping happens here.
         */
        final Consumer<Double> doubleSetter;
        /**
         * Lower bound of a DOUBLE entry in steps of 10^-doubleDecimals. For example, a minimum of
         * 0.1 with 2 decimals is stored as 10. Only DOUBLE entries set this; every other kind
         * leaves it at 0.
         */
        final int doubleMinScaled; // 区间 *10^decimals
        /**
         * Upper bound in the same scale as doubleMinScaled. For example, a maximum of 64.0 with 1
         * decimal is stored as 640, and 1e9 with 0 decimals still fits an int.
         */
        final int doubleMaxScaled;
        /**
         * Number of fractional digits, which is also the exponent used to scale the bounds. Large
         * energy values use 0, so one step is 1.0. Ratios such as 0.0..1.0 use 2, so one step is
         * 0.01. This field is also 0 for non-DOUBLE kinds.
         */
        final int doubleDecimals;
        /**
         * Non-null only for INFO entries. It calls spec.get() again on every invocation, so the
         * text follows the current config value rather than the value when the catalog was built.
         */
        final Supplier<String> infoGetter; // INFO 类条目的纯文本摘要

        /**
         * Private so that only the four factories create entries. Each factory passes exactly one
         * binder set and nulls or zeros for the rest, which keeps the kind-to-fields pattern
         * consistent across all instances.
         */
        private Entry(Kind kind, String path, String labelKey, String englishLabelKey, String descKey,
                      ForgeConfigSpec.ConfigValue<?> spec,
                      Supplier<Boolean> boolGetter, Consumer<Boolean> boolSetter,
                      Supplier<Integer> intGetter, Consumer<Integer> intSetter, int intMin, int intMax,
                      Supplier<Double> doubleGetter, Consumer<Double> doubleSetter,
                      int doubleMinScaled, int doubleMaxScaled, int doubleDecimals,
                      Supplier<String> infoGetter) {
            // Assigned first only by convention. All assignments here are independent, and the
            // object has no further setup after the constructor.
            this.kind = kind;
            this.path = path;
            this.labelKey = labelKey;
            this.englishLabelKey = englishLabelKey;
            this.descKey = descKey;
            // Stored for every kind, even though the binders already close over the same object.
            // This gives callers access to the raw ConfigValue without going through the
            // kind-specific lambdas.
            this.spec = spec;
            this.boolGetter = boolGetter;
            this.boolSetter = boolSetter;
            this.intGetter = intGetter;
            this.intSetter = intSetter;
            // Stored exactly as passed, with no check that min does not exceed max. For example,
            // intRange(..., 1, 64) yields intMin 1 and intMax 64 unchanged.
            this.intMin = intMin;
            this.intMax = intMax;
            this.doubleGetter = doubleGetter;
            this.doubleSetter = doubleSetter;
            // Already scaled by doubleRange, so the constructor only copies the integer. The
            // original double bound cannot be recovered exactly unless it had at most
            // doubleDecimals fractional digits.
            this.doubleMinScaled = doubleMinScaled;
            this.doubleMaxScaled = doubleMaxScaled;
            // Kept next to the scaled bounds, because those integers only mean something together
            // with this exponent.
            this.doubleDecimals = doubleDecimals;
            // For the three editable kinds this is null, so code that renders a summary must not
            // call it unless kind is INFO.
            this.infoGetter = infoGetter;
        }

        /**
         * The method references value::get and value::set are bound when this runs, which happens
         * during the catalog's static initialization. By Java rules, a null value makes this call
         * throw NullPointerException right away, and that exception aborts class initialization.
         */
        static Entry bool(String path, String labelKey, String enLabelKey, String descKey,
                          ForgeConfigSpec.BooleanValue value) {
            // In argument order, the BooleanValue goes in as spec and as the receiver of both bool
            // binders. Every int, double and info slot gets null or 0.
            return new Entry(Kind.BOOL, path, labelKey, enLabelKey, descKey, value,
                    value::get, value::set, null, null, 0, 0, null, null, 0, 0, 0, null);
        }

        /**
         * Binds getter and setter to the IntValue in the same way as bool. The min and max pass
         * through unvalidated, and a null value fails here at class initialization because the
         * method references are bound.
         */
        static Entry intRange(String path, String labelKey, String enLabelKey, String descKey,
                              ForgeConfigSpec.IntValue value, int min, int max) {
            // Fills only the int binder pair and intMin/intMax. The double scaled bounds and
            // decimals are 0, and infoGetter is null.
            return new Entry(Kind.INT, path, labelKey, enLabelKey, descKey, value,
                    null, null, value::get, value::set, min, max, null, null, 0, 0, 0, null);
        }

        /**
         * Like intRange, this factory does not validate its bounds. The double bounds are turned
         * into steps of 10^-decimals here, once, and the original doubles are not kept.
         */
        static Entry doubleRange(String path, String labelKey, String enLabelKey, String descKey,
                                 ForgeConfigSpec.DoubleValue value, double min, double max, int decimals) {
            // Each bound is multiplied by 10^decimals and rounded to the nearest long before the
            // cast to int. Rounding rather than truncating keeps a product that comes out a hair
            // under a whole number from dropping a step. Trace: min 0.1 with 1 decimal gives 1,
            // max 64.0 gives 640, and speed 0.2..5.0 with 2 decimals gives 20..500. The cast keeps
            // only the low 32 bits of the long, so max × 10^decimals must stay within
            // Integer.MAX_VALUE. For example, 1e9 with 1 decimal would give 1e10, which does not
            // fit.
            return new Entry(Kind.DOUBLE, path, labelKey, enLabelKey, descKey, value,
                    null, null, null, null, 0, 0, value::get, value::set,
                    (int) Math.round(min * Math.pow(10, decimals)), (int) Math.round(max * Math.pow(10, decimals)), decimals, null);
        }

        /**
         * Takes a ConfigValue of any type, since it only ever reads and stringifies the value. No
         * setter is bound, so INFO entries cannot be edited through the catalog.
         */
        static Entry info(String path, String labelKey, String enLabelKey, String descKey,
                          ForgeConfigSpec.ConfigValue<?> spec) {
            // The lambda captures spec, and calling it reads the value later, so a null spec does
            // not fail here but only when infoGetter.get() is called. String.valueOf(Object) turns
            // a null value into the text "null" and otherwise uses the value's toString.
            return new Entry(Kind.INFO, path, labelKey, enLabelKey, descKey, spec,
                    null, null, null, null, 0, 0, null, null, 0, 0, 0, () -> String.valueOf(spec.get()));
        }
    }

    /**
     * Filled by the static initializer below. Java runs static initializers in textual order, so
     * this declaration must stay above that block. If it were moved after the block, group() would
     * run while GROUPS is still null and class initialization would fail. Nothing adds to or
     * removes from the list after the block finishes.
     */
    private static final List<Group> GROUPS = new ArrayList<>();

    static {
        // ----- 复活节彩蛋 ---------------------------------------------------
        group("easter_eggs", "gui.mekasuitplus.config.group.easter_eggs",
                "gui.mekasuitplus.config.group.easter_eggs.desc", List.of(
                        Entry.bool("easter_eggs.enabled",
                                "gui.mekasuitplus.config.entry.easter_eggs.enabled",
                                "gui.mekasuitplus.config.entry.easter_eggs.enabled.en",
                                "gui.mekasuitplus.config.entry.easter_eggs.enabled.desc",
                                MSPConfig.easterEggEnabled)
                ));

        // ----- 全套 Buff ----------------------------------------------------
        group("full_suit_buff", "gui.mekasuitplus.config.group.full_suit_buff",
                "gui.mekasuitplus.config.group.full_suit_buff.desc", List.of(
                        Entry.bool("full_suit_buff.enabled",
                                "gui.mekasuitplus.config.entry.full_suit_buff.enabled",
                                "gui.mekasuitplus.config.entry.full_suit_buff.enabled.en",
                                "gui.mekasuitplus.config.entry.full_suit_buff.enabled.desc",
                                MSPConfig.fullSuitBuffEnabled),
                        Entry.doubleRange("full_suit_buff.armorBonus",
                                "gui.mekasuitplus.config.entry.full_suit_buff.armorBonus",
                                "gui.mekasuitplus.config.entry.full_suit_buff.armorBonus.en",
                                "gui.mekasuitplus.config.entry.full_suit_buff.armorBonus.desc",
                                MSPConfig.armorBonus, 0.0, 1000.0, 1),
                        Entry.doubleRange("full_suit_buff.toughnessBonus",
                                "gui.mekasuitplus.config.entry.full_suit_buff.toughnessBonus",
                                "gui.mekasuitplus.config.entry.full_suit_buff.toughnessBonus.en",
                                "gui.mekasuitplus.config.entry.full_suit_buff.toughnessBonus.desc",
                                MSPConfig.toughnessBonus, 0.0, 1000.0, 1),
                        Entry.doubleRange("full_suit_buff.knockbackResistanceBonus",
                                "gui.mekasuitplus.config.entry.full_suit_buff.knockbackResistanceBonus",
                                "gui.mekasuitplus.config.entry.full_suit_buff.knockbackResistanceBonus.en",
                                "gui.mekasuitplus.config.entry.full_suit_buff.knockbackResistanceBonus.desc",
                                MSPConfig.knockbackResistanceBonus, 0.0, 1.0, 2)
                ));

        // ----- 防护盾 ------------------------------------------------------
        group("shield", "gui.mekasuitplus.config.group.shield",
                "gui.mekasuitplus.config.group.shield.desc", List.of(
                        Entry.bool("shield.enabled",
                                "gui.mekasuitplus.config.entry.shield.enabled",
                                "gui.mekasuitplus.config.entry.shield.enabled.en",
                                "gui.mekasuitplus.config.entry.shield.enabled.desc",
                                MSPConfig.shieldEnabled),
                        Entry.doubleRange("shield.capacityRatio",
                                "gui.mekasuitplus.config.entry.shield.capacityRatio",
                                "gui.mekasuitplus.config.entry.shield.capacityRatio.en",
                                "gui.mekasuitplus.config.entry.shield.capacityRatio.desc",
                                MSPConfig.shieldCapacityRatio, 0.0, 1.0, 2),
                        Entry.doubleRange("shield.energyCostPerDamage",
                                "gui.mekasuitplus.config.entry.shield.energyCostPerDamage",
                                "gui.mekasuitplus.config.entry.shield.energyCostPerDamage.en",
                                "gui.mekasuitplus.config.entry.shield.energyCostPerDamage.desc",
                                MSPConfig.shieldEnergyPerDamage, 1.0, 1_000_000_000.0, 0),
                        Entry.doubleRange("shield.regenPercentPerInterval",
                                "gui.mekasuitplus.config.entry.shield.regenPercentPerInterval",
                                "gui.mekasuitplus.config.entry.shield.regenPercentPerInterval.en",
                                "gui.mekasuitplus.config.entry.shield.regenPercentPerInterval.desc",
                                MSPConfig.shieldRegenPercent, 0.0, 100.0, 2),
                        Entry.intRange("shield.regenIntervalTicks",
                                "gui.mekasuitplus.config.entry.shield.regenIntervalTicks",
                                "gui.mekasuitplus.config.entry.shield.regenIntervalTicks.en",
                                "gui.mekasuitplus.config.entry.shield.regenIntervalTicks.desc",
                                MSPConfig.shieldRegenIntervalTicks, 1, 24000),
                        Entry.intRange("shield.regenPauseTicks",
                                "gui.mekasuitplus.config.entry.shield.regenPauseTicks",
                                "gui.mekasuitplus.config.entry.shield.regenPauseTicks.en",
                                "gui.mekasuitplus.config.entry.shield.regenPauseTicks.desc",
                                MSPConfig.shieldRegenPauseTicks, 0, 24000)
                ));

        // ----- 防护盾扩容单元 ----------------------------------------------
        group("shield_units", "gui.mekasuitplus.config.group.shield_units",
                "gui.mekasuitplus.config.group.shield_units.desc", List.of(
                        Entry.bool("shield_units.expansionEnabled",
                                "gui.mekasuitplus.config.entry.shield_units.expansionEnabled",
                                "gui.mekasuitplus.config.entry.shield_units.expansionEnabled.en",
                                "gui.mekasuitplus.config.entry.shield_units.expansionEnabled.desc",
                                MSPConfig.shieldExpansionEnabled),
                        Entry.intRange("shield_units.expansionPerUnit",
                                "gui.mekasuitplus.config.entry.shield_units.expansionPerUnit",
                                "gui.mekasuitplus.config.entry.shield_units.expansionPerUnit.en",
                                "gui.mekasuitplus.config.entry.shield_units.expansionPerUnit.desc",
                                MSPConfig.shieldExpansionPerUnit, 1, 64),
                        Entry.bool("shield_units.rechargeEnabled",
                                "gui.mekasuitplus.config.entry.shield_units.rechargeEnabled",
                                "gui.mekasuitplus.config.entry.shield_units.rechargeEnabled.en",
                                "gui.mekasuitplus.config.entry.shield_units.rechargeEnabled.desc",
                                MSPConfig.shieldRechargeEnabled),
                        Entry.doubleRange("shield_units.rechargePercentPerUnit",
                                "gui.mekasuitplus.config.entry.shield_units.rechargePercentPerUnit",
                                "gui.mekasuitplus.config.entry.shield_units.rechargePercentPerUnit.en",
                                "gui.mekasuitplus.config.entry.shield_units.rechargePercentPerUnit.desc",
                                MSPConfig.shieldRechargePercentPerUnit, 0.0, 100.0, 2)
                ));

        // ----- 装备防丢 / 虚空救援 -----------------------------------------
        group("suit_retention", "gui.mekasuitplus.config.group.suit_retention",
                "gui.mekasuitplus.config.group.suit_retention.desc", List.of(
                        Entry.bool("suit_retention.enabled",
                                "gui.mekasuitplus.config.entry.suit_retention.enabled",
                                "gui.mekasuitplus.config.entry.suit_retention.enabled.en",
                                "gui.mekasuitplus.config.entry.suit_retention.enabled.desc",
                                MSPConfig.retentionEnabled),
                        Entry.bool("suit_retention.indestructible",
                                "gui.mekasuitplus.config.entry.suit_retention.indestructible",
                                "gui.mekasuitplus.config.entry.suit_retention.indestructible.en",
                                "gui.mekasuitplus.config.entry.suit_retention.indestructible.desc",
                                MSPConfig.retentionIndestructible),
                        Entry.bool("suit_retention.keepOnDeath",
                                "gui.mekasuitplus.config.entry.suit_retention.keepOnDeath",
                                "gui.mekasuitplus.config.entry.suit_retention.keepOnDeath.en",
                                "gui.mekasuitplus.config.entry.suit_retention.keepOnDeath.desc",
                                MSPConfig.retentionKeepOnDeath),
                        Entry.bool("suit_retention.lockArmorSlots",
                                "gui.mekasuitplus.config.entry.suit_retention.lockArmorSlots",
                                "gui.mekasuitplus.config.entry.suit_retention.lockArmorSlots.en",
                                "gui.mekasuitplus.config.entry.suit_retention.lockArmorSlots.desc",
                                MSPConfig.retentionLockArmor),
                        Entry.bool("suit_retention.voidRescue",
                                "gui.mekasuitplus.config.entry.suit_retention.voidRescue",
                                "gui.mekasuitplus.config.entry.suit_retention.voidRescue.en",
                                "gui.mekasuitplus.config.entry.suit_retention.voidRescue.desc",
                                MSPConfig.retentionVoidRescue),
                        Entry.intRange("suit_retention.voidLift",
                                "gui.mekasuitplus.config.entry.suit_retention.voidLift",
                                "gui.mekasuitplus.config.entry.suit_retention.voidLift.en",
                                "gui.mekasuitplus.config.entry.suit_retention.voidLift.desc",
                                MSPConfig.retentionVoidLift, 1, 256),
                        Entry.bool("suit_retention.voidGlow",
                                "gui.mekasuitplus.config.entry.suit_retention.voidGlow",
                                "gui.mekasuitplus.config.entry.suit_retention.voidGlow.en",
                                "gui.mekasuitplus.config.entry.suit_retention.voidGlow.desc",
                                MSPConfig.retentionVoidGlow),
                        Entry.intRange("suit_retention.voidSweepIntervalTicks",
                                "gui.mekasuitplus.config.entry.suit_retention.voidSweepIntervalTicks",
                                "gui.mekasuitplus.config.entry.suit_retention.voidSweepIntervalTicks.en",
                                "gui.mekasuitplus.config.entry.suit_retention.voidSweepIntervalTicks.desc",
                                MSPConfig.retentionVoidSweepTicks, 1, 100)
                ));

        // ----- 神盾核心 ---------------------------------------------------
        group("aegis_core", "gui.mekasuitplus.config.group.aegis_core",
                "gui.mekasuitplus.config.group.aegis_core.desc", List.of(
                        Entry.bool("aegis_core.enabled",
                                "gui.mekasuitplus.config.entry.aegis_core.enabled",
                                "gui.mekasuitplus.config.entry.aegis_core.enabled.en",
                                "gui.mekasuitplus.config.entry.aegis_core.enabled.desc",
                                MSPConfig.aegisEnabled),
                        Entry.doubleRange("aegis_core.absorptionRatio",
                                "gui.mekasuitplus.config.entry.aegis_core.absorptionRatio",
                                "gui.mekasuitplus.config.entry.aegis_core.absorptionRatio.en",
                                "gui.mekasuitplus.config.entry.aegis_core.absorptionRatio.desc",
                                MSPConfig.aegisAbsorption, 0.0, 1.0, 2),
                        Entry.doubleRange("aegis_core.energyCostPerDamage",
                                "gui.mekasuitplus.config.entry.aegis_core.energyCostPerDamage",
                                "gui.mekasuitplus.config.entry.aegis_core.energyCostPerDamage.en",
                                "gui.mekasuitplus.config.entry.aegis_core.energyCostPerDamage.desc",
                                MSPConfig.aegisEnergyCost, 0.0, 1_000_000_000.0, 0),
                        Entry.info("aegis_core.bypassTypes",
                                "gui.mekasuitplus.config.entry.aegis_core.bypassTypes",
                                "gui.mekasuitplus.config.entry.aegis_core.bypassTypes.en",
                                "gui.mekasuitplus.config.entry.aegis_core.bypassTypes.desc",
                                MSPConfig.aegisBypassTypes)
                ));

        // ----- 生命核心 ---------------------------------------------------
        group("vital_core", "gui.mekasuitplus.config.group.vital_core",
                "gui.mekasuitplus.config.group.vital_core.desc", List.of(
                        Entry.doubleRange("vital_core.healthPerUnit",
                                "gui.mekasuitplus.config.entry.vital_core.healthPerUnit",
                                "gui.mekasuitplus.config.entry.vital_core.healthPerUnit.en",
                                "gui.mekasuitplus.config.entry.vital_core.healthPerUnit.desc",
                                MSPConfig.vitalCoreHealthPerUnit, 0.0, 10_000.0, 1)
                ));

        // ----- 再生矩阵 ---------------------------------------------------
        group("regen_matrix", "gui.mekasuitplus.config.group.regen_matrix",
                "gui.mekasuitplus.config.group.regen_matrix.desc", List.of(
                        Entry.intRange("regen_matrix.intervalTicks",
                                "gui.mekasuitplus.config.entry.regen_matrix.intervalTicks",
                                "gui.mekasuitplus.config.entry.regen_matrix.intervalTicks.en",
                                "gui.mekasuitplus.config.entry.regen_matrix.intervalTicks.desc",
                                MSPConfig.regenIntervalTicks, 1, 24000),
                        Entry.doubleRange("regen_matrix.healAmount",
                                "gui.mekasuitplus.config.entry.regen_matrix.healAmount",
                                "gui.mekasuitplus.config.entry.regen_matrix.healAmount.en",
                                "gui.mekasuitplus.config.entry.regen_matrix.healAmount.desc",
                                MSPConfig.regenHealAmount, 0.0, 1000.0, 1),
                        Entry.doubleRange("regen_matrix.energyCost",
                                "gui.mekasuitplus.config.entry.regen_matrix.energyCost",
                                "gui.mekasuitplus.config.entry.regen_matrix.energyCost.en",
                                "gui.mekasuitplus.config.entry.regen_matrix.energyCost.desc",
                                MSPConfig.regenEnergyCost, 0.0, 1_000_000_000.0, 0)
                ));

        // ----- 免疫核心 ---------------------------------------------------
        group("immunity_core", "gui.mekasuitplus.config.group.immunity_core",
                "gui.mekasuitplus.config.group.immunity_core.desc", List.of(
                        Entry.intRange("immunity_core.intervalTicks",
                                "gui.mekasuitplus.config.entry.immunity_core.intervalTicks",
                                "gui.mekasuitplus.config.entry.immunity_core.intervalTicks.en",
                                "gui.mekasuitplus.config.entry.immunity_core.intervalTicks.desc",
                                MSPConfig.immunityIntervalTicks, 1, 24000),
                        Entry.doubleRange("immunity_core.energyCostPerEffect",
                                "gui.mekasuitplus.config.entry.immunity_core.energyCostPerEffect",
                                "gui.mekasuitplus.config.entry.immunity_core.energyCostPerEffect.en",
                                "gui.mekasuitplus.config.entry.immunity_core.energyCostPerEffect.desc",
                                MSPConfig.immunityEnergyCost, 0.0, 1_000_000_000.0, 0)
                ));

        // ----- 复仇核心 ---------------------------------------------------
        group("retribution", "gui.mekasuitplus.config.group.retribution",
                "gui.mekasuitplus.config.group.retribution.desc", List.of(
                        Entry.doubleRange("retribution.ratioPerUnit",
                                "gui.mekasuitplus.config.entry.retribution.ratioPerUnit",
                                "gui.mekasuitplus.config.entry.retribution.ratioPerUnit.en",
                                "gui.mekasuitplus.config.entry.retribution.ratioPerUnit.desc",
                                MSPConfig.retributionRatioPerUnit, 0.0, 100.0, 2)
                ));

        // ----- 伤害上限 ---------------------------------------------------
        group("damage_cap", "gui.mekasuitplus.config.group.damage_cap",
                "gui.mekasuitplus.config.group.damage_cap.desc", List.of(
                        Entry.bool("damage_cap.enabled",
                                "gui.mekasuitplus.config.entry.damage_cap.enabled",
                                "gui.mekasuitplus.config.entry.damage_cap.enabled.en",
                                "gui.mekasuitplus.config.entry.damage_cap.enabled.desc",
                                MSPConfig.damageCapEnabled),
                        Entry.doubleRange("damage_cap.maxDamage",
                                "gui.mekasuitplus.config.entry.damage_cap.maxDamage",
                                "gui.mekasuitplus.config.entry.damage_cap.maxDamage.en",
                                "gui.mekasuitplus.config.entry.damage_cap.maxDamage.desc",
                                MSPConfig.damageCapLimit, 0.0, 10_000.0, 1)
                ));

        // ----- 饼干 ---------------------------------------------------------
        group("cookie", "gui.mekasuitplus.config.group.cookie",
                "gui.mekasuitplus.config.group.cookie.desc", List.of(
                        Entry.bool("cookie.enabled",
                                "gui.mekasuitplus.config.entry.cookie.enabled",
                                "gui.mekasuitplus.config.entry.cookie.enabled.en",
                                "gui.mekasuitplus.config.entry.cookie.enabled.desc",
                                MSPConfig.cookieEnabled),
                        Entry.doubleRange("cookie.energyPerUnit",
                                "gui.mekasuitplus.config.entry.cookie.energyPerUnit",
                                "gui.mekasuitplus.config.entry.cookie.energyPerUnit.en",
                                "gui.mekasuitplus.config.entry.cookie.energyPerUnit.desc",
                                MSPConfig.cookieEnergyPerUnit, 0.0, 1_000_000_000.0, 0),
                        Entry.doubleRange("cookie.energyPerDamage",
                                "gui.mekasuitplus.config.entry.cookie.energyPerDamage",
                                "gui.mekasuitplus.config.entry.cookie.energyPerDamage.en",
                                "gui.mekasuitplus.config.entry.cookie.energyPerDamage.desc",
                                MSPConfig.cookieEnergyPerDamage, 0.0, 1_000_000_000.0, 0)
                ));

        // ----- 创造飞行 -----------------------------------------------------
        group("creative_flight", "gui.mekasuitplus.config.group.creative_flight",
                "gui.mekasuitplus.config.group.creative_flight.desc", List.of(
                        Entry.bool("creative_flight.enabled",
                                "gui.mekasuitplus.config.entry.creative_flight.enabled",
                                "gui.mekasuitplus.config.entry.creative_flight.enabled.en",
                                "gui.mekasuitplus.config.entry.creative_flight.enabled.desc",
                                MSPConfig.creativeFlightEnabled),
                        Entry.bool("creative_flight.keepFlyingOnGround",
                                "gui.mekasuitplus.config.entry.creative_flight.keepFlyingOnGround",
                                "gui.mekasuitplus.config.entry.creative_flight.keepFlyingOnGround.en",
                                "gui.mekasuitplus.config.entry.creative_flight.keepFlyingOnGround.desc",
                                MSPConfig.creativeFlightKeepOnGround)
                ));

        // ----- 动能加速 ---------------------------------------------------
        group("kinetic_overdrive", "gui.mekasuitplus.config.group.kinetic_overdrive",
                "gui.mekasuitplus.config.group.kinetic_overdrive.desc", List.of(
                        Entry.doubleRange("kinetic_overdrive.speedPerUnit",
                                "gui.mekasuitplus.config.entry.kinetic_overdrive.speedPerUnit",
                                "gui.mekasuitplus.config.entry.kinetic_overdrive.speedPerUnit.en",
                                "gui.mekasuitplus.config.entry.kinetic_overdrive.speedPerUnit.desc",
                                MSPConfig.kineticSpeedPerUnit, 0.0, 100.0, 2),
                        Entry.doubleRange("kinetic_overdrive.jumpPerUnit",
                                "gui.mekasuitplus.config.entry.kinetic_overdrive.jumpPerUnit",
                                "gui.mekasuitplus.config.entry.kinetic_overdrive.jumpPerUnit.en",
                                "gui.mekasuitplus.config.entry.kinetic_overdrive.jumpPerUnit.desc",
                                MSPConfig.kineticJumpPerUnit, 0.0, 10.0, 2),
                        Entry.doubleRange("kinetic_overdrive.miningPerUnit",
                                "gui.mekasuitplus.config.entry.kinetic_overdrive.miningPerUnit",
                                "gui.mekasuitplus.config.entry.kinetic_overdrive.miningPerUnit.en",
                                "gui.mekasuitplus.config.entry.kinetic_overdrive.miningPerUnit.desc",
                                MSPConfig.kineticMiningPerUnit, 0.0, 100.0, 2)
                ));

        // ----- 相位冲刺 ---------------------------------------------------
        group("phase_dash", "gui.mekasuitplus.config.group.phase_dash",
                "gui.mekasuitplus.config.group.phase_dash.desc", List.of(
                        Entry.doubleRange("phase_dash.distance",
                                "gui.mekasuitplus.config.entry.phase_dash.distance",
                                "gui.mekasuitplus.config.entry.phase_dash.distance.en",
                                "gui.mekasuitplus.config.entry.phase_dash.distance.desc",
                                MSPConfig.phaseDashDistance, 1.0, 64.0, 1),
                        Entry.intRange("phase_dash.cooldownTicks",
                                "gui.mekasuitplus.config.entry.phase_dash.cooldownTicks",
                                "gui.mekasuitplus.config.entry.phase_dash.cooldownTicks.en",
                                "gui.mekasuitplus.config.entry.phase_dash.cooldownTicks.desc",
                                MSPConfig.phaseDashCooldownTicks, 0, 24000),
                        Entry.doubleRange("phase_dash.energyCost",
                                "gui.mekasuitplus.config.entry.phase_dash.energyCost",
                                "gui.mekasuitplus.config.entry.phase_dash.energyCost.en",
                                "gui.mekasuitplus.config.entry.phase_dash.energyCost.desc",
                                MSPConfig.phaseDashEnergyCost, 0.0, 1_000_000_000.0, 0)
                ));

        // ----- 经验虹吸 ---------------------------------------------------
        group("xp_siphon", "gui.mekasuitplus.config.group.xp_siphon",
                "gui.mekasuitplus.config.group.xp_siphon.desc", List.of(
                        Entry.doubleRange("xp_siphon.radius",
                                "gui.mekasuitplus.config.entry.xp_siphon.radius",
                                "gui.mekasuitplus.config.entry.xp_siphon.radius.en",
                                "gui.mekasuitplus.config.entry.xp_siphon.radius.desc",
                                MSPConfig.xpSiphonRadius, 1.0, 64.0, 1),
                        Entry.intRange("xp_siphon.intervalTicks",
                                "gui.mekasuitplus.config.entry.xp_siphon.intervalTicks",
                                "gui.mekasuitplus.config.entry.xp_siphon.intervalTicks.en",
                                "gui.mekasuitplus.config.entry.xp_siphon.intervalTicks.desc",
                                MSPConfig.xpSiphonIntervalTicks, 1, 24000),
                        Entry.doubleRange("xp_siphon.energyCostPerOrb",
                                "gui.mekasuitplus.config.entry.xp_siphon.energyCostPerOrb",
                                "gui.mekasuitplus.config.entry.xp_siphon.energyCostPerOrb.en",
                                "gui.mekasuitplus.config.entry.xp_siphon.energyCostPerOrb.desc",
                                MSPConfig.xpSiphonEnergyCost, 0.0, 1_000_000_000.0, 0)
                ));

        // ----- 幸运光环 ---------------------------------------------------
        group("fortune_aura", "gui.mekasuitplus.config.group.fortune_aura",
                "gui.mekasuitplus.config.group.fortune_aura.desc", List.of(
                        Entry.doubleRange("fortune_aura.chancePerUnit",
                                "gui.mekasuitplus.config.entry.fortune_aura.chancePerUnit",
                                "gui.mekasuitplus.config.entry.fortune_aura.chancePerUnit.en",
                                "gui.mekasuitplus.config.entry.fortune_aura.chancePerUnit.desc",
                                MSPConfig.fortuneChancePerUnit, 0.0, 1.0, 2)
                ));

        // ----- 翠绿循环 ---------------------------------------------------
        group("verdant_cycle", "gui.mekasuitplus.config.group.verdant_cycle",
                "gui.mekasuitplus.config.group.verdant_cycle.desc", List.of(
                        Entry.bool("verdant_cycle.enabled",
                                "gui.mekasuitplus.config.entry.verdant_cycle.enabled",
                                "gui.mekasuitplus.config.entry.verdant_cycle.enabled.en",
                                "gui.mekasuitplus.config.entry.verdant_cycle.enabled.desc",
                                MSPConfig.verdantCycleEnabled),
                        Entry.intRange("verdant_cycle.maxTargets",
                                "gui.mekasuitplus.config.entry.verdant_cycle.maxTargets",
                                "gui.mekasuitplus.config.entry.verdant_cycle.maxTargets.en",
                                "gui.mekasuitplus.config.entry.verdant_cycle.maxTargets.desc",
                                MSPConfig.verdantMaxTargets, 1, 64),
                        Entry.doubleRange("verdant_cycle.rangeBase",
                                "gui.mekasuitplus.config.entry.verdant_cycle.rangeBase",
                                "gui.mekasuitplus.config.entry.verdant_cycle.rangeBase.en",
                                "gui.mekasuitplus.config.entry.verdant_cycle.rangeBase.desc",
                                MSPConfig.verdantRangeBase, 1.0, 64.0, 1),
                        Entry.doubleRange("verdant_cycle.rangePerUnit",
                                "gui.mekasuitplus.config.entry.verdant_cycle.rangePerUnit",
                                "gui.mekasuitplus.config.entry.verdant_cycle.rangePerUnit.en",
                                "gui.mekasuitplus.config.entry.verdant_cycle.rangePerUnit.desc",
                                MSPConfig.verdantRangePerUnit, 0.0, 64.0, 1),
                        Entry.doubleRange("verdant_cycle.rangeMin",
                                "gui.mekasuitplus.config.entry.verdant_cycle.rangeMin",
                                "gui.mekasuitplus.config.entry.verdant_cycle.rangeMin.en",
                                "gui.mekasuitplus.config.entry.verdant_cycle.rangeMin.desc",
                                MSPConfig.verdantRangeMin, 0.1, 64.0, 1),
                        Entry.intRange("verdant_cycle.pullCooldownTicks",
                                "gui.mekasuitplus.config.entry.verdant_cycle.pullCooldownTicks",
                                "gui.mekasuitplus.config.entry.verdant_cycle.pullCooldownTicks.en",
                                "gui.mekasuitplus.config.entry.verdant_cycle.pullCooldownTicks.desc",
                                MSPConfig.verdantPullCooldownTicks, 0, 200),
                        Entry.doubleRange("verdant_cycle.auraRadius",
                                "gui.mekasuitplus.config.entry.verdant_cycle.auraRadius",
                                "gui.mekasuitplus.config.entry.verdant_cycle.auraRadius.en",
                                "gui.mekasuitplus.config.entry.verdant_cycle.auraRadius.desc",
                                MSPConfig.verdantAuraRadius, 0.0, 32.0, 1),
                        Entry.intRange("verdant_cycle.auraIntervalTicks",
                                "gui.mekasuitplus.config.entry.verdant_cycle.auraIntervalTicks",
                                "gui.mekasuitplus.config.entry.verdant_cycle.auraIntervalTicks.en",
                                "gui.mekasuitplus.config.entry.verdant_cycle.auraIntervalTicks.desc",
                                MSPConfig.verdantAuraIntervalTicks, 1, 200),
                        Entry.intRange("verdant_cycle.auraRegenerationLevel",
                                "gui.mekasuitplus.config.entry.verdant_cycle.auraRegenerationLevel",
                                "gui.mekasuitplus.config.entry.verdant_cycle.auraRegenerationLevel.en",
                                "gui.mekasuitplus.config.entry.verdant_cycle.auraRegenerationLevel.desc",
                                MSPConfig.verdantAuraRegenLevel, 1, 10),
                        Entry.intRange("verdant_cycle.auraStrengthLevel",
                                "gui.mekasuitplus.config.entry.verdant_cycle.auraStrengthLevel",
                                "gui.mekasuitplus.config.entry.verdant_cycle.auraStrengthLevel.en",
                                "gui.mekasuitplus.config.entry.verdant_cycle.auraStrengthLevel.desc",
                                MSPConfig.verdantAuraStrengthLevel, 1, 10),
                        Entry.doubleRange("verdant_cycle.auraEnergyCost",
                                "gui.mekasuitplus.config.entry.verdant_cycle.auraEnergyCost",
                                "gui.mekasuitplus.config.entry.verdant_cycle.auraEnergyCost.en",
                                "gui.mekasuitplus.config.entry.verdant_cycle.auraEnergyCost.desc",
                                MSPConfig.verdantAuraEnergyCost, 0.0, 1_000_000_000.0, 0)
                ));

        // ----- 空间扩容单元 -------------------------------------------------
        group("space", "gui.mekasuitplus.config.group.space",
                "gui.mekasuitplus.config.group.space.desc", List.of(
                        Entry.bool("space.enabled",
                                "gui.mekasuitplus.config.entry.space.enabled",
                                "gui.mekasuitplus.config.entry.space.enabled.en",
                                "gui.mekasuitplus.config.entry.space.enabled.desc",
                                MSPConfig.spaceEnabled),
                        Entry.intRange("space.baseSlots",
                                "gui.mekasuitplus.config.entry.space.baseSlots",
                                "gui.mekasuitplus.config.entry.space.baseSlots.en",
                                "gui.mekasuitplus.config.entry.space.baseSlots.desc",
                                MSPConfig.spaceBaseSlots, 0, 3000),
                        Entry.intRange("space.slotsPerUnit",
                                "gui.mekasuitplus.config.entry.space.slotsPerUnit",
                                "gui.mekasuitplus.config.entry.space.slotsPerUnit.en",
                                "gui.mekasuitplus.config.entry.space.slotsPerUnit.desc",
                                MSPConfig.spaceSlotsPerUnit, 0, 3000)
                ));

        // ----- 信标 ---------------------------------------------------------
        group("beacon", "gui.mekasuitplus.config.group.beacon",
                "gui.mekasuitplus.config.group.beacon.desc", List.of(
                        Entry.bool("beacon.enabled",
                                "gui.mekasuitplus.config.entry.beacon.enabled",
                                "gui.mekasuitplus.config.entry.beacon.enabled.en",
                                "gui.mekasuitplus.config.entry.beacon.enabled.desc",
                                MSPConfig.beaconAuraEnabled),
                        Entry.intRange("beacon.intervalTicks",
                                "gui.mekasuitplus.config.entry.beacon.intervalTicks",
                                "gui.mekasuitplus.config.entry.beacon.intervalTicks.en",
                                "gui.mekasuitplus.config.entry.beacon.intervalTicks.desc",
                                MSPConfig.beaconAuraIntervalTicks, 5, 200)
                ));

        // ----- 熔炉面板 -----------------------------------------------------
        group("furnace_panel", "gui.mekasuitplus.config.group.furnace_panel",
                "gui.mekasuitplus.config.group.furnace_panel.desc", List.of(
                        Entry.intRange("furnace_panel.ticksPerItem",
                                "gui.mekasuitplus.config.entry.furnace_panel.ticksPerItem",
                                "gui.mekasuitplus.config.entry.furnace_panel.ticksPerItem.en",
                                "gui.mekasuitplus.config.entry.furnace_panel.ticksPerItem.desc",
                                MSPConfig.furnaceTicksPerItem, 1, 72000),
                        Entry.doubleRange("furnace_panel.energyPerTick",
                                "gui.mekasuitplus.config.entry.furnace_panel.energyPerTick",
                                "gui.mekasuitplus.config.entry.furnace_panel.energyPerTick.en",
                                "gui.mekasuitplus.config.entry.furnace_panel.energyPerTick.desc",
                                MSPConfig.furnaceEnergyPerTick, 0.0, 1_000_000_000.0, 0)
                ));

        // ----- 矿石冶炼 -----------------------------------------------------
        group("ore_smelting", "gui.mekasuitplus.config.group.ore_smelting",
                "gui.mekasuitplus.config.group.ore_smelting.desc", List.of(
                        Entry.bool("ore_smelting.enabled",
                                "gui.mekasuitplus.config.entry.ore_smelting.enabled",
                                "gui.mekasuitplus.config.entry.ore_smelting.enabled.en",
                                "gui.mekasuitplus.config.entry.ore_smelting.enabled.desc",
                                MSPConfig.oreSmeltingEnabled),
                        Entry.doubleRange("ore_smelting.energyPerBlock",
                                "gui.mekasuitplus.config.entry.ore_smelting.energyPerBlock",
                                "gui.mekasuitplus.config.entry.ore_smelting.energyPerBlock.en",
                                "gui.mekasuitplus.config.entry.ore_smelting.energyPerBlock.desc",
                                MSPConfig.oreSmeltingEnergyCost, 0.0, 1_000_000_000.0, 0)
                ));

        // ----- 实体探测 -----------------------------------------------------
        group("entity_probe", "gui.mekasuitplus.config.group.entity_probe",
                "gui.mekasuitplus.config.group.entity_probe.desc", List.of(
                        Entry.bool("entity_probe.enabled",
                                "gui.mekasuitplus.config.entry.entity_probe.enabled",
                                "gui.mekasuitplus.config.entry.entity_probe.enabled.en",
                                "gui.mekasuitplus.config.entry.entity_probe.enabled.desc",
                                MSPConfig.entityProbeEnabled),
                        Entry.doubleRange("entity_probe.range",
                                "gui.mekasuitplus.config.entry.entity_probe.range",
                                "gui.mekasuitplus.config.entry.entity_probe.range.en",
                                "gui.mekasuitplus.config.entry.entity_probe.range.desc",
                                MSPConfig.entityProbeRange, 50.0, 200.0, 1),
                        Entry.bool("entity_probe.showHud",
                                "gui.mekasuitplus.config.entry.entity_probe.showHud",
                                "gui.mekasuitplus.config.entry.entity_probe.showHud.en",
                                "gui.mekasuitplus.config.entry.entity_probe.showHud.desc",
                                MSPConfig.entityProbeShowHud)
                ));

        // ----- 锁定导弹 -----------------------------------------------------
        group("lock_on_missile", "gui.mekasuitplus.config.group.lock_on_missile",
                "gui.mekasuitplus.config.group.lock_on_missile.desc", List.of(
                        Entry.bool("lock_on_missile.enabled",
                                "gui.mekasuitplus.config.entry.lock_on_missile.enabled",
                                "gui.mekasuitplus.config.entry.lock_on_missile.enabled.en",
                                "gui.mekasuitplus.config.entry.lock_on_missile.enabled.desc",
                                MSPConfig.missileEnabled),
                        Entry.doubleRange("lock_on_missile.range",
                                "gui.mekasuitplus.config.entry.lock_on_missile.range",
                                "gui.mekasuitplus.config.entry.lock_on_missile.range.en",
                                "gui.mekasuitplus.config.entry.lock_on_missile.range.desc",
                                MSPConfig.missileRange, 16.0, 200.0, 1),
                        Entry.doubleRange("lock_on_missile.maxDistance",
                                "gui.mekasuitplus.config.entry.lock_on_missile.maxDistance",
                                "gui.mekasuitplus.config.entry.lock_on_missile.maxDistance.en",
                                "gui.mekasuitplus.config.entry.lock_on_missile.maxDistance.desc",
                                MSPConfig.missileMaxDistance, 16.0, 512.0, 1),
                        Entry.doubleRange("lock_on_missile.speed",
                                "gui.mekasuitplus.config.entry.lock_on_missile.speed",
                                "gui.mekasuitplus.config.entry.lock_on_missile.speed.en",
                                "gui.mekasuitplus.config.entry.lock_on_missile.speed.desc",
                                MSPConfig.missileSpeed, 0.2, 5.0, 2),
                        Entry.doubleRange("lock_on_missile.damage",
                                "gui.mekasuitplus.config.entry.lock_on_missile.damage",
                                "gui.mekasuitplus.config.entry.lock_on_missile.damage.en",
                                "gui.mekasuitplus.config.entry.lock_on_missile.damage.desc",
                                MSPConfig.missileDamage, 0.0, 1_000_000.0, 0),
                        Entry.doubleRange("lock_on_missile.healthPercent",
                                "gui.mekasuitplus.config.entry.lock_on_missile.healthPercent",
                                "gui.mekasuitplus.config.entry.lock_on_missile.healthPercent.en",
                                "gui.mekasuitplus.config.entry.lock_on_missile.healthPercent.desc",
                                MSPConfig.missileHealthPercent, 0.0, 100.0, 2),
                        Entry.doubleRange("lock_on_missile.knockback",
                                "gui.mekasuitplus.config.entry.lock_on_missile.knockback",
                                "gui.mekasuitplus.config.entry.lock_on_missile.knockback.en",
                                "gui.mekasuitplus.config.entry.lock_on_missile.knockback.desc",
                                MSPConfig.missileKnockback, 0.0, 10.0, 2),
                        Entry.doubleRange("lock_on_missile.explosionRadius",
                                "gui.mekasuitplus.config.entry.lock_on_missile.explosionRadius",
                                "gui.mekasuitplus.config.entry.lock_on_missile.explosionRadius.en",
                                "gui.mekasuitplus.config.entry.lock_on_missile.explosionRadius.desc",
                                MSPConfig.missileExplosionRadius, 1.0, 12.0, 1),
                        Entry.doubleRange("lock_on_missile.energyPerMissile",
                                "gui.mekasuitplus.config.entry.lock_on_missile.energyPerMissile",
                                "gui.mekasuitplus.config.entry.lock_on_missile.energyPerMissile.en",
                                "gui.mekasuitplus.config.entry.lock_on_missile.energyPerMissile.desc",
                                MSPConfig.missileEnergyPerMissile, 0.0, 1_000_000_000.0, 0),
                        Entry.intRange("lock_on_missile.cooldownTicks",
                                "gui.mekasuitplus.config.entry.lock_on_missile.cooldownTicks",
                                "gui.mekasuitplus.config.entry.lock_on_missile.cooldownTicks.en",
                                "gui.mekasuitplus.config.entry.lock_on_missile.cooldownTicks.desc",
                                MSPConfig.missileCooldownTicks, 0, 400),
                        Entry.intRange("lock_on_missile.holdTicks",
                                "gui.mekasuitplus.config.entry.lock_on_missile.holdTicks",
                                "gui.mekasuitplus.config.entry.lock_on_missile.holdTicks.en",
                                "gui.mekasuitplus.config.entry.lock_on_missile.holdTicks.desc",
                                MSPConfig.missileHoldTicks, 1, 100),
                        Entry.doubleRange("lock_on_missile.retargetRange",
                                "gui.mekasuitplus.config.entry.lock_on_missile.retargetRange",
                                "gui.mekasuitplus.config.entry.lock_on_missile.retargetRange.en",
                                "gui.mekasuitplus.config.entry.lock_on_missile.retargetRange.desc",
                                MSPConfig.missileRetargetRange, 0.0, 200.0, 1),
                        Entry.doubleRange("lock_on_missile.launchRise",
                                "gui.mekasuitplus.config.entry.lock_on_missile.launchRise",
                                "gui.mekasuitplus.config.entry.lock_on_missile.launchRise.en",
                                "gui.mekasuitplus.config.entry.lock_on_missile.launchRise.desc",
                                MSPConfig.missileLaunchRise, 0.0, 32.0, 2),
                        Entry.intRange("lock_on_missile.launchIntervalTicks",
                                "gui.mekasuitplus.config.entry.lock_on_missile.launchIntervalTicks",
                                "gui.mekasuitplus.config.entry.lock_on_missile.launchIntervalTicks.en",
                                "gui.mekasuitplus.config.entry.lock_on_missile.launchIntervalTicks.desc",
                                MSPConfig.missileLaunchIntervalTicks, 0, 40)
                ));

        // ----- 营养注射 ---------------------------------------------------
        group("nutrition", "gui.mekasuitplus.config.group.nutrition",
                "gui.mekasuitplus.config.group.nutrition.desc", List.of(
                        Entry.bool("nutrition.enabled",
                                "gui.mekasuitplus.config.entry.nutrition.enabled",
                                "gui.mekasuitplus.config.entry.nutrition.enabled.en",
                                "gui.mekasuitplus.config.entry.nutrition.enabled.desc",
                                MSPConfig.nutritionEnabled),
                        Entry.intRange("nutrition.intervalTicks",
                                "gui.mekasuitplus.config.entry.nutrition.intervalTicks",
                                "gui.mekasuitplus.config.entry.nutrition.intervalTicks.en",
                                "gui.mekasuitplus.config.entry.nutrition.intervalTicks.desc",
                                MSPConfig.nutritionIntervalTicks, 1, 24000),
                        Entry.intRange("nutrition.ticksPerLevel",
                                "gui.mekasuitplus.config.entry.nutrition.ticksPerLevel",
                                "gui.mekasuitplus.config.entry.nutrition.ticksPerLevel.en",
                                "gui.mekasuitplus.config.entry.nutrition.ticksPerLevel.desc",
                                MSPConfig.nutritionTicksPerLevel, 0, 24000),
                        Entry.intRange("nutrition.foodAmount",
                                "gui.mekasuitplus.config.entry.nutrition.foodAmount",
                                "gui.mekasuitplus.config.entry.nutrition.foodAmount.en",
                                "gui.mekasuitplus.config.entry.nutrition.foodAmount.desc",
                                MSPConfig.nutritionFoodAmount, 1, 20),
                        Entry.doubleRange("nutrition.saturation",
                                "gui.mekasuitplus.config.entry.nutrition.saturation",
                                "gui.mekasuitplus.config.entry.nutrition.saturation.en",
                                "gui.mekasuitplus.config.entry.nutrition.saturation.desc",
                                MSPConfig.nutritionSaturationPerTopUp, 0.0, 20.0, 2),
                        Entry.doubleRange("nutrition.energyCost",
                                "gui.mekasuitplus.config.entry.nutrition.energyCost",
                                "gui.mekasuitplus.config.entry.nutrition.energyCost.en",
                                "gui.mekasuitplus.config.entry.nutrition.energyCost.desc",
                                MSPConfig.nutritionEnergyCost, 0.0, 1_000_000_000.0, 0),
                        Entry.bool("nutrition.feedWhenFull",
                                "gui.mekasuitplus.config.entry.nutrition.feedWhenFull",
                                "gui.mekasuitplus.config.entry.nutrition.feedWhenFull.en",
                                "gui.mekasuitplus.config.entry.nutrition.feedWhenFull.desc",
                                MSPConfig.nutritionFeedWhenFull)
                ));

        // ----- 触及距离 -----------------------------------------------------
        group("reach", "gui.mekasuitplus.config.group.reach",
                "gui.mekasuitplus.config.group.reach.desc", List.of(
                        Entry.bool("reach.enabled",
                                "gui.mekasuitplus.config.entry.reach.enabled",
                                "gui.mekasuitplus.config.entry.reach.enabled.en",
                                "gui.mekasuitplus.config.entry.reach.enabled.desc",
                                MSPConfig.reachEnabled),
                        Entry.doubleRange("reach.blocksPerUnit",
                                "gui.mekasuitplus.config.entry.reach.blocksPerUnit",
                                "gui.mekasuitplus.config.entry.reach.blocksPerUnit.en",
                                "gui.mekasuitplus.config.entry.reach.blocksPerUnit.desc",
                                MSPConfig.reachPerUnit, 0.0, 64.0, 1)
                ));

        // ----- 无线充电 -----------------------------------------------------
        group("wireless_charging", "gui.mekasuitplus.config.group.wireless_charging",
                "gui.mekasuitplus.config.group.wireless_charging.desc", List.of(
                        Entry.bool("wireless_charging.enabled",
                                "gui.mekasuitplus.config.entry.wireless_charging.enabled",
                                "gui.mekasuitplus.config.entry.wireless_charging.enabled.en",
                                "gui.mekasuitplus.config.entry.wireless_charging.enabled.desc",
                                MSPConfig.wirelessChargingEnabled),
                        Entry.doubleRange("wireless_charging.ratePerSecond",
                                "gui.mekasuitplus.config.entry.wireless_charging.ratePerSecond",
                                "gui.mekasuitplus.config.entry.wireless_charging.ratePerSecond.en",
                                "gui.mekasuitplus.config.entry.wireless_charging.ratePerSecond.desc",
                                MSPConfig.wirelessChargingRate, 0.0, 1_000_000_000.0, 0),
                        Entry.intRange("wireless_charging.intervalTicks",
                                "gui.mekasuitplus.config.entry.wireless_charging.intervalTicks",
                                "gui.mekasuitplus.config.entry.wireless_charging.intervalTicks.en",
                                "gui.mekasuitplus.config.entry.wireless_charging.intervalTicks.desc",
                                MSPConfig.wirelessChargingIntervalTicks, 1, 24000)
                ));

        // ----- 路径点 -------------------------------------------------------
        group("waypoints", "gui.mekasuitplus.config.group.waypoints",
                "gui.mekasuitplus.config.group.waypoints.desc", List.of(
                        Entry.bool("waypoints.enabled",
                                "gui.mekasuitplus.config.entry.waypoints.enabled",
                                "gui.mekasuitplus.config.entry.waypoints.enabled.en",
                                "gui.mekasuitplus.config.entry.waypoints.enabled.desc",
                                MSPConfig.waypointEnabled),
                        Entry.intRange("waypoints.maxCount",
                                "gui.mekasuitplus.config.entry.waypoints.maxCount",
                                "gui.mekasuitplus.config.entry.waypoints.maxCount.en",
                                "gui.mekasuitplus.config.entry.waypoints.maxCount.desc",
                                MSPConfig.waypointMaxCount, 1, 256),
                        Entry.doubleRange("waypoints.teleportCost",
                                "gui.mekasuitplus.config.entry.waypoints.teleportCost",
                                "gui.mekasuitplus.config.entry.waypoints.teleportCost.en",
                                "gui.mekasuitplus.config.entry.waypoints.teleportCost.desc",
                                MSPConfig.waypointTeleportCost, 0.0, 1_000_000_000.0, 0),
                        Entry.intRange("waypoints.cooldownTicks",
                                "gui.mekasuitplus.config.entry.waypoints.cooldownTicks",
                                "gui.mekasuitplus.config.entry.waypoints.cooldownTicks.en",
                                "gui.mekasuitplus.config.entry.waypoints.cooldownTicks.desc",
                                MSPConfig.waypointCooldownTicks, 0, 24000)
                ));

        // ----- 隐匿 ---------------------------------------------------------
        group("stealth", "gui.mekasuitplus.config.group.stealth",
                "gui.mekasuitplus.config.group.stealth.desc", List.of(
                        Entry.bool("stealth.enabled",
                                "gui.mekasuitplus.config.entry.stealth.enabled",
                                "gui.mekasuitplus.config.entry.stealth.enabled.en",
                                "gui.mekasuitplus.config.entry.stealth.enabled.desc",
                                MSPConfig.stealthEnabled),
                        Entry.bool("stealth.keepTargetOnDisable",
                                "gui.mekasuitplus.config.entry.stealth.keepTargetOnDisable",
                                "gui.mekasuitplus.config.entry.stealth.keepTargetOnDisable.en",
                                "gui.mekasuitplus.config.entry.stealth.keepTargetOnDisable.desc",
                                MSPConfig.stealthKeepTargetOnDisable)
                ));
    }

    /** 按注册顺序的分组列表。 */
    static List<Group> groups() {
        // Returns the same ArrayList that group() filled, not a copy. Every call hands back one
        // shared object, and groupsInOrder() is the call that returns an unmodifiable snapshot
        // instead.
        return GROUPS;
    }

    /** 全部条目的扁平视图。 */
    static List<Entry> allEntries() {
        // A new list on each call, so callers may modify it without affecting GROUPS or other
        // callers. The Entry objects inside are the same shared instances.
        List<Entry> out = new ArrayList<>();
        // Keeps group registration order first and entry order within each group second. Each
        // group's entries list is unmodifiable, but it is only read here. For example, the first
        // elements come from easter_eggs, followed by the full_suit_buff entries in their listed
        // order.
        for (Group g : GROUPS) out.addAll(g.entries());
        // An empty GROUPS would give an empty list. That cannot happen once class initialization
        // has completed, because the static block registers groups unconditionally.
        return out;
    }

    /**
     * Appends rather than inserts, so the order of group() calls in the static block is the
     * display order returned by every accessor. Ids are not checked for duplicates, so registering
     * the same id twice would yield two separate groups.
     */
    private static void group(String id, String titleKey, String descKey, List<Entry> entries) {
        // List.copyOf produces an unmodifiable list and throws NullPointerException on a null
        // element. A factory that returned null would therefore stop class initialization here
        // instead of surfacing later in the GUI.
        GROUPS.add(new Group(id, titleKey, descKey, List.copyOf(entries)));
    }

    /** 分组列表的不可变副本。 */
    static List<Group> groupsInOrder() {
        // Unlike groups(), this returns an unmodifiable list, so callers cannot add, remove or
        // reorder groups through it. The Group records and their entry lists are shared with
        // GROUPS. The snapshot holds the same groups in the same order as groups().
        return List.copyOf(GROUPS);
    }

    /**
     * Private and empty so the class cannot be instantiated. All state lives in the static GROUPS
     * list, and all access goes through the static methods above.
     */
    private MSPConfigCatalog() {}
}
