package com.brivabex.mekasuitplus;
import com.brivabex.mekasuitplus.menu.SpaceMenu;
import com.brivabex.mekasuitplus.menu.SpaceSlot;
import com.brivabex.mekasuitplus.module.MSPModules;
import com.brivabex.mekasuitplus.retention.MSPSuitRetention;
import com.brivabex.mekasuitplus.shield.MSPShield;
import com.brivabex.mekasuitplus.space.SpaceData;
import com.mojang.brigadier.context.CommandContext;
import mekanism.api.gear.IModuleHelper;
import mekanism.api.gear.ModuleData;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.common.util.FakePlayerFactory;

import org.jetbrains.annotations.Nullable;

public final class MSPCommand {

    /**
     * [K] 空间背包 窗口映射自检——开 8 排窗口，验证屏幕位正确映射到存储槽、
     * 末页末格可达、越末格 slot 不可写、摸不到的格（窗口外 / 过滤未命中）不能被写入。
     */
    private static void runWindowCheck(CommandSourceStack source) {
        // Menu m is used only to reach the storage and its usable size. The mapping checks run on
        // a separate menu built with id 1.
        ServerPlayer p = fakeProbe(source.m_81372_());
        SpaceMenu m = freshMenu(p);
        SpaceData sp = m.space();
        int acc = m.accessibleSlots();
        // The 18 columns and 144 window slots must match the literal 144 used in the guard check
        // and in positionFor.
        int cpr = 18;
        int win = 144;
        // The window is 8 rows of 18, so maxOff is the total row count rounded up minus 8, floored
        // at 0. For example, acc = 1000 gives 56 rows and maxOff = 48.
        int maxOff = Math.max(0, (acc + cpr - 1) / cpr - 8);

        int lastOff = acc - 1; // 最后一个可用格
        int beyond = acc + 100; // 可用格之外的一格
        sp.m_6836_(0, new ItemStack(Items.f_42415_, 3)); // 钻石×3
        sp.m_6836_(5, new ItemStack(Items.f_42616_, 7)); // 绿宝石×7（屏幕位 5）
        sp.m_6836_(lastOff, new ItemStack(Items.f_41905_, 9)); // 末格×9
        // The item past the end is placed only when its index is below 3000.
        if (beyond < 3000) sp.m_6836_(beyond, new ItemStack(Items.f_42329_, 1));

        // 1) 首页映射
        SpaceMenu m1 = new SpaceMenu(1, p.m_150109_());
        SpaceSlot sl5 = positionFor(m1, 5);
        SpaceSlot sl9 = positionFor(m1, 9);
        SpaceSlot sl0 = positionFor(m1, 0);
        boolean mapped = sl5 != null && sl9 != null && sl0 != null
                && sl5.m_7993_().m_150930_(Items.f_42616_)
                && sl0.m_7993_().m_150930_(Items.f_42415_) && sl0.m_7993_().m_41613_() == 3;
        // This is false whenever beyond is below 144, that is when acc is under 44, so those sizes
        // always fail here.
        boolean beyondMissing = beyond >= win && positionFor(m1, beyond) == null;

        // 2) 空白位放物：把金锭×4 放进存储槽 9（原为空）
        int emptyCount0 = 0;
        boolean wroteEmpty = false;
        if (sl9 != null) {
            // Storage slot 9 was left empty. The write goes through the screen slot and is read
            // back from storage, so it proves the mapping holds in both directions.
            sl9.m_5852_(new ItemStack(Items.f_42417_, 4));
            emptyCount0 = sp.m_8020_(9).m_41613_();
            wroteEmpty = sp.m_8020_(9).m_150930_(Items.f_42417_) && emptyCount0 == 4;
        }

        // 3) 写屏幕位 5：只改存储槽 5，第 0 格不动
        boolean wroteFront = false;
        if (sl5 != null) {
            sl5.m_5852_(new ItemStack(Items.f_42388_));
            // This write must touch only storage slot 5. Slot 0 still holding its diamonds shows
            // that neighbouring storage was not hit.
            wroteFront = sp.m_8020_(5).m_150930_(Items.f_42388_) && sp.m_8020_(0).m_150930_(Items.f_42415_);
        }

        // 4) 末页（滚到能看见末格的位置）：末格可达、越末格不可写
        m1.applyView(maxOff, "");
        SpaceSlot endSlot = positionFor(m1, lastOff);
        boolean lastVisible = endSlot != null && endSlot.isUnlocked()
                && endSlot.m_7993_().m_150930_(Items.f_41905_) && endSlot.m_7993_().m_41613_() == 9;
        SpaceSlot beyondSlot = positionFor(m1, beyond);
        boolean beyondAbsent = beyondSlot == null; // 窗口外的格在末页也不出现
        // 末格之后的屏幕位应处于锁定状态，不可写
        int lastVisibleGuard = lastOff - maxOff * cpr;
        boolean guardLocked = false;
        boolean guardOk = false;
        // The block runs only if the last usable slot is not at screen position 143. When acc is a
        // multiple of 18 and at least 144, it is skipped and guardLocked stays false.
        if (lastVisibleGuard >= 0 && lastVisibleGuard + 1 < 144
                && m1.f_38839_.get(lastVisibleGuard + 1) instanceof SpaceSlot ss) {
            guardLocked = !ss.isUnlocked();
            ss.m_5852_(new ItemStack(Items.f_42416_, 2)); // 试写越末格：应被拒
            // The write through the locked slot must leave storage index acc, the first index past
            // the end, empty.
            guardOk = !ss.isUnlocked() && sp.m_8020_(acc).m_41619_();
        }

        // 5) 回首页：存储槽 0 重新可见
        m1.applyView(0, "");
        boolean backToFront = positionFor(m1, 0) != null;

        // 6) 搜索：命中存储槽 3/400 的两项按顺序排在前面，命中之外的屏幕位不可写
        sp.m_6211_();
        sp.m_6836_(3, new ItemStack(Items.f_42415_, 2));
        sp.m_6836_(400, new ItemStack(Items.f_42415_, 5));
        sp.m_6836_(7, new ItemStack(Items.f_41905_, 6)); // 不命中
        m1.applyView(0, "diamond");
        int count = m1.matchCount();
        SpaceSlot s0 = m1.f_38839_.get(0) instanceof SpaceSlot a ? a : null;
        SpaceSlot s1 = m1.f_38839_.get(1) instanceof SpaceSlot b ? b : null;
        SpaceSlot s2 = m1.f_38839_.get(2) instanceof SpaceSlot c ? c : null;
        // Matches are packed to the front in storage order: index 3 lands at screen position 0 and
        // 400 at position 1. Position 2 must be left unmapped.
        boolean filtered = count == 2
                && s0 != null && s0.getVirtualIndex() == 3 && s0.m_7993_().m_41613_() == 2
                && s1 != null && s1.getVirtualIndex() == 400 && s1.m_7993_().m_41613_() == 5
                && s2 != null && !s2.isMapped();
        // 命中集之外的屏幕位试写：应被拒，不碰存储
        s2.m_5852_(new ItemStack(Items.f_42417_));
        boolean guardFiltered = !s2.isMapped() && s2.m_7993_().m_41619_()
                && sp.m_8020_(0).m_41619_();

        // 7) 清空搜索：回到整页连续映射
        m1.applyView(0, "");
        // Clearing the filter must map every usable slot again, so matchCount goes back to acc.
        boolean unfiltered = m1.matchCount() == acc;

        // The check passes only if every sub-check holds. The gray detail line below is printed
        // only on failure.
        boolean ok = mapped && beyondMissing && wroteEmpty && wroteFront
                && guardLocked && guardOk && guardFiltered && filtered
                && lastVisible && beyondAbsent && backToFront && unfiltered;
        line(source, ok ? ChatFormatting.GREEN : ChatFormatting.RED,
                "[K] 窗口映射：屏幕位 5 → 存储槽 " + (sl5 == null ? "-" : sl5.getVirtualIndex())
                        + "（读到 " + (mapped ? "绿宝石×7" : "空/错项") + "），写它不动第 0 格="
                        + wroteFront + "；空白位可放物=" + wroteEmpty + "（第 9 格 " + emptyCount0
                        + " 个金锭）；翻到末页第 " + maxOff + " 行读到存储槽 " + lastOff + "=" + lastVisible
                        + "（窗口外第 " + beyond + " 格任何一页都不出现=" + beyondAbsent
                        + "）；末尾越界第 " + acc + " 格写入被拒=" + guardOk
                        + "（该格确实不可用=" + guardLocked + "）；回首页=" + backToFront
                        + "；搜索命中 " + count + " 项走槽 3/400=" + filtered
                        + "，命中之外写入被拒=" + guardFiltered
                        + "；清空搜索回到整页=" + unfiltered);
        if (!ok) {
            line(source, ChatFormatting.GRAY, "[K] 明细：mapped=" + mapped
                    + " outsideHidden=" + beyondMissing + " emptyTakes=" + wroteEmpty
                    + " wrote=" + wroteFront + " scrolled=" + lastVisible
                    + " hiddenAtEnd=" + beyondAbsent + " lastReachable=" + guardLocked
                    + " lockedRefuses=" + guardOk + " back=" + backToFront
                    + " filtered=" + filtered + " tailRefuses=" + guardFiltered
                    + " unfiltered=" + unfiltered);
        }
        // The storage and the probe's inventory are cleared, so stacks placed here are gone after
        // the check.
        sp.m_6211_();
        p.m_150109_().m_6211_();
    }

