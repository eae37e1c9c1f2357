package com.brivabex.mekasuitplus;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import mekanism.common.item.gear.ItemMekaSuitArmor;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/**
 * Every report writes into one static transcript, so a report has to run from startReport to
 * finishReport before the next one starts.
 */
public final class MSPCommand {

    /**
     * Every line a report sends is also collected here, then written to a file in the
     * server directory at the end of the report. The transcript line carries the
     * [✓]/[✗]/[!] verdict; chat is only given the plain text, since color already
     * conveys that there.
     */
    private static final List<String> TRANSCRIPT = new ArrayList<>();

    private static void reportConfig(CommandSourceStack source) {
        line(source, ChatFormatting.YELLOW, "[3] 当前配置");
        line(source, ChatFormatting.GRAY,
                String.format("  套装强化 %s: 护甲 +%.1f / 韧性 +%.1f / 击退抗性 +%.2f",
                        MSPConfig.fullSuitBuffEnabled.get() ? "开" : "关",
                        MSPConfig.armorBonus.get(), MSPConfig.toughnessBonus.get(),
                        MSPConfig.knockbackResistanceBonus.get()));
        line(source, ChatFormatting.GRAY,
                String.format("  神盾核心 %s: 吸收 %.0f%% / 能耗 %.0f J每点 / 穿透 %s",
                        MSPConfig.aegisEnabled.get() ? "开" : "关",
                        MSPConfig.aegisAbsorption.get() * 100.0, MSPConfig.aegisEnergyCost.get(),
                        String.join(", ", MSPConfig.aegisBypassTypes.get())));
        line(source, ChatFormatting.GRAY,
                String.format("  限伤单元 %s: 单次伤害上限 %.0f 点",
                        MSPConfig.damageCapEnabled.get() ? "开" : "关", MSPConfig.damageCapLimit.get()));
        line(source, ChatFormatting.GRAY,
                String.format("  饼干单元 %s: 全套机甲受击时四件各回充 max(%.0f, 伤害×%.0f) J（无冷却）",
                        MSPConfig.cookieEnabled.get() ? "开" : "关",
                        MSPConfig.cookieEnergyPerUnit.get(), MSPConfig.cookieEnergyPerDamage.get()));
        line(source, ChatFormatting.GRAY,
                String.format("  常态飞行单元 %s: 锁定创造飞行（不耗电）+ 飞行无惯性 + 取消空中挖掘 −80%%（原版 ÷5）+ 落地不退出飞行",
                        MSPConfig.creativeFlightEnabled.get() ? "开" : "关"));
        line(source, ChatFormatting.GRAY,
                String.format("     └ 落地保飞 %s（关掉即恢复原版：触地就退出飞行，需要双击空格重新起飞）",
                        MSPConfig.creativeFlightKeepOnGround.get() ? "开" : "关"));
        line(source, ChatFormatting.GRAY,
                String.format("  离离枯荣单元 %s: 攻击标记（上限 %d）+ 无限发光 + 超出范围拽回 + 3 格友方光环（生命恢复 %d / 力量 %d）",
                        MSPConfig.verdantCycleEnabled.get() ? "开" : "关",
                        MSPConfig.verdantMaxTargets.get(),
                        MSPConfig.verdantAuraRegenLevel.get(),
                        MSPConfig.verdantAuraStrengthLevel.get()));
        line(source, ChatFormatting.GRAY,
                String.format("     └ 传送范围 %.1f 格起、每多一个单元 −%.1f（4 个时 %.1f 格）；光环 %.1f 格、每 %d tick 刷新耗 %.0f J；拽回冷却 %d tick",
                        MSPConfig.verdantRangeBase.get(), MSPConfig.verdantRangePerUnit.get(),
                        Math.max(MSPConfig.verdantRangeMin.get(),
                                MSPConfig.verdantRangeBase.get()
                                        - 3 * MSPConfig.verdantRangePerUnit.get()),
                        MSPConfig.verdantAuraRadius.get(),
                        MSPConfig.verdantAuraIntervalTicks.get(),
                        MSPConfig.verdantAuraEnergyCost.get(),
                        MSPConfig.verdantPullCooldownTicks.get()));
        // The 64 MJ is a fixed reference charge for the four pieces. 6.4e7 is the same amount in
        // J, divided by J per point to give blockable damage, with the divisor floored at 1. For
        // example, a ratio of 0.5 gives 32 MJ, and at 1000 J per point that blocks 32000 points.
        line(source, ChatFormatting.GRAY,
                String.format("  护盾（非单元，跟随机甲） %s: 容量 = 四件机甲电量的 %.0f%%（默认 64 MJ -> %.1f MJ，可挡 %.0f 点）+ 浅蓝条常驻在绿色能量条上方",
                MSPConfig.shieldEnabled.get() ? "开" : "关",
                MSPConfig.shieldCapacityRatio.get() * 100.0,
                64.0 * MSPConfig.shieldCapacityRatio.get(),
                6.4e7 * MSPConfig.shieldCapacityRatio.get()
                        / Math.max(1.0, MSPConfig.shieldEnergyPerDamage.get())));
        line(source, ChatFormatting.GRAY,
                String.format("     └ 受击优先扣护盾（%.0f J每点，机甲不动）；每 %d tick 回 %.1f%% 容量，挨打后停 %d tick（%.1f 秒）",
                MSPConfig.shieldEnergyPerDamage.get(), MSPConfig.shieldRegenIntervalTicks.get(),
                MSPConfig.shieldRegenPercent.get(), MSPConfig.shieldRegenPauseTicks.get(),
                MSPConfig.shieldRegenPauseTicks.get() / 20.0));
        {
            double baseMj = 64.0 * MSPConfig.shieldCapacityRatio.get();
            // The multiplier reported for the 8-unit maximum. Dividing by 1000 turns MJ into GJ,
            // and multiplying by 1e6 turns MJ into J for the damage figure.
            long expansionMax = unitMultiplier(MSPConfig.shieldExpansionPerUnit.get(), 8);
            double basePercent = MSPConfig.shieldRegenPercent.get();
            // The regen percent with all 4 recharge units installed.
            double chargeMax = basePercent + 4 * MSPConfig.shieldRechargePercentPerUnit.get();
            line(source, ChatFormatting.GRAY,
                    String.format("  护盾扩容单元（胸甲） %s: 每个 ×%d 容量，上限 8 个 -> ×%d（基准 %.1f MJ -> %.2f GJ，可挡 %.0f 点）",
                            MSPConfig.shieldExpansionEnabled.get() ? "开" : "关",
                            MSPConfig.shieldExpansionPerUnit.get(), expansionMax,
                            baseMj, baseMj * expansionMax / 1000.0,
                            baseMj * expansionMax * 1e6 / Math.max(1.0, MSPConfig.shieldEnergyPerDamage.get())));
            line(source, ChatFormatting.GRAY,
                    String.format("  护盾充能单元（胸甲） %s: 每个 +%.1f%% 充能，上限 4 个 -> 每 %d tick 回 %.1f%% 容量（满电 %.0f 秒）",
                            MSPConfig.shieldRechargeEnabled.get() ? "开" : "关",
                            MSPConfig.shieldRechargePercentPerUnit.get(),
                            MSPConfig.shieldRegenIntervalTicks.get(), chargeMax,
                            100.0 / Math.max(0.001, chargeMax) * MSPConfig.shieldRegenIntervalTicks.get() / 20.0));
        }
        line(source, ChatFormatting.GRAY,
                String.format("  机甲保全（非单元，跟随机甲） %s: 不可销毁 %s / 死亡保留 %s / 装备栏锁定 %s / 虚空救援 %s（救回后发光 %s）",
                MSPConfig.retentionEnabled.get() ? "开" : "关",
                MSPConfig.retentionIndestructible.get() ? "开" : "关",
                MSPConfig.retentionKeepOnDeath.get() ? "开" : "关",
                MSPConfig.retentionLockArmor.get() ? "开" : "关",
                MSPConfig.retentionVoidRescue.get() ? "开" : "关",
                MSPConfig.retentionVoidGlow.get() ? "开" : "关"));
        // The rescue height is the current level's bottom from m_141937_ plus the lift, so it
        // differs between dimensions.
        line(source, ChatFormatting.GRAY,
                String.format("     └ 本维度救援线 y=%d（世界底 %d + %d）；虚空巡检每 %d tick；上面那个总开关关掉时四条链路一起停",
                        source.m_81372_().m_141937_() + MSPConfig.retentionVoidLift.get(),
                        source.m_81372_().m_141937_(), MSPConfig.retentionVoidLift.get(),
                        MSPConfig.retentionVoidSweepTicks.get()));
    }

