// Stand-in for Minecraft (net.minecraft.world.entity.player.Player), not the real thing: only what the mod calls.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.food.FoodData;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.item.ItemCooldowns;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import org.jetbrains.annotations.Nullable;

/**
 * A player: name, inventory (which also holds its equipment), abilities, hunger, experience, item
 * cooldowns and the menu it has open. Creative mode is the instabuild ability.
 */
public abstract class Player extends LivingEntity {
    /** Forge: key of the compound inside the persistent data that is copied to the new player on respawn. */
    public static final String PERSISTED_NBT_TAG = "PlayerPersisted";

    private final String name;
    private final Inventory inventory = new Inventory(this);
    private final Abilities abilities = new Abilities();
    private final FoodData foodData = new FoodData();
    private final ItemCooldowns cooldowns = new ItemCooldowns();
    public final InventoryMenu f_36095_;
    public AbstractContainerMenu f_36096_;
    public int f_36078_;
    public int f_36079_;
    public float f_36080_;
    /** takeXpDelay: ticks until the next orb can be picked up. */
    public int f_36101_;

    protected Player(Level level, UUID id, String name) {
        super(EntityType.PLAYER, level);
        this.name = name;
        m_20084_(id);
        this.f_36095_ = new InventoryMenu(inventory, this);
        this.f_36096_ = f_36095_;
    }

    public String m_6302_() { return name; }

    /** A player's base movement speed is 0.1, as in vanilla (the attribute's own default is 0.7). */
    @Override
    protected double baseAttributeValue(Attribute attribute) {
        return attribute == Attributes.f_22279_ ? 0.1 : super.baseAttributeValue(attribute);
    }

    @Override
    public Component m_7755_() { return Component.m_237113_(name); }

    public Inventory m_150109_() { return inventory; }

    public Abilities m_150110_() { return abilities; }

    public FoodData m_36324_() { return foodData; }

    public ItemCooldowns m_36335_() { return cooldowns; }

    public boolean m_7500_() { return abilities.f_35937_; }

    /** onUpdateAbilities: sends the abilities to the player's client (a server player does). */
    public void m_6885_() {
    }

    /** causeFoodExhaustion */
    public void m_36399_(float exhaustion) {
        if (!abilities.f_35934_ && !m_9236_().f_46443_) foodData.m_38703_(exhaustion);
    }

    /** Jumping tires a little. */
    @Override
    public void m_6135_() {
        super.m_6135_();
        m_36399_(0.05F);
    }

    /**
     * Forge's getDigSpeed: the held tool's speed on the block, haste, a fifth under water and a fifth
     * off the ground, then PlayerEvent.BreakSpeed (cancelled: -1, it cannot be broken).
     */
    public float getDigSpeed(BlockState state, @Nullable BlockPos pos) {
        // Efficiency, Conduit Power, Mining Fatigue and Aqua Affinity are left out; Minecraft
        // applies all four here.
        float speed = m_21205_().m_41691_(state);
        MobEffectInstance haste = m_21124_(MobEffects.f_19598_);
        if (haste != null) speed *= 1.0F + (haste.m_19564_() + 1) * 0.2F;
        if (m_20069_()) speed /= 5.0F;
        if (!m_20096_()) speed /= 5.0F;
        PlayerEvent.BreakSpeed event = new PlayerEvent.BreakSpeed(this, state, speed, pos == null ? BlockPos.f_121853_ : pos);
        return MinecraftForge.EVENT_BUS.post(event) ? -1.0F : event.getNewSpeed();
    }

    public boolean m_5833_() { return false; }

    /**
     * Fixed at 1.62; Minecraft lowers it when crouching, swimming or sleeping.
     */
    @Override
    public float m_20192_() { return 1.62F; }

    @Override
    protected double gravity() { return abilities.f_35935_ ? 0.0 : super.gravity(); }

    /** Shows a message in chat, or above the hotbar when {@code actionBar}. Only a server player has someone to show it to. */
    public void m_5661_(Component message, boolean actionBar) {
    }

    public void m_213846_(Component message) {
    }

    // ---- damage ----

