// Stand-in for Minecraft (net.minecraft.world.entity.LivingEntity), not the real thing: only what the mod calls.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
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
    private DamageSource lastDamageSource;
    private LivingEntity lastHurtByMob;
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

    public double m_21172_(Attribute attribute) { return m_21051_(attribute).m_22115_(); }

    // ---- health ----

    public float m_21223_() { return health; }

    public void m_21153_(float value) { this.health = Math.max(0F, Math.min(m_21233_(), value)); }

    public float m_21233_() { return (float) m_21133_(Attributes.f_22276_); }

    public void m_5634_(float amount) {
        if (m_21223_() > 0) m_21153_(m_21223_() + amount);
    }

    public boolean m_21224_() { return health <= 0F; }

    @Override
    public boolean m_6084_() { return super.m_6084_() && !m_21224_(); }

    @Override
    public boolean m_6087_() { return m_6084_(); }

    /**
     * Takes a hit the Forge way: LivingAttackEvent first (cancelled: no hit; a player posts it
     * itself), then nothing for a dead or invulnerable target, then LivingHurtEvent, whose amount
     * (unless cancelled) comes off the health; the target dies at zero.
     */
    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        if (!(this instanceof Player) && MinecraftForge.EVENT_BUS.post(new LivingAttackEvent(this, source, amount))) return false;
        if (m_6673_(source) || m_21224_()) return false;
        lastDamageSource = source;
        if (source.m_7639_() instanceof LivingEntity attacker) lastHurtByMob = attacker;
        LivingHurtEvent hurt = new LivingHurtEvent(this, source, amount);
        float left = MinecraftForge.EVENT_BUS.post(hurt) ? 0F : hurt.getAmount();
        if (left > 0) {
            m_21153_(m_21223_() - left);
            if (m_21224_()) m_6667_(source);
        }
        return true;
    }

    /** Dies: what it carries is dropped through LivingDropsEvent (cancelled: nothing lands). */
    public void m_6667_(DamageSource source) {
        lastDamageSource = source;
        List<ItemEntity> drops = new ArrayList<>();
        for (ItemStack stack : dropsOnDeath()) {
            if (!stack.m_41619_()) drops.add(new ItemEntity(m_9236_(), m_20185_(), m_20186_(), m_20189_(), stack));
        }
        LivingDropsEvent event = new LivingDropsEvent(this, source, drops, 0, source.m_7639_() instanceof Player);
        if (!MinecraftForge.EVENT_BUS.post(event) && m_9236_() != null && !m_9236_().f_46443_) {
            for (ItemEntity item : event.getDrops()) m_9236_().m_7967_(item);
        }
    }

    /** The stacks that fall when this dies (taken out of the entity); mobs here have no loot. */
    protected List<ItemStack> dropsOnDeath() { return new ArrayList<>(); }

    public DamageSource m_21225_() { return lastDamageSource; }

    public LivingEntity m_21188_() { return lastHurtByMob; }

    // ---- effects ----

    public boolean m_21023_(MobEffect effect) { return activeEffects.containsKey(effect); }

    public MobEffectInstance m_21124_(MobEffect effect) { return activeEffects.get(effect); }

    public Collection<MobEffectInstance> m_21220_() { return Collections.unmodifiableCollection(activeEffects.values()); }

    public Map<MobEffect, MobEffectInstance> m_21221_() { return activeEffects; }

    /** Adds the effect, or merges it into the same effect already running. */
    public boolean m_7292_(MobEffectInstance instance) {
        MobEffectInstance current = activeEffects.get(instance.m_19544_());
        if (current == null) {
            activeEffects.put(instance.m_19544_(), new MobEffectInstance(instance));
            return true;
        }
        return current.m_19558_(instance);
    }

    public boolean m_147207_(MobEffectInstance instance, Entity source) { return m_7292_(instance); }

    public boolean m_21195_(MobEffect effect) { return activeEffects.remove(effect) != null; }

    public boolean m_21219_() {
        boolean any = !activeEffects.isEmpty();
        activeEffects.clear();
        return any;
    }

    protected void tickEffects() {
        for (Iterator<MobEffectInstance> it = activeEffects.values().iterator(); it.hasNext(); ) {
            if (!it.next().tickDown()) it.remove();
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

    @Override
    public void m_8119_() {
        super.m_8119_();
        if (m_21224_()) {
            if (++f_20919_ >= 20 && !(this instanceof Player)) m_146870_();
            return;
        }
        tickEffects();
        applyMotion(gravity(), 0.91);
    }

    /** Downward pull per tick while airborne. */
    protected double gravity() { return 0.08; }
}