    // ---------------------------------------------------------------- 5. 活属性

    private static void reportPlayer(CommandSourceStack source) {
        line(source, ChatFormatting.YELLOW, "[5] 玩家实时属性");

        Player player = source.m_230896_();
        // A null player means no player ran the command, for example the console.
        if (player == null) {
            line(source, ChatFormatting.GRAY,
                    "  控制台执行，跳过。用玩家身份执行可看到实际加成。");
            return;
        }

        boolean fullSuit = true;
        // Any slot not holding MekaSuit armor, including an empty one, means the suit is not full.
        for (ItemStack stack : player.m_6168_()) {
            if (!(stack.m_41720_() instanceof ItemMekaSuitArmor)) {
                fullSuit = false;
                break;
            }
        }

        line(source, fullSuit ? ChatFormatting.GRAY : ChatFormatting.RED,
                "  完整四件机甲: " + (fullSuit ? "是" : "否（套装强化未生效）"));

        reportAttribute(source, player, Attributes.f_22284_, "护甲");
        reportAttribute(source, player, Attributes.f_22285_, "韧性");
        reportAttribute(source, player, Attributes.f_22278_, "击退抗性");
        reportAttribute(source, player, Attributes.f_22276_, "最大生命");
        reportAttribute(source, player, Attributes.f_22279_, "移动速度");
    }

