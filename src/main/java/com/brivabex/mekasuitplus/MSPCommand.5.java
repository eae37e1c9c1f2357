package com.brivabex.mekasuitplus;

import com.brivabex.mekasuitplus.module.MSPModules;
import com.brivabex.mekasuitplus.module.mekasuit.ImmunityCoreUnit;
import com.brivabex.mekasuitplus.module.mekasuit.NutritionUnit;
import com.brivabex.mekasuitplus.module.mekasuit.ReachExtendUnit;
import com.brivabex.mekasuitplus.module.mekasuit.RegenMatrixUnit;
import com.brivabex.mekasuitplus.module.mekasuit.StealthUnit;
import com.brivabex.mekasuitplus.module.mekatool.OreSmeltingUnit;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import mekanism.api.gear.IModule;
import mekanism.api.gear.IModuleHelper;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSets;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraftforge.common.ForgeHooks;
import net.minecraftforge.common.ForgeMod;
import net.minecraftforge.registries.ForgeRegistries;

import org.jetbrains.annotations.Nullable;

public final class MSPCommand {

    /**
     * 配置界面目录与 ForgeConfigSpec 双向核对：两边的条目必须一一对应。另核对暂停规则：主界面打开时暂停，
     * 游戏内打开时不暂停（否则拖滑条会冻住世界）。
     */
    private static void checkConfigScreen(CommandSourceStack source) {
        guard(source, "配置界面目录", () -> {
            Set<String> shown = MSPConfigCoverage.coveredPaths();
            Set<String> spec = MSPConfigCoverage.specPaths();

            List<String> missingFromScreen = new ArrayList<>();
            // The TreeSet gives a sorted, stable order to the lines reported below.
            for (String path : new TreeSet<>(spec)) {
                if (!shown.contains(path)) missingFromScreen.add(path);
            }
            List<String> orphanOnScreen = new ArrayList<>();
            for (String path : new TreeSet<>(shown)) {
                if (!spec.contains(path)) orphanOnScreen.add(path);
            }
            // The check passes only when both directions are empty. A path missing on either side
            // fails it.
            boolean consistent = missingFromScreen.isEmpty() && orphanOnScreen.isEmpty();
            line(source, consistent ? ChatFormatting.GRAY : ChatFormatting.RED,
                    String.format("  %s 配置界面目录与 ForgeConfigSpec 双向一致（界面 %d 项 / spec %d 项）",
                            consistent ? "✓" : "✗", shown.size(), spec.size()));
            for (String path : missingFromScreen) {
                line(source, ChatFormatting.RED, "      界面里没有：" + path);
            }
            for (String path : orphanOnScreen) {
                line(source, ChatFormatting.RED, "      spec 里没有：" + path);
            }

            // false asks about the main-menu case and must pause. true asks about the in-game case
            // and must not pause.
            boolean pausesOnMain = MSPConfigCoverage.shouldPause(false);
            boolean keepsWorldRunning = !MSPConfigCoverage.shouldPause(true);
            boolean pauseCorrect = pausesOnMain && keepsWorldRunning;
            line(source, pauseCorrect ? ChatFormatting.GRAY : ChatFormatting.RED,
                    String.format("  %s 配置界面暂停规则：主界面打开时暂停=%s（应 true，与主界面所有原版界面一致），游戏内打开时不暂停=%s（应 true，否则拖滑条会冻住世界）",
                            pauseCorrect ? "✓" : "✗", pausesOnMain, keepsWorldRunning));
        });
    }

    /** 再生矩阵：扣血后手动推一拍心跳，报告前后的生命值。 */
    private static void checkRegenMatrix(CommandSourceStack source, ServerPlayer player, ItemStack head) {
        guard(source, "再生矩阵", () -> {
            IModule<RegenMatrixUnit> module = moduleOn(head, MSPModules.REGEN_MATRIX);
            if (module == null) {
                line(source, ChatFormatting.RED, "  ✗ 再生矩阵 未从头盔读出（模块未生效）");
                return;
            }
            // The new value is 10 below the reported maximum but never under 1. For example, 20
            // becomes 10 and 8 becomes 1, so there is room for the heal to show.
            player.m_21153_(Math.max(1.0F, player.m_21233_() - 10.0F));
            float before = player.m_21223_();
            module.getCustomInstance().tickServer(module, player);
            line(source, ChatFormatting.GRAY,
                    String.format("  ✓ 再生矩阵     生命 %.1f -> %.1f（每 %d tick 回 %.1f）",
                            before, player.m_21223_(), MSPConfig.regenIntervalTicks.get(), MSPConfig.regenHealAmount.get()));
        });
    }

