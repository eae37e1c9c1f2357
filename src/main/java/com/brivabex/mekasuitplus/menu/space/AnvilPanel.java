package com.brivabex.mekasuitplus.menu.space;

import com.brivabex.mekasuitplus.menu.SpaceMenu;

import java.util.List;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AnvilMenu;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

/**
 * The Space anvil: rename + combine + repair inside the suit. Vanilla's
 * {@link AnvilMenu} is never opened — an instance is borrowed as a calculator,
 * loaded with the panel's two inputs and the rename text, and its result and
 * cost are copied back. Taking the result charges the XP cost and consumes the
 * inputs.
 */
public class AnvilPanel extends SpacePanel {

    public static final int ID = 3;
    /** The repair-count tag removed by {@link #stripped}. */
    private static final String TAG_REPAIR_COST = "RepairCost";

    /**
     * Bit position in ownStateBits: 1 << 0 gives 1 when the cost cannot be paid.
     */
    private static final int BIT_UNAFFORDABLE = 0;

    /**
     * Edits to either input recompute. The result's callback does nothing, so writing the result
     * never starts another compute.
     */
    private final PanelContainer input = own(new PanelContainer(1, this::recalculate));
    private final PanelContainer addition = own(new PanelContainer(1, this::recalculate));
    private final PanelContainer result = own(new PanelContainer(1, () -> {
    }));

    /** The borrowed calculator; built on the first server-side compute. */
    @Nullable
    private AnvilCalculator calculator;
    private String pendingName = "";
    private int cost;
    private boolean unaffordable;

    private PanelSlot inputSlot;
    private PanelSlot additionSlot;
    private PanelSlot resultSlot;

    public AnvilPanel() {
        super(ID);
    }

    @Override
    public void addSlots(SpaceMenu menu, int x, int y) {
        inputSlot = add(menu, new PanelSlot(menu, this, input, 0, x + 6, y + 2));
        additionSlot = add(menu, new PanelSlot(menu, this, addition, 0, x + 28, y + 2));
        resultSlot = add(menu, new ResultSlot(menu, this, result, 0, x + 100, y + 2));
    }

    public PanelSlot inputSlot() {
        return inputSlot;
    }

    public PanelSlot additionSlot() {
        return additionSlot;
    }

    public PanelSlot resultSlot() {
        return resultSlot;
    }

    /** The XP cost of the current combine. */
    public int cost() {
        return cost;
    }

    /** The borrowed vanilla menu doing the math; only its crafting logic is used. */
    private static final class AnvilCalculator extends AnvilMenu {

        AnvilCalculator(int id, Inventory inventory) {
            super(id, inventory);
            // Never shown to a client, so it must not sync.
            m_150443_();
        }

        /** Copies the stack in, with the same tag strip the result uses. */
        void load(int slot, ItemStack stack) {
            f_39769_.m_6836_(slot, stripped(stack.m_41777_()));
        }

        /** The calculator's current result. */
        ItemStack product() {
            return f_39768_.m_8020_(0);
        }

        int price() {
            return m_39028_();
        }

        int materials() {
            return f_39000_;
        }

        void rename(String name) {
            m_39020_(name);
        }

        void compute() {
            m_6640_();
        }
    }

    /** Removes the repair-cost tag from a stack that carries one. */
    private static ItemStack stripped(ItemStack stack) {
        if (!stack.m_41619_() && stack.m_41610_() != 0) {
            stack.m_41749_(TAG_REPAIR_COST);
        }
        return stack;
    }

    @Nullable
    private AnvilCalculator calculator(ServerPlayer player) {
        // Built once and then reused, bound to the inventory of the player first passed in.
        if (calculator == null) {
            calculator = new AnvilCalculator(0, player.m_150109_());
        }
        return calculator;
    }

    /** Container-change path (input/addition edits): recompute on the server. */
    private void recalculate() {
        SpaceMenu menu = menu();
        // Only the server computes; edits on the client, or with no menu attached, are ignored.
        if (menu == null || menu.isRemote() || !(menu.player() instanceof ServerPlayer player)) {
            return;
        }
        flush(player);
    }

