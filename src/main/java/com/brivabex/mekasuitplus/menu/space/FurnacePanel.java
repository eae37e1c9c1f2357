package com.brivabex.mekasuitplus.menu.space;

import com.brivabex.mekasuitplus.MSPConfig;
import com.brivabex.mekasuitplus.menu.SpaceMenu;

import java.util.ArrayList;
import java.util.List;

import mekanism.api.Action;
import mekanism.api.AutomationType;
import mekanism.api.energy.IEnergyContainer;
import mekanism.api.math.FloatingLong;
import mekanism.common.item.gear.ItemMekaSuitArmor;
import mekanism.common.util.StorageUtils;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.item.crafting.SmeltingRecipe;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

/**
 * Smelting panel: five independent lanes, each with its own input, output and progress, all cooking at
 * once. Every lane that is cooking bills {@code furnaceEnergyPerTick} to the suit each tick.
 *
 * <p>A lane with nothing smeltable, or whose result has nowhere to go, has its progress cleared and idles.
 * Recipes are looked up in the live recipe manager.</p>
 *
 * <p><b>Automation</b> is three toggles: auto search refills each lane from the player's inventory and
 * then the accessible space slots; auto transfer delivers finished stacks every tick; and the output
 * switch decides where delivered results go.</p>
 */
public class FurnacePanel extends SpacePanel {

    public static final int ID = 2;

    /** Lanes across the panel, one per furnace cooking at once. Also the number of progress bars. */
    public static final int LANES = 5;

    /** Left edge of lane 0. lanes are 18 apart, the way every suit slot is. */
    private static final int GRID_X = 23;

    /** Y of the input row. */
    private static final int ROW_INPUT = 2;

    /** Y of the progress arrows, between the two rows. */
    private static final int ROW_ARROW = 22;

    /** Y of the output row. */
    private static final int ROW_OUTPUT = 45;

    /** Horizontal inset of the progress arrow within its lane. */
    private static final int ARROW_INSET = 5;

    /** Scale of the published progress and charge values. */
    private static final int PERCENT = 100;

    /** Value part holding the suit charge readout. */
    private static final int PART_CHARGE = 5;

    /**
     * Bit positions in the word built by ownStateBits. Each button in ownButtons names its bit, so
     * moving a constant changes both the button and the flag it reads.
     */
    private static final int BIT_SEARCH = 0;
    private static final int BIT_OUTPUT = 1;
    private static final int BIT_AUTO = 2;
    /** Set when a lane could not advance last tick because the suit could not pay for it. */
    private static final int BIT_UNPOWERED = 3;

    /** Order in which suit pieces are billed. Pieces that are not MekaSuit armor are skipped. */
    private static final EquipmentSlot[] BILLING_ORDER = {
            EquipmentSlot.CHEST, EquipmentSlot.HEAD, EquipmentSlot.LEGS, EquipmentSlot.FEET
    };

    /**
     * Any change to an input lane looks up every lane's recipe again. What an output lane holds
     * never changes a recipe, so outputs get a no-op callback.
     */
    private final PanelContainer inputs = own(new PanelContainer(LANES, this::recalculate));
    private final PanelContainer outputs = own(new PanelContainer(LANES, () -> {
    }));

    /** Reused for recipe lookups; one lane is asked about at a time. */
    private final SimpleContainer probe = new SimpleContainer(1);

    /** The recipe each lane is cooking, recomputed when its input changes. null = nothing to smelt. */
    private final SmeltingRecipe[] recipes = new SmeltingRecipe[LANES];

    /**
     * Paid ticks each lane has cooked toward its next result. A stalled lane is reset to 0, but an
     * unpaid lane keeps its count. A lowered furnaceTicksPerItem can leave a count above the new
     * period until that lane's next paid tick.
     */
    private final int[] progress = new int[LANES];

    private boolean autoSearch;
    /**
     * Delivered results go to the space by default until the output switch is toggled.
     */
    private boolean outputToSpace = true;
    private boolean autoTransfer;
    /**
     * Rebuilt from scratch every tick, so it only reports the most recent tick.
     */
    private boolean unpowered;

