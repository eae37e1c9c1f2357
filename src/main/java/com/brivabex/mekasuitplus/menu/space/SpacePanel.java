/*
 * Base class for one tab of the space menu. A subclass registers slots through add, and claims
 * containers through own so that returnItems can empty them when the menu closes. It describes its
 * widgets (buttons, bars, slider, labels, text field) as records the menu reads. Numbers for bars
 * and labels travel as VALUE_ENTRIES ints, each holding two 16-bit parts written with pack and
 * read back with valueAt. Every panel's button list ends with the quick-move target toggle, whose
 * state is bit 15 of stateBits, and stacks leaving panel slots go through deliver.
 */
package com.brivabex.mekasuitplus.menu.space;

import com.brivabex.mekasuitplus.menu.SpaceMenu;
import com.brivabex.mekasuitplus.space.SpaceData;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.jetbrains.annotations.Nullable;

/**
 * 空间面板:{@link SpaceMenu} 里的一个"标签页"。
 * <p>
 * 每个面板拥有自己的槽位、容器与按钮,{@link SpaceMenu} 只负责排布与转发:
 * <ul>
 *   <li>{@link #tick(SpaceMenu,ServerPlayer)} — 服务端逐 tick 调用;</li>
 *   <li>{@link #onAction(SpaceMenu,ServerPlayer,String,int,String)} — 客户端按钮动作的入口;</li>
 *   <li>{@link #quickMove(SpaceMenu,Player,PanelSlot)} — Shift 快速移动的目的地由面板决定。</li>
 * </ul>
 * <p>
 * <b>数据槽:</b>把两个 16 位的值打包进一个 int(低 16 位 + 高 16 位),
 * {@link PanelBar#part()} 选低或高。
 */
public abstract class SpacePanel {

    /** 每个面板发布的数值个数(每个 int 含高低两个 16 位)。 */
    public static final int VALUE_ENTRIES = 3;

    /** {@link #VALUE_ENTRIES} 个 int 拆成的 16 位分量个数。 */
    public static final int VALUE_PARTS = VALUE_ENTRIES * 2;

    /** {@link PanelBar#part()} 等:0 取低 16 位,1 取高 16 位。 */
    public static final int PART_LOW = 0;
    public static final int PART_HIGH = 1;

    /**
     * Keeps only the low 16 bits, so each packed part ranges from 0 to 65535 and larger or
     * negative inputs wrap: 70000 becomes 4464 and -1 becomes 65535.
     */
    private static final int PART_MASK = 0xFFFF;

    private final int id;
    private final List<Container> containers = new ArrayList<>();
    /**
     * Stays null until bind is called; deliver checks for that, so an unbound panel skips space
     * storage even when toSpace is true.
     */
    private SpaceMenu menu;

    protected SpacePanel(int id) {
        this.id = id;
    }

    /** 面板的序号。 */
    public final int id() {
        return id;
    }

    /** 绑定所属的菜单。 */
    public final void bind(SpaceMenu menu) {
        this.menu = menu;
    }

    protected final SpaceMenu menu() {
        return menu;
    }

    /** 声明由本面板拥有的容器(关闭菜单时按槽位逐个退回玩家)。 */
    protected final <T extends Container> T own(T container) {
        // Containers are kept in registration order, which is the order returnItems walks them
        // when handing items back.
        containers.add(container);
        return container;
    }

    /**
     * Returns the field itself, so callers see containers added by later own calls.
     */
    public final List<Container> containers() {
        return containers;
    }

    /** 把面板槽位注册进菜单。 */
    protected final <T extends PanelSlot> T add(SpaceMenu menu, T slot) {
        // The slot becomes part of the menu only through this registration; returning the same
        // object lets a subclass keep a typed reference from one expression.
        menu.registerPanelSlot(slot);
        return slot;
    }

    /** 添加面板的槽位。 */
    public abstract void addSlots(SpaceMenu menu, int offsetX, int offsetY);

