package com.brivabex.mekasuitplus.menu.space;

import com.brivabex.mekasuitplus.menu.SpaceMenu;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.EnchantedBookItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.EnchantmentInstance;

/**
 * Grindstone panel: the enchantments of both inputs are offered as a single enchanted book, each at the
 * higher of the two levels. Taking the book strips the first input of its enchantments and uses up one
 * item of the second.
 */
public class GrindstonePanel extends SpacePanel {

    public static final int ID = 5;

    /**
     * A change to either input rebuilds the offered book.
     */
    private final PanelContainer inputA = own(new PanelContainer(1, this::recalculate));
    private final PanelContainer inputB = own(new PanelContainer(1, this::recalculate));
    private final PanelContainer result = own(new PanelContainer(1, () -> {
    }));

    /** How many enchantments the result currently carries. */
    private int enchantmentCount;

    private PanelSlot inputASlot;
    private PanelSlot inputBSlot;
    private PanelSlot resultSlot;

    public GrindstonePanel() {
        super(ID);
    }

    @Override
    public void addSlots(SpaceMenu menu, int x, int y) {
        inputASlot = add(menu, new PanelSlot(menu, this, inputA, 0, x + 4, y + 2));
        inputBSlot = add(menu, new PanelSlot(menu, this, inputB, 0, x + 30, y + 2));
        resultSlot = add(menu, new ProductSlot(menu, this, result, 0, x + 100, y + 2) {
            @Override
            protected void taken(Player player) {
                strip();
            }
        });
    }

    public PanelSlot inputASlot() { return inputASlot; }
    public PanelSlot inputBSlot() { return inputBSlot; }
    public PanelSlot resultSlot() { return resultSlot; }

    /** How many enchantments the current result carries. */
    public int enchantmentCount() {
        return enchantmentCount;
    }

    private void recalculate() {
        SpaceMenu menu = menu();
        // Only the server rebuilds the result. On the client the result and count stay as the
        // server last set them.
        if (menu == null || menu.isRemote() || !(menu.player() instanceof ServerPlayer)) return;

        Map<Enchantment, Integer> carried = merge();
        enchantmentCount = carried.size();

        ItemStack out = ItemStack.f_41583_;
        // With nothing enchanted there is no book, so the result slot stays empty and nothing can
        // be taken.
        if (!carried.isEmpty()) {
            out = new ItemStack(Items.f_42690_);
            for (Map.Entry<Enchantment, Integer> entry : carried.entrySet()) {
                EnchantedBookItem.m_41153_(out, new EnchantmentInstance(entry.getKey(), entry.getValue()));
            }
        }
        // An equal result is left in place rather than replaced with a new stack.
        if (!ItemStack.m_41728_(out, result.m_8020_(0))) result.m_6836_(0, out);
    }

    /**
     * The enchantments of both inputs, each kept at the higher of the two levels.
     */
    private Map<Enchantment, Integer> merge() {
        Map<Enchantment, Integer> out = new HashMap<>();
        for (PanelContainer input : List.of(inputA, inputB)) {
            ItemStack stack = input.m_8020_(0);
            if (stack.m_41619_()) continue;
            // Shared enchantments keep the higher level whichever input holds it. For example,
            // level 3 on A and level 5 on B gives 5.
            EnchantmentHelper.m_44831_(stack).forEach((enchantment, level) ->
                    out.merge(enchantment, level, Math::max));
        }
        return out;
    }

    /** The other half of taking the result: strip the first input and use up one of the second. */
    private void strip() {
        ItemStack mended = inputA.m_8020_(0);
        if (!mended.m_41619_()) {
            if (mended.m_150930_(Items.f_42690_)) {
                // An enchanted book gives up its enchantments and becomes a plain book.
                inputA.m_6836_(0, new ItemStack(Items.f_42517_, mended.m_41613_()));
            } else if (!EnchantmentHelper.m_44831_(mended).isEmpty()) {
                // Cleared by writing an empty enchantment map. The stack changed in place, so the
                // container is marked by hand.
                EnchantmentHelper.m_44865_(Map.of(), mended);
                inputA.m_6596_();
            }
        }
        ItemStack source = inputB.m_8020_(0);
        // One item of the second input is used up whether or not it carried any enchantments.
        if (!source.m_41619_()) inputB.m_7407_(0, 1);
        // Runs even when neither input changed, so the result always matches what is left in the
        // inputs.
        recalculate();
    }

    @Override
    public int[] values() {
        // The count goes in the first part; the second part is unused.
        return single(pack(enchantmentCount, 0));
    }

    @Override
    public List<PanelLabel> labels() {
        return List.of(new PanelLabel("gui.mekasuitplus.space.panel.grindstone_count", 4, 26, 0, -1));
    }

    /**
     * Shift-clicking the result moves it out and strips the inputs, as taking it by hand does. Inputs
     * fall through to the default.
     */
    @Override
    public ItemStack quickMove(SpaceMenu menu, Player player, PanelSlot slot) {
        if (!slot.isOutput()) return super.quickMove(menu, player, slot);
        // Passes false where the furnace passes its output switch.
        return moveProduct(player, slot, false, this::strip);
    }
}
