package com.brivabex.mekasuitplus.menu.space;

import com.brivabex.mekasuitplus.menu.SpaceMenu;

import java.util.List;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.item.crafting.SmithingRecipe;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

/**
 * Smithing panel: template, base and addition inputs, with the result of the first matching smithing
 * recipe from the live recipe manager. Taking the result uses up one of each input.
 */
public class SmithingPanel extends SpacePanel {

    public static final int ID = 4;

    /**
     * Positions in the probe, in the order find tests them.
     */
    private static final int SLOT_TEMPLATE = 0;
    private static final int SLOT_BASE = 1;
    private static final int SLOT_ADDITION = 2;

    private final PanelContainer template = own(new PanelContainer(1, this::recalculate));
    private final PanelContainer base = own(new PanelContainer(1, this::recalculate));
    private final PanelContainer addition = own(new PanelContainer(1, this::recalculate));
    private final PanelContainer result = own(new PanelContainer(1, () -> {
    }));

    /** Reused for recipe lookups. */
    private final SimpleContainer probe = new SimpleContainer(3);

    /** The recipe matching the current inputs. null = nothing to upgrade. */
    @Nullable
    private SmithingRecipe recipe;

    private PanelSlot templateSlot;
    private PanelSlot baseSlot;
    private PanelSlot additionSlot;
    private PanelSlot resultSlot;

    public SmithingPanel() {
        super(ID);
    }

    @Override
    public void addSlots(SpaceMenu menu, int x, int y) {
        templateSlot = add(menu, new PanelSlot(menu, this, template, 0, x + 4, y + 2));
        baseSlot = add(menu, new PanelSlot(menu, this, base, 0, x + 30, y + 2));
        additionSlot = add(menu, new PanelSlot(menu, this, addition, 0, x + 56, y + 2));
        resultSlot = add(menu, new ProductSlot(menu, this, result, 0, x + 100, y + 2) {
            @Override
            protected void taken(Player player) {
                consume();
            }
        });
    }

    public PanelSlot templateSlot() { return templateSlot; }
    public PanelSlot baseSlot() { return baseSlot; }
    public PanelSlot additionSlot() { return additionSlot; }
    public PanelSlot resultSlot() { return resultSlot; }

    /** Whether the current inputs match a smithing recipe. */
    public boolean hasRecipe() {
        return recipe != null;
    }

    private void recalculate() {
        SpaceMenu menu = menu();
        if (menu == null || menu.isRemote() || !(menu.player() instanceof ServerPlayer player)) return;

        Level level = player.m_9236_();
        // Copies fill the probe, so the recipe check and the assembly never share the inputs' own
        // stacks.
        probe.m_6836_(SLOT_TEMPLATE, template.m_8020_(0).m_41777_());
        probe.m_6836_(SLOT_BASE, base.m_8020_(0).m_41777_());
        probe.m_6836_(SLOT_ADDITION, addition.m_8020_(0).m_41777_());

        recipe = find(level, probe);
        ItemStack out = recipe == null ? ItemStack.f_41583_ : recipe.m_5874_(probe, level.m_9598_());
        // An equal result is left in place rather than replaced with a new stack.
        if (!ItemStack.m_41728_(out, result.m_8020_(0))) result.m_6836_(0, out);
    }

    @Nullable
    private static SmithingRecipe find(Level level, SimpleContainer inputs) {
        // The first recipe, in the recipe manager's order, whose template, base and addition tests
        // all pass wins.
        for (SmithingRecipe candidate : level.m_7465_().m_44013_(RecipeType.f_44113_)) {
            if (candidate.m_266166_(inputs.m_8020_(SLOT_TEMPLATE))
                    && candidate.m_266343_(inputs.m_8020_(SLOT_BASE))
                    && candidate.m_266253_(inputs.m_8020_(SLOT_ADDITION))) {
                return candidate;
            }
        }
        return null;
    }

    /** Use up one of each input. Runs on the piece leaving the result slot. */
    private void consume() {
        for (PanelContainer input : List.of(template, base, addition)) {
            // An empty input is skipped rather than having an item removed.
            if (!input.m_8020_(0).m_41619_()) input.m_7407_(0, 1);
        }
        // Runs again so that, while one of each input remains, a new result is offered straight
        // away.
        recalculate();
    }

    /**
     * Shift-clicking the result moves it out and uses up the inputs, as taking it by hand does.
     */
    @Override
    public ItemStack quickMove(SpaceMenu menu, Player player, PanelSlot slot) {
        if (!slot.isOutput()) return super.quickMove(menu, player, slot);
        // Passes false where the furnace passes its output switch.
        return moveProduct(player, slot, false, this::consume);
    }
}
