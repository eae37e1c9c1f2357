package com.brivabex.mekasuitplus.menu.space;

import com.brivabex.mekasuitplus.menu.SpaceMenu;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.core.NonNullList;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

/**
 * The crafting panel: a 3x3 grid, result slot, Fill button, and the two mode toggles - auto-replenish
 * and output-to-storage.
 *
 * Crafting is resolved server-side. Auto-replenish happens whenever a result is taken - see
 * {@link #consumeAndRefill} - so a quick-move that crafts five times refills five times.
 */
public class CraftingPanel extends SpacePanel {
    public static final int ID = 1;

    private static final int GRID_SIZE = 9;
    /** The result slot's index within its container. */
    private static final int RESULT_INDEX = 0;

    private final CraftingGrid grid;
    private final SimpleContainer result;
    private @Nullable CraftingRecipe recipe;

    private boolean autoRefill = true;
    private boolean outputToSpace;

    /** Set while a batch of grid changes is in flight, so each write doesn't recalculate on its own. */
    private boolean bulkEdit;

    public CraftingPanel() {
        super(ID);
        grid = own(new CraftingGrid(3, 3, this::recalculate));
        result = own(new SimpleContainer(1));
    }

    public boolean autoRefill() {
        return autoRefill;
    }

    public boolean outputToSpace() {
        return outputToSpace;
    }

    @Override
    public boolean refillsFromSpace() {
        return true;
    }