    /** 服务端 tick。 */
    public void tick(SpaceMenu menu, ServerPlayer player) {
    }

    /**
     * 按钮动作入口。{@code action} 是 {@link PanelButton#action()};{@code value}/{@code text}
     * 供滑条与文本框携带载荷。
     */
    public void onAction(SpaceMenu menu, ServerPlayer player, String action, int value, String text) {
    }

    // ====================== 按钮 ======================

    /** 单个面板按钮规格。 */
    public record PanelButton(String action, String langKey, ItemStack icon, int stateBit,
                              @Nullable String onKey, @Nullable String offKey) {
        /**
         * Value for stateBit on buttons that have no on/off state.
         */
        public static final int NO_STATE = -1;

        public PanelButton(String action, String langKey, ItemStack icon, int stateBit) {
            this(action, langKey, icon, stateBit, null, null);
        }

        /**
         * 切换按钮的悬停提示。给了开/关文案的就按当前状态挑一条;
         * 没给的回落到通用的开/关文案。
         */
        public String stateKey(boolean on) {
            // Each side falls back on its own: a button that has only onKey still shows the
            // generic off text while off.
            if (onKey != null && on) return onKey;
            if (offKey != null && !on) return offKey;
            return on ? "gui.mekasuitplus.space.tip.on" : "gui.mekasuitplus.space.tip.off";
        }

        /** 状态按钮开态的悬停文案键;{@code null} 表示没有单独的开态文案。 */
        @Nullable
        public String onKey() {
            return onKey;
        }

        @Nullable
        public String offKey() {
            return offKey;
        }
    }

    /** 本面板的按钮(不含快速移动目的地按钮)。 */
    protected List<PanelButton> ownButtons() {
        return List.of();
    }

    /** 收集面板自有按钮,并在其后追加快速移动目的地按钮。 */
    public final List<PanelButton> buttons() {
        // Copied into a mutable list because ownButtons may return an immutable List.of(); the
        // quick-move button is always appended last, so its index equals the number of own
        // buttons.
        List<PanelButton> all = new ArrayList<>(ownButtons());
        all.add(new PanelButton(ACTION_QUICK_MOVE, LANG_QUICK_MOVE,
                new ItemStack(Items.f_42009_), BIT_QUICK_MOVE, LANG_QUICK_MOVE_ON, LANG_QUICK_MOVE_OFF));
        return all;
    }

    /** 面板自有按钮的状态位。 */
    protected int ownStateBits() {
        return 0;
    }

    /** 完整按钮状态位图(自有按钮的位 + 快速移动目的地位 15)。 */
    public final int stateBits() {
        // With quick-move on and own bits 0b101, the result is 0b101 | 0x8000 = 0x8005; an own
        // button using bit 15 could not be told apart from the quick-move state.
        return ownStateBits() | (quickMoveToPanel ? 1 << BIT_QUICK_MOVE : 0);
    }

    /** 快速移动目的地按钮的 action。 */
    public static final String ACTION_QUICK_MOVE = "panel_quick_move";

    private static final String LANG_QUICK_MOVE = "gui.mekasuitplus.space.panel.quick_move";
    private static final String LANG_QUICK_MOVE_ON = "gui.mekasuitplus.space.panel.quick_move.on";
    private static final String LANG_QUICK_MOVE_OFF = "gui.mekasuitplus.space.panel.quick_move.off";

    /** 快速移动目的地按钮的状态位。 */
    public static final int BIT_QUICK_MOVE = 15;

    /** 本面板快速移动的目的地开关,默认开启。 */
    private boolean quickMoveToPanel = true;

    public final boolean quickMoveToPanel() {
        return quickMoveToPanel;
    }

    public final void toggleQuickMoveTarget() {
        // Flips the flag of this panel instance only; nothing in this class resets it.
        quickMoveToPanel = !quickMoveToPanel;
    }

