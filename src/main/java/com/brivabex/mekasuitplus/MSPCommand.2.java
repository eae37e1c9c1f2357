package com.brivabex.mekasuitplus;

import com.brivabex.mekasuitplus.menu.SpaceMenu;
import com.brivabex.mekasuitplus.menu.space.BeaconPanel;
import com.brivabex.mekasuitplus.menu.space.BrewingPanel;
import com.brivabex.mekasuitplus.menu.space.CraftingPanel;
import com.brivabex.mekasuitplus.menu.space.GrindstonePanel;
import com.brivabex.mekasuitplus.menu.space.PanelSlot;
import com.brivabex.mekasuitplus.menu.space.SpacePanel;
import com.brivabex.mekasuitplus.network.SpaceRecipePacket;
import com.brivabex.mekasuitplus.space.SpaceBeaconAura;
import com.brivabex.mekasuitplus.space.SpaceData;

import io.netty.buffer.Unpooled;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.alchemy.PotionUtils;
import net.minecraft.world.item.alchemy.Potions;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.Enchantments;

public final class MSPCommand {

    private static void runGrindstoneCheck(CommandSourceStack source) {
        ServerPlayer probe = fakeProbe(source.m_81372_());
        SpaceMenu menu = freshMenu(probe);
        // Panel ids are fixed per panel type here, so a missing or different panel at id 5 reports
        // red and skips rather than throwing on a cast.
        if (!(menu.panelById(5) instanceof GrindstonePanel grind)) {
            line(source, ChatFormatting.RED, "[P] 砂轮面板缺失，跳过");
            return;
        }
        menu.setOpenPanel(probe, 5);

        ItemStack sword = new ItemStack(Items.f_42388_);
        sword.m_41663_(Enchantments.f_44977_, 5);
        grind.inputASlot().m_5852_(sword);

        ItemStack book = grind.resultSlot().m_7993_();
        int bookEnch = EnchantmentHelper.m_44831_(book).size();
        Integer sharpness = EnchantmentHelper.m_44831_(book).get(
                Enchantments.f_44977_);
        boolean madeBook = book.m_150930_(Items.f_42690_)
                && bookEnch == 1 && sharpness != null && sharpness == 5;

        // 取出附魔书后，剑应不再带附魔，产物槽为空
        grind.resultSlot().m_142406_(probe, grind.resultSlot().m_6201_(1));
        // The stripped sword is expected to remain in input A after the book is taken.
        ItemStack stripped = grind.inputASlot().m_7993_();
        boolean strippedOk = stripped.m_150930_(Items.f_42388_)
                && EnchantmentHelper.m_44831_(stripped).isEmpty()
                && grind.resultSlot().m_7993_().m_41619_()
                && grind.enchantmentCount() == 0;

        line(source, madeBook && strippedOk ? ChatFormatting.GREEN : ChatFormatting.RED,
                "[P] 砂轮：锋利 V 钻石剑 → 附魔书（书里项数 " + bookEnch
                        + " / 锋利 " + sharpness + "）；取出后剑仍锋利="
                        + !EnchantmentHelper.m_44831_(stripped).isEmpty()
                        + "，产物槽空=" + grind.resultSlot().m_7993_().m_41619_());
        // Storage and inventory are cleared so leftovers cannot carry into the next check.
        menu.space().m_6211_();
        probe.m_150109_().m_6211_();
    }

    private static void runBrewingCheck(CommandSourceStack source) {
        ServerPlayer probe = fakeProbe(source.m_81372_());
        SpaceMenu menu = freshMenu(probe);
        if (!(menu.panelById(6) instanceof BrewingPanel brew)) {
            line(source, ChatFormatting.RED, "[Q] 酿造台面板缺失，跳过");
            return;
        }
        menu.setOpenPanel(probe, 6);

        // 配齐：地狱疣 × 3 + 水瓶 × 3，燃料 × 2
        brew.ingredientSlot().m_5852_(new ItemStack(Items.f_42588_, 3));
        brew.fuelSlot().m_5852_(new ItemStack(Items.f_42593_, 2));
        for (int i = 0; i < 3; i++) {
            ItemStack water = new ItemStack(Items.f_42589_);
            PotionUtils.m_43549_(water, Potions.f_43599_);
            brew.bottleSlot(i).m_5852_(water);
        }

        // 默认三开关全关
        boolean defaults = !brew.autoFind() && !brew.autoCollect() && !brew.outputToSpace();

        // 跑够一轮酿造（留少许缓冲）
        for (int i = 0; i < 405; i++) {
            brew.tick(menu, probe);
        }

        boolean brewed = PotionUtils.m_43579_(brew.bottleSlot(0).m_7993_())
                == Potions.f_43602_
                && PotionUtils.m_43579_(brew.bottleSlot(1).m_7993_())
                == Potions.f_43602_
                && brew.ingredientSlot().m_7993_().m_41613_() == 2
                && brew.brewFuel() == 19;

        line(source, defaults && brewed ? ChatFormatting.GREEN : ChatFormatting.RED,
                "[Q] 酿造台：地狱疣+水瓶×3 → 粗制药水=" + brewed
                        + "（瓶 0 " + brew.bottleSlot(0).m_7993_().m_41786_().getString()
                        + "，材料剩 " + brew.ingredientSlot().m_7993_().m_41613_()
                        + "，剩余燃料 " + brew.brewFuel() + " 次）；默认开关全关=" + defaults);
        menu.space().m_6211_();
        probe.m_150109_().m_6211_();
        probe.m_21219_();
    }