    private PanelSlot[] inputSlots;
    private PanelSlot[] outputSlots;

    public FurnacePanel() {
        super(ID);
    }

    @Override
    public void addSlots(SpaceMenu menu, int x, int y) {
        inputSlots = new PanelSlot[LANES];
        outputSlots = new PanelSlot[LANES];
        for (int i = 0; i < LANES; i++) {
            inputSlots[i] = add(menu, new PanelSlot(menu, this, inputs, i, x + GRID_X + i * 18, y + ROW_INPUT));
            outputSlots[i] = add(menu, new ProductSlot(menu, this, outputs, i, x + GRID_X + i * 18, y + ROW_OUTPUT) {
                @Override
                protected void taken(net.minecraft.world.entity.player.Player player) {
                    recalculate();
                }
            });
        }
    }

    @Override
    public boolean machineSlots() {
        return true;
    }

    public PanelSlot inputSlot(int lane) {
        return inputSlots[lane];
    }

    public PanelSlot outputSlot(int lane) {
        return outputSlots[lane];
    }

    /** Progress of {@code lane} toward its next result, in {@code 0..ticksPerItem}. */
    public int progressOf(int lane) {
        return progress[lane];
    }

    /** whether {@code lane} currently has something to cook — a smelting recipe exists for its input. */
    public boolean smeltable(int lane) {
        return recipes[lane] != null;
    }

    private void recalculate() {
        SpaceMenu menu = menu();
        // On the client this returns before touching recipes. Ticking only happens on the server,
        // so smeltable() on a client menu always reports false.
        if (menu == null || menu.isRemote() || !(menu.player() instanceof ServerPlayer serverPlayer)) return;
        for (int lane = 0; lane < LANES; lane++) {
            recipes[lane] = smeltingRecipe(serverPlayer.m_9236_(), inputs.m_8020_(lane));
        }
    }

    @Nullable
    private SmeltingRecipe smeltingRecipe(Level level, ItemStack stack) {
        if (stack.m_41619_()) return null;
        // A copy goes into the probe so the lookup never shares the lane's own stack.
        probe.m_6836_(0, stack.m_41777_());
        return level.m_7465_().m_44015_(RecipeType.f_44108_, probe, level).orElse(null);
    }

    /** The stack {@code lane} would produce for what it is holding. Empty when nothing is smeltable. */
    private ItemStack product(int lane) {
        SpaceMenu menu = menu();
        if (recipes[lane] == null || menu == null || !(menu.player() instanceof ServerPlayer serverPlayer)) {
            return ItemStack.f_41583_;
        }
        // A fresh copy every time: accept stores this stack directly in an empty output lane and
        // later grows it in place. Sharing the recipe's result stack would let those changes leak
        // into the recipe.
        return recipes[lane].m_8043_(serverPlayer.m_9236_().m_9598_()).m_41777_();
    }

