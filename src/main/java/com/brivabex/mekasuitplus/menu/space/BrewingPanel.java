/*
 * Runs a brewing stand inside the Space menu on the server tick. One fuel item becomes 20 brews,
 * each brew counts down 400 ticks, and when a brew finishes every bottle the ingredient can turn
 * is converted and one ingredient is used. A content change cancels a running brew that is no
 * longer brewable. Three toggles, flipped by action strings, restock slots each tick, collect
 * bottles right after a brew, and route delivered output to the space.
 */
package com.brivabex.mekasuitplus.menu.space;

import com.brivabex.mekasuitplus.menu.SpaceMenu;

import java.util.List;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.alchemy.PotionBrewing;
import net.minecraft.world.item.alchemy.PotionUtils;
import net.minecraft.world.item.alchemy.Potions;
import net.minecraft.world.level.Level;

/**
 * A brewing stand panel: an ingredient, blaze-powder fuel and three bottles,
 * with {@link PotionBrewing} deciding what is brewable. Toggles control
 * automatic restocking, automatic collection of finished potions, and whether
 * output goes to the space or the inventory.
 */
public class BrewingPanel extends SpacePanel {

    public static final int ID = 6;

    private static final int BREW_TICKS = 400;
    private static final int BREWS_PER_POWDER = 20;
    private static final int BOTTLES = 3;

    /**
     * Each edit to these containers runs recalculate, which is how a brew gets cancelled once its
     * inputs are taken away.
     */
    private final PanelContainer ingredient = own(new PanelContainer(1, this::recalculate));
    private final PanelContainer fuel = own(new PanelContainer(1, this::recalculate));
    private final PanelContainer bottles = own(new PanelContainer(BOTTLES, this::recalculate));

    /**
     * Ticks left in the current brew; 0 means idle.
     */
    private int brewProgress;
    /**
     * Brews left from the last fuel item consumed; a new one is loaded only once this reaches 0.
     */
    private int brewFuel;

    private boolean autoFind;
    private boolean outputToSpace;
    private boolean autoCollect;

    private PanelSlot ingredientSlot;
    private PanelSlot fuelSlot;
    private PanelSlot[] bottleSlots;

    public BrewingPanel() {
        super(ID);
    }

    @Override
    public void addSlots(SpaceMenu menu, int x, int y) {
        ingredientSlot = add(menu, new PanelSlot(menu, this, ingredient, 0, x + 58, y));
        fuelSlot = add(menu, new PanelSlot(menu, this, fuel, 0, x + 6, y + 40));
        bottleSlots = new PanelSlot[BOTTLES];
        for (int i = 0; i < BOTTLES; i++) {
            bottleSlots[i] = add(menu, new PanelSlot(menu, this, bottles, i, x + 30 + i * 28, y + 40));
        }
    }

    public PanelSlot ingredientSlot() {
        return ingredientSlot;
    }

    public PanelSlot fuelSlot() {
        return fuelSlot;
    }

    public PanelSlot bottleSlot(int index) {
        return bottleSlots[index];
    }

    public int brewProgress() {
        return brewProgress;
    }

    public int brewFuel() {
        return brewFuel;
    }

    /** On a contents change, cancel a running brew that is no longer brewable. */
    private void recalculate() {
        SpaceMenu menu = menu();
        if (menu == null || menu.isRemote() || !(menu.player() instanceof ServerPlayer player)) {
            return;
        }
        // Only a running brew is checked, because tick starts a new brew only when the contents
        // are brewable.
        if (brewProgress > 0 && !isBrewable(player.m_9236_())) {
            brewProgress = 0;
        }
    }

