// Stand-in for Minecraft (net.minecraft.world.item.ItemStack), not the real thing: only what the mod calls.
package net.minecraft.world.item;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Objects;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * A stack: an item, a count and an optional NBT tag. Damage ("Damage"), the custom name
 * ("display"/"Name"), enchantments ("Enchantments") and the anvil repair cost ("RepairCost")
 * live in the tag, so copying, comparing and saving treat them like any other data.
 */
public final class ItemStack {
    /** EMPTY: the shared empty stack; it ignores every change. */
    public static final ItemStack f_41583_ = new ItemStack((Item) null, 0);

    private static final String TAG_DAMAGE = "Damage";
    private static final String TAG_DISPLAY = "display";
    private static final String TAG_NAME = "Name";
    private static final String TAG_REPAIR_COST = "RepairCost";

    private final Item item;
    private int count;
    private CompoundTag tag;

    public ItemStack(Item item) {
        this(item, 1);
    }

    public ItemStack(Item item, int count) {
        this.item = item == Items.f_41852_ ? null : item;
        this.count = count;
    }

    private boolean frozen() {
        return this == f_41583_;
    }

    /** isEmpty */
    public boolean m_41619_() {
        return item == null || count <= 0;
    }

    /** getItem: air for an empty stack. */
    public Item m_41720_() {
        return m_41619_() ? Items.f_41852_ : item;
    }

    /** is(Item) */
    public boolean m_150930_(Item other) {
        return m_41720_() == other;
    }

    /** getDestroySpeed */
    public float m_41691_(net.minecraft.world.level.block.state.BlockState state) {
        return m_41619_() ? 1.0F : m_41720_().m_8102_(this, state);
    }

    /** getCount */
    public int m_41613_() {
        return m_41619_() ? 0 : count;
    }

    /** setCount */
    public void m_41764_(int count) {
        if (!frozen()) {
            this.count = count;
        }
    }

    /** grow */
    public void m_41769_(int amount) {
        m_41764_(count + amount);
    }

    /** shrink */
    public void m_41774_(int amount) {
        m_41769_(-amount);
    }

    /** getMaxStackSize */
    public int m_41741_() {
        return m_41720_().m_41459_();
    }

    /** split: takes up to {@code amount} off this stack into a new one. */
    public ItemStack m_41620_(int amount) {
        int taken = Math.min(amount, m_41613_());
        ItemStack split = m_255036_(taken);
        m_41774_(taken);
        return split;
    }

    /** copy */
    public ItemStack m_41777_() {
        if (m_41619_()) {
            return f_41583_;
        }
        ItemStack copy = new ItemStack(item, count);
        copy.tag = tag == null ? null : tag.m_6426_();
        return copy;
    }

    /** copyWithCount */
    public ItemStack m_255036_(int count) {
        if (m_41619_()) {
            return f_41583_;
        }
        ItemStack copy = m_41777_();
        copy.m_41764_(count);
        return copy;
    }

    // --- tag ---------------------------------------------------------------------------

    /** getTag */
    public CompoundTag m_41783_() {
        return tag;
    }

    /** getOrCreateTag */
    public CompoundTag m_41784_() {
        if (tag == null) {
            CompoundTag fresh = new CompoundTag();
            if (frozen()) {
                return fresh;
            }
            tag = fresh;
        }
        return tag;
    }

    /** setTag */
    public void m_41751_(CompoundTag tag) {
        if (!frozen()) {
            this.tag = tag;
        }
    }

    /** removeTagKey: drops the tag altogether once it is empty. */
    public void m_41749_(String key) {
        if (tag != null && tag.m_128441_(key)) {
            tag.m_128473_(key);
            if (tag.m_128456_()) {
                tag = null;
            }
        }
    }

    // --- damage ------------------------------------------------------------------------

    /** getMaxDamage */
    public int m_41776_() {
        return m_41720_().m_41462_();
    }

    /** isDamageableItem */
    public boolean m_41763_() {
        return !m_41619_() && m_41720_().m_41465_() && (tag == null || !tag.m_128471_("Unbreakable"));
    }

    /** isDamaged */
    public boolean m_41768_() {
        return m_41763_() && m_41773_() > 0;
    }

    /** getDamageValue */
    public int m_41773_() {
        return tag == null ? 0 : tag.m_128451_(TAG_DAMAGE);
    }

    /** setDamageValue */
    public void m_41721_(int damage) {
        if (!frozen()) {
            m_41784_().m_128405_(TAG_DAMAGE, Math.max(0, damage));
        }
    }

    // --- anvil repair cost ------------------------------------------------------------

    /** getBaseRepairCost */
    public int m_41610_() {
        return tag != null && tag.m_128441_(TAG_REPAIR_COST) ? tag.m_128451_(TAG_REPAIR_COST) : 0;
    }

    /** setRepairCost */
    public void m_41742_(int cost) {
        if (!frozen()) {
            m_41784_().m_128405_(TAG_REPAIR_COST, cost);
        }
    }

    // --- names -------------------------------------------------------------------------