    /** Recomputes the result and cost from the current inputs and rename text. */
    private void flush(ServerPlayer player) {
        AnvilCalculator calculator = calculator(player);
        if (calculator == null) {
            return;
        }
        // Both inputs and the name are loaded on every call, so nothing from an earlier compute
        // carries over.
        calculator.load(0, input.m_8020_(0));
        calculator.load(1, addition.m_8020_(0));
        calculator.rename(pendingName);
        // Computed as if in creative; the player's real flag is restored afterwards.
        boolean creative = player.m_150110_().f_35937_;
        player.m_150110_().f_35937_ = true;
        // The finally block puts the player's flag back even if compute throws.
        try {
            calculator.compute();
        } finally {
            player.m_150110_().f_35937_ = creative;
        }
        cost = calculator.price();
        // A zero or negative cost, or a creative player, is never unaffordable. Otherwise a cost
        // of 5 with f_36078_ at 3 sets the flag.
        unaffordable = cost > 0 && !creative && player.f_36078_ < cost;
        ItemStack product = stripped(calculator.product().m_41777_());
        // The result is written only when it differs, so an unchanged recompute leaves the result
        // slot as it is.
        if (!ItemStack.m_41728_(product, result.m_8020_(0))) {
            result.m_6836_(0, product);
        }
    }

    @Override
    public void onAction(SpaceMenu menu, ServerPlayer player, String action, int value, String text) {
        if (!"anvil_rename".equals(action)) {
            return;
        }
        // The name is capped at 50 characters, the same 50 given to the text field; a 60-character
        // text keeps its first 50.
        String name = text.length() > 50 ? text.substring(0, 50) : text;
        // An unchanged name skips the recompute.
        if (name.equals(pendingName)) {
            return;
        }
        pendingName = name;
        flush(player);
    }

    @Override
    protected int ownStateBits() {
        return unaffordable ? 1 << BIT_UNAFFORDABLE : 0;
    }

    @Override
    public void tick(SpaceMenu menu, ServerPlayer player) {
        // Levels gained or spent since the last compute change whether the cost can be paid.
        unaffordable = cost > 0 && !player.m_150110_().f_35937_ && player.f_36078_ < cost;
    }

    @Override
    public int[] values() {
        // repair cost only
        return single(pack(cost, 0));
    }

    @Override
    public List<PanelLabel> labels() {
        return List.of(
                new PanelLabel("gui.mekasuitplus.space.panel.anvil_cost", 6, 26, 0, BIT_UNAFFORDABLE)
        );
    }

    @Override
    public PanelTextField textField() {
        return new PanelTextField("anvil_rename", "gui.mekasuitplus.space.panel.anvil_rename",
                6, 42, 122, 50);
    }

    /** Shift-clicking the result settles the combine; other slots use the default move. */
    @Override
    public ItemStack quickMove(SpaceMenu menu, Player player, PanelSlot slot) {
        if (slot.isOutput() && player instanceof ServerPlayer serverPlayer) {
            // consume runs once the result has been moved, settling the combine.
            return moveProduct(player, slot, false, () -> consume(serverPlayer));
        }
        return super.quickMove(menu, player, slot);
    }

    /** Settles a taken result: charges the XP, eats the inputs, recomputes. */
    private void consume(ServerPlayer player) {
        // materials is read before flush recomputes it. With no calculator yet it is 0, so the
        // whole addition slot is cleared.
        int materials = calculator == null ? 0 : calculator.materials();
        int price = cost;
        if (!player.m_150110_().f_35937_ && price > 0) {
            player.m_6749_(-price);
        }
        input.m_6836_(0, ItemStack.f_41583_);
        ItemStack used = addition.m_8020_(0);
        // Only part of the addition is taken when materials is positive and the stack holds more
        // than that. Any other case empties the slot.
        if (materials > 0 && !used.m_41619_() && used.m_41613_() > materials) {
            used.m_41774_(materials);
            addition.m_6596_();
        } else {
            addition.m_6836_(0, ItemStack.f_41583_);
        }
        flush(player);
    }

    /**
     * The result slot: it refuses to be picked up when the player cannot pay the XP cost
     * (creative is exempt), and settles the combine when taken.
     */
    private static final class ResultSlot extends SpacePanel.ProductSlot {

        private final AnvilPanel panel;

        ResultSlot(SpaceMenu menu, AnvilPanel panel, Container container, int slot, int x, int y) {
            super(menu, panel, container, slot, x, y);
            this.panel = panel;
        }

        @Override
        public boolean m_8010_(Player player) {
            // Same rule as the unaffordable flag in flush: no cost, creative, or f_36078_ at least
            // the cost.
            return super.m_8010_(player)
                    && (panel.cost <= 0 || player.m_150110_().f_35937_ || player.f_36078_ >= panel.cost);
        }

        @Override
        protected void taken(Player player) {
            // Settling happens only on the server.
            if (player instanceof ServerPlayer serverPlayer) {
                panel.consume(serverPlayer);
            }
        }
    }

    /** The rename field's current text. */
    public String pendingName() {
        return pendingName;
    }
}