    /** 免疫核心：清空状态后加上中毒与速度，推一拍心跳，应只清中毒、保留速度。 */
    private static void checkImmunityCore(CommandSourceStack source, ServerPlayer player, ItemStack head) {
        guard(source, "免疫核心", () -> {
            IModule<ImmunityCoreUnit> module = moduleOn(head, MSPModules.IMMUNITY_CORE);
            if (module == null) {
                line(source, ChatFormatting.RED, "  ✗ 免疫核心 未从头盔读出（模块未生效）");
                return;
            }
            // Clearing first makes the before and after counts depend only on the two effects
            // added below. Anything the player already had would shift both counts.
            player.m_21219_();
            player.m_7292_(new MobEffectInstance(MobEffects.f_19614_, 400, 1));
            player.m_7292_(new MobEffectInstance(MobEffects.f_19596_, 400, 1));
            int effectsBefore = player.m_21220_().size();
            module.getCustomInstance().tickServer(module, player);
            int effectsAfter = player.m_21220_().size();
            // Effects were cleared and exactly two were added, so exactly one must remain. Zero or
            // two both count as failure.
            boolean correct = effectsAfter == 1;
            line(source, correct ? ChatFormatting.GRAY : ChatFormatting.RED,
                    String.format("  %s 免疫核心     增益状态 %d -> %d（只应清除中毒，保留速度）",
                            correct ? "✓" : "✗", effectsBefore, effectsAfter));
        });
    }

    /**
     * 营养补给：核对间隔曲线（1 级取基值，4 级为基值减三个步长，最少 1 tick），再把脚下方块依次换成
     * 草方块、菌丝体、灰化土、石头，前两者应判为生长地面，后两者不应。测完恢复原方块。
     */
    private static void checkNutrition(CommandSourceStack source, ServerPlayer player, ServerLevel world, ItemStack feet) {
        guard(source, "营养补给", () -> {
            IModule<NutritionUnit> module = moduleOn(feet, MSPModules.NUTRITION);
            if (module == null) {
                line(source, ChatFormatting.RED, "  ✗ 营养补给 未从靴子读出（模块未生效）");
                return;
            }
            int installed = module.getInstalledCount();
            // Levels 1 and 4 are the two ends checked. Levels in between are not checked.
            int intervalMinLevel = NutritionUnit.intervalTicks(1);
            int intervalMaxLevel = NutritionUnit.intervalTicks(4);
            int base = MSPConfig.nutritionIntervalTicks.get();
            int perLevel = MSPConfig.nutritionTicksPerLevel.get();
            // 每升一级间隔缩短一个步长，下限 1 tick。
            boolean timingCorrect = intervalMinLevel == base
                    && intervalMaxLevel == Math.max(1, base - 3 * perLevel);

            BlockPos at = player.m_20183_();
            BlockPos under = at.m_7495_();
            BlockState saveAt = world.m_8055_(at);
            BlockState saveAbove = world.m_8055_(at.m_7494_());
            BlockState saveUnder = world.m_8055_(under);
            boolean onGrass = false, onMycelium = false, onPodzol = false, onStone = false;
            // The three saved states are written back in finally, so the world is restored even if
            // a check in between throws.
            try {
                world.m_46597_(at, Blocks.f_50016_.m_49966_());
                world.m_46597_(at.m_7494_(), Blocks.f_50016_.m_49966_());
                player.m_6853_(true);

                world.m_46597_(under, Blocks.f_50440_.m_49966_());
                onGrass = NutritionUnit.standingOnGrowingGround(player);
                world.m_46597_(under, Blocks.f_50195_.m_49966_());
                onMycelium = NutritionUnit.standingOnGrowingGround(player);

                // 对照：灰化土与石头不应判为生长地面。
                world.m_46597_(under, Blocks.f_50599_.m_49966_());
                // These two are stored negated, so true means "not counted as growing ground".
                // That lets allOk require all four flags to be true.
                onPodzol = !NutritionUnit.standingOnGrowingGround(player);
                world.m_46597_(under, Blocks.f_50069_.m_49966_());
                onStone = !NutritionUnit.standingOnGrowingGround(player);
            } finally {
                world.m_46597_(at, saveAt);
                world.m_46597_(at.m_7494_(), saveAbove);
                world.m_46597_(under, saveUnder);
            }
            boolean allOk = timingCorrect && onGrass && onMycelium && onPodzol && onStone;
            line(source, allOk ? ChatFormatting.GREEN : ChatFormatting.RED,
                    String.format("  %s 营养补给     %d 级：间隔 1 级=%d / 4 级=%d tick（期望 %d / %d）；草方块=%s 菌丝体=%s；对照 灰化土不生效=%s 石头不生效=%s",
                            allOk ? "✓" : "✗", installed, intervalMinLevel, intervalMaxLevel, base,
                            Math.max(1, base - 3 * perLevel), onGrass, onMycelium, onPodzol, onStone));
        });
    }