    @Nullable
    private static SpaceSlot positionFor(SpaceMenu menu, int storageIndex) {
        // Only the first 144 menu slots, one full window, are scanned. The result is null when the
        // storage index is not mapped into the current view.
        for (int i = 0; i < 144; i++) {
            if (menu.f_38839_.get(i) instanceof SpaceSlot s && s.getVirtualIndex() == storageIndex) {
                return s;
            }
        }
        return null;
    }

    private static int runSelfTest(CommandContext<CommandSourceStack> ctx) {
        CommandSourceStack source = ctx.getSource();
        ServerLevel level = source.m_81372_();
        ServerPlayer player = FakePlayerFactory.getMinecraft(level);
        // Shield and suit retention are suspended for the whole run and resumed at the end, before
        // the report is finished.
        MSPShield.suspendForTest(true);
        MSPSuitRetention.suspendForTest(true);
        startReport();

        line(source, ChatFormatting.AQUA, "===== 假人功能自检（真实 ServerPlayer） =====");

        BlockPos spawn = level.m_220360_();
        // The probe is centred on the spawn block, one block above it.
        player.m_7678_(spawn.m_123341_() + 0.5, spawn.m_123342_() + 1, spawn.m_123343_() + 0.5, 0, 0);
        level.m_46745_(player.m_20183_());

        // ---- 对照组：裸装基准 ----
        clearArmor(player);
        // Every equipment change is followed by tickProbe before attributes are read, so each
        // report reflects the current gear.
        tickProbe(player);
        line(source, ChatFormatting.YELLOW, "[A] 裸装对照");
        reportAttribute(source, player, Attributes.f_22284_, "护甲");
        reportAttribute(source, player, Attributes.f_22278_, "击退抗性");

        ItemStack head = mekaSuitPiece("mekasuit_helmet");
        ItemStack chest = mekaSuitPiece("mekasuit_bodyarmor");
        ItemStack legs = mekaSuitPiece("mekasuit_pants");
        ItemStack feet = mekaSuitPiece("mekasuit_boots");
        if (head == null || chest == null || legs == null || feet == null) {
            line(source, ChatFormatting.RED, "机甲部件缺失，无法继续");
            return 0;
        }

        // ---- 1. Meka 4 件（无本模组模块）----
        equip(player, head, chest, legs, feet);
        tickProbe(player);
        line(source, ChatFormatting.YELLOW, "[B] 无模块 + 完整四件机甲");
        reportAttribute(source, player, Attributes.f_22284_, "护甲");
        reportAttribute(source, player, Attributes.f_22285_, "韧性");
        reportAttribute(source, player, Attributes.f_22278_, "击退抗性");
        reportAttribute(source, player, Attributes.f_22276_, "最大生命");

        // ---- 2. 伤害吸收：内置路径 ----
        DamageSource generic = damage(source, DamageTypes.f_268433_);
        DamageSource magic = damage(source, DamageTypes.f_268515_);
        DamageSource voidDmg = damage(source, DamageTypes.f_268724_);
        DamageSource genericKill = damage(source, DamageTypes.f_286979_);
        DamageSource playerAtk = damage(source, DamageTypes.f_268464_);

        line(source, ChatFormatting.YELLOW, "  伤害吸收（内置路径，10 万 J/点）");
        checkPlayerAbsorb(source, player, generic, "minecraft:generic（原版即可挡）");
        checkPlayerAbsorb(source, player, magic, "minecraft:magic（靠本模组新增标签才挡得住）");
        checkPlayerAbsorb(source, player, voidDmg, "minecraft:out_of_world 虚空（新增标签）");
        checkPlayerAbsorb(source, player, genericKill, "minecraft:generic_kill（/kill，应穿透）");

        // ---- 3. 加装神盾核心（1000 J/点）----
        installModule(chest, MSPModules.AEGIS_CORE.getModuleData(), 1);
        charge(chest);
        // equip is called again after the chest gets its module and charge, so the worn set
        // includes the changed chest.
        equip(player, head, chest, legs, feet);
        line(source, ChatFormatting.YELLOW, "[C] 加装神盾核心（1000 J/点）");
        checkPlayerAbsorb(source, player, playerAtk, "minecraft:player_attack（盔甲保护类型）");
        checkPlayerAbsorb(source, player, magic, "minecraft:magic");
        checkPlayerAbsorb(source, player, voidDmg, "minecraft:out_of_world");
        checkPlayerAbsorb(source, player, genericKill, "minecraft:generic_kill（黑名单，仍穿透）");

        // ---- 4. 全模块装配：验证挂载 / 属性汇总 / 各模块功能 ----
        line(source, ChatFormatting.YELLOW, String.format("[D] 全模块装配（%d 种；另有 1 种仅限 Meka 工具）", MSPModules.SUIT_MODULES.size()));
        // New pieces are used here, so the Aegis core from step [C] does not carry into the full
        // fit-out.
        head = mekaSuitPiece("mekasuit_helmet");
        chest = mekaSuitPiece("mekasuit_bodyarmor");
        legs = mekaSuitPiece("mekasuit_pants");
        feet = mekaSuitPiece("mekasuit_boots");
        installModule(head, MSPModules.REGEN_MATRIX.getModuleData(), 1);
        installModule(head, MSPModules.IMMUNITY_CORE.getModuleData(), 1);
        installModule(head, MSPModules.ENTITY_PROBE.getModuleData(), 1);
        installModule(head, MSPModules.TELEPORT_ANCHOR.getModuleData(), 1);
        installModule(head, MSPModules.LOCK_ON_MISSILE.getModuleData(), 1);
        installModule(chest, MSPModules.AEGIS_CORE.getModuleData(), 1);
        installModule(chest, MSPModules.VITAL_CORE.getModuleData(), 2);
        installModule(chest, MSPModules.RETRIBUTION.getModuleData(), 1);
        installModule(chest, MSPModules.XP_SIPHON.getModuleData(), 1);
        installModule(chest, MSPModules.DAMAGE_CAP.getModuleData(), 1);
        installModule(chest, MSPModules.CREATIVE_FLIGHT.getModuleData(), 1);
        installModule(chest, MSPModules.VERDANT_CYCLE.getModuleData(), 1);
        installModule(chest, MSPModules.SHIELD_EXPANSION.getModuleData(), 1);
        installModule(chest, MSPModules.SHIELD_RECHARGE.getModuleData(), 1);
        installModule(chest, MSPModules.STEALTH.getModuleData(), 1);
        installModule(chest, MSPModules.REACH_EXTEND.getModuleData(), 2);
        installModule(chest, MSPModules.WIRELESS_CHARGING.getModuleData(), 1);
        installModule(chest, MSPModules.SPACE_STORAGE.getModuleData(), 8);
        installModule(legs, MSPModules.KINETIC_OVERDRIVE.getModuleData(), 2);
        installModule(legs, MSPModules.FORTUNE_AURA.getModuleData(), 1);
        installModule(feet, MSPModules.PHASE_DASH.getModuleData(), 1);
        installModule(feet, MSPModules.COOKIE.getModuleData(), 1);
        installModule(feet, MSPModules.NUTRITION.getModuleData(), 4);
        equip(player, head, chest, legs, feet);
        tickProbe(player);

        int installedCount = 0;
        for (ItemStack piece : new ItemStack[]{head, chest, legs, feet}) {
            for (ModuleData<?> type : IModuleHelper.INSTANCE.loadAllTypes(piece)) {
                ResourceLocation rl = type.getRegistryName();
                // Only modules in this mod's namespace are counted. Each module type is counted
                // once per piece, so the total matches SUIT_MODULES only if every suit module sits
                // on exactly one piece.
                if (rl != null && "mekasuitplus".equals(rl.m_135827_())) {
                    installedCount++;
                }
            }
        }
        line(source, installedCount == MSPModules.SUIT_MODULES.size() ? ChatFormatting.GRAY : ChatFormatting.RED,
                String.format("  %s 四件机甲上实际装载本模组模块 = %d/%d",
                        installedCount == MSPModules.SUIT_MODULES.size() ? "✓" : "✗", installedCount, MSPModules.SUIT_MODULES.size()));
        reportAttribute(source, player, Attributes.f_22284_, "护甲");
        reportAttribute(source, player, Attributes.f_22285_, "韧性");
        reportAttribute(source, player, Attributes.f_22278_, "击退抗性");
        reportAttribute(source, player, Attributes.f_22276_, "最大生命");
        reportAttribute(source, player, Attributes.f_22279_, "移动速度");

        checkRegenMatrix(source, player, head);
        checkImmunityCore(source, player, head);
        checkNutrition(source, player, level, feet);
        checkReachExtend(source, player, chest);
        checkStealth(source, player, chest, level);
        checkOreSmelting(source, player, level);
        checkRetribution(source, player, level, chest);
        checkKineticJump(source, player);
        checkKineticMining(source, player);
        checkXpSiphon(source, player, level);
        checkFortuneAura(source, player, level);
        checkPhaseDash(source, player, feet);
        checkDamageCap(source, player, head, chest, legs, feet);
        checkCookie(source, player, head, chest, legs, feet);
        checkCreativeFlight(source, player, head, chest, legs, feet);
        checkVerdantCycle(source, player, level, head, chest, legs, feet);
        checkShield(source, player, head, chest, legs, feet);
        checkSuitRetention(source, player, level, head, chest, legs, feet);

        checkConfigScreen(source);

        // ---- 5. 彩蛋单元：开关 / 列表归属 / 可装配 ----
        boolean egg = MSPConfig.easterEggEnabled.get();
        boolean cookieListed = MSPModules.isListed(MSPModules.COOKIE);
        boolean verdantListed = MSPModules.isListed(MSPModules.VERDANT_CYCLE);
        // Whether the two easter-egg modules are listed must follow the config switch. The
        // ordinary modules must be listed either way.
        boolean listedMatches = cookieListed == egg && verdantListed == egg;
        boolean othersListed = MSPModules.isListed(MSPModules.AEGIS_CORE)
                && MSPModules.isListed(MSPModules.NUTRITION);
        // 彩蛋模块无论开关如何都应能装上并读回
        ItemStack cookieBoots = mekaSuitPiece("mekasuit_boots");
        ItemStack workChest = mekaSuitPiece("mekasuit_bodyarmor");
        boolean installable = false;
        if (cookieBoots != null && workChest != null) {
            installModule(cookieBoots, MSPModules.COOKIE.getModuleData(), 1);
            installModule(workChest, MSPModules.VERDANT_CYCLE.getModuleData(), 1);
            // A module that is installed reads back as non-null, whatever the easter-egg switch is
            // set to.
            boolean cookieHas = moduleOn(cookieBoots, MSPModules.COOKIE) != null;
            boolean verdantHas = moduleOn(workChest, MSPModules.VERDANT_CYCLE) != null;
            installable = cookieHas && verdantHas;
        }
        boolean pass = listedMatches && othersListed && installable;
        line(source, pass ? ChatFormatting.GRAY : ChatFormatting.RED,
                String.format("  %s 彩蛋单元：开关=%s，饼干=%s 离离枯荣=%s（两者都应与开关一致=%s），普通单元始终列出=%s，关闭时仍可装配=%s",
                        pass ? "✓" : "✗", egg ? "开" : "关",
                        cookieListed ? "列出" : "隐藏", verdantListed ? "列出" : "隐藏",
                        listedMatches, othersListed, installable));

        // ---- 6. 卸下全部部件：属性须回滚 ----
        line(source, ChatFormatting.YELLOW, "[E] 卸下全部部件，确认属性回滚");
        clearArmor(player);
        player.m_21219_();
        tickProbe(player);
        reportAttribute(source, player, Attributes.f_22284_, "护甲");
        reportAttribute(source, player, Attributes.f_22276_, "最大生命");
        reportAttribute(source, player, Attributes.f_22279_, "移动速度");

        // Both suspensions are lifted before finishReport, so nothing after the self-test runs
        // with them still active.
        MSPShield.suspendForTest(false);
        MSPSuitRetention.suspendForTest(false);
        finishReport(source, "selftest");
        return 1;
    }

}