    private static void runBeaconCheck(CommandSourceStack source) {
        ServerPlayer probe = fakeProbe(source.m_81372_());
        SpaceMenu menu = freshMenu(probe);
        if (!(menu.panelById(7) instanceof BeaconPanel beacon)) {
            line(source, ChatFormatting.RED, "[R] 信标面板缺失，跳过");
            return;
        }
        menu.setOpenPanel(probe, 7);

        // 入槽：信标直接存进空间
        beacon.beaconSlot().m_5852_(new ItemStack(Items.f_42065_));
        // Inserting into the panel slot must write straight through to the stored beacon, not to a
        // separate copy.
        boolean stored = menu.space().beacon().m_150930_(Items.f_42065_);

        // 非信标物件放不进来
        boolean bedOnlyBeacon = !beacon.beaconSlot().m_5857_(
                new ItemStack(Items.f_41905_))
                && beacon.beaconSlot().m_5857_(new ItemStack(Items.f_42065_));

        // 半径钳制：过大的值被压回 50
        beacon.onAction(menu, probe, "beacon_radius", 999, "");
        int high = beacon.radius();
        beacon.onAction(menu, probe, "beacon_radius", 50, "");
        boolean clamped = high == 50 && beacon.radius() == 50;

        // 存档往返：信标和半径都要活下来
        SpaceData copy = SpaceData.load(menu.space().save(), () -> { });
        boolean persisted = copy.beacon().m_150930_(Items.f_42065_)
                && copy.beaconRadius() == 50;

        // 生效：信标在空间里 → 效果全开、等级 II、无粒子；拿走 → 即停
        boolean aura = SpaceBeaconAura.applyTo(probe);
        // Every listed effect must be present, so granted must equal the list size.
        int granted = 0;
        for (MobEffect eff : SpaceBeaconAura.EFFECTS) {
            if (probe.m_21023_(eff)) {
                granted++;
            }
        }
        MobEffectInstance sample =
                probe.m_21124_(MobEffects.f_19596_);
        // Amplifier 1 is level II because amplifiers start at zero. Both flags must be false for
        // the effect to be silent.
        boolean silent = sample != null && sample.m_19564_() == 1
                && !sample.m_19572_() && !sample.m_19575_();

        beacon.beaconSlot().m_5852_(ItemStack.f_41583_);
        // Once the slot is emptied, applyTo must return false and the stored beacon must be empty.
        boolean stops = !SpaceBeaconAura.applyTo(probe)
                && menu.space().beacon().m_41619_();

        line(source, stored && bedOnlyBeacon && clamped && persisted && aura
                        && granted == SpaceBeaconAura.EFFECTS.size() && silent && stops
                        ? ChatFormatting.GREEN : ChatFormatting.RED,
                "[R] 信标：入槽即存进空间=" + stored + "；只收信标=" + bedOnlyBeacon
                        + "；半径钳制 999→" + high + "、50→" + beacon.radius()
                        + "；存档往返=" + persisted + "；光环生效=" + aura
                        + "（" + granted + "/" + SpaceBeaconAura.EFFECTS.size()
                        + " 项，等级 II 且无粒子=" + silent
                        + "）；拿掉信标后停=" + stops);
        menu.space().m_6211_();
        probe.m_150109_().m_6211_();
        probe.m_21219_();
    }