    /**
     * Advance every lane by one step, paying for each step as it is made. A lane the suit cannot pay for
     * keeps its progress and marks the panel unpowered; then the automation toggles run.
     */
    @Override
    public void tick(SpaceMenu menu, ServerPlayer player) {
        // A setting of 0 or below counts as 1 tick. That keeps values() from dividing by zero.
        int ticksPerItem = Math.max(1, MSPConfig.furnaceTicksPerItem.get());
        // Truncated toward zero and floored at 0. For example, 12.9 bills 12, and a negative
        // setting bills nothing, which spend treats as free.
        long perTick = Math.max(0L, (long) (double) MSPConfig.furnaceEnergyPerTick.get());
        boolean paused = false;

        for (int lane = 0; lane < LANES; lane++) {
            // Looked up again every tick, not only on change. topUp grows a lane's stack in place
            // without firing the change callback, and this keeps a lane from cooking on a stale
            // recipe.
            recipes[lane] = smeltingRecipe(player.m_9236_(), inputs.m_8020_(lane));

            ItemStack done = product(lane);
            // With no product, or no output lane able to take it, progress is thrown away rather
            // than held.
            if (done.m_41619_() || !canAccept(done)) {
                progress[lane] = 0;
                continue;
            }

            // The step is paid before progress moves. On failure the lane keeps its progress and
            // resumes from there once the suit can pay.
            if (!spend(player, perTick)) {
                paused = true;
                continue;
            }
            // One result takes ticksPerItem paid ticks. For example, a setting of 200 means 200
            // ticks each billed perTick.
            if (++progress[lane] >= ticksPerItem) {
                progress[lane] = 0;
                // Check the room a second time: an earlier lane may have just filled the final free slot.
                if (canAccept(done)) {
                    accept(done);
                    // One input item is used per result. Removing it fires the change callback, so
                    // the recipes are refreshed.
                    inputs.m_7407_(lane, 1);
                }
            }
        }

        unpowered = paused;

        // Automation runs after cooking. Lanes refilled here start cooking next tick, and results
        // finished this tick are delivered now.
        if (autoSearch) search(menu, player);
        if (autoTransfer) collect(player);
    }

    /**
     * Bill {@code joules} to the suit's MekaSuit pieces in {@link #BILLING_ORDER}. Returns false, touching
     * nothing, when the suit cannot cover the whole cost.
     */
    private static boolean spend(ServerPlayer player, long joules) {
        if (joules <= 0) return true;

        // The total is counted before anything is drawn. A shortfall then leaves every piece
        // untouched, instead of draining the first pieces for a step that never happens.
        long available = 0;
        for (EquipmentSlot slot : BILLING_ORDER) {
            IEnergyContainer container = container(player, slot);
            if (container != null) available += container.getEnergy().longValue();
        }
        if (available < joules) return false;

        long remaining = joules;
        for (EquipmentSlot slot : BILLING_ORDER) {
            if (remaining <= 0) break;
            IEnergyContainer container = container(player, slot);
            if (container == null) continue;
            // A piece may give less than asked, and the remainder carries on to the next piece in
            // billing order.
            remaining -= container.extract(FloatingLong.create(remaining), Action.EXECUTE, AutomationType.MANUAL).longValue();
        }
        // False only when the pieces yielded less than their reported energy added up to.
        return remaining <= 0;
    }

    /** Overall charge of the MekaSuit gear worn, as 0..100. */
    private static int chargePercent(ServerPlayer player) {
        long energy = 0;
        long capacity = 0;
        for (EquipmentSlot slot : BILLING_ORDER) {
            IEnergyContainer container = container(player, slot);
            if (container == null) continue;
            energy += container.getEnergy().longValue();
            capacity += container.getMaxEnergy().longValue();
        }
        // With no MekaSuit piece worn the readout is 0, which avoids dividing by zero.
        if (capacity <= 0) return 0;
        // Summed over all pieces worn. For example, 3000 stored of 12000 capacity gives 25.
        return (int) Math.min(PERCENT, Math.max(0, energy * PERCENT / capacity));
    }

    /**
     * The energy container of the piece worn in {@code slot}, or null when it is not MekaSuit armor.
     */
    @Nullable
    private static IEnergyContainer container(ServerPlayer player, EquipmentSlot slot) {
        ItemStack worn = player.m_6844_(slot);
        if (!(worn.m_41720_() instanceof ItemMekaSuitArmor)) return null;
        return StorageUtils.getEnergyContainer(worn, 0);
    }

    /** The output lane that can take {@code made}: its stack, where it has room, else the first free lane. */
    private int outputFor(ItemStack made) {
        // The first pass needs an identical stack (same item and tags) with room for the whole
        // result. For example, 60 of a max 64 plus 5 made is 65, so that lane is passed over. A
        // result is never split across lanes.
        for (int lane = 0; lane < LANES; lane++) {
            ItemStack held = outputs.m_8020_(lane);
            if (!held.m_41619_() && ItemStack.m_150942_(held, made)
                    && held.m_41613_() + made.m_41613_() <= held.m_41741_()) {
                return lane;
            }
        }
        for (int lane = 0; lane < LANES; lane++) {
            if (outputs.m_8020_(lane).m_41619_()) return lane;
        }
        // -1 means no lane can take it. canAccept turns this into a stall.
        return -1;
    }

