/*
 * Declares every MekaSuitPlus module as a ModuleHolder at class load, queuing one module-data
 * entry and one module item per name in two deferred registers, which register(IEventBus) then
 * attaches to the mod event bus. The holders are filled only when those deferred suppliers run, so
 * values read from them before registration fires are still unset. sendIMC tells Mekanism which
 * suit piece, or the MekaTool, can accept each module, with the two easter-egg modules gated on a
 * config flag. isEasterEgg and isListed let other code apply that same gate when listing modules.
 */
package com.brivabex.mekasuitplus.module;

import com.brivabex.mekasuitplus.MSPConfig;
import com.brivabex.mekasuitplus.MekaSuitPlus;
import com.brivabex.mekasuitplus.module.mekasuit.AegisCoreUnit;
import com.brivabex.mekasuitplus.module.mekasuit.CookieUnit;
import com.brivabex.mekasuitplus.module.mekasuit.CreativeFlightUnit;
import com.brivabex.mekasuitplus.module.mekasuit.DamageCapUnit;
import com.brivabex.mekasuitplus.module.mekasuit.EntityProbeUnit;
import com.brivabex.mekasuitplus.module.mekasuit.FortuneAuraUnit;
import com.brivabex.mekasuitplus.module.mekasuit.ImmunityCoreUnit;
import com.brivabex.mekasuitplus.module.mekasuit.KineticOverdriveUnit;
import com.brivabex.mekasuitplus.module.mekasuit.LockOnMissileUnit;
import com.brivabex.mekasuitplus.module.mekasuit.NutritionUnit;
import com.brivabex.mekasuitplus.module.mekasuit.PhaseDashUnit;
import com.brivabex.mekasuitplus.module.mekasuit.ReachExtendUnit;
import com.brivabex.mekasuitplus.module.mekasuit.RegenMatrixUnit;
import com.brivabex.mekasuitplus.module.mekasuit.RetributionUnit;
import com.brivabex.mekasuitplus.module.mekasuit.ShieldExpansionUnit;
import com.brivabex.mekasuitplus.module.mekasuit.ShieldRechargeUnit;
import com.brivabex.mekasuitplus.module.mekasuit.SpaceStorageUnit;
import com.brivabex.mekasuitplus.module.mekasuit.StealthUnit;
import com.brivabex.mekasuitplus.module.mekasuit.TeleportAnchorUnit;
import com.brivabex.mekasuitplus.module.mekasuit.VerdantCycleUnit;
import com.brivabex.mekasuitplus.module.mekasuit.VitalCoreUnit;
import com.brivabex.mekasuitplus.module.mekasuit.WirelessChargingUnit;
import com.brivabex.mekasuitplus.module.mekasuit.XpSiphonUnit;
import com.brivabex.mekasuitplus.module.mekatool.OreSmeltingUnit;

import java.util.List;
import java.util.function.Consumer;