    private static void runRecipeTransferCheck(CommandSourceStack source) {
        ServerPlayer probe = fakeProbe(source.m_81372_());
        SpaceMenu menu = freshMenu(probe);
        if (!(menu.panelById(1) instanceof CraftingPanel crafting)) {
            line(source, ChatFormatting.RED, "[S] 工作台面板缺失，跳过");
            return;
        }
        menu.setOpenPanel(probe, 1);
        PanelSlot[] cells = new PanelSlot[9];
        PanelSlot product = null;
        // Cells are indexed by their container slot index. Indices of 9 or more are ignored, so a
        // stray slot cannot overrun the array.
        for (Slot slot : menu.f_38839_) {
            if (slot instanceof PanelSlot ps && ps.panel() == crafting) {
                if (ps.isOutput()) {
                    product = ps;
                } else if (ps.m_150661_() < cells.length) {
                    cells[ps.m_150661_()] = ps;
                }
            }
        }
        // Cell 0 and the output are the only ones the later steps rely on. Without them the whole
        // check is skipped.
        if (product == null || cells[0] == null) {
            line(source, ChatFormatting.RED, "[S] 工作台格子未找到，跳过");
            return;
        }

        // 从空间存储槽取料：窗口之外的槽也够得着
        int window = 144;
        // Slot 500 lies past the 144-slot window, so a fill that only searched visible slots would
        // fail here. One of the 3 logs is used, leaving 2, and the product shows 4 planks.
        int deep = 500;
        menu.space().m_6836_(deep, new ItemStack(Items.f_41837_, 3));
        boolean filled = crafting.fillFromRecipe(probe,
                List.of(List.of(new ItemStack(Items.f_41837_))));
        int leftDeep = menu.space().m_8020_(deep).m_41613_();
        ItemStack made = product.m_7993_().m_41777_();
        boolean beyondWindow = filled && deep >= window
                && leftDeep == 2 && made.m_150930_(Items.f_42647_)
                && made.m_41613_() == 4;
        menu.space().m_6211_();
        probe.m_150109_().m_6211_();

        // 多选取次：首选缺货，次选有货 → 取次选
        menu.space().m_6836_(1, new ItemStack(Items.f_42753_));
        // The first alternative is absent and the second is in space slot 1, so the fill must pick
        // the second rather than fail.
        boolean secondWins = crafting.fillFromRecipe(probe, List.of(
                List.of(new ItemStack(Items.f_42415_),
                        new ItemStack(Items.f_42753_))))
                && cells[0].m_7993_().m_150930_(Items.f_42753_);
        menu.space().m_6211_();
        probe.m_150109_().m_6211_();

        // 全都没有时返回假
        boolean reportsMiss = !crafting.fillFromRecipe(probe,
                List.of(List.of(new ItemStack(Items.f_42418_))));

        // 重填时格里的旧料退回背包
        menu.space().m_6836_(2, new ItemStack(Items.f_41837_));
        crafting.fillFromRecipe(probe,
                List.of(List.of(new ItemStack(Items.f_41837_))));
        boolean held = cells[0].m_7993_().m_150930_(Items.f_41837_);
        // The second fill asks for something absent. It must still empty cell 0, sending that 1
        // log to the inventory, not back to space.
        crafting.fillFromRecipe(probe,
                List.of(List.of(new ItemStack(Items.f_41905_))));
        int toInventory = probe.m_150109_().m_18947_(
                Items.f_41837_);
        boolean handedBack = held && cells[0].m_7993_().m_41619_() && toInventory == 1
                && menu.space().m_18947_(Items.f_41837_) == 0;
        // 封包往返：数量钳到 1、多选项整组带过去
        io.netty.buffer.ByteBuf buf = Unpooled.buffer();
        FriendlyByteBuf wire = new FriendlyByteBuf(buf);
        // The encoded count of 64 must decode as 1. Both alternatives and the maxTransfer flag
        // must survive the round trip.
        SpaceRecipePacket.encode(
                new SpaceRecipePacket(
                        List.of(List.of(new ItemStack(Items.f_41837_, 64),
                                new ItemStack(Items.f_41905_))), true),
                wire);
        SpaceRecipePacket back = SpaceRecipePacket.decode(wire);
        boolean wire2 = back.cells().size() == 1 && back.cells().get(0).size() == 2
                && back.cells().get(0).get(0).m_150930_(Items.f_41837_)
                && back.cells().get(0).get(0).m_41613_() == 1
                && back.cells().get(0).get(1).m_150930_(Items.f_41905_)
                && back.maxTransfer();
        for (PanelSlot cell : cells) {
            cell.m_5852_(ItemStack.f_41583_);
        }
        menu.space().m_6211_();
        probe.m_150109_().m_6211_();

        // shift 点击（maxTransfer）：格子一组填满
        probe.m_150109_().m_6836_(0, new ItemStack(Items.f_41837_, 40));
        // With maxTransfer true, all 40 logs move into one cell and the inventory ends at 0.
        boolean group = crafting.fillFromRecipe(probe,
                List.of(List.of(new ItemStack(Items.f_41837_))), true)
                && cells[0].m_7993_().m_150930_(Items.f_41837_)
                && cells[0].m_7993_().m_41613_() == 40
                && probe.m_150109_().m_18947_(Items.f_41837_) == 0;
        int stacked = cells[0].m_7993_().m_41613_();
        for (PanelSlot cell : cells) {
            cell.m_5852_(ItemStack.f_41583_);
        }
        menu.space().m_6211_();
        probe.m_150109_().m_6211_();

        // 普通点击（maxTransfer=false）：只放 1 个
        probe.m_150109_().m_6836_(0, new ItemStack(Items.f_41837_, 40));
        // With maxTransfer false, only 1 moves, so the inventory keeps 39.
        boolean single = crafting.fillFromRecipe(probe,
                List.of(List.of(new ItemStack(Items.f_41837_))), false)
                && cells[0].m_7993_().m_41613_() == 1
                && probe.m_150109_().m_18947_(Items.f_41837_) == 39;
        for (PanelSlot cell : cells) {
            cell.m_5852_(ItemStack.f_41583_);
        }
        menu.space().m_6211_();
        probe.m_150109_().m_6211_();

        // 空格子补回：背包 8 根，取走一次产物后，空出的格子从背包补回
        probe.m_150109_().m_6836_(0, new ItemStack(Items.f_41837_, 8));
        // One log makes 4 planks. Taking all 4 uses up the cell, which must then pull all 8 logs
        // from the inventory, leaving it at 0.
        cells[0].m_5852_(new ItemStack(Items.f_41837_));
        int singleCraft = product.m_7993_().m_41613_();
        product.m_142406_(probe, product.m_6201_(singleCraft));
        int refilled = cells[0].m_7993_().m_41613_();
        boolean restored = singleCraft == 4
                && cells[0].m_7993_().m_150930_(Items.f_41837_)
                && refilled == 8
                && probe.m_150109_().m_18947_(Items.f_41837_) == 0;

        line(source, beyondWindow && secondWins && reportsMiss && handedBack && wire2
                        && group && single && restored
                        ? ChatFormatting.GREEN : ChatFormatting.RED,
                "[S] JEI 配方向导：从存储槽 " + deep + "（窗口 "
                        + window + " 格之外）取料=" + beyondWindow
                        + "（剩 " + leftDeep + " 根 → 木板×" + made.m_41613_() + "）；"
                        + "首选缺货取次选=" + secondWins + "；全都没有时如实报缺="
                        + reportsMiss + "；重填时旧材料退回背包=" + handedBack
                        + "（背包 " + toInventory + " 根，随身处剩 "
                        + menu.space().m_18947_(Items.f_41837_)
                        + " 根）；封包往返且数量钳到 1=" + wire2
                        + "；shift 塞满整组=" + group + "（一格 " + stacked
                        + " 根）；普通点击仍只放 1=" + single
                        + "；空格子自动补回=" + restored + "（补回 " + refilled + " 根）");
        menu.space().m_6211_();
        probe.m_150109_().m_6211_();
    }