    @Override
    public void addSlots(SpaceMenu menu, int originX, int originY) {
        int cell = 18;
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 3; col++) {
                // Row-major order, the same cell order fillFromRecipe uses for its entries.
                int index = row * 3 + col;
                menu.registerPanelSlot(new PanelSlot(menu, this, grid, index,
                        originX + col * cell + 1, originY + row * cell + 1));
            }
        }
        // The result sits to the right of the grid, on the middle row.
        int resultX = originX + 3 * cell + 16;
        // With an 18-pixel cell, an origin of (0, 0) puts the result at (70, 19).
        int resultY = originY + cell + 1;
        menu.registerPanelSlot(new ResultSlot(menu, this, result, RESULT_INDEX, resultX, resultY));
    }

    /** Work out what the grid now crafts. Runs through the recipe manager, so needs a live level. */
    private void recalculate() {
        // Callers that set bulkEdit must call recalculate themselves once they are done.
        if (bulkEdit) {
            return;
        }
        SpaceMenu menu = menu();
        // Only a server-side menu with a ServerPlayer resolves recipes. Elsewhere the recipe and
        // the result slot keep whatever they last held.
        if (menu == null || menu.isRemote() || !(menu.player() instanceof ServerPlayer player)) {
            return;
        }
        Level level = player.m_9236_();
        Optional<CraftingRecipe> found = level.m_7465_()
                .m_44015_(RecipeType.f_44107_, grid, level);
        recipe = found.orElse(null);
        ItemStack output = recipe == null ? ItemStack.f_41583_ : recipe.m_5874_(grid, level.m_9598_());
        // Writes the result only when it differs from what is already there.
        if (!ItemStack.m_41728_(output, result.m_8020_(RESULT_INDEX))) {
            result.m_6836_(RESULT_INDEX, output);
        }
    }

    /**
     * Spend the grid's ingredients, keep what the recipe returns, then replenish.
     * Called once per result taken, so shift-clicking several outputs triggers this several times over.
     */
    void consumeAndRefill(Player player) {
        // Grid writes call recalculate through the callback, and this flag makes each of them
        // return early. The finally block always clears it, because a flag left set would freeze
        // the result slot for good.
        bulkEdit = true;
        try {
            // Snapshot taken before any ingredient is spent, so refill can restore a cell that
            // this craft emptied to the item it held.
            ItemStack[] laidOut = new ItemStack[GRID_SIZE];
            for (int i = 0; i < GRID_SIZE; i++) {
                laidOut[i] = grid.m_8020_(i).m_41777_();
            }

            // Mirror normal crafting: each ingredient loses one, and any remainder the recipe leaves
            // (buckets, empty bottles) goes back into its slot.
            if (recipe != null) {
                NonNullList<ItemStack> remainders = recipe.m_7457_(grid);
                // Remainders line up with grid slots by index. Every non-empty slot gives up
                // exactly one item, even when the recipe returns no remainder for it.
                for (int i = 0; i < remainders.size(); i++) {
                    ItemStack inSlot = grid.m_8020_(i);
                    if (!inSlot.m_41619_()) {
                        grid.m_7407_(i, 1);
                        inSlot = grid.m_8020_(i);
                    }
                    ItemStack leftover = remainders.get(i);
                    if (leftover.m_41619_()) {
                        continue;
                    }
                    if (inSlot.m_41619_()) {
                        grid.m_6836_(i, leftover);
                    } else if (ItemStack.m_150942_(inSlot, leftover)) {
                        inSlot.m_41769_(leftover.m_41613_());
                    } else {
                        // A different leftover for a slot that is still occupied; don't let it vanish.
                        if (!player.m_150109_().m_36054_(leftover)) {
                            player.m_36176_(leftover, false);
                        }
                    }
                }
            }

            if (autoRefill && player instanceof ServerPlayer serverPlayer) {
                refill(serverPlayer, laidOut);
            }
        } finally {
            bulkEdit = false;
        }
        // Runs once, after the flag is cleared, so the result reflects the grid as it ends up
        // after consumption and refill.
        recalculate();
    }

    /** Put the grid back the way the player had it, topping each slot up to a full stack. */
    private void refill(ServerPlayer player, @Nullable ItemStack[] layout) {
        SpaceMenu menu = menu();
        if (menu == null) {
            return;
        }
        for (int i = 0; i < GRID_SIZE; i++) {
            ItemStack in = grid.m_8020_(i);
            // With no layout, as from the Fill button, only cells that still hold something get
            // topped up, and empty cells stay empty.
            boolean fromLayout = layout != null && i < layout.length && !layout[i].m_41619_();
            ItemStack wanted = fromLayout ? layout[i] : in;
            if (wanted.m_41619_()) {
                continue;
            }
            // An occupied cell holding a different item, such as a returned bucket, is left alone
            // rather than overwritten.
            if (!in.m_41619_() && !ItemStack.m_150942_(in, wanted)) {
                continue;
            }
            // For example, an item that stacks to 64 with 10 in the cell leaves room 54, so up to
            // 54 are pulled.
            int room = wanted.m_41741_() - in.m_41613_();
            if (room <= 0) {
                continue;
            }
            int moved = menu.pullFromInventoryAndSpace(player, wanted, room);
            if (moved > 0) {
                if (in.m_41619_()) {
                    // An empty cell receives the wanted item with its count set to what was
                    // actually pulled.
                    grid.m_6836_(i, wanted.m_255036_(moved));
                } else {
                    in.m_41769_(moved);
                }
            }
        }
    }

    /**
     * Clear the grid, then pull one of each ingredient. Each entry of {@code recipe} lists the
     * alternatives for one grid cell, row by row; empty lists leave the cell blank.
     *
     * <p>{@code maxTransfer} takes a full stack per ingredient instead of one. Returns whether every
     * ingredient was found - a short result is a partial load.
     */
    public boolean fillFromRecipe(ServerPlayer player, List<List<ItemStack>> recipe,
                                  boolean maxTransfer) {
        SpaceMenu menu = menu();
        // An empty recipe, or one longer than nine cells, is rejected before the grid is touched.
        if (menu == null || recipe.isEmpty() || recipe.size() > GRID_SIZE) {
            return false;
        }
        bulkEdit = true;
        boolean complete = true;
        try {
            // The grid is cleared before anything is checked, so a missing ingredient leaves a
            // partly loaded grid, not the old one.
            clearGrid(menu, player);
            for (int i = 0; i < GRID_SIZE; i++) {
                List<ItemStack> candidates = i < recipe.size() ? recipe.get(i) : List.of();
                if (candidates.isEmpty()) {
                    continue;
                }
                if (!placeOne(menu, player, i, candidates, maxTransfer)) {
                    complete = false;
                }
            }
        } finally {
            bulkEdit = false;
        }
        recalculate();
        return complete;
    }

    /** Convenience for the one-of-each default. */
    public boolean fillFromRecipe(ServerPlayer player, List<List<ItemStack>> recipe) {
        return fillFromRecipe(player, recipe, false);
    }

    /** Drop the first candidate available into {@code cell}, up to a full stack when {@code maxTransfer} is set. */
    private boolean placeOne(SpaceMenu menu, ServerPlayer player, int cell,
                             List<ItemStack> candidates, boolean maxTransfer) {
        for (ItemStack candidate : candidates) {
            if (candidate.m_41619_()) {
                continue;
            }
            // The floor of 1 keeps an item whose max stack size is 0 from asking for nothing.
            int wanted = maxTransfer ? Math.max(1, candidate.m_41741_()) : 1;
            int pulled = menu.pullFromInventoryAndSpace(player, candidate, wanted);
            if (pulled > 0) {
                grid.m_6836_(cell, candidate.m_255036_(pulled));
                return true;
            }
        }
        return false;
    }

    /** Empty the grid into the player's inventory; what doesn't fit goes to storage, and past that is dropped. */
    private void clearGrid(SpaceMenu menu, ServerPlayer player) {
        for (int i = 0; i < GRID_SIZE; i++) {
            ItemStack stack = grid.m_8020_(i);
            if (stack.m_41619_()) {
                continue;
            }
            grid.m_6836_(i, ItemStack.f_41583_);
            // Whatever the inventory did not take goes on to storage, and anything storage refuses
            // is dropped at the player.
            if (player.m_150109_().m_36054_(stack)) {
                continue;
            }
            if (!stack.m_41619_()) {
                ItemStack remaining = menu.space().insertInto(stack, menu.accessibleSlots());
                if (!remaining.m_41619_()) {
                    player.m_36176_(remaining, false);
                }
            }
        }
    }

    /** Whether the recipe could be fully staged from what the player has right now, without moving anything. */
    public boolean canFillFromRecipe(ServerPlayer player, List<List<ItemStack>> recipe) {
        SpaceMenu menu = menu();
        if (menu == null || recipe.isEmpty() || recipe.size() > GRID_SIZE) {
            return false;
        }
        // The pool is one shared tally, so two cells that need the same item need two of it in
        // total.
        Pool pool = availablePool(menu, player);
        // Filling hands the grid's items back first, so they count as well.
        for (int i = 0; i < GRID_SIZE; i++) {
            pool.add(grid.m_8020_(i));
        }
        for (int i = 0; i < GRID_SIZE; i++) {
            List<ItemStack> candidates = i < recipe.size() ? recipe.get(i) : List.of();
            if (candidates.isEmpty()) {
                continue;
            }
            // Checks one item per cell whatever maxTransfer would later take, so this answers only
            // whether a single load fits.
            if (!takeOne(pool, candidates)) {
                return false;
            }
        }
        return true;
    }

    /** How much of each item the player could scrape together: inventory first, then reachable storage. */
    private static Pool availablePool(SpaceMenu menu, ServerPlayer player) {
        Pool pool = new Pool();
        Inventory inventory = player.m_150109_();
        for (int i = 0; i < inventory.m_6643_(); i++) {
            pool.add(inventory.m_8020_(i));
        }
        // Only the accessible part of storage counts, and never past the container's real size.
        int limit = Math.min(menu.accessibleSlots(), menu.space().m_6643_());
        for (int i = 0; i < limit; i++) {
            pool.add(menu.space().m_8020_(i));
        }
        return pool;
    }

    /** Reserve the first available candidate out of {@code pool}. */
    private static boolean takeOne(Pool pool, List<ItemStack> candidates) {
        for (ItemStack candidate : candidates) {
            if (!candidate.m_41619_() && pool.take(candidate)) {
                return true;
            }
        }
        return false;
    }

    /** Summed counts, compared by item and tags. */
    private static final class Pool {
        private final List<ItemStack> kinds = new ArrayList<>();
        private final List<Integer> counts = new ArrayList<>();

        void add(ItemStack stack) {
            if (stack.m_41619_()) {
                return;
            }
            int found = indexOf(stack);
            if (found < 0) {
                kinds.add(stack.m_255036_(1));
                counts.add(stack.m_41613_());
            } else {
                counts.set(found, counts.get(found) + stack.m_41613_());
            }
        }

        boolean take(ItemStack wanted) {
            int found = indexOf(wanted);
            if (found < 0 || counts.get(found) <= 0) {
                return false;
            }
            counts.set(found, counts.get(found) - 1);
            return true;
        }

        private int indexOf(ItemStack wanted) {
            for (int i = 0; i < kinds.size(); i++) {
                if (ItemStack.m_150942_(kinds.get(i), wanted)) {
                    return i;
                }
            }
            return -1;
        }
    }

    @Override
    public void onAction(SpaceMenu menu, ServerPlayer player, String action, int value, String text) {
        switch (action) {
            case "craft_fill" -> {
                // With no layout, only the items already in the grid are topped up.
                refill(player, null);
                recalculate();
            }
            case "craft_auto" -> autoRefill = !autoRefill;
            case "craft_output" -> outputToSpace = !outputToSpace;
            default -> {
                // Other actions are ignored.
            }
        }
    }

    @Override
    protected List<PanelButton> ownButtons() {
        return List.of(
                new PanelButton("craft_fill", "gui.mekasuitplus.space.panel.craft_fill",
                        new ItemStack(Items.f_42155_), PanelButton.NO_STATE),
                new PanelButton("craft_auto", "gui.mekasuitplus.space.panel.craft_auto",
                        new ItemStack(Items.f_42350_), 0),
                new PanelButton("craft_output", "gui.mekasuitplus.space.panel.craft_output",
                        new ItemStack(Items.f_42108_), 1));
    }

    @Override
    protected int ownStateBits() {
        // Bit 0 is auto-refill and bit 1 is output-to-storage, so both on gives 3.
        return (autoRefill ? 1 : 0) | (outputToSpace ? 2 : 0);
    }

    @Override
    public ItemStack quickMove(SpaceMenu menu, Player player, PanelSlot slot) {
        // Only the result slot crafts; every other slot moves as usual.
        if (!slot.isOutput()) {
            return super.quickMove(menu, player, slot);
        }
        if (!(player instanceof ServerPlayer serverPlayer)) {
            return super.quickMove(menu, player, slot);
        }
        ItemStack first = slot.m_7993_();
        if (first.m_41619_()) {
            return ItemStack.f_41583_;
        }
        // Craft until one full stack of output has been produced, then stop.
        int limit = Math.max(1, first.m_41741_());
        int produced = 0;
        while (produced < limit) {
            ItemStack made = slot.m_7993_();
            if (made.m_41619_()) {
                break;
            }
            // The result is delivered and the slot emptied before consumeAndRefill, so the next
            // pass reads the result of the refilled grid.
            deliver(player, made.m_41777_(), outputToSpace);
            slot.m_5852_(ItemStack.f_41583_);
            slot.m_6654_();
            // Counts items rather than crafts, which is why a multi-output recipe reaches the
            // limit sooner.
            produced += made.m_41613_();
            // consumeAndRefill does the ingredient bookkeeping and, where enabled, the auto-replenish.
            consumeAndRefill(serverPlayer);
        }
        return ItemStack.f_41583_;
    }

    /** The result slot: accepts nothing, and taking its item spends the grid's ingredients. */
    private static class ResultSlot extends PanelSlot {
        private final CraftingPanel panel;

        ResultSlot(SpaceMenu menu, CraftingPanel panel, Container container, int index, int x, int y) {
            super(menu, panel, container, index, x, y);
            this.panel = panel;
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
            // Consume, refill and re-resolve the recipe for the grid it left behind.
            panel.consumeAndRefill(player);
            super.m_142406_(player, stack);
        }
    }
}