    /** Whether a finished {@code made} has somewhere to go. When it does not, the lane stalls. */
    private boolean canAccept(ItemStack made) {
        return outputFor(made) >= 0;
    }

    /** Put a finished {@code made} into an output lane. */
    private void accept(ItemStack made) {
        int lane = outputFor(made);
        if (lane < 0) return;
        ItemStack held = outputs.m_8020_(lane);
        if (held.m_41619_()) {
            // The stack itself is stored, not a copy.
            outputs.m_6836_(lane, made);
        } else {
            // Growing in place does not notify the container, so the change is marked by hand.
            held.m_41769_(made.m_41613_());
            outputs.m_6596_();
        }
    }

    /** Deliver every finished stack out of the output lanes. */
    private void collect(ServerPlayer player) {
        for (int lane = 0; lane < LANES; lane++) {
            ItemStack finished = outputs.m_8020_(lane);
            if (finished.m_41619_()) continue;
            // The whole stack is removed from the lane before it is delivered.
            finished = outputs.m_7407_(lane, finished.m_41613_());
            if (!finished.m_41619_()) deliver(player, finished, outputToSpace);
        }
    }

    /**
     * Refill each lane. A lane with no input takes a fresh stack of anything smeltable; a lane with one
     * tops itself up with more of the same.
     */
    private void search(SpaceMenu menu, ServerPlayer player) {
        for (int lane = 0; lane < LANES; lane++) {
            ItemStack held = inputs.m_8020_(lane);
            if (held.m_41619_()) {
                // A whole stack is taken, searching the player's inventory before the space.
                ItemStack fresh = take(menu, player);
                if (!fresh.m_41619_()) inputs.m_6836_(lane, fresh);
            } else {
                topUp(menu, player, held);
            }
        }
    }

    private void topUp(SpaceMenu menu, ServerPlayer player, ItemStack lane) {
        if (lane.m_41619_()) return;
        // For example, a lane holding 40 of a max 64 asks for 24.
        int want = lane.m_41741_() - lane.m_41613_();
        if (want <= 0) return;
        want = menu.pullFromInventoryAndSpace(player, lane, want);
        // Grows the lane in place, so the container's change callback does not run. The lookup in
        // tick covers that.
        lane.m_41769_(want);
    }

    /** A whole stack of something smeltable, from the player's inventory or the accessible space. Empty when there is none. */
    private ItemStack take(SpaceMenu menu, ServerPlayer player) {
        Inventory inv = player.m_150109_();
        // Only the main inventory: worn armour and the offhand are never taken.
        for (int slot = 0; slot < inv.f_35974_.size(); slot++) {
            ItemStack candidate = inv.m_8020_(slot);
            if (matches(player.m_9236_(), candidate)) return inv.m_7407_(slot, candidate.m_41613_());
        }
        // Bounded by the space container's size as well as by accessibleSlots.
        int accessible = Math.min(menu.accessibleSlots(), menu.space().m_6643_());
        for (int slot = 0; slot < accessible; slot++) {
            ItemStack candidate = menu.space().m_8020_(slot);
            if (matches(player.m_9236_(), candidate)) return menu.space().m_7407_(slot, candidate.m_41613_());
        }
        return ItemStack.f_41583_;
    }

    private boolean matches(Level level, ItemStack stack) {
        // The same lookup the lanes use, so only items a lane can actually cook are pulled in.
        return !stack.m_41619_() && smeltingRecipe(level, stack) != null;
    }