    /** Forge posts LivingAttackEvent for a player before anything else, even when it cannot be hurt. */
    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        if (MinecraftForge.EVENT_BUS.post(new LivingAttackEvent(this, source, amount))) return false;
        if (abilities.f_35934_ && !source.bypassesInvulnerability()) return false;
        // No difficulty scaling: Minecraft sets mob damage to none on peaceful, half plus one on
        // easy and half again on hard.
        return super.m_6469_(source, amount);
    }

    /** Everything in the inventory falls out. */
    @Override
    protected List<ItemStack> dropsOnDeath() {
        // Ignores the keepInventory rule and drops Curse of Vanishing items too, unlike Minecraft.
        List<ItemStack> out = new ArrayList<>();
        for (int i = 0; i < inventory.m_6643_(); i++) out.add(inventory.m_8016_(i));
        return out;
    }

    // ---- equipment lives in the inventory ----

    @Override
    public ItemStack m_6844_(EquipmentSlot slot) {
        return switch (slot) {
            case MAINHAND -> inventory.m_36056_();
            case OFFHAND -> inventory.f_35976_.get(0);
            default -> inventory.f_35975_.get(slot.m_20749_());
        };
    }

    @Override
    public void m_8061_(EquipmentSlot slot, ItemStack stack) {
        switch (slot) {
            case MAINHAND -> inventory.f_35974_.set(inventory.f_35977_, stack);
            case OFFHAND -> inventory.f_35976_.set(0, stack);
            default -> inventory.f_35975_.set(slot.m_20749_(), stack);
        }
    }

    @Override
    public Iterable<ItemStack> m_6168_() { return inventory.f_35975_; }

    /** addAdditionalSaveData: the inventory's stacks (equipment included), each with its slot. */
    @Override
    protected void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        // Only the inventory is saved; Minecraft also saves hunger, experience, abilities and the
        // selected slot.
        ListTag list = new ListTag();
        for (int i = 0; i < inventory.m_6643_(); i++) {
            if (inventory.m_8020_(i).m_41619_()) continue;
            CompoundTag one = inventory.m_8020_(i).m_41739_(new CompoundTag());
            // Armor goes to slots 36-39 and the offhand to 40; Minecraft writes them as 100-103
            // and 150.
            one.m_128344_("Slot", (byte) i);
            list.add(one);
        }
        tag.m_128365_("Inventory", list);
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        ListTag list = tag.m_128437_("Inventory", 10);
        // Slots absent from the tag keep their stacks; Minecraft clears the inventory before
        // loading.
        for (int i = 0; i < list.size(); i++) inventory.m_6836_(list.m_128728_(i).m_128445_("Slot"), ItemStack.m_41712_(list.m_128728_(i)));
    }

    // ---- dropping ----

    public ItemEntity m_36176_(ItemStack stack, boolean includeThrower) { return m_7197_(stack, false, includeThrower); }

    /** Throws the stack from eye height into the level; null for an empty stack. */
    public ItemEntity m_7197_(ItemStack stack, boolean dropAround, boolean includeThrower) {
        // includeThrower is ignored and dropAround only skips the throw; Minecraft records the
        // thrower and sends a dropped-around stack off in a random direction.
        if (stack.m_41619_()) return null;
        ItemEntity item = new ItemEntity(m_9236_(), m_20185_(), m_20188_() - 0.3, m_20189_(), stack);
        item.m_32010_(40);
        if (!dropAround) item.m_20256_(m_20154_().m_82490_(0.3));
        if (!m_9236_().f_46443_) m_9236_().m_7967_(item);
        return item;
    }

    public double m_20188_() { return m_20186_() + m_20192_(); }

    // ---- experience ----

    /** Points from the current level to the next. */
    public int m_36323_() {
        return f_36078_ >= 30 ? 112 + (f_36078_ - 30) * 9 : f_36078_ >= 15 ? 37 + (f_36078_ - 15) * 5 : 7 + f_36078_ * 2;
    }

    public void m_6756_(int points) {
        // No PlayerXpEvent.XpChange is posted, unlike Forge, where listeners may cancel the change
        // or alter the amount.
        f_36080_ += (float) points / m_36323_();
        f_36079_ = Math.max(0, f_36079_ + points);
        while (f_36080_ < 0.0F) {
            float lost = f_36080_ * m_36323_();
            if (f_36078_ > 0) {
                m_6749_(-1);
                f_36080_ = 1.0F + lost / m_36323_();
            } else {
                m_6749_(-1);
                f_36080_ = 0.0F;
            }
        }
        while (f_36080_ >= 1.0F) {
            f_36080_ = (f_36080_ - 1.0F) * m_36323_();
            m_6749_(1);
            f_36080_ /= m_36323_();
        }
    }

    public void m_6749_(int levels) {
        f_36078_ += levels;
        if (f_36078_ < 0) {
            f_36078_ = 0;
            f_36080_ = 0.0F;
            f_36079_ = 0;
        }
    }

    // ---- menus and ticking ----

    public void m_6915_() { f_36096_ = f_36095_; }

    /**
     * PlayerTickEvent START, the living tick, hunger, touching the items and orbs it stands in,
     * cooldowns, a menu it can no longer use closed, then PlayerTickEvent END.
     */
    @Override
    public void m_8119_() {
        MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.START, this));
        super.m_8119_();
        if (f_36101_ > 0) f_36101_--;
        if (!m_9236_().f_46443_) {
            foodData.m_38710_(this);
            if (m_6084_()) {
                for (Entity e : m_9236_().m_45933_(this, m_20191_().m_82377_(1.0, 0.5, 1.0))) e.m_6123_(this);
            }
        }
        cooldowns.m_41518_();
        if (f_36096_ != f_36095_ && !f_36096_.m_6875_(this)) m_6915_();
        MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.END, this));
    }
}