    /**
     * 远程交互：模块开、关各测一次方块与实体触及距离，两者的差值都应为每级增量乘已装等级；测完再切换一次恢复原状。
     */
    private static void checkReachExtend(CommandSourceStack source, ServerPlayer player, ItemStack chest) {
        guard(source, "远程交互", () -> {
            IModule<ReachExtendUnit> module = moduleOn(chest, MSPModules.REACH_EXTEND);
            if (module == null) {
                line(source, ChatFormatting.RED, "  ✗ 远程交互 未从胸甲读出（模块未生效）");
                return;
            }
            int installed = module.getInstalledCount();
            double perUnit = MSPConfig.reachPerUnit.get();

            tickProbe(player);
            double blockOn = player.m_21133_((Attribute) ForgeMod.BLOCK_REACH.get());
            double entityOn = player.m_21133_((Attribute) ForgeMod.ENTITY_REACH.get());
            // 关掉再测一次，差值才是模块贡献的。
            module = IModuleHelper.INSTANCE.load(chest, MSPModules.REACH_EXTEND);
            module.toggleEnabled(player, Component.m_237113_("selftest"));
            tickProbe(player);
            double blockOff = player.m_21133_((Attribute) ForgeMod.BLOCK_REACH.get());
            double entityOff = player.m_21133_((Attribute) ForgeMod.ENTITY_REACH.get());

            double expected = perUnit * installed;
            // The tolerance absorbs floating-point error. With 3 levels at 1.5 per level, both the
            // block and entity differences must be 4.5 within 1e-6.
            boolean correct = Math.abs((blockOn - blockOff) - expected) < 1e-6
                    && Math.abs((entityOn - entityOff) - expected) < 1e-6;
            // 再切换一次，把模块恢复到测试前的状态。
            IModuleHelper.INSTANCE.load(chest, MSPModules.REACH_EXTEND).toggleEnabled(player, Component.m_237113_("selftest"));
            tickProbe(player);

            line(source, correct ? ChatFormatting.GREEN : ChatFormatting.RED,
                    String.format("  %s 远程交互     %d 级 × %.1f 格：方块 %.2f→%.2f，实体 %.2f→%.2f（差值应各为 %.1f）",
                            correct ? "✓" : "✗", installed, perUnit, blockOn, blockOff, entityOn, entityOff, expected));
        });
    }