    private static void runValueChannelCheck(CommandSourceStack source) {
        // 数据槽线上是 16 位：单个数能原样往返
        int largestPublished = 400;
        FriendlyByteBuf round = new FriendlyByteBuf(
                Unpooled.buffer());
        // A single value of 400 fits in a signed 16-bit short, so it reads back unchanged.
        round.writeShort(largestPublished);
        boolean singleSurvives = round.readShort() == largestPublished;

        // 两个数打包后高半被截断：一格只能放一个数
        int low = 1234;
        int high = 99;
        int packed = SpacePanel.pack(low, high);
        round = new FriendlyByteBuf(Unpooled.buffer());
        round.writeShort(packed);
        // readShort sign-extends, so only the low 16 bits of packed survive. This holds provided
        // the low value sits in the low half.
        int onWire = round.readShort();
        // The low value must come back intact and the high one must not, which is why each data
        // slot carries only one value.
        boolean truncated = SpacePanel.valueAt(onWire, 0) == low
                && SpacePanel.valueAt(onWire, 1) != high;

        line(source, singleSurvives && truncated ? ChatFormatting.GREEN : ChatFormatting.RED,
                "[T] 值通道宽度：数据槽线上是 16 位（打包（低 " + low + " / 高 " + high + "）= " + packed
                        + " 上线只剩 " + onWire + "，高半丢光=" + truncated + "）；"
                        + "通道因此一格只放一个数，单个 " + largestPublished + " 上线后原样回来=" + singleSurvives);
    }

