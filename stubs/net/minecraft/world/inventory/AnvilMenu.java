// Stand-in for Minecraft (net.minecraft.world.inventory.AnvilMenu), not the real thing: only what the mod calls.
package net.minecraft.world.inventory;

import java.util.Map;

import net.minecraft.network.chat.Component;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;

/**
 * The anvil: two inputs, one result, an XP cost. The stand-in's rule, run by createResult:
 * <ul>
 *   <li>repair with the item's repair material: each material mends a quarter of the durability,
 *       1 level each;</li>
 *   <li>combine with the same damageable item or an enchanted book: durability adds up (plus 12% of
 *       the max), 2 levels when it mends; each enchantment of the right input joins at the higher level
 *       (one more when both are equal, capped at the max), 1 level per resulting level (40 when the
 *       left input is a stack of several);</li>
 *   <li>renaming costs 1 level (an empty name clears a custom one);</li>
 *   <li>the inputs' repair costs are added; a rename alone is capped at 39; 40 levels or more is too
 *       expensive (no result, cost kept) except in creative; the result's repair cost is the higher
 *       input's, doubled plus one unless only renamed.</li>
 * </ul>
 */
public class AnvilMenu extends AbstractContainerMenu {
    /** resultSlots (of ItemCombinerMenu) */
    protected final ResultContainer f_39768_ = new ResultContainer();
    /** inputSlots (of ItemCombinerMenu) */
    protected final SimpleContainer f_39769_ = new SimpleContainer(2);
    /** repairItemCountCost: how many repair materials the result uses */
    public int f_39000_;

    protected final Player player;
    private String itemName = "";
    /**
     * In Minecraft the cost is a data slot synced to the client. This field is never passed to
     * m_38884_, so m_38946_ never sends it.
     */
    private int cost;

    public AnvilMenu(int id, Inventory inventory) {
        // Unlike Minecraft's anvil, no slots are added and the menu type is null, so f_38839_
        // stays empty and m_6772_ throws.
        super(null, id);
        this.player = inventory.f_35978_;
    }

    /** getCost */
    public int m_39028_() {
        return cost;
    }

    /** setItemName: renames and recomputes; false when nothing changed. */
    public boolean m_39020_(String name) {
        // Minecraft filters the text and refuses a name over 50 characters. Here only surrounding
        // whitespace is stripped, at any length.
        String trimmed = name == null ? "" : name.strip();
        if (trimmed.equals(itemName)) {
            return false;
        }
        itemName = trimmed;
        m_6640_();
        return true;
    }

    /** createResult */
    public void m_6640_() {
        ItemStack left = f_39769_.m_8020_(0);
        ItemStack right = f_39769_.m_8020_(1);
        f_39000_ = 0;
        if (left.m_41619_()) {
            fail();
            return;
        }
        ItemStack result = left.m_41777_();
        Map<Enchantment, Integer> enchantments = EnchantmentHelper.m_44831_(result);
        int baseCost = left.m_41610_() + (right.m_41619_() ? 0 : right.m_41610_());
        int extra = 0;
        if (!right.m_41619_()) {
            boolean book = right.m_150930_(Items.f_42690_) && !EnchantmentHelper.m_44831_(right).isEmpty();
            if (result.m_41763_() && result.m_41720_().m_6832_(left, right)) {
                int step = Math.min(result.m_41773_(), result.m_41776_() / 4);
                if (step <= 0) {
                    fail();
                    return;
                }
                int used = 0;
                for (; step > 0 && used < right.m_41613_(); used++) {
                    result.m_41721_(result.m_41773_() - step);
                    extra++;
                    step = Math.min(result.m_41773_(), result.m_41776_() / 4);
                }
                f_39000_ = used;
            } else {
                if (!book && (!ItemStack.m_41656_(left, right) || !result.m_41763_())) {
                    fail();
                    return;
                }
                if (!book) {
                    int max = result.m_41776_();
                    int damage = Math.max(0, left.m_41773_() + right.m_41773_() - max - max * 12 / 100);
                    if (damage < result.m_41773_()) {
                        result.m_41721_(damage);
                        extra += 2;
                    }
                }
                for (Map.Entry<Enchantment, Integer> e : EnchantmentHelper.m_44831_(right).entrySet()) {
                    int have = enchantments.getOrDefault(e.getKey(), 0);
                    // Minecraft skips enchantments the left item cannot take or that clash with
                    // ones it has, and weighs the cost by rarity. This stub merges all of them.
                    int level = Math.min(e.getKey().m_6586_(), have == e.getValue() ? have + 1 : Math.max(have, e.getValue()));
                    enchantments.put(e.getKey(), level);
                    extra += level;
                    if (left.m_41613_() > 1) {
                        extra = 40;
                    }
                }
            }
        }
        int rename = 0;
        if (itemName.isBlank()) {
            if (left.m_41788_()) {
                result.m_41787_();
                rename = 1;
            }
        } else if (!itemName.equals(left.m_41786_().getString())) {
            result.m_41714_(Component.m_237113_(itemName));
            rename = 1;
        }
        extra += rename;
        cost = baseCost + extra;
        if (rename == extra && rename > 0 && cost >= 40) {
            cost = 39;
        }
        boolean creative = player != null && player.m_150110_().f_35937_;
        if (extra <= 0 || (cost >= 40 && !creative)) {
            f_39768_.m_6836_(0, ItemStack.f_41583_);
            return;
        }
        int repair = Math.max(left.m_41610_(), right.m_41619_() ? 0 : right.m_41610_());
        result.m_41742_(rename == extra ? repair : repair * 2 + 1);
        EnchantmentHelper.m_44865_(enchantments, result);
        f_39768_.m_6836_(0, result);
    }

    private void fail() {
        f_39768_.m_6836_(0, ItemStack.f_41583_);
        cost = 0;
    }

    @Override
    public ItemStack m_7648_(Player player, int index) {
        return ItemStack.f_41583_;
    }

    @Override
    public boolean m_6875_(Player player) {
        return true;
    }
}