    /**
     * 身形隐匿：生成僵尸、狼、牛，在四档下逐一核对是否被忽略。狼既是 Animal 也是 NeutralMob，只应归中立档。
     * 另核对默认档为敌对。
     */
    private static void checkStealth(CommandSourceStack source, ServerPlayer player, ItemStack chest, ServerLevel world) {
        guard(source, "身形隐匿", () -> {
            IModule<StealthUnit> module = moduleOn(chest, MSPModules.STEALTH);
            if (module == null) {
                line(source, ChatFormatting.RED, "  ✗ 身形隐匿 未从胸甲读出（模块未生效）");
                return;
            }
            StealthUnit unit = module.getCustomInstance();
            StealthUnit.IgnoreMode original = unit.mode(module);

            Mob zombie = EntityType.f_20501_.m_20615_(world);
            Mob wolf = EntityType.f_20499_.m_20615_(world);
            Mob cow = EntityType.f_20557_.m_20615_(world);
            // Returning here happens before any mode is changed, so the module's mode stays as it
            // was.
            if (zombie == null || wolf == null || cow == null) {
                line(source, ChatFormatting.RED, "  ✗ 身形隐匿 无法生成测试生物，跳过");
                return;
            }
            // Each mode's chain short-circuits on the first mismatch, so later coversWith calls
            // may not run. The mode left on the module then depends on where it stopped, which is
            // why line 254 sets it unconditionally.
            boolean hostileMode = coversWith(unit, module, StealthUnit.IgnoreMode.HOSTILE, zombie, true)
                    && coversWith(unit, module, StealthUnit.IgnoreMode.HOSTILE, wolf, false)
                    && coversWith(unit, module, StealthUnit.IgnoreMode.HOSTILE, cow, false);
            boolean neutralMode = coversWith(unit, module, StealthUnit.IgnoreMode.NEUTRAL, wolf, true)
                    && coversWith(unit, module, StealthUnit.IgnoreMode.NEUTRAL, zombie, false)
                    && coversWith(unit, module, StealthUnit.IgnoreMode.NEUTRAL, cow, false);
            boolean passiveMode = coversWith(unit, module, StealthUnit.IgnoreMode.PASSIVE, cow, true)
                    && coversWith(unit, module, StealthUnit.IgnoreMode.PASSIVE, wolf, false)
                    && coversWith(unit, module, StealthUnit.IgnoreMode.PASSIVE, zombie, false);
            boolean allMode = coversWith(unit, module, StealthUnit.IgnoreMode.ALL, zombie, true)
                    && coversWith(unit, module, StealthUnit.IgnoreMode.ALL, wolf, true)
                    && coversWith(unit, module, StealthUnit.IgnoreMode.ALL, cow, false);
            // The three mobs are removed once all four modes have been checked, whether or not the
            // checks passed.
            zombie.m_146870_();
            wolf.m_146870_();
            cow.m_146870_();
            // 测完把档位切回敌对档。
            unit.setModeOn(module, StealthUnit.IgnoreMode.HOSTILE);
            // This is true only when the mode read before any change was HOSTILE. Line 254 always
            // leaves HOSTILE regardless of what that original mode was.
            boolean restored = original == StealthUnit.IgnoreMode.HOSTILE;

            boolean allOk = hostileMode && neutralMode && passiveMode && allMode && restored;
            line(source, allOk ? ChatFormatting.GREEN : ChatFormatting.RED,
                    String.format("  %s 身形隐匿     四档分类：敌对=%s（僵尸✓/狼✗/牛✗）中立=%s（狼✓/其余✗）友好=%s（牛✓/狼✗——狼是 Animal 也是 NeutralMob，不能被两档同时认领）全部=%s；默认档=敌对 %s",
                            allOk ? "✓" : "✗", hostileMode, neutralMode, passiveMode, allMode, restored));
        });
    }

    /** 把档位设为 mode 后判断该生物是否被忽略，并与期望比较。 */
    private static boolean coversWith(StealthUnit unit, IModule<StealthUnit> module, StealthUnit.IgnoreMode mode,
                                      LivingEntity entity, boolean expected) {
        module.getCustomInstance();
        // The mode is written to the module and left there. Restoring it is up to the caller.
        unit.setModeOn(module, mode);
        return unit.ignores(module, entity) == expected;
    }