    private static void runIngredientReturnCheck(CommandSourceStack source) {
        ServerPlayer probe = fakeProbe(source.m_81372_());
        SpaceMenu menu = freshMenu(probe);
        CraftingPanel craft = menu.panelById(1) instanceof CraftingPanel p ? p : null;
        if (craft == null) {
            line(source, ChatFormatting.RED, "[U] 工作台面板缺失，跳过");
            return;
        }
        menu.setOpenPanel(probe, 1);
        PanelSlot[] cells = craftingCells(menu, craft);
        if (cells[0] == null) {
            line(source, ChatFormatting.RED, "[U] 工作台格子未找到，跳过");
            return;
        }
        // 格里放 1 根，存储里放 64 根供补料
        cells[0].m_5852_(new ItemStack(Items.f_41837_, 1));
        menu.space().m_6836_(0, new ItemStack(Items.f_41837_, 64));
        // The cell holds 1 and space holds 64, so topping up to 64 takes 63 from space and leaves
        // 1 there. The inventory must stay at 0.
        menu.handleAction(probe, "craft_fill", 0, "");
        int topped = cells[0].m_7993_().m_41613_();
        int spaceAfterFill = menu.space().m_18947_(Items.f_41837_);
        boolean cameFromSpace = topped == 64 && spaceAfterFill == 1 && probe.m_150109_()
                .m_18947_(Items.f_41837_) == 0;

        // shift 取出格子（槽索引现算）：格里的材料该回到随身空间
        menu.m_7648_(probe, menu.f_38839_.indexOf(cells[0]));
        int spaceAfterTake = menu.space().m_18947_(Items.f_41837_);
        int inventoryAfterTake = probe.m_150109_().m_18947_(Items.f_41837_);
        // Worked example: 1 left in space plus 64 returned from the cell gives 65 expected.
        int expectedSpace = spaceAfterFill + topped;   // 格子里的材料原样回来
        boolean returned = cells[0].m_7993_().m_41619_()
                && spaceAfterTake == expectedSpace
                && inventoryAfterTake == 0;

        // 手工喂料的面板（铁砧）：取出的料进背包，不进空间
        menu.setOpenPanel(probe, 3);
        // Cleared after switching panels so that anvil results are not mixed with crafting
        // leftovers.
        probe.m_150109_().m_6211_();
        menu.space().m_6211_();
        PanelSlot anvilInput = firstIngredient(menu, 3);
        boolean toInventory = false;
        // If no anvil input slot is found, toInventory stays false and the check reports red.
        if (anvilInput != null) {
            anvilInput.m_5852_(new ItemStack(Items.f_42388_));
            menu.m_7648_(probe, menu.f_38839_.indexOf(anvilInput));
            toInventory = anvilInput.m_7993_().m_41619_()
                    && probe.m_150109_().m_18947_(Items.f_42388_) == 1
                    && menu.space().m_18947_(Items.f_42388_) == 0;
        }

        // 从空间补料的只有工作台/熔炉/酿造台
        boolean declared = true;
        for (SpacePanel panel : menu.panels()) {
            // Only ids 1, 2 and 6 may report refilling from space. Every other panel must report
            // false.
            boolean expected = panel.id() == 1
                    || panel.id() == 2
                    || panel.id() == 6;
            declared &= panel.refillsFromSpace() == expected;
        }

        boolean ok = cameFromSpace && returned && toInventory && declared;
        line(source, ok ? ChatFormatting.GREEN : ChatFormatting.RED,
                "[U] 材料取回去向：补齐材料后格子 " + topped + " 根、空间剩 " + spaceAfterFill
                        + " 根（材料确实来自空间=" + cameFromSpace + "）；"
                        + "shift 取回后空间 " + spaceAfterTake + " 根、背包 " + inventoryAfterTake
                        + " 根（期望 " + expectedSpace + " / 0：那 " + topped
                        + " 根原样回到空间）；手工喂料的面板（铁砧）仍进背包=" + toInventory
                        + "；补料面板只有工作台/熔炉/酿造台=" + declared);
        menu.space().m_6211_();
        probe.m_150109_().m_6211_();
    }


}