    private static void reportAttribute(CommandSourceStack source, Player player,
                                        Attribute attribute, String label) {
        AttributeInstance instance = player.m_21051_(attribute);
        if (instance == null) {
            line(source, ChatFormatting.RED, "  " + label + ": 属性不存在");
            return;
        }

        int owned = 0;
        for (AttributeModifier modifier : instance.m_22122_()) {
            // Only modifiers named exactly this are counted.
            if ("mekasuitplus.buff".equals(modifier.m_22214_())) {
                owned++;
            }
        }

        line(source, ChatFormatting.GRAY, String.format(
                "  %-6s 基础 %.2f -> 当前 %.2f（本模组修饰符 %d 个）",
                label, instance.m_22115_(), instance.m_22135_(), owned));
    }

    // ---------------------------------------------------------------- 输出助手

    private static void line(CommandSourceStack source, ChatFormatting color, String text) {
        TRANSCRIPT.add(verdict(color) + text);
        source.m_288197_(() -> Component.m_237113_(text).m_130940_(color), false);
    }

    /**
     * The text a line's color carries, for the transcript only.
     * <p>
     * Color-only information is invisible to anything reading raw text.
     */
    private static String verdict(ChatFormatting color) {
        if (color == ChatFormatting.GREEN) {
            return "[✓] ";
        }
        if (color == ChatFormatting.RED) {
            return "[✗] ";
        }
        if (color == ChatFormatting.YELLOW) {
            return "[!] ";
        }
        // Gray and other colors carry no verdict, so those lines get no prefix.
        return "";
    }

    private static void startReport() {
        // Drops anything left over from a report that never reached finishReport.
        TRANSCRIPT.clear();
    }

    /** Write the collected transcript to a file and point at it from the chat. */
    private static void finishReport(CommandSourceStack source, String name) {
        // One file per report name, so running the same report again replaces the previous file.
        Path out = source.m_81377_().m_6237_().toPath().resolve("mekasuitplus-" + name + ".txt");
        try {
            Files.writeString(out, String.join("\n", TRANSCRIPT) + "\n", StandardCharsets.UTF_8);
            // This confirmation line is added only after the file is written, so it reaches chat
            // but never the file, and the clear below drops it from the transcript.
            line(source, ChatFormatting.DARK_GRAY, "（本段报告已完整写入 " + out + "）");
        } catch (IOException e) {
            // A failed write is only logged; the player gets no line in chat.
            MekaSuitPlus.LOGGER.warn("Could not write the {} report to {}", name, out, e);
        }
        // Cleared whether or not the write succeeded, so a failed report does not leak lines into
        // the next one.
        TRANSCRIPT.clear();
    }
}
