// Stand-in for Minecraft (net.minecraft.world.entity.LivingEntity), not the real thing: only what the mod calls.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingDropsEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;

/**
 * An entity with health, status effects, attributes (with modifiers) and equipment. Any attribute
 * asked for exists, starting at its default (or the base the entity type sets).
 */
public abstract class LivingEntity extends Entity {
    private final Map<Attribute, AttributeInstance> attributes = new LinkedHashMap<>();
    private final Map<MobEffect, MobEffectInstance> activeEffects = new LinkedHashMap<>();
    private final Map<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);
    private float health;
    private float lastHurt;
    private boolean dead;
    /** Ticks since death. */
    public int f_20919_;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        this.health = m_21233_();
    }

    // ---- attributes ----

    /** Base values this kind of entity starts with, for the attributes that differ from the defaults. */
    protected double baseAttributeValue(Attribute attribute) {
        return attribute.m_22082_();
    }

    public AttributeInstance m_21051_(Attribute attribute) {
        return attributes.computeIfAbsent(attribute, a -> {
            AttributeInstance instance = new AttributeInstance(a);
            instance.m_22100_(baseAttributeValue(a));
            return instance;
        });
    }

    public double m_21133_(Attribute attribute) { return m_21051_(attribute).m_22135_(); }


    // ---- health ----

    public float m_21223_() { return health; }

    public void m_21153_(float value) { this.health = Math.max(0F, Math.min(m_21233_(), value)); }

    public float m_21233_() { return (float) m_21133_(Attributes.f_22276_); }

    public void m_5634_(float amount) {
        // Forge passes the amount through LivingHealEvent first and may cancel or change it; here
        // it is added unchanged.
        if (m_21223_() > 0) m_21153_(m_21223_() + amount);
    }

    public boolean m_21224_() { return health <= 0F; }

    @Override
    public boolean m_6084_() { return super.m_6084_() && !m_21224_(); }

    @Override
    public boolean m_6087_() { return m_6084_(); }

    /**
     * Takes a hit the Forge way: LivingAttackEvent first (cancelled: no hit; a player posts it
     * itself), then nothing for a dead or invulnerable target; within the hurt invulnerability
     * (20 ticks, the first 10 of them refusing) only the part above the last hit lands.
     */
    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        if (!(this instanceof Player) && MinecraftForge.EVENT_BUS.post(new LivingAttackEvent(this, source, amount))) return false;
        if (m_6673_(source) || m_21224_() || m_9236_() != null && m_9236_().f_46443_) return false;
        if (f_19802_ > 10) {
            if (amount <= lastHurt) return false;
            m_6475_(source, amount - lastHurt);
        } else {
            f_19802_ = 20;
            m_6475_(source, amount);
        }
        // Unlike the game, a landed hit brings no knockback or shield blocking and does not record
        // who last hurt the entity.
        lastHurt = amount;
        if (m_21224_()) m_6667_(source);
        return true;
    }

    /** actuallyHurt: LivingHurtEvent (cancelled: nothing), then armour (unless the type bypasses it), then health. */
    protected void m_6475_(DamageSource source, float amount) {
        LivingHurtEvent hurt = new LivingHurtEvent(this, source, amount);
        if (MinecraftForge.EVENT_BUS.post(hurt) || hurt.getAmount() <= 0) return;
        float left = hurt.getAmount();
        // Unlike the game, Resistance, protection enchantments, absorption hearts and
        // LivingDamageEvent do not come between armour and health, and the armour takes no wear.
        if (!source.m_269533_(DamageTypes.BYPASSES_ARMOR)) {
            float armor = (float) m_21133_(Attributes.f_22284_), toughness = (float) m_21133_(Attributes.f_22285_);
            float cut = Math.max(armor * 0.2F, Math.min(20F, armor - left / (2F + toughness / 4F)));
            left *= 1F - cut / 25F;
        }
        m_21153_(m_21223_() - left);
    }

    /** Fell below the world: void damage each tick. */
    @Override
    protected void m_6088_() { m_6469_(m_269291_().m_269341_(), 4.0F); }

    /** Dies once: what it carries is dropped through LivingDropsEvent (cancelled: nothing lands); a mob a player killed leaves experience. */
    public void m_6667_(DamageSource source) {
        // Forge posts a cancellable LivingDeathEvent before this point; here nothing can stop the
        // death.
        if (dead) return;
        dead = true;
        Level level = m_9236_();
        if (level == null || level.f_46443_) return;
        List<ItemEntity> drops = new ArrayList<>();
        for (ItemStack stack : dropsOnDeath()) {
            if (stack.m_41619_()) continue;
            ItemEntity item = new ItemEntity(level, m_20185_(), m_20186_(), m_20189_(), stack);
            item.m_32010_(this instanceof Player ? 40 : 10);
            drops.add(item);
        }
        boolean byPlayer = source.m_7639_() instanceof Player;
        // The looting level is always 0 here, where Forge passes the killer's looting level.
        LivingDropsEvent event = new LivingDropsEvent(this, source, drops, 0, byPlayer);
        if (!MinecraftForge.EVENT_BUS.post(event)) {
            for (ItemEntity item : event.getDrops()) level.m_7967_(item);
        }
        if (byPlayer && experienceReward() > 0 && level instanceof ServerLevel server) {
            // Forge passes the reward through LivingExperienceDropEvent before dropping it; here
            // the full reward always drops.
            ExperienceOrb.m_147082_(server, m_20182_(), experienceReward());
        }
    }

    /** Experience dropped when a player kills it. */
    protected int experienceReward() { return 0; }

    /** The stacks that fall when this dies (taken out of the entity). */
    protected List<ItemStack> dropsOnDeath() { return new ArrayList<>(); }

    /** jumpFromGround: the jump velocity, then LivingJumpEvent. */
    public void m_6135_() {
        MobEffectInstance boost = m_21124_(MobEffects.f_19603_);
        // Unlike the game, the block jump factor (as on honey) does not scale the jump, and
        // sprinting adds no forward push.
        m_20334_(m_20184_().f_82479_, 0.42 + (boost == null ? 0 : 0.1 * (boost.m_19564_() + 1)), m_20184_().f_82481_);
        f_19864_ = true;
        MinecraftForge.EVENT_BUS.post(new LivingEvent.LivingJumpEvent(this));
    }



    // ---- effects ----

    public boolean m_21023_(MobEffect effect) { return activeEffects.containsKey(effect); }

    public MobEffectInstance m_21124_(MobEffect effect) { return activeEffects.get(effect); }

    public Collection<MobEffectInstance> m_21220_() { return Collections.unmodifiableCollection(activeEffects.values()); }


    /** Adds the effect, or merges it into the same effect already running. */
    public boolean m_7292_(MobEffectInstance instance) {
        // In Forge, canBeAffected first refuses some effects (undead and poison, with
        // MobEffectEvent.Applicable), and MobEffectEvent.Added is posted; neither happens here.
        MobEffectInstance current = activeEffects.get(instance.m_19544_());
        if (current == null) {
            activeEffects.put(instance.m_19544_(), new MobEffectInstance(instance));
            return true;
        }
        return current.m_19558_(instance);
    }


    /**
     * Forge posts a cancellable MobEffectEvent.Remove before taking an effect off; here removal
     * always goes through, as it does in m_21219_.
     */
    public boolean m_21195_(MobEffect effect) { return activeEffects.remove(effect) != null; }

    public boolean m_21219_() {
        boolean any = !activeEffects.isEmpty();
        activeEffects.clear();
        return any;
    }

    /** Each effect acts on its beat (regeneration heals, poison hurts), then counts down; spent ones go. */
    protected void tickEffects() {
        for (MobEffectInstance effect : new ArrayList<>(activeEffects.values())) {
            int beat = effect.m_267577_() ? f_19797_ : effect.m_19557_();
            if (effect.m_19544_().m_6584_(beat, effect.m_19564_())) effect.m_19544_().m_6742_(this, effect.m_19564_());
            if (!effect.tickDown()) activeEffects.remove(effect.m_19544_(), effect);
        }
    }

    // ---- equipment ----

    public ItemStack m_6844_(EquipmentSlot slot) { return equipment.getOrDefault(slot, ItemStack.f_41583_); }

    public void m_8061_(EquipmentSlot slot, ItemStack stack) { equipment.put(slot, stack); }

    public Iterable<ItemStack> m_6168_() {
        List<ItemStack> armor = new ArrayList<>();
        for (EquipmentSlot slot : new EquipmentSlot[]{EquipmentSlot.FEET, EquipmentSlot.LEGS, EquipmentSlot.CHEST, EquipmentSlot.HEAD}) {
            armor.add(m_6844_(slot));
        }
        return armor;
    }

    public ItemStack m_21205_() { return m_6844_(EquipmentSlot.MAINHAND); }

    public ItemStack m_21206_() { return m_6844_(EquipmentSlot.OFFHAND); }

    // ---- ticking ----

    /** LivingTickEvent first (cancelled: the tick is skipped), then effects and motion; the dead lie 20 ticks. */
    @Override
    public void m_8119_() {
        if (MinecraftForge.EVENT_BUS.post(new LivingEvent.LivingTickEvent(this))) return;
        super.m_8119_();
        if (m_21224_()) {
            if (++f_20919_ >= 20 && !(this instanceof Player)) m_146870_();
            return;
        }
        if (!m_9236_().f_46443_) tickEffects();
        applyMotion(gravity(), 0.91);
    }

    /** Downward pull per tick while airborne. */
    protected double gravity() { return 0.08; }
}