import mekanism.api.MekanismAPI;
import mekanism.api.MekanismIMC;
import mekanism.api.gear.ICustomModule;
import mekanism.api.gear.IModuleHelper;
import mekanism.api.gear.ModuleData;
import mekanism.api.providers.IModuleDataProvider;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.Rarity;
import net.minecraftforge.common.util.NonNullSupplier;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * MekaSuitPlus 自定义模块。模块物品由 {@link mekanism.api.gear.IModuleHelper#createModuleItem} 构造，通过
 * {@code ITEMS} 注册；模块数据通过 {@code MODULE_DATA} 注册到 {@link MekanismAPI#MODULE_REGISTRY_NAME}；
 * IMC 把它们挂到各部件。
 */
public final class MSPModules {

    /**
     * Both registers must be declared above the holder fields: static initializers run top to
     * bottom and each register(...) call below writes into them, so moving these lines down would
     * hit null while the class is loading.
     */
    public static final DeferredRegister<Item> ITEMS = DeferredRegister.create(ForgeRegistries.ITEMS, "mekasuitplus");
    public static final DeferredRegister<ModuleData<?>> MODULE_DATA = DeferredRegister.create(MekanismAPI.MODULE_REGISTRY_NAME, "mekasuitplus");

    /**
     * Each holder below is registered under the given id, and the lambda tunes the Mekanism
     * builder; entries without maxStackSize keep the builder's default install limit.
     */
    public static final ModuleHolder<AegisCoreUnit> AEGIS_CORE = register("aegis_core_unit", AegisCoreUnit::new,
            b -> b.rarity(Rarity.EPIC));
    public static final ModuleHolder<RegenMatrixUnit> REGEN_MATRIX = register("regen_matrix_unit", RegenMatrixUnit::new,
            b -> b.maxStackSize(4).rarity(Rarity.RARE));
    public static final ModuleHolder<ImmunityCoreUnit> IMMUNITY_CORE = register("immunity_core_unit", ImmunityCoreUnit::new,
            b -> b.rarity(Rarity.EPIC));
    public static final ModuleHolder<VitalCoreUnit> VITAL_CORE = register("vital_core_unit", VitalCoreUnit::new,
            b -> b.maxStackSize(4).rarity(Rarity.RARE));
    public static final ModuleHolder<RetributionUnit> RETRIBUTION = register("retribution_unit", RetributionUnit::new,
            b -> b.maxStackSize(4).rarity(Rarity.RARE));
    public static final ModuleHolder<XpSiphonUnit> XP_SIPHON = register("xp_siphon_unit", XpSiphonUnit::new,
            b -> b.rarity(Rarity.RARE));
    public static final ModuleHolder<DamageCapUnit> DAMAGE_CAP = register("damage_cap_unit", DamageCapUnit::new,
            b -> b.rarity(Rarity.EPIC));
    public static final ModuleHolder<CreativeFlightUnit> CREATIVE_FLIGHT = register("creative_flight_unit", CreativeFlightUnit::new,
            b -> b.rarity(Rarity.EPIC));
    public static final ModuleHolder<VerdantCycleUnit> VERDANT_CYCLE = register("verdant_cycle_unit", VerdantCycleUnit::new,
            b -> b.maxStackSize(4).rarity(Rarity.EPIC));
    public static final ModuleHolder<ShieldExpansionUnit> SHIELD_EXPANSION = register("shield_expansion_unit", ShieldExpansionUnit::new,
            b -> b.maxStackSize(8).rarity(Rarity.EPIC));
    public static final ModuleHolder<ShieldRechargeUnit> SHIELD_RECHARGE = register("shield_recharge_unit", ShieldRechargeUnit::new,
            b -> b.maxStackSize(4).rarity(Rarity.RARE));
    public static final ModuleHolder<SpaceStorageUnit> SPACE_STORAGE = register("space_storage_unit", SpaceStorageUnit::new,
            b -> b.maxStackSize(8).rarity(Rarity.EPIC));
    public static final ModuleHolder<EntityProbeUnit> ENTITY_PROBE = register("entity_probe_unit", EntityProbeUnit::new,
            b -> b.rarity(Rarity.RARE));
    public static final ModuleHolder<LockOnMissileUnit> LOCK_ON_MISSILE = register("lock_on_missile_unit", LockOnMissileUnit::new,
            b -> b.maxStackSize(8).rarity(Rarity.EPIC));
    /**
     * handlesModeChange lets this module react to the suit's mode-change key.
     */
    public static final ModuleHolder<StealthUnit> STEALTH = register("stealth_unit", StealthUnit::new,
            b -> b.handlesModeChange().rarity(Rarity.EPIC));
    public static final ModuleHolder<ReachExtendUnit> REACH_EXTEND = register("reach_extend_unit", ReachExtendUnit::new,
            b -> b.maxStackSize(4).rarity(Rarity.RARE));
    public static final ModuleHolder<WirelessChargingUnit> WIRELESS_CHARGING = register("wireless_charging_unit", WirelessChargingUnit::new,
            b -> b.rarity(Rarity.EPIC));
    public static final ModuleHolder<TeleportAnchorUnit> TELEPORT_ANCHOR = register("teleport_anchor_unit", TeleportAnchorUnit::new,
            b -> b.rarity(Rarity.EPIC));
    public static final ModuleHolder<NutritionUnit> NUTRITION = register("nutrition_unit", NutritionUnit::new,
            b -> b.maxStackSize(4).rarity(Rarity.RARE));
    /**
     * This is the only module here with an exclusive flag; OVERRIDE_DROPS stops it from being
     * installed together with another module that also overrides block drops.
     */
    public static final ModuleHolder<OreSmeltingUnit> ORE_SMELTING = register("ore_smelting_unit", OreSmeltingUnit::new,
            b -> b.rarity(Rarity.EPIC).exclusive(ModuleData.ExclusiveFlag.OVERRIDE_DROPS));
    public static final ModuleHolder<KineticOverdriveUnit> KINETIC_OVERDRIVE = register("kinetic_overdrive_unit", KineticOverdriveUnit::new,
            b -> b.maxStackSize(4).rarity(Rarity.RARE));
    public static final ModuleHolder<FortuneAuraUnit> FORTUNE_AURA = register("fortune_aura_unit", FortuneAuraUnit::new,
            b -> b.maxStackSize(4).rarity(Rarity.RARE));
    public static final ModuleHolder<PhaseDashUnit> PHASE_DASH = register("phase_dash_unit", PhaseDashUnit::new,
            b -> b.rarity(Rarity.EPIC));
    public static final ModuleHolder<CookieUnit> COOKIE = register("cookie_unit", CookieUnit::new,
            b -> b.maxStackSize(4).rarity(Rarity.RARE));

    /** 全部模块（4 套装部件 + 采矿工具）。 */
    public static final List<ModuleHolder<?>> ALL = List.of(
            AEGIS_CORE, REGEN_MATRIX, IMMUNITY_CORE, ENTITY_PROBE, TELEPORT_ANCHOR, LOCK_ON_MISSILE,
            VITAL_CORE, RETRIBUTION, XP_SIPHON, DAMAGE_CAP, CREATIVE_FLIGHT, VERDANT_CYCLE,
            SHIELD_EXPANSION, SHIELD_RECHARGE, SPACE_STORAGE, STEALTH, REACH_EXTEND, WIRELESS_CHARGING,
            KINETIC_OVERDRIVE, FORTUNE_AURA, PHASE_DASH, COOKIE, NUTRITION,
            ORE_SMELTING);

    /** 仅 MekaSuit 装甲可用的模块（不含采矿工具，因那是 MekaTool 用途）。 */
    public static final List<ModuleHolder<?>> SUIT_MODULES = List.of(
            AEGIS_CORE, REGEN_MATRIX, IMMUNITY_CORE, ENTITY_PROBE, TELEPORT_ANCHOR, LOCK_ON_MISSILE,
            VITAL_CORE, RETRIBUTION, XP_SIPHON, DAMAGE_CAP, CREATIVE_FLIGHT, VERDANT_CYCLE,
            SHIELD_EXPANSION, SHIELD_RECHARGE, SPACE_STORAGE, STEALTH, REACH_EXTEND, WIRELESS_CHARGING,
            KINETIC_OVERDRIVE, FORTUNE_AURA, PHASE_DASH, COOKIE, NUTRITION);

    /**
     * Holds only static registrations and is never instantiated.
     */
    private MSPModules() {
    }

    /**
     * Must be called with the mod bus before registry events fire, or the queued suppliers never
     * run and every holder stays empty.
     */
    public static void register(IEventBus modBus) {
        ITEMS.register(modBus);
        MODULE_DATA.register(modBus);
    }

    /**
     * 向 Mekanism 声明各模块可安装的部件。彩蛋的两格（饼干 / 常青循环）受配置控制，其余无条件声明。
     * 关闭后配方与已安装的模块不受影响，只是不作为可安装模块提供。
     */
    public static void sendIMC() {
        // The flag is read once here, so the offered module set reflects its value when IMC is
        // sent, while isListed below rereads it on every call.
        if (MSPConfig.easterEggEnabled.get()) {
            MekanismIMC.addMekaSuitBodyarmorModules(VERDANT_CYCLE);
            MekanismIMC.addMekaSuitBootsModules(COOKIE);
            MekaSuitPlus.LOGGER.info("Easter eggs are ON: Cookie and Verdant Cycle are offered as installable modules");
        } else {
            MekaSuitPlus.LOGGER.info("Easter eggs are OFF: Cookie and Verdant Cycle are not offered as installable modules (recipes and already-installed units are unaffected)");
        }
        // Aegis Core uses the suit-wide call rather than a single-piece one, so it is offered on
        // every MekaSuit piece.
        MekanismIMC.addMekaSuitModules(AEGIS_CORE);
        MekanismIMC.addMekaSuitHelmetModules(REGEN_MATRIX, IMMUNITY_CORE, ENTITY_PROBE, TELEPORT_ANCHOR, LOCK_ON_MISSILE);
        MekanismIMC.addMekaSuitBodyarmorModules(VITAL_CORE, RETRIBUTION, XP_SIPHON, DAMAGE_CAP, CREATIVE_FLIGHT, SHIELD_EXPANSION, SHIELD_RECHARGE, SPACE_STORAGE, STEALTH, REACH_EXTEND, WIRELESS_CHARGING);
        MekanismIMC.addMekaSuitPantsModules(KINETIC_OVERDRIVE, FORTUNE_AURA);
        MekanismIMC.addMekaSuitBootsModules(PHASE_DASH, NUTRITION);
        // Ore Smelting is the only module offered to the MekaTool, which is why it is left out of
        // SUIT_MODULES.
        MekanismIMC.addMekaToolModules(ORE_SMELTING);
    }

    /** 是否为彩蛋模块（饼干 / 常青循环）。 */
    public static boolean isEasterEgg(ModuleHolder<?> holder) {
        // Reference comparison is enough because each holder is a single static instance created
        // once during class loading.
        return holder == COOKIE || holder == VERDANT_CYCLE;
    }

    /** 彩蛋模块仅在配置开启时列出，其余模块始终列出。 */
    public static boolean isListed(ModuleHolder<?> holder) {
        // Worked cases: COOKIE with the flag off gives !true || false = false, so it is hidden;
        // REACH_EXTEND gives !false = true whatever the flag.
        return !isEasterEgg(holder) || MSPConfig.easterEggEnabled.get();
    }

    /**
     * Creates an empty holder and queues two suppliers under the same name, so the module data and
     * its item share one registry id in the mekasuitplus namespace; the holder is returned at once
     * and filled later, as each supplier runs.
     */
    private static <M extends ICustomModule<M>> ModuleHolder<M> register(String name, NonNullSupplier<M> ctor, Consumer<ModuleData.ModuleDataBuilder<M>> config) {
        ModuleHolder<M> holder = new ModuleHolder<>();
        MODULE_DATA.register(name, () -> {
            // The builder gets the holder's lazy item provider instead of an Item, because the
            // item may not exist yet; the provider reads the holder's field only when Mekanism
            // asks for it.
            ModuleData.ModuleDataBuilder<M> builder = ModuleData.ModuleDataBuilder.custom(ctor, holder.itemProvider());
            config.accept(builder);
            ModuleData<M> data = new ModuleData<>(builder);
            // The data is stored before it is returned, so the holder can answer getModuleData for
            // the item built in the other supplier and for any later caller.
            holder.setData(data);
            return data;
        });
        ITEMS.register(name, () -> {
            // The holder itself is passed as the module's data provider, so the item resolves its
            // ModuleData through the holder rather than through a fixed value.
            Item item = IModuleHelper.INSTANCE.createModuleItem(holder, new Item.Properties());
            holder.setItem(item);
            return item;
        });
        return holder;
    }
}
