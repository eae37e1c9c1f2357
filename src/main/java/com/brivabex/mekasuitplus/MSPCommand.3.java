package com.brivabex.mekasuitplus;
import com.brivabex.mekasuitplus.menu.SpaceMenu;
import com.brivabex.mekasuitplus.menu.SpaceSlot;
import com.brivabex.mekasuitplus.menu.space.CraftingPanel;
import com.brivabex.mekasuitplus.menu.space.PanelSlot;
import com.brivabex.mekasuitplus.menu.space.SpacePanel;
import com.brivabex.mekasuitplus.space.SpaceAccess;
import com.brivabex.mekasuitplus.space.SpaceData;
import java.util.List;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.common.util.FakePlayerFactory;

/**
 * Each check prints one line, green only when all of its conditions hold and red otherwise, so a
 * failing step never stops the later ones.
 */
public final class MSPCommand {

	/**
	 * 验收项 V：拼音搜索。
	 * <p>首字母、全拼、半截、带空格、汉字都要命中对应物品；
	 * 阴性对照打个乱码，必须一个都查不到；清空查询后回到全部格子。
	 * <p>另把服务端解出的物品名原样打出来，看中文名能否取到。
	 */
	private static void runPinyinCheck(CommandSourceStack source) {
		ServerLevel level = source.m_81372_();
		ServerPlayer probe = fakeProbe(level);
		SpaceMenu menu = freshMenu(probe);
		// 三格各放一件带中文名的物品：钻石镐、铁镐、苹果
		menu.space().m_6836_(0, named(Items.f_42390_, "钻石镐"));
		menu.space().m_6836_(5, named(Items.f_42385_, "铁镐"));
		menu.space().m_6836_(9, named(Items.f_42410_, "苹果"));

		// 首字母：zsg 只对钻石镐
		boolean initials = hitIs(menu, "zsg", Items.f_42390_, 1);
		// 全拼连写
		boolean full = hitIs(menu, "zuanshigao", Items.f_42390_, 1);
		// 半截：zuanshi 也得认
		boolean partial = hitIs(menu, "zuanshi", Items.f_42390_, 1);
		// tie 只对铁镐
		boolean oneLetter = hitIs(menu, "tie", Items.f_42385_, 1);
		// 带空格的全拼
		boolean spaced = hitIs(menu, "zuan shi gao", Items.f_42390_, 1);
		// 直接打汉字照旧得管用
		boolean hanzi = hitIs(menu, "钻石", Items.f_42390_, 1);
		// 阴性对照：乱码一个都不该命中
		menu.applyView(0, "shitou");
		// This is the negative control: any match here means the rules match too loosely.
		boolean negative = menu.matchCount() == 0;
		// 清空视图，检查归位
		menu.applyView(0, "");
		// An empty query must bring back every accessible slot, not just the last result.
		boolean restored = menu.matchCount() == menu.accessibleSlots();

		boolean ok = initials && full && partial && oneLetter && spaced && hanzi && negative && restored;
		line(source, ok ? ChatFormatting.GREEN : ChatFormatting.RED,
				"[V] 拼音搜索：首字母 zsg=" + initials
						+ "，全拼 zuanshigao=" + full
						+ "，半截 zuanshi=" + partial
						+ "，tie→铁镐=" + oneLetter
						+ "，带空格 zuan shi gao=" + spaced
						+ "，汉字钻石=" + hanzi
						+ "；阴性对照 shitou→"
						+ (negative ? "0 项" : "非 0，规则在乱命中")
						+ "；清空后回到全部 " + menu.accessibleSlots() + " 格=" + restored);

		// 把服务端解出的物品名原样打出来，看中文名能否取到
		String serverName = new ItemStack(Items.f_41960_).m_41786_().getString();
		line(source, ChatFormatting.GRAY,
				"[V] 服务端解出的物品名：" + serverName
						+ "（单人存档与客户端同语言、可搜中文；专用服务端为 en_us，中文名取不到，拼音只对自定义名生效）");

		// Clear both containers so stacks from this check do not leak into other checks.
		menu.space().m_6211_();
		probe.m_150109_().m_6211_();
	}

	/**
	 * 生成一件带自定义名的物品。
	 */
	private static ItemStack named(Item item, String name) {
		ItemStack stack = new ItemStack(item);
		stack.m_41714_(Component.m_237113_(name));
		return stack;
	}

