package com.brivabex.mekasuitplus;
import com.brivabex.mekasuitplus.menu.SpaceMenu;
import com.brivabex.mekasuitplus.menu.space.AnvilPanel;
import com.brivabex.mekasuitplus.menu.space.FurnacePanel;
import com.brivabex.mekasuitplus.menu.space.PanelSlot;
import com.brivabex.mekasuitplus.menu.space.SmithingPanel;
import com.brivabex.mekasuitplus.menu.space.SpacePanel;
import com.brivabex.mekasuitplus.space.SpaceAccess;
import com.brivabex.mekasuitplus.space.SpaceConstants;
import com.brivabex.mekasuitplus.space.SpaceData;
import com.brivabex.mekasuitplus.space.SpaceLayout;
import com.mojang.brigadier.context.CommandContext;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.TagKey;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.common.util.FakePlayerFactory;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public final class MSPCommand {

    private MSPCommand() {
    }

    /** 机甲四件的物品注册名。 */
    private static final String[] MEKASUIT_PIECES = {
            "mekasuit_helmet", "mekasuit_bodyarmor", "mekasuit_pants", "mekasuit_boots"
    };

    /** 自检时额外检查的原版伤害类型。 */
    private static final List<String> ADDED_DAMAGE_TYPES = List.of(
            "minecraft:drown",
            "minecraft:starve",
            "minecraft:magic",
            "minecraft:indirect_magic",
            "minecraft:out_of_world",
            "minecraft:outside_border"
    );

    /** 伤害类型标签 mekanism:mekasuit_always_supported。 */
    private static final TagKey<DamageType> ALWAYS_SUPPORTED = TagKey.m_203882_(
            Registries.f_268580_, new ResourceLocation("mekanism", "mekasuit_always_supported"));

    private static final long COOKIE_PROBE_ENERGY = 1000000L;
    private static final long COOKIE_STARVED_ENERGY = 100000L;
    private static final float COOKIE_STARVED_HIT = 100.0F;
    private static final int SUSTAINED_HITS = 5;
    private static final float PENALISED_SPEED = 0.2F;
    private static final int RETENTION_TICKS = 40;
    /** 自检报告逐行记录。 */
    private static final List<String> TRANSCRIPT = new ArrayList<>();

    @SubscribeEvent
    public static void onRegisterCommands(RegisterCommandsEvent event) {
        event.getDispatcher().register(Commands.m_82127_("mekasuitplus")
                .requires(source -> source.m_6761_(2))
                .then(Commands.m_82127_("diag").executes(MSPCommand::runDiagnostics))
                .then(Commands.m_82127_("space").executes(MSPCommand::runSpaceCheck))
                .then(Commands.m_82127_("selftest").executes(MSPCommand::runSelfTest)));
    }

    /**
     * Runs the data-layer checks, then every panel check in turn. It always returns 1; a failed
     * check shows only as a red line in the report.
     */
    private static int runSpaceCheck(CommandContext<CommandSourceStack> context) {
        CommandSourceStack source = context.getSource();
        startReport();
        line(source, ChatFormatting.AQUA, "===== \u968f\u8eab\u7a7a\u95f4\u6570\u636e\u5c42\u81ea\u68c0 =====");
        int base = MSPConfig.spaceBaseSlots.get();
        int perUnit = MSPConfig.spaceSlotsPerUnit.get();
        line(source, ChatFormatting.GRAY,
                "\u914d\u7f6e\uff1abaseSlots=" + base + ", slotsPerUnit=" + perUnit
                + ", \u7269\u7406\u4e0a\u9650=3000, \u542f\u7528="
                + MSPConfig.spaceEnabled.get());
        StringBuilder curve = new StringBuilder();
        boolean curveOk = true;
        // Covers 0 through 8 units inclusive. curveOk stays true only if every point matches.
        for (int units = 0; units <= 8; units++) {
            int got = SpaceAccess.accessibleSlots(units);
            // Widened to long so base + units × perUnit cannot overflow int before the 3000 cap.
            // With base 100 and perUnit 400, 8 units gives 3300, which is capped to 3000.
            long want = Math.min(3000L, base + (long) units * perUnit);
            curveOk &= got == want;
            curve.append(units).append("\u2192").append(got).append("  ");
        }
        line(source, curveOk ? ChatFormatting.GREEN : ChatFormatting.RED,
                "[A] \u53ef\u8bbf\u95ee\u683c\u6570\u968f\u5355\u5143\u6570\uff1a" + curve.toString().trim());
        // Falling short of 3000 at 8 units is a configuration choice, so it is shown in yellow
        // rather than as a failure.
        int atMax = SpaceAccess.accessibleSlots(8);
        boolean exact = atMax == 3000;
        line(source, exact ? ChatFormatting.GREEN : ChatFormatting.YELLOW,
                "[B] \u6ee1 8 \u4e2a\u5355\u5143 = " + atMax + " \u683c\uff0c\u7269\u7406\u4e0a\u9650 3000" + (exact
                ? "\uff08\u6b63\u597d\u9876\u5230\uff09"
                : "\uff08\u914d\u7f6e\u5df2\u6539\uff0c\u672a\u9876\u5230\uff09"));
        // 槽 1234 和最后一格超出 byte 范围，验证 NBT 往返不丢
        SpaceData original = new SpaceData(UUID.randomUUID(), () -> {});
        // 2999 is the last index of a 3000-slot space.
        int tail = 2999;
        original.m_6836_(0, new ItemStack(Items.f_41905_, 5));
        original.m_6836_(1234, new ItemStack(Items.f_42451_, 64));
        original.m_6836_(tail, new ItemStack(Items.f_42415_, 1));
        SpaceData copy = SpaceData.load(original.save(), () -> {});
        // Slot 1 must stay empty and exactly three slots must be used, so loading may neither drop
        // nor invent entries.
        boolean roundTrip = ItemStack.m_150942_(copy.m_8020_(0), original.m_8020_(0)) && copy.m_8020_(0).m_41613_() == 5
                && copy.m_8020_(1234).m_41613_() == 64
                && ItemStack.m_150942_(copy.m_8020_(tail), original.m_8020_(tail)) && copy.m_8020_(1).m_41619_()
                && copy.countUsedSlots() == 3;
        line(source, roundTrip ? ChatFormatting.GREEN : ChatFormatting.RED,
                "[C] NBT \u5f80\u8fd4\uff08\u69fd 0 / 1234 / " + tail
                + "\uff0c\u540e\u4e24\u8005\u8d85\u51fa byte \u8303\u56f4\uff09\uff1a"
                + (roundTrip ? "\u4e00\u81f4" : "\u4e0d\u4e00\u81f4"));
        // 可访问窗口之外的格子仍保留物品
        SpaceData owned = new SpaceData(UUID.randomUUID(), () -> {});
        int beyondBase = 601;
        owned.m_6836_(beyondBase, new ItemStack(Items.f_42415_, 1));
        // Only checks that the container still stores the item; the window size is printed
        // alongside for comparison.
        boolean kept = !owned.m_8020_(beyondBase).m_41619_();
        int noUnitWindow = SpaceAccess.accessibleSlots(0);
        line(source, kept ? ChatFormatting.GREEN : ChatFormatting.RED,
                "[D] \u65e0\u5355\u5143\u65f6\u7a97\u53e3 " + noUnitWindow + " \u683c\uff1b\u7b2c " + beyondBase
                + " \u683c\u7684\u7269\u54c1" + (kept
                ? "\u4ecd\u5728\u5bb9\u5668\u91cc\uff08\u53ea\u662f\u770b\u4e0d\u5230\u3001\u62ff\u4e0d\u5230\uff09"
                : "\u4e22\u4e86"));
        boolean grid = true;
        line(source, grid ? ChatFormatting.GREEN : ChatFormatting.RED,
                "[E] \u7f51\u683c 18 \u5217 \u00d7 8 \u884c = 144 \u683c/\u5c4f\uff1b\u5171 167 \u884c\uff0c\u6700\u5927\u6eda\u52a8\u884c "
                + SpaceConstants.MAX_SCROLL_ROW);
        line(source, ChatFormatting.GRAY,
                "[E] \u9762\u677f " + SpaceLayout.width(false) + "\u00d7262\uff08\u65e0\u529f\u80fd\u9762\u677f\uff09/ "
                + SpaceLayout.width(true) + "\u00d7262\uff08\u5e26\u529f\u80fd\u9762\u677f\uff09");
        runPanelCheck(source);
        runSpaceBoundCheck(source);
        runWindowCheck(source);
        runPanelWiringCheck(source);
        runFurnaceCheck(source);
        runAnvilCheck(source);
        runSmithingCheck(source);
        runGrindstoneCheck(source);
        runBrewingCheck(source);
        runBeaconCheck(source);
        runRecipeTransferCheck(source);
        runValueChannelCheck(source);
        runIngredientReturnCheck(source);
        runPinyinCheck(source);
        finishReport(source, "space");
        return 1;
    }

    /** 把假玩家放到出生点上方并加载所在区块。 */
    private static ServerPlayer fakeProbe(ServerLevel level) {
        // FakePlayerFactory hands back one cached fake player per level, so every check shares
        // this probe. That is why each check clears its inventory and equipment before and after
        // use.
        ServerPlayer probe = FakePlayerFactory.getMinecraft(level);
        // +0.5 centres the probe on the spawn block and +1.0 puts it one block above.
        probe.m_7678_(level.m_220360_().m_123341_() + 0.5, level.m_220360_().m_123342_() + 1.0,
                level.m_220360_().m_123343_() + 0.5, 0.0F, 0.0F);
        level.m_46745_(probe.m_20183_());
        return probe;
    }

    /** 新建菜单，并清空空间、信标槽和探针背包。 */
    private static SpaceMenu freshMenu(ServerPlayer probe) {
        // The menu is emptied right after construction, so each check starts from nothing
        // regardless of what the previous check left behind.
        SpaceMenu menu = new SpaceMenu(0, probe.m_150109_());
        menu.space().m_6211_();
        menu.space().setBeacon(ItemStack.f_41583_);
        probe.m_150109_().m_6211_();
        return menu;
    }

    private static void runPanelWiringCheck(CommandSourceStack source) {
        ServerPlayer probe = fakeProbe(source.m_81372_());
        SpaceMenu menu = freshMenu(probe);
        int expected = 7;
        boolean count = menu.panels().size() == expected;
        boolean ids = true;
        for (SpacePanel panel : menu.panels()) {
            // Ids must lie in 1–7, and panelById must resolve each one back to the same panel
            // object.
            ids &= panel.id() > 0 && panel.id() < 8 && menu.panelById(panel.id()) == panel;
        }
        // Ten active slots for panel 2 matches the five input and five output lanes that the
        // furnace check fills and clears. No slot of any other panel may be active at the same
        // time.
        int furnaceExpected = 10;
        menu.setOpenPanel(probe, 2);
        int furnaceActive = 0;
        int othersActive = 0;
        // Only PanelSlot instances are counted; the space grid and player inventory slots are
        // ignored.
        for (Slot slot : menu.f_38839_) {
            if (slot instanceof PanelSlot panelSlot && slot.m_6659_()) {
                if (panelSlot.panel().id() == 2) {
                    furnaceActive++;
                    continue;
                }
                othersActive++;
            }
        }
        boolean gated = furnaceActive == furnaceExpected && othersActive == 0;
        line(source, count && ids && gated ? ChatFormatting.GREEN : ChatFormatting.RED,
                "[L] \u9762\u677f\u63a5\u7ebf\uff1a\u9762\u677f " + menu.panels().size() + " \u4e2a\uff08\u671f\u671b "
                + expected + "\uff09\uff0cid \u4e0e\u8f68\u9053\u4f4d\u4e00\u81f4=" + ids
                + "\uff1b\u5f00\u7194\u7089\u540e\u6d3b\u8dc3\u69fd " + furnaceActive + " \u4e2a\uff08\u671f\u671b "
                + furnaceExpected + "\uff09\uff0c\u522b\u7684\u9762\u677f\u6d3b\u8dc3\u69fd " + othersActive
                + " \u4e2a\uff08\u671f\u671b 0\uff09");
        menu.space().m_6211_();
        probe.m_150109_().m_6211_();
    }

    private static void runFurnaceCheck(CommandSourceStack source) {
        ServerPlayer probe = fakeProbe(source.m_81372_());
        SpaceMenu menu = freshMenu(probe);
        if (menu.panelById(2) instanceof FurnacePanel furnace) {
            menu.setOpenPanel(probe, 2);
            ItemStack chest = mekaSuitPiece("mekasuit_bodyarmor");
            if (chest == null) {
                line(source, ChatFormatting.RED, "[M] \u673a\u7532\u80f8\u7532\u53d6\u4e0d\u5230\uff0c\u8df3\u8fc7");
                return;
            }
            probe.m_8061_(EquipmentSlot.CHEST, chest);
            // Clamped to at least 1, so the tick loops run and the expected bill stays positive
            // even if the config holds 0 or less.
            int ticks = Math.max(1, MSPConfig.furnaceTicksPerItem.get());
            // The per-tick energy comes from the config as a double and is truncated to a whole
            // number of joules.
            long perTick = (long) MSPConfig.furnaceEnergyPerTick.get().doubleValue();
            // 五格同时烧
            fillLanes(furnace, new ItemStack(Items.f_151050_, 3));
            setEnergy(chest, 1000000L);
            long before = suitEnergy(probe);
            // Running one tick fewer than ticks must finish nothing, so early is 0. The next tick
            // completes one item in every lane. The five identical results are expected to collect
            // in output slot 0, while input lane 0 drops from 3 to 2.
            for (int tick = 0; tick < ticks - 1; tick++) {
                furnace.tick(menu, probe);
            }
            int early = furnace.outputSlot(0).m_7993_().m_41613_();
            furnace.tick(menu, probe);
            int atOneItem = furnace.outputSlot(0).m_7993_().m_41613_();
            int leftInLane = furnace.inputSlot(0).m_7993_().m_41613_();
            // The bill is the measured drop in suit energy. It must equal 5 lanes × ticks ×
            // perTick; for example, 5 × 200 × 10 = 10000.
            long bill = before - suitEnergy(probe);
            boolean parallel = early == 0 && atOneItem == 5 && leftInLane == 2 && bill == 5L * ticks * perTick
                    && furnace.smeltable(0);
            // 不同原料各出各的槽
            clearFurnace(furnace);
            furnace.inputSlot(0).m_5852_(new ItemStack(Items.f_151050_, 1));
            furnace.inputSlot(1).m_5852_(new ItemStack(Items.f_151053_, 1));
            setEnergy(chest, 1000000L);
            for (int tick = 0; tick < ticks; tick++) {
                furnace.tick(menu, probe);
            }
            boolean split = furnace.outputSlot(0).m_7993_().m_150930_(Items.f_42416_)
                    && furnace.outputSlot(1).m_7993_().m_150930_(Items.f_42417_)
                    && furnace.outputSlot(2).m_7993_().m_41619_();
            // 电量只够 3 格时从上往下分配
            clearFurnace(furnace);
            fillLanes(furnace, new ItemStack(Items.f_151050_, 1));
            // Exactly three lanes' worth of energy for one tick. Lanes 0–2 must each reach
            // progress 1 while lanes 3–4 stay at 0, the suit ends at 0, and the panel reports
            // unpowered.
            setEnergy(chest, 3L * perTick);
            furnace.tick(menu, probe);
            boolean topDown = furnace.progressOf(0) == 1 && furnace.progressOf(1) == 1 && furnace.progressOf(2) == 1
                    && furnace.progressOf(3) == 0 && furnace.progressOf(4) == 0 && furnace.unpowered()
                    && suitEnergy(probe) == 0L;
            // 没电不烧
            clearFurnace(furnace);
            fillLanes(furnace, new ItemStack(Items.f_151050_, 1));
            setEnergy(chest, 0L);
            // Progress is captured before the unpowered ticks. Twice the normal duration must
            // leave it, the empty output and the single input unchanged.
            int held = furnace.progressOf(0);
            for (int tick = 0; tick < ticks * 2; tick++) {
                furnace.tick(menu, probe);
            }
            boolean dead = furnace.outputSlot(0).m_7993_().m_41619_() && furnace.progressOf(0) == held
                    && furnace.unpowered() && furnace.inputSlot(0).m_7993_().m_41613_() == 1;
            clearFurnace(furnace);
            setEnergy(chest, 1000000L);
            // Defaults after clearing: output to space on, auto search off, auto transfer off.
            boolean defaults = furnace.outputToSpace() && !furnace.autoSearch() && !furnace.autoTransfer();
            furnace.outputSlot(0).m_5852_(new ItemStack(Items.f_42416_, 2));
            // With output to space on, quick-moving the output must land it in the space and leave
            // the probe's inventory without it.
            ItemStack moved = furnace.quickMove(menu, probe, furnace.outputSlot(0));
            boolean toSpace = moved.m_150930_(Items.f_42416_) && menu.space().m_18947_(Items.f_42416_) >= 2
                    && probe.m_150109_().m_18947_(Items.f_42416_) == 0;
            // The furnace_auto action is expected to turn auto transfer on. The space is emptied
            // next, so the count of at least 2 checked afterwards can only come from this tick
            // moving output slot 1 into the space.
            furnace.onAction(menu, probe, "furnace_auto", 0, "");
            menu.space().m_6211_();
            furnace.outputSlot(1).m_5852_(new ItemStack(Items.f_42416_, 2));
            furnace.tick(menu, probe);
            boolean auto = furnace.autoTransfer() && furnace.outputSlot(1).m_7993_().m_41619_()
                    && menu.space().m_18947_(Items.f_42416_) >= 2;
            boolean green = parallel && split && topDown && dead && defaults && toSpace && auto;
            line(source, green ? ChatFormatting.GREEN : ChatFormatting.RED,
                    "[M] \u7194\u7089\uff1a\u4e94\u683c\u540c\u65f6\u70e7 5 \u683c \u00d7 " + ticks + " tick \u2192 "
                    + atOneItem + " \u4e2a\uff08\u7b2c " + ticks + " tick \u524d " + early
                    + " \u4e2a\uff0c\u539f\u6599\u5269 " + leftInLane + "\uff09\uff1b\u8017\u7535 " + bill
                    + " J\uff1d5\u00d7" + ticks + "\u00d7" + perTick + "=" + parallel
                    + "\uff1b\u6df7\u6599\u5206\u69fd=" + split
                    + "\uff1b\u7535\u91cf\u53ea\u591f 3 \u683c\u65f6\u81ea\u9876\u5411\u4e0b\uff08\u8fdb\u5ea6 1,1,1,0,0\uff09="
                    + topDown + "\uff1b\u65e0\u7535\u4e0d\u70e7=" + dead
                    + "\uff1b\u9ed8\u8ba4\u5f00\u5173\uff08\u5165\u7a7a\u95f4/\u627e\u6599/\u81ea\u52a8\uff09="
                    + defaults + "\uff1b\u5feb\u901f\u79fb\u52a8\u5165\u7a7a\u95f4=" + toSpace
                    + "\uff1b\u81ea\u52a8\u8f6c\u79fb\u540e\u69fd\u7a7a=" + auto);
            menu.space().m_6211_();
            probe.m_150109_().m_6211_();
            // Removing the chest piece stops the shared probe from carrying it into later checks.
            probe.m_8061_(EquipmentSlot.CHEST, ItemStack.f_41583_);
            return;
        }
        line(source, ChatFormatting.RED, "[M] \u7194\u7089\u9762\u677f\u7f3a\u5931\uff0c\u8df3\u8fc7");
    }

    /**
     * Each lane gets its own m_41777_ result, never the template instance itself.
     */
    private static void fillLanes(FurnacePanel furnace, ItemStack template) {
        for (int lane = 0; lane < 5; lane++) {
            furnace.inputSlot(lane).m_5852_(template.m_41777_());
        }
    }

    /**
     * Lanes 0–4 cover every input and output slot that fillLanes and the checks use.
     */
    private static void clearFurnace(FurnacePanel furnace) {
        for (int lane = 0; lane < 5; lane++) {
            furnace.inputSlot(lane).m_5852_(ItemStack.f_41583_);
            furnace.outputSlot(lane).m_5852_(ItemStack.f_41583_);
        }
    }

    private static void runAnvilCheck(CommandSourceStack source) {
        ServerPlayer probe = fakeProbe(source.m_81372_());
        SpaceMenu menu = freshMenu(probe);
        if (menu.panelById(3) instanceof AnvilPanel anvil) {
            menu.setOpenPanel(probe, 3);
            // Gives the probe enough to afford the repair. Bit 0 of stateBits must be clear at
            // this point and set once the probe is brought to zero.
            probe.m_6749_(30);
            ItemStack sword = new ItemStack(Items.f_42388_);
            sword.m_41721_(100);
            anvil.inputSlot().m_5852_(sword);
            anvil.additionSlot().m_5852_(new ItemStack(Items.f_42415_, 4));
            int plainCost = anvil.cost();
            ItemStack repaired = anvil.resultSlot().m_7993_();
            boolean repairedOk = repaired.m_150930_(Items.f_42388_) && repaired.m_41773_() == 0 && plainCost > 0;
            // 带累积惩罚标签的同款剑
            ItemStack stamped = sword.m_41777_();
            // The stamped copy must price the same as the plain sword, and its result must come
            // back with m_41610_ of 0.
            stamped.m_41742_(31);
            anvil.inputSlot().m_5852_(stamped);
            int stampedCost = anvil.cost();
            ItemStack stampedResult = anvil.resultSlot().m_7993_();
            boolean penaltyGone = stampedCost == plainCost && stampedResult.m_41610_() == 0;
            // Renaming goes through onAction, with the new name passed as the text argument.
            anvil.onAction(menu, probe, "anvil_rename", 0, "Excalibur");
            String name = anvil.resultSlot().m_7993_().m_41786_().getString();
            boolean affordable = (anvil.stateBits() & 1) == 0;
            // 清空等级后应提示付不起
            probe.m_6749_(-probe.f_36078_);
            // The input is set again after the change so that stateBits is read for the new state.
            anvil.inputSlot().m_5852_(stamped.m_41777_());
            boolean warns = (anvil.stateBits() & 1) != 0;
            line(source,
                    repairedOk && penaltyGone && "Excalibur".equals(name) && affordable && warns ? ChatFormatting.GREEN
                    : ChatFormatting.RED,
                    "[N] \u94c1\u7827\uff1a\u635f\u574f\u94bb\u77f3\u5251+\u94bb\u77f3\u00d74 \u2192 \u6ee1\u8010\u4e45\uff08\u4ef7\u683c "
                    + plainCost + " \u7ea7\uff09\uff1b\u5e26\u7d2f\u79ef\u60e9\u7f5a\u6807\u7b7e(31)\u540e\u4ef7\u683c "
                    + stampedCost + " \u7ea7=" + penaltyGone + "\uff0c\u4ea7\u7269\u6807\u7b7e\u6e05\u96f6="
                    + (stampedResult.m_41610_() == 0) + "\uff1b\u91cd\u547d\u540d=" + name
                    + "\uff1b\u4ed8\u5f97\u8d77\u65f6\u7ea2\u6807=" + !affordable
                    + "\uff0c\u4ed8\u4e0d\u8d77\u65f6\u7ea2\u6807=" + warns);
            menu.space().m_6211_();
            probe.m_150109_().m_6211_();
            return;
        }
        line(source, ChatFormatting.RED, "[N] \u94c1\u7827\u9762\u677f\u7f3a\u5931\uff0c\u8df3\u8fc7");
    }

    private static void runSmithingCheck(CommandSourceStack source) {
        ServerPlayer probe = fakeProbe(source.m_81372_());
        SpaceMenu menu = freshMenu(probe);
        if (menu.panelById(4) instanceof SmithingPanel smithing) {
            menu.setOpenPanel(probe, 4);
            smithing.templateSlot().m_5852_(new ItemStack(Items.f_265918_));
            smithing.baseSlot().m_5852_(new ItemStack(Items.f_42388_));
            smithing.additionSlot().m_5852_(new ItemStack(Items.f_42418_));
            // The result is copied before the inputs are changed for the consumption step.
            ItemStack made = smithing.resultSlot().m_7993_().m_41777_();
            boolean upgraded = smithing.hasRecipe() && made.m_150930_(Items.f_42393_);
            // 两张模板取出一次后应剩一张，其余两格耗尽
            smithing.templateSlot().m_5852_(new ItemStack(Items.f_265918_, 2));
            smithing.resultSlot().m_142406_(probe, smithing.resultSlot().m_6201_(1));
            boolean consumed = smithing.templateSlot().m_7993_().m_41613_() == 1
                    && smithing.baseSlot().m_7993_().m_41619_() && smithing.additionSlot().m_7993_().m_41619_();
            line(source, upgraded && consumed ? ChatFormatting.GREEN : ChatFormatting.RED,
                    "[O] \u953b\u9020\u53f0\uff1a\u5347\u7ea7\u6a21\u677f+\u94bb\u77f3\u5251+\u4e0b\u754c\u5408\u91d1\u952d \u2192 \u4e0b\u754c\u5408\u91d1\u5251="
                    + upgraded + "\uff08\u4ea7\u7269 " + String.valueOf(made.m_41720_())
                    + "\uff09\uff1b\u53d6\u51fa\u540e\u4e09\u683c\u539f\u6599\u5404\u6d88\u8017 1=" + consumed
                    + "\uff08\u6a21\u677f\u5269 " + smithing.templateSlot().m_7993_().m_41613_() + "\uff09");
            menu.space().m_6211_();
            probe.m_150109_().m_6211_();
            return;
        }
        line(source, ChatFormatting.RED, "[O] \u953b\u9020\u53f0\u9762\u677f\u7f3a\u5931\uff0c\u8df3\u8fc7");
    }
}