    @Override
    public void onAction(SpaceMenu menu, ServerPlayer player, String action, int value, String text) {
        switch (action) {
            // Each action flips its toggle. Unknown actions are ignored.
            case "furnace_search" -> autoSearch = !autoSearch;
            case "furnace_output" -> outputToSpace = !outputToSpace;
            case "furnace_auto" -> autoTransfer = !autoTransfer;
            default -> {
            }
        }
    }

    @Override
    protected List<PanelButton> ownButtons() {
        return List.of(
                new PanelButton("furnace_search", "gui.mekasuitplus.space.panel.furnace_search",
                        new ItemStack(Items.f_42155_), BIT_SEARCH),
                new PanelButton("furnace_output", "gui.mekasuitplus.space.panel.furnace_output",
                        new ItemStack(Items.f_42108_), BIT_OUTPUT),
                new PanelButton("furnace_auto", "gui.mekasuitplus.space.panel.furnace_auto",
                        new ItemStack(Items.f_42350_), BIT_AUTO)
        );
    }

    @Override
    protected int ownStateBits() {
        return (autoSearch ? 1 << BIT_SEARCH : 0)
                | (outputToSpace ? 1 << BIT_OUTPUT : 0)
                | (autoTransfer ? 1 << BIT_AUTO : 0)
                | (unpowered ? 1 << BIT_UNPOWERED : 0);
    }

    /**
     * Three packed words carrying six parts: the five lanes' progress as a percentage (see
     * {@link #PERCENT}) and the suit's charge percentage.
     */
    @Override
    public int[] values() {
        int[] out = new int[VALUE_ENTRIES];
        int period = Math.max(1, MSPConfig.furnaceTicksPerItem.get());
        int[] percent = new int[LANES];
        // Progress becomes a percentage, capped at PERCENT because progress can exceed a lowered
        // period. For example, 50 of 200 gives 25.
        for (int lane = 0; lane < LANES; lane++) percent[lane] = Math.min(PERCENT, progress[lane] * PERCENT / period);
        // Parts 0–4 are lanes 0–4, matching the part index each bar reads in bars(). Part 5 is the
        // charge (PART_CHARGE).
        out[0] = pack(percent[0], percent[1]);
        out[1] = pack(percent[2], percent[3]);
        out[2] = pack(percent[4], chargeOf());
        return out;
    }

    private int chargeOf() {
        SpaceMenu menu = menu();
        return menu != null && menu.player() instanceof ServerPlayer player ? chargePercent(player) : 0;
    }

    /** Five independent bars, one per lane between the input and output rows. */
    @Override
    public List<PanelBar> bars() {
        List<PanelBar> bars = new ArrayList<>(LANES);
        for (int lane = 0; lane < LANES; lane++) {
            // Each bar reads the part numbered after its lane, with PERCENT as its full value.
            bars.add(new PanelBar(BarStyle.MEK_DOWN, GRID_X + lane * 18 + ARROW_INSET, ROW_ARROW, lane, PERCENT));
        }
        return bars;
    }

    /** The suit charge readout. */
    @Override
    public List<PanelLabel> labels() {
        // Reads part PART_CHARGE, the charge packed alongside lane 4 in values().
        return List.of(new PanelLabel("gui.mekasuitplus.space.panel.furnace_charge", 6, 68, PART_CHARGE, BIT_UNPOWERED));
    }

    /**
     * Shift-clicking a finished stack moves it out along the route chosen by the output switch. Input
     * lanes fall through to the default.
     */
    @Override
    public ItemStack quickMove(SpaceMenu menu, Player player, PanelSlot slot) {
        if (!slot.isOutput()) return super.quickMove(menu, player, slot);
        // Recipes are looked up again after the stack leaves.
        return moveProduct(player, slot, outputToSpace, this::recalculate);
    }

    public boolean autoSearch() {
        return autoSearch;
    }

    public boolean outputToSpace() {
        return outputToSpace;
    }

    public boolean autoTransfer() {
        return autoTransfer;
    }

    public boolean unpowered() {
        return unpowered;
    }

    @Override
    public boolean refillsFromSpace() {
        return true;
    }
}