    /**
     * 矿物熔炼：给 Meka 工具装上模块并放进主手，让 3 个粗铁走掉落物修正管线，应变为 3 个铁锭；
     * 空手时同一组应原样通过；没有熔炼配方的掉落物也应原样通过。
     */
    private static void checkOreSmelting(CommandSourceStack source, ServerPlayer player, ServerLevel world) {
        guard(source, "矿物熔炼", () -> {
            ItemStack tool = mekaTool();
            if (tool == null || tool.m_41619_()) {
                line(source, ChatFormatting.RED, "  ✗ 矿物熔炼 取不到 mekanism:meka_tool，跳过");
                return;
            }
            // Exactly one level is installed, so the check covers the lowest level only.
            installModule(tool, MSPModules.ORE_SMELTING.getModuleData(), 1);
            IModule<OreSmeltingUnit> module = moduleOn(tool, MSPModules.ORE_SMELTING);
            if (module == null) {
                line(source, ChatFormatting.RED, "  ✗ 矿物熔炼 未从 Meka 工具读出（模块未生效）");
                return;
            }
            charge(tool);
            player.m_8061_(EquipmentSlot.MAINHAND, tool);

            // 3 个粗铁。
            ItemStack ore = new ItemStack(Items.f_151050_, 3);
            var drops = new it.unimi.dsi.fastutil.objects.ObjectArrayList<ItemStack>();
            drops.add(ore.m_41777_());
            var smelted = smeltThroughPipeline(world, player, tool, drops);
            boolean ingotsOut = smelted.size() == 1
                    && smelted.get(0).m_150930_(Items.f_42416_)
                    && smelted.get(0).m_41613_() == 3;

            // 空手：同一组粗铁应原样出来。
            var plain = new it.unimi.dsi.fastutil.objects.ObjectArrayList<ItemStack>();
            plain.add(ore.m_41777_());
            // The same ore goes through with an empty stack as the tool. It must come out
            // unchanged, which shows smelting depends on the tool.
            var untouched = smeltThroughPipeline(world, player, ItemStack.f_41583_, plain);
            boolean gateOk = untouched.size() == 1 && untouched.get(0).m_150930_(Items.f_151050_);

            // 没有熔炼配方的掉落物应原样通过。
            var stoneDrop = new it.unimi.dsi.fastutil.objects.ObjectArrayList<ItemStack>();
            stoneDrop.add(new ItemStack(Items.f_42415_, 2));
            // The same tool and table id are used here, so a pass means items without a smelting
            // recipe are left alone.
            var stoneSmelted = smeltThroughPipeline(world, player, tool, stoneDrop);
            boolean recipeGeneric = stoneSmelted.size() == 1
                    && stoneSmelted.get(0).m_150930_(Items.f_42415_);

            // 清空主手。
            player.m_8061_(EquipmentSlot.MAINHAND, ItemStack.f_41583_);
            // 清掉附近 16 格内的经验球。
            for (var orb : world.m_45976_(ExperienceOrb.class,
                    player.m_20191_().m_82400_(16.0))) {
                orb.m_146870_();
            }

            boolean ok = ingotsOut && gateOk && recipeGeneric;
            line(source, ok ? ChatFormatting.GREEN : ChatFormatting.RED,
                    String.format("  %s 矿物熔炼     粗铁×3 → %s×%d（期望铁锭×3）；空手不熔炼=%s；无熔炼配方的掉落原样通过=%s",
                            ok ? "✓" : "✗", smelted.isEmpty() ? "无" : smelted.get(0).m_41720_(),
                            smelted.isEmpty() ? 0 : smelted.get(0).m_41613_(), gateOk, recipeGeneric));
        });
    }

    /** 按注册名取 Meka 工具；取不到或为空气时返回 null。 */
    @Nullable
    private static ItemStack mekaTool() {
        Item item = ForgeRegistries.ITEMS.getValue(new ResourceLocation("mekanism", "meka_tool"));
        // A missing registry entry and the Items.f_41852_ fallback both give null. The caller
        // additionally rejects an empty stack.
        return item == null || item == Items.f_41852_ ? null : new ItemStack(item);
    }

    /**
     * 以挖方块的掉落上下文（位置、工具、破坏者、方块状态）让掉落物走一遍 Forge 的全局掉落修正（modifyLoot），
     * 掉落表按 blocks/iron_ore 计。
     */
    private static ObjectArrayList<ItemStack> smeltThroughPipeline(ServerLevel world, ServerPlayer player,
            ItemStack tool, ObjectArrayList<ItemStack> drops) {
        // Every run uses the same position, breaker and block state. Only the tool and the drop
        // list differ, so the results are directly comparable.
        LootParams params = new LootParams.Builder(world)
                .m_287286_(LootContextParams.f_81460_, player.m_20182_())
                .m_287286_(LootContextParams.f_81463_, tool)
                .m_287286_(LootContextParams.f_81455_, player)
                .m_287286_(LootContextParams.f_81461_, Blocks.f_49996_.m_49966_())
                .m_287235_(LootContextParamSets.f_81421_);
        LootContext context = new LootContext.Builder(params).m_287259_(new ResourceLocation("mekasuitplus", "selftest"));
        // The table id is always blocks/iron_ore, even for the stone drop. Any modifier keyed on
        // the table id sees iron ore every time.
        return ForgeHooks.modifyLoot(new ResourceLocation("minecraft", "blocks/iron_ore"), drops, context);
    }

}