    /** getHoverName: the custom name when one is set, else the item's translated name. */
    public Component m_41786_() {
        if (tag != null && tag.m_128441_(TAG_DISPLAY)) {
            CompoundTag display = tag.m_128469_(TAG_DISPLAY);
            if (display.m_128441_(TAG_NAME)) {
                Component parsed = parseName(display.m_128461_(TAG_NAME));
                if (parsed != null) {
                    return parsed;
                }
            }
        }
        return m_41720_().m_7626_(this);
    }

    /** setHoverName: null clears the custom name. */
    public ItemStack m_41714_(Component name) {
        if (name == null) {
            m_41787_();
            return this;
        }
        if (frozen()) {
            return this;
        }
        CompoundTag display = m_41784_().m_128469_(TAG_DISPLAY);
        JsonObject json = new JsonObject();
        // Only the plain text is stored, whereas Minecraft serializes the whole component, so
        // styles, colours and translation keys are lost here.
        json.addProperty("text", name.getString());
        display.m_128359_(TAG_NAME, json.toString());
        tag.m_128365_(TAG_DISPLAY, display);
        return this;
    }

    /** resetHoverName */
    public void m_41787_() {
        if (tag == null || !tag.m_128441_(TAG_DISPLAY)) {
            return;
        }
        CompoundTag display = tag.m_128469_(TAG_DISPLAY);
        display.m_128473_(TAG_NAME);
        if (display.m_128456_()) {
            m_41749_(TAG_DISPLAY);
        }
    }

    /** hasCustomHoverName */
    public boolean m_41788_() {
        return tag != null && tag.m_128441_(TAG_DISPLAY) && tag.m_128469_(TAG_DISPLAY).m_128441_(TAG_NAME);
    }

    private static Component parseName(String json) {
        try {
            var element = JsonParser.parseString(json);
            if (element.isJsonObject() && element.getAsJsonObject().has("text")) {
                return Component.m_237113_(element.getAsJsonObject().get("text").getAsString());
            }
            if (element.isJsonPrimitive()) {
                return Component.m_237113_(element.getAsString());
            }
        } catch (RuntimeException ignored) {
            // not JSON: shown as written
        }
        // Text that is not JSON is shown as written here, while Minecraft removes an unparseable
        // name and falls back to the item's own name.
        return Component.m_237113_(json);
    }

    // --- enchantments ------------------------------------------------------------------

    /** enchant: adds an entry to the "Enchantments" list. */
    public void m_41663_(Enchantment enchantment, int level) {
        if (!frozen()) {
            EnchantmentHelper.add(this, "Enchantments", enchantment, level);
        }
    }

    /** isEnchanted */
    public boolean m_41793_() {
        return tag != null && tag.m_128441_("Enchantments") && !tag.m_128437_("Enchantments", 10).isEmpty();
    }

    // --- comparing ---------------------------------------------------------------------

    /** matches: same item, count and tag (two empty stacks match). */
    public static boolean m_41728_(ItemStack a, ItemStack b) {
        if (a.m_41619_() && b.m_41619_()) {
            return true;
        }
        return a.m_41613_() == b.m_41613_() && m_150942_(a, b);
    }

    /** isSameItem */
    public static boolean m_41656_(ItemStack a, ItemStack b) {
        return a.m_41720_() == b.m_41720_();
    }

    /** isSameItemSameTags */
    public static boolean m_150942_(ItemStack a, ItemStack b) {
        if (a.m_41720_() != b.m_41720_()) {
            return false;
        }
        if (a.m_41619_() && b.m_41619_()) {
            return true;
        }
        // An empty tag counts as no tag here, while Minecraft compares the tags as stored (Forge
        // adds capabilities), so there an empty tag and none differ.
        return Objects.equals(a.normalTag(), b.normalTag());
    }

    private CompoundTag normalTag() {
        return tag == null || tag.m_128456_() ? null : tag;
    }

    // --- saving ------------------------------------------------------------------------

    /** save: writes id, Count and tag into {@code out}. */
    public CompoundTag m_41739_(CompoundTag out) {
        ResourceLocation id = ForgeRegistries.ITEMS.getKey(m_41720_());
        out.m_128359_("id", id == null ? "minecraft:air" : id.toString());
        out.m_128344_("Count", (byte) m_41613_());
        if (tag != null) {
            out.m_128365_("tag", tag.m_6426_());
        }
        return out;
    }

    /** of: reads a stack written by save; an unknown id gives the empty stack. */
    public static ItemStack m_41712_(CompoundTag in) {
        Item item = ForgeRegistries.ITEMS.getValue(new ResourceLocation(in.m_128461_("id")));
        if (item == null || item == Items.f_41852_) {
            return f_41583_;
        }
        ItemStack stack = new ItemStack(item, in.m_128445_("Count"));
        if (in.m_128425_("tag", 10)) {
            stack.tag = in.m_128469_("tag").m_6426_();
        }
        return stack;
    }

    @Override
    public String toString() {
        return m_41613_() + " " + m_41720_();
    }
}