    /**
     * The contents are brewable when the ingredient is a valid brewing ingredient and at least one
     * non-empty bottle has a mix with it; a single matching bottle is enough.
     */
    private boolean isBrewable(Level level) {
        ItemStack ingredient = this.ingredient.m_8020_(0);
        if (ingredient.m_41619_() || !PotionBrewing.m_43506_(ingredient)) {
            return false;
        }
        for (int i = 0; i < BOTTLES; i++) {
            ItemStack bottle = bottles.m_8020_(i);
            if (!bottle.m_41619_() && PotionBrewing.m_43508_(bottle, ingredient)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void tick(SpaceMenu menu, ServerPlayer player) {
        Level level = player.m_9236_();
        // Refuelling comes first, so a stand whose fuel just ran out can still start a brew in
        // this same tick.
        if (brewFuel <= 0) {
            reloadFuel();
        }
        boolean brewable = isBrewable(level);
        // A brew started this tick is first decremented on the next one. For example, a start sets
        // 400, and after 400 later ticks the counter hits 0 and brew runs.
        if (brewProgress > 0) {
            brewProgress--;
            if (brewProgress == 0) {
                if (brewable) {
                    brew(level);
                } else {
                    // No longer brewable when the brew finished: the fuel is not refunded.
                    brewProgress = 0;
                }
            }
        } else if (brewable && brewFuel > 0) {
            // Fuel is charged when a brew starts, so a brew that recalculate cancels later keeps
            // its charge.
            brewFuel--;
            brewProgress = BREW_TICKS;
        }
        // Restocking runs after the brew step, so slots emptied by a brew or by collecting are
        // refilled in the same tick.
        if (autoFind) {
            find(menu, player);
        }
    }

    /** Turns one blaze powder from the fuel slot into a batch of brews. */
    private void reloadFuel() {
        ItemStack blaze = fuel.m_8020_(0);
        if (!blaze.m_41619_() && blaze.m_150930_(Items.f_42593_)) {
            // A reload happens only when the slot holds that one item type; anything else leaves
            // brewFuel at 0, so no brew starts.
            brewFuel = BREWS_PER_POWDER;
            fuel.m_7407_(0, 1);
            recalculate(); // the blaze powder left the panel
        }
    }

    private void brew(Level level) {
        ItemStack ingredient = this.ingredient.m_8020_(0);
        for (int i = 0; i < BOTTLES; i++) {
            ItemStack bottle = bottles.m_8020_(i);
            if (!bottle.m_41619_() && PotionBrewing.m_43508_(bottle, ingredient)) {
                // Each bottle is replaced by its own mix result, and bottles that don't match the
                // ingredient stay as they are.
                bottles.m_6836_(i, PotionBrewing.m_43529_(ingredient, bottle));
            }
        }
        // Exactly one ingredient is used per brew, however many bottles were converted.
        this.ingredient.m_7407_(0, 1);
        brewProgress = 0;
        recalculate();
        // Collecting empties every bottle slot right after a brew, so with autoFind on, the next
        // tick fills them with fresh water bottles.
        if (autoCollect) {
            SpaceMenu menu = menu();
            if (menu != null && menu.player() instanceof ServerPlayer player) {
                collect(player);
            }
        }
    }

    private void collect(ServerPlayer player) {
        for (int i = 0; i < BOTTLES; i++) {
            ItemStack bottle = bottles.m_8020_(i);
            if (!bottle.m_41619_()) {
                // The whole stack leaves the panel before delivery; outputToSpace decides where
                // deliver puts it.
                ItemStack moved = bottles.m_7407_(i, bottle.m_41613_());
                if (!moved.m_41619_()) {
                    deliver(player, moved, outputToSpace);
                }
            }
        }
    }

    private void find(SpaceMenu menu, ServerPlayer player) {
        // Ingredient and fuel: top up whatever is there; an empty slot stays empty.
        topUp(menu, player, ingredient.m_8020_(0));
        topUp(menu, player, fuel.m_8020_(0));
        // Bottles: top up a filled one; an empty one takes a fresh bottle.
        for (int i = 0; i < BOTTLES; i++) {
            ItemStack bottle = bottles.m_8020_(i);
            if (bottle.m_41619_()) {
                // An empty bottle slot takes a water bottle (a potion tagged as water), from the
                // inventory first, then from the space.
                ItemStack water = take(menu, player, PotionUtils.m_43549_(new ItemStack(Items.f_42589_), Potions.f_43599_));
                // When nothing matches, the slot stays empty until a later tick tries again.
                if (!water.m_41619_()) {
                    bottles.m_6836_(i, water);
                }
            } else {
                topUp(menu, player, bottle);
            }
        }
    }

    private void topUp(SpaceMenu menu, ServerPlayer player, ItemStack template) {
        if (template.m_41619_()) {
            return;
        }
        // Fills up to the item's max stack size; for example, 10 of a 64-stack item asks for 54,
        // and a full stack asks for nothing.
        int needed = template.m_41741_() - template.m_41613_();
        if (needed <= 0) {
            return;
        }
        // Grows the slot's own stack in place by whatever the menu pulled, which may be less than
        // needed or zero.
        template.m_41769_(menu.pullFromInventoryAndSpace(player, template, needed));
    }

    /**
     * Takes a whole matching stack from the player's inventory, or failing that
     * extracts one from the accessible part of the space.
     */
    private ItemStack take(SpaceMenu menu, ServerPlayer player, ItemStack template) {
        Inventory inventory = player.m_150109_();
        for (int i = 0; i < inventory.m_6643_(); i++) {
            ItemStack found = inventory.m_8020_(i);
            if (!found.m_41619_() && ItemStack.m_150942_(found, template)) {
                // An inventory match is taken whole. Only when none matches is the space searched,
                // limited to the accessible slots and to one max-size stack.
                return inventory.m_7407_(i, found.m_41613_());
            }
        }
        return menu.space().extractStack(template, menu.accessibleSlots(), template.m_41741_());
    }

    @Override
    public void onAction(SpaceMenu menu, ServerPlayer player, String action, int value, String text) {
        // Each action flips its toggle; value and text are ignored, and unknown actions do
        // nothing.
        switch (action) {
            case "brew_find" -> autoFind = !autoFind;
            case "brew_output" -> outputToSpace = !outputToSpace;
            case "brew_collect" -> autoCollect = !autoCollect;
            default -> {
            }
        }
    }

    /**
     * The buttons and ownStateBits share these bit positions, so each button reads its toggle from
     * the matching bit.
     */
    private static final int BIT_AUTO_FIND = 0;
    private static final int BIT_AUTO_COLLECT = 1;
    private static final int BIT_OUTPUT_TO_SPACE = 2;

    @Override
    protected List<PanelButton> ownButtons() {
        return List.of(
                new PanelButton("brew_find", "gui.mekasuitplus.space.panel.brew_find",
                        new ItemStack(Items.f_42155_), BIT_AUTO_FIND),
                new PanelButton("brew_collect", "gui.mekasuitplus.space.panel.brew_collect",
                        new ItemStack(Items.f_42350_), BIT_AUTO_COLLECT),
                new PanelButton("brew_output", "gui.mekasuitplus.space.panel.brew_output",
                        new ItemStack(Items.f_42108_), BIT_OUTPUT_TO_SPACE)
        );
    }

    @Override
    protected int ownStateBits() {
        return (autoFind ? 1 << BIT_AUTO_FIND : 0)
                | (autoCollect ? 1 << BIT_AUTO_COLLECT : 0)
                | (outputToSpace ? 1 << BIT_OUTPUT_TO_SPACE : 0);
    }

    /**
     * For example, 100 ticks into a brew brewProgress is 300, so the bar value is 400 - 300 = 100,
     * packed with the remaining fuel.
     */
    @Override
    public int[] values() {
        // progress ascending (0 while idle, so an idle stand shows an empty bar), then remaining fuel
        return single(pack(brewProgress == 0 ? 0 : BREW_TICKS - brewProgress, brewFuel));
    }

    @Override
    public List<PanelBar> bars() {
        return List.of(
                new PanelBar(BarStyle.MEK_DOWN, 63, 19, 0, BREW_TICKS)
        );
    }

    /** Shift-clicking a bottle moves it out as a product; other slots use the default move. */
    @Override
    public ItemStack quickMove(SpaceMenu menu, Player player, PanelSlot slot) {
        // Only slots backed by the bottle container count as products, and they are picked out by
        // identity of the container.
        if (slot.f_40218_ != bottles) {
            return super.quickMove(menu, player, slot);
        }
        return moveProduct(player, slot, outputToSpace, () -> {
        });
    }

    public boolean autoFind() {
        return autoFind;
    }

    public boolean autoCollect() {
        return autoCollect;
    }

    public boolean outputToSpace() {
        return outputToSpace;
    }

    @Override
    public boolean refillsFromSpace() {
        return true;
    }
}