    // ====================== 数值 ======================

    /** 本面板是否自带机器槽。 */
    public boolean machineSlots() {
        return false;
    }

    /** 要发布的打包数值,长度 {@link #VALUE_ENTRIES}。 */
    public int[] values() {
        // A fresh all-zero array on each call, so a panel that does not override this publishes 0
        // for every part.
        return new int[VALUE_ENTRIES];
    }

    /** 把 {@code low} 和 {@code high}(各取低 16 位)打包进一个 int。 */
    public static int pack(int low, int high) {
        // Example: pack(300, 5) = 300 | (5 << 16) = 327980; valueAt(327980, 0) gives 300 and
        // valueAt(327980, 1) gives 5.
        return (low & PART_MASK) | ((high & PART_MASK) << 16);
    }

    /** 把单个值放进数值数组的第一项,其余为 0。 */
    protected static int[] single(int packed) {
        // Only entry 0 is filled, so the value can be read through that entry's low and high parts
        // while the other entries stay 0.
        int[] published = new int[VALUE_ENTRIES];
        published[0] = packed;
        return published;
    }

    /** 从打包值里取 part(0=低 16 位,1=高 16 位)。 */
    public static int valueAt(int packed, int part) {
        // Only the lowest bit of part is tested, so 2 reads like 0 and 3 like 1; the unsigned
        // shift keeps the high part non-negative even when bit 31 is set, so 0xFFFF0000 gives
        // 65535.
        return ((part & 1) == 1) ? (packed >>> 16) & PART_MASK : packed & PART_MASK;
    }

    // ====================== 进度条 ======================

    /** 面板上的进度条:取 {@code part} 指定的分量,按 {@code max} 换算填充。默认没有。 */
    public record PanelBar(BarStyle style, int x, int y, int part, int max) {}

    /** 条的样式与尺寸。 */
    public enum BarStyle {
        MEK_FLAME(13, 13, true),
        MEK_RIGHT(32, 8, false),
        MEK_DOWN(8, 20, true);

        private final int width;
        private final int height;
        private final boolean vertical;

        BarStyle(int width, int height, boolean vertical) {
            this.width = width;
            this.height = height;
            this.vertical = vertical;
        }

        public int width() {
            return width;
        }

        public int height() {
            return height;
        }

        /** 是否竖条。 */
        public boolean vertical() {
            return vertical;
        }
    }

    public List<PanelBar> bars() {
        return List.of();
    }

    // ====================== 滑条 ======================

    /** 面板上的滑条,取值范围 {@code min}–{@code max}。默认没有滑条。 */
    public record PanelSlider(String action, int x, int y, int width, int height, int part, int min, int max,
                              String langKey) {}

    @Nullable
    public PanelSlider slider() {
        return null;
    }

    // ====================== 文本 ======================

    /** 面板上的一行文字;{@code langKey} 是文本键。默认没有文字。 */
    public record PanelLabel(String langKey, int x, int y, int part, int warnBit) {}

    public List<PanelLabel> labels() {
        return List.of();
    }

    // ====================== 文本框 ======================

    /** 面板上的文本框,输入内容随 {@code action} 发回服务端。默认没有文本框。 */
    public record PanelTextField(String action, String langKey, int x, int y, int width, int maxLength) {}

    @Nullable
    public PanelTextField textField() {
        return null;
    }

    // ====================== 实现 ======================

    /** 快速移动时物品是否送回空间存储。默认不送。 */
    public boolean refillsFromSpace() {
        return false;
    }