	/**
	 * 按查询刷新视图，要求命中数恰好为 expectedCount，且排在最前的格子都是 expected。
	 */
	private static boolean hitIs(SpaceMenu menu, String query, Item expected, int expectedCount) {
		// Only the first expectedCount entries of f_38839_ are checked, so this relies on
		// applyView putting the matching slots at the front of the slot list. Any non-SpaceSlot
		// there counts as a miss.
		menu.applyView(0, query);
		if (menu.matchCount() != expectedCount) {
			return false;
		}
		for (int i = 0; i < expectedCount; i++) {
			SpaceSlot slot = menu.f_38839_.get(i) instanceof SpaceSlot found ? found : null;
			if (slot == null || !slot.m_7993_().m_150930_(expected)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * 按容器下标收集该面板的九个材料格（不含产物格），没找到的位置为 null。
	 */
	private static PanelSlot[] craftingCells(SpaceMenu menu, SpacePanel panel) {
		// Indices of 9 or above are dropped. If two cells share an index, the later one in slot
		// order wins.
		PanelSlot[] cells = new PanelSlot[9];
		for (Slot slot : menu.f_38839_) {
			if (slot instanceof PanelSlot panelSlot
					&& panelSlot.panel() == panel && !panelSlot.isOutput() && panelSlot.m_150661_() < cells.length) {
				cells[panelSlot.m_150661_()] = panelSlot;
			}
		}
		return cells;
	}

	/**
	 * 找出指定 id 面板的第一个材料格，没有则返回 null。
	 */
	private static PanelSlot firstIngredient(SpaceMenu menu, int panelId) {
		// Returns the first hit in slot-list order, not the lowest container index.
		for (Slot slot : menu.f_38839_) {
			if (slot instanceof PanelSlot panelSlot && panelSlot.panel().id() == panelId && !panelSlot.isOutput()) {
				return panelSlot;
			}
		}
		return null;
	}

	/**
	 * 验收项 F 到 I：侧栏接线、工作台合成、产物与快捷移动去向、一键整理、JEI 预检、关闭回收、满页存入。
	 */
	private static void runPanelCheck(CommandSourceStack source) {
		ServerLevel level = source.m_81372_();
		ServerPlayer probe = FakePlayerFactory.getMinecraft(level);
		// 假人放到世界出生点，并加载所在区块
		probe.m_7678_(level.m_220360_().m_123341_() + 0.5, level.m_220360_().m_123342_() + 1, level.m_220360_().m_123343_() + 0.5, 0, 0);
		// The chunk is loaded before the menu is built so the probe stands in a live area.
		level.m_46745_(probe.m_20183_());
		SpaceMenu menu = new SpaceMenu(0, probe.m_150109_());
		menu.space().m_6211_();
		probe.m_150109_().m_6211_(); // 背包清场，shift 搬运的去向好判定
		CraftingPanel craft = menu.panelById(1) instanceof CraftingPanel found ? found : null;
		// 共享开关排在按钮表末尾
		List<SpacePanel.PanelButton> own = craft == null ? List.of() : craft.buttons();
		SpacePanel.PanelButton shared = own.isEmpty() ? null : own.get(own.size() - 1);
		// 共享开关占状态位 15，默认开启
		boolean sharedOk = shared != null && "panel_quick_move".equals(shared.action()) && shared.stateBit() == 15 && craft.quickMoveToPanel() && (craft.stateBits() & 0x8000) != 0;
		// 每个面板都得带上共享开关
		boolean allShare = true;
		for (SpacePanel panel : menu.panels()) {
			List<SpacePanel.PanelButton> list = panel.buttons();
			// &= keeps the result false once any panel fails; a panel with no buttons counts as a
			// failure.
			allShare &= !list.isEmpty() && "panel_quick_move".equals(list.get(list.size() - 1).action());
		}
		// 接线：工作台存在、面板不超过 7 个、工作台按钮自有 3 个加共享 1 个
		boolean wiring = craft != null && menu.panels().size() <= 7 && own.size() == 4 && sharedOk && allShare;
		line(source, wiring ? ChatFormatting.GREEN : ChatFormatting.RED,
				"[F] 侧栏接线：面板 " + menu.panels().size() + " 个，工作台 id=1/按钮 " + own.size()
						+ " 个（自有 3 + 共享 1），轨道按钮 8 个；每个面板都带共享开关="
						+ allShare + "，共享开关状态位与默认值=" + sharedOk + "（默认进功能栏=" + (craft!=null && craft.quickMoveToPanel()) + "）");

		// 打开工作台面板，找出九个材料格和产物格
		menu.setOpenPanel(probe, 1);
		PanelSlot[] cells = new PanelSlot[9];
		PanelSlot product = null;
		for (Slot slot : menu.f_38839_) {
			if (slot instanceof PanelSlot panelSlot && panelSlot.panel() == craft) {
				if (panelSlot.isOutput()) {
					product = panelSlot;
				} else if (panelSlot.m_150661_() < cells.length) {
					cells[panelSlot.m_150661_()] = panelSlot;
				}
			}
		}
		boolean slotsFound = product != null;
		for (PanelSlot cell : cells) {
			slotsFound &= cell != null;
		}
		// Close the menu before the early return so nothing stays in the crafting cells.
		if (!slotsFound) {
			line(source, ChatFormatting.RED, "[G] 工作台格子未找到，后续检查跳过");
			menu.m_6877_(probe);
			return;
		}

		// 原木 ×1 → 木板 ×4，只用 1 格
		cells[0].m_5852_(new ItemStack(Items.f_41837_, 64)); // 原木
		ItemStack first = product.m_7993_();
		int madeCount = first.m_41613_();
		boolean crafted = first.m_150930_(Items.f_42647_) && madeCount == 4;
		// 取走产物后格子从背包补回满格
		probe.m_150109_().m_6836_(0, new ItemStack(Items.f_41837_, 8)); // 补料来源
		product.m_142406_(probe, product.m_6201_(madeCount));
		// Taking the product uses one log, and the cell is refilled from inventory slot 0: 8
		// becomes 7 there while the cell stays at 64.
		boolean refilled = cells[0].m_7993_().m_41613_() == 64 && probe.m_150109_().m_8020_(0).m_41613_() == 7;
		line(source, crafted && refilled ? ChatFormatting.GREEN : ChatFormatting.RED,
				"[G] 工作台：原木×1 → 木板×" + madeCount
						+ "；取出后格子回到 " + cells[0].m_7993_().m_41613_()
						+ " 根原木，背包剩 " + probe.m_150109_().m_8020_(0).m_41613_() + " 根（期望 4 / 64 / 7）");

		// 产物去向：切换开关后 shift 取产物，应进随身空间
		probe.m_150109_().m_6211_();
		menu.space().m_6211_();
		craft.onAction(menu, probe, "craft_output", 0, "");
		cells[0].m_5852_(new ItemStack(Items.f_41837_, 64));
		craft.quickMove(menu, probe, product);
		boolean toSpace = craft.outputToSpace()
				&& menu.space().m_8020_(0).m_150930_(Items.f_42647_)
				&& probe.m_150109_().m_18947_(Items.f_42647_) == 0;
		line(source, toSpace ? ChatFormatting.GREEN : ChatFormatting.RED,
				"[H] 产物去向：开关=" + craft.outputToSpace() + "，随身处 "
						+ menu.space().m_8020_(0).m_41613_() + " 个木板（一次 shift 就是一组），背包 "
						+ probe.m_150109_().m_18947_(Items.f_42647_) + " 个（期望 true / 64 / 0）");

		// 再切回开关，产物回背包
		probe.m_150109_().m_6211_();
		menu.space().m_6211_();
		// craft_output is a toggle; this second call restores the setting the first call at the
		// earlier step flipped.
		craft.onAction(menu, probe, "craft_output", 0, "");

		// 一组就是一组：一次 shift 只出一组产物，不把材料合成到空
		for (PanelSlot cell : cells) {
			cell.m_5852_(ItemStack.f_41583_);
		}
		for (int i = 0; i < 9; i++) {
			probe.m_150109_().m_6836_(i, new ItemStack(Items.f_41837_, 64));
		}
		cells[0].m_5852_(new ItemStack(Items.f_41837_, 64));
		craft.quickMove(menu, probe, product);
		int planks = probe.m_150109_().m_18947_(Items.f_42647_);
		int logsLeft = probe.m_150109_().m_18947_(Items.f_41837_) + menu.space().m_18947_(Items.f_41837_);
		// The inventory holds 9 × 64 = 576 logs and the cell holds 64 more. One output cap of 64
		// planks uses only 16 logs, so logs must remain unless crafting ran until the logs were
		// gone.
		boolean oneGroup = planks == 64 && logsLeft > 0;
		line(source, oneGroup ? ChatFormatting.GREEN : ChatFormatting.RED,
				"[H2] 一组就是一组：一次 shift 取出木板 " + planks + " 个（期望 64＝产物上限，库里 576 根原木一根没被多抽）；抽完还剩 "
						+ logsLeft + " 根原木（>0 才算没合成到空）");

		probe.m_150109_().m_6211_();
		menu.space().m_6211_();
		// 快捷移动去向：默认进功能栏，按共享开关后改进背包
		for (PanelSlot cell : cells) {
			cell.m_5852_(ItemStack.f_41583_);
		}
		SpaceSlot firstCell = positionFor(menu, 0);
		boolean intoPanel = false;
		boolean intoInventory = false;
		if (firstCell != null) {
			// Quick move is started from the slot list index of space position 0, not from the
			// position itself.
			int startIndex = menu.f_38839_.indexOf(firstCell);
			menu.space().m_6836_(0, new ItemStack(Items.f_41837_, 8));
			menu.m_7648_(probe, startIndex);
			intoPanel = craft.quickMoveToPanel()
					&& menu.space().m_8020_(0).m_41619_()
					&& probe.m_150109_().m_18947_(Items.f_41837_) == 0
					&& cells[0].m_7993_().m_150930_(Items.f_41837_);
			// The switch is flipped through the menu rather than the panel, so this also checks
			// that the menu sends the action on to the shared button.
			menu.handleAction(probe, "panel_quick_move", 0, ""); // 切换：改送背包
			menu.space().m_6836_(0, new ItemStack(Items.f_41837_, 8));
			menu.m_7648_(probe, startIndex);
			intoInventory = !craft.quickMoveToPanel()
					&& probe.m_150109_().m_18947_(Items.f_41837_) == 8
					&& menu.space().m_8020_(0).m_41619_();
		}
		line(source, intoPanel && intoInventory ? ChatFormatting.GREEN : ChatFormatting.RED,
				"[H3] 快捷移动去向：默认进功能栏（8 根原木落进工作台格子="
						+ intoPanel + "），按一下共享按钮后改送背包（背包收到 8 根="
						+ intoInventory + "）");

		// 一键整理：同类合并成一格，空格挤到后面
		menu.space().m_6211_();
		menu.space().m_6836_(3, new ItemStack(Items.f_41905_, 5));
		menu.space().m_6836_(7, new ItemStack(Items.f_41905_, 9));
		menu.space().m_6836_(1, new ItemStack(Items.f_42415_, 2));
		menu.handleAction(probe, "space_sort", 0, "");
		boolean sorted = menu.space().m_8020_(0).m_150930_(Items.f_42415_)
				&& menu.space().m_8020_(1).m_150930_(Items.f_41905_) && menu.space().m_8020_(1).m_41613_() == 14
				&& menu.space().m_8020_(2).m_41619_(); // 钻石在第 0 格，石头合成一格在第 1 格
		line(source, sorted ? ChatFormatting.GREEN : ChatFormatting.RED,
				"[H4] 一键整理：石头 5+9 合成一格 " + menu.space().m_8020_(1).m_41613_()
						+ " 个，钻石排在它前面（第 0 格=" + menu.space().m_8020_(0).m_41613_()
						+ " 颗），第 2 格已空=" + menu.space().m_8020_(2).m_41619_());

		// JEI 预检：没料不行、够料可以、不够不行、多选一的格子可用次选
		probe.m_150109_().m_6211_();
		menu.space().m_6211_();
		List<ItemStack> logCell = List.of(new ItemStack(Items.f_41837_));
		boolean emptyNo = !craft.canFillFromRecipe(probe, List.of(logCell));
		probe.m_150109_().m_6836_(0, new ItemStack(Items.f_41837_, 3));
		boolean someYes = craft.canFillFromRecipe(probe, List.of(logCell)); // 3 根摆下一根，够用
		List<List<ItemStack>> four = List.of(logCell, logCell, logCell, logCell);
		// Four cells need four logs but only 3 are present.
		boolean shortNo = !craft.canFillFromRecipe(probe, four); // 3 根供 4 格，不够
		List<ItemStack> either = List.of(new ItemStack(Items.f_41837_), new ItemStack(Items.f_41838_));
		boolean substitute = craft.canFillFromRecipe(probe, List.of(either)); // 格子接受两种原木
		line(source, emptyNo && someYes && shortNo && substitute ? ChatFormatting.GREEN : ChatFormatting.RED,
				"[H5] JEI 预检：什么都没有→false(" + emptyNo + ")，有 3 根→true(" + someYes
						+ ")，要 4 格却只有 3 根→false(" + shortNo + ")，首选缺货取次选→true(" + substitute + ")");

		// 关闭回收：格子里的材料不能被吞
		int beforeClose = probe.m_150109_().m_18947_(Items.f_41837_);
		menu.m_6877_(probe);
		int afterClose = probe.m_150109_().m_18947_(Items.f_41837_);
		// The comparison is strict, so this goes green only if the cells still hold logs at close
		// time; an empty grid reports red.
		line(source, afterClose > beforeClose ? ChatFormatting.GREEN : ChatFormatting.RED,
				"[I] 关闭回收：关屏前背包 " + beforeClose + " 根原木，关屏后 " + afterClose + " 根（格子里的材料不该被吞掉）");

		// 当前页占满时，从背包 shift 存入仍要落进空间
		menu.space().m_6211_();
		probe.m_150109_().m_6211_();
		probe.m_150109_().m_6211_();
		menu.space().m_6211_();
		// One page is 12 × 12 = 144 slots; all of them are filled so the deposit has to find room
		// beyond the page.
		int visible = 12 * 12;
		for (int i = 0; i < visible; i++) {
			menu.space().m_6836_(i, new ItemStack(Items.f_42594_, 64));
		}
		int unlocked = menu.accessibleSlots();
		boolean pageFull = menu.space().m_8020_(visible - 1).m_150930_(Items.f_42594_);
		probe.m_150109_().m_6836_(0, new ItemStack(Items.f_42415_, 16));
		Slot fromPlayer = null;
		// Search only the player slot range so the diamonds are moved from the inventory side.
		for (int i = menu.playerSlotStart(); i < menu.playerSlotEnd(); i++) {
			if (menu.f_38839_.get(i).m_7993_().m_150930_(Items.f_42415_)) {
				fromPlayer = menu.f_38839_.get(i);
				break;
			}
		}
		// If the diamonds are not found, no move happens and the check reports red with 0 landed.
		if (fromPlayer != null) {
			menu.m_7648_(probe, menu.f_38839_.indexOf(fromPlayer));
		}
		int landed = menu.space().m_18947_(Items.f_42415_);
		int leftInInventory = probe.m_150109_().m_18947_(Items.f_42415_);
		boolean moved = landed == 16 && leftInInventory == 0;
		line(source, moved ? ChatFormatting.GREEN : ChatFormatting.RED,
				"[H6] 当前页满仍可 shift 存入：可见 " + visible + " 格全占满（最后一格="
						+ pageFull + "），存储共解锁 " + unlocked + " 格；16 颗钻石 → 空间收到 "
						+ landed + "、背包剩 " + leftInInventory + "（期望 16 / 0）");

		probe.m_150109_().m_6211_();
		menu.space().m_6211_();
	}

	/**
	 * 验收项 J：访问边界。取出只拿窗口内的格子，灌满也只占窗口内的格子。
	 */
	private static void runSpaceBoundCheck(CommandSourceStack source) {
		SpaceData bounded = new SpaceData(UUID.randomUUID(), () -> {});
		int window = SpaceAccess.accessibleSlots(1);
		bounded.m_6836_(5, new ItemStack(Items.f_42415_, 10));
		// 窗口外放一叠，不该被取走
		bounded.m_6836_(window + 1, new ItemStack(Items.f_42415_, 10));
		// The limit is 64 but only 10 sit inside the window, so 10 is the right answer; 20 would
		// mean the outer stack leaked in.
		int pulled = bounded.extract(new ItemStack(Items.f_42415_), window, 64);
		// 192000 is far more than the window can hold, so every slot inside the window fills. The
		// expected count is window + 1: the window slots plus the untouched stack outside it.
		bounded.insertInto(new ItemStack(Items.f_41905_, 192000), window);
		int occupied = bounded.countUsedSlots();
		boolean ok = pulled == 10 && bounded.m_8020_(window + 1).m_41613_() == 10 && occupied == window + 1;
		line(source, ok ? ChatFormatting.GREEN : ChatFormatting.RED,
				"[J] 访问边界（窗口 " + window + "）：取出 " + pulled
						+ "/10（只拿窗口内的），第 " + (window + 1)
						+ " 格仍有 " + bounded.m_8020_(window + 1).m_41613_()
						+ " 颗钻石，灌满后共占用 " + occupied
						+ " 格（期望 10 / 10 / " + (window + 1) + "）");
	}

}