    /**
     * Shift 快速移动的默认实现:尝试塞进玩家背包;{@link #refillsFromSpace()} 的面板则先送进空间存储。
     */
    public ItemStack quickMove(SpaceMenu menu, Player player, PanelSlot slot) {
        ItemStack stack = slot.m_7993_();
        if (stack.m_41619_()) return ItemStack.f_41583_;
        // The snapshot is taken before the slot changes, so the caller gets back what the slot
        // held rather than what is left in it.
        ItemStack original = stack.m_41777_();
        if (refillsFromSpace()) {
            // 物品先进空间存储,存不下的落回背包。
            deliver(player, stack.m_41777_(), true);
            slot.m_5852_(ItemStack.f_41583_);
            slot.m_6654_();
            return original;
        }
        // On this path menu.moveToPlayer decides; when it returns false the empty stack is
        // returned and the slot is not marked changed.
        if (!menu.moveToPlayer(stack)) return ItemStack.f_41583_;
        slot.m_6654_();
        return original;
    }

    /**
     * 从产物槽把整组取出来:{@code toSpace=true} 先尝试塞进空间存储,存不下的部分落回玩家背包。
     */
    protected final ItemStack moveProduct(Player player, PanelSlot slot, boolean toSpace, Runnable afterTake) {
        ItemStack stack = slot.m_7993_();
        if (stack.m_41619_()) return ItemStack.f_41583_;
        ItemStack original = stack.m_41777_();
        // A copy is delivered and the slot cleared afterwards; afterTake runs only after the
        // clear, and never for an empty slot because of the early return.
        deliver(player, stack.m_41777_(), toSpace);
        slot.m_5852_(ItemStack.f_41583_);
        slot.m_6654_();
        afterTake.run();
        return original;
    }

    /** {@code toSpace} 时先尝试塞进空间存储,剩余落回玩家背包,再不行掉在脚下。 */
    protected final void deliver(Player player, ItemStack stack, boolean toSpace) {
        ItemStack remaining = stack;
        // With no bound menu there is no space storage to reach, so the stack goes straight to the
        // inventory.
        if (toSpace && menu != null) {
            // insertInto gets the menu's accessibleSlots and its result is treated as the part
            // that did not fit.
            remaining = menu.space().insertInto(remaining, menu.accessibleSlots());
        }
        // The inventory is tried only when something is left, and the remainder is dropped only
        // when that call returns false.
        if (!remaining.m_41619_() && !player.m_150109_().m_36054_(remaining)) {
            player.m_36176_(remaining, false);
        }
    }

    /** 把面板容器里的物品退回玩家:先背包,再空间存储,最后掉在脚下。 */
    public final void returnItems(ServerPlayer player, SpaceData space, int accessible) {
        for (Container container : containers) {
            for (int i = 0; i < container.m_6643_(); i++) {
                // Works on a copy so the container slot can be cleared first; the emptiness checks
                // that follow read the copy as what is still left after each step.
                ItemStack stack = container.m_8020_(i).m_41777_();
                if (stack.m_41619_()) continue;
                container.m_6836_(i, ItemStack.f_41583_);
                // Unlike deliver with toSpace, the inventory comes first here and space storage
                // second.
                player.m_150109_().m_36054_(stack);
                if (!stack.m_41619_()) {
                    stack = space.insertInto(stack, accessible);
                }
                if (!stack.m_41619_()) {
                    player.m_36176_(stack, false);
                }
            }
        }
    }

    /**
     * 产物槽:取走时触发 {@link #taken 副作用},并永远不能被放入。
     */
    public abstract static class ProductSlot extends PanelSlot {

        protected ProductSlot(SpaceMenu menu, SpacePanel panel, Container container, int index, int x, int y) {
            super(menu, panel, container, index, x, y);
        }

        @Override
        public boolean isOutput() {
            return true;
        }

        @Override
        public boolean m_5857_(ItemStack stack) {
            return false;
        }

        @Override
        public void m_142406_(Player player, ItemStack stack) {
            // taken runs before the superclass handles the take.
            taken(player);
            super.m_142406_(player, stack);
        }

        /** 一组产物被取走时的副作用。 */
        protected abstract void taken(Player player);
    }
}
