package com.brivabex.mekasuitplus;

import com.brivabex.mekasuitplus.event.MSPEventHandler;
import com.brivabex.mekasuitplus.module.MSPModules;
import com.brivabex.mekasuitplus.module.ModuleHolder;
import com.brivabex.mekasuitplus.retention.MSPSuitRetention;
import com.brivabex.mekasuitplus.shield.MSPShield;
import java.util.ArrayList;
import java.util.List;

import mekanism.api.energy.IEnergyContainer;
import mekanism.api.gear.ICustomModule;
import mekanism.api.gear.IModule;
import mekanism.api.gear.IModuleHelper;
import mekanism.api.providers.IModuleDataProvider;
import mekanism.common.item.gear.ItemMekaSuitArmor;
import mekanism.common.util.StorageUtils;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingDropsEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.registries.ForgeRegistries;

import org.jetbrains.annotations.Nullable;

/*
 * Self-check helpers that drive probe players, drops and mobs through the real
 * event paths to verify suit retention, the shield and the verdant cycle module.
 */
public final class MSPCommand {

    private static void checkSuitRetention(CommandSourceStack src, ServerPlayer p, ServerLevel lvl,
                                           ItemStack helmet, ItemStack chest, ItemStack legs, ItemStack boots) {
        // The retention suspension is lifted for the test and set back in the finally block, so
        // every exit path, including a throw, leaves it restored.
        guard(src, "机甲保全", () -> {
            MSPSuitRetention.suspendForTest(false);
            List<ItemEntity> made = new ArrayList<>();
            // Slot 0 is overwritten by the armor-lock control below, so a copy is kept for the
            // finally block to put back.
            ItemStack slot0 = p.m_150109_().m_8020_(0).m_41777_();
            try {
                DamageSource cactus = damage(src, DamageTypes.f_268585_);
                double floorY = MSPSuitRetention.rescueY(lvl);
                double voidY = lvl.m_141937_() + 1;

                // ---- 入世即加固 ----
                ItemEntity protectedDrop = spawnProbeDrop(lvl, p, helmet.m_41777_(), p.m_20186_());
                ItemEntity plainDrop = spawnProbeDrop(lvl, p, new ItemStack(Items.f_42415_), p.m_20186_());
                made.add(protectedDrop);
                made.add(plainDrop);
                // Every leg pairs the suit piece with a plain diamond, and the control must show
                // the opposite result, so a check cannot pass vacuously.
                boolean immuneOk = MSPSuitRetention.isHardened(protectedDrop)
                        && protectedDrop.m_20147_() && protectedDrop.m_32059_() < 0
                        && !MSPSuitRetention.isHardened(plainDrop) && !plainDrop.m_20147_();
                line(src, immuneOk ? ChatFormatting.GRAY : ChatFormatting.RED, String.format(
                        "  %s 保全·加固 入世即加固：机甲掉落物 免疫=%s 年龄=%d 标记=%s；对照组钻石 免疫=%s 标记=%s（应 false/false）",
                        immuneOk ? "✓" : "✗", protectedDrop.m_20147_(), protectedDrop.m_32059_(),
                        MSPSuitRetention.isHardened(protectedDrop), plainDrop.m_20147_(),
                        MSPSuitRetention.isHardened(plainDrop)));

                // ---- 不倒计时 ----
                int suitAge0 = protectedDrop.m_32059_();
                int plainAge0 = plainDrop.m_32059_();
                // Both drops are advanced 40 times. The suit drop's age must not change, and the
                // diamond's must rise by exactly 40.
                for (int i = 0; i < 40; i++) {
                    protectedDrop.m_8119_();
                    plainDrop.m_8119_();
                }
                int suitAged = protectedDrop.m_32059_() - suitAge0;
                int plainAged = plainDrop.m_32059_() - plainAge0;
                boolean stillAlive = !protectedDrop.m_213877_();
                boolean timeOk = suitAged == 0 && plainAged == 40 && stillAlive;
                line(src, timeOk ? ChatFormatting.GRAY : ChatFormatting.RED, String.format(
                        "  %s 保全·不倒计时 各自 tick %d 次 -> 机甲年龄 +%d（应 0，钉在 %d），对照组钻石年龄 +%d（应 %d）；机甲仍存活=%s",
                        timeOk ? "✓" : "✗", 40, suitAged, suitAge0, plainAged, 40, stillAlive));

                // ---- 不可销毁 ----
                boolean protectedHit = protectedDrop.m_6469_(cactus, 1000);
                boolean plainHit = plainDrop.m_6469_(cactus, 1000);
                boolean darkOk = !protectedHit && !protectedDrop.m_213877_()
                        && plainHit && plainDrop.m_213877_();
                line(src, darkOk ? ChatFormatting.GRAY : ChatFormatting.RED, String.format(
                        "  %s 保全·不可销毁 仙人掌 1000 点伤害 -> 机甲扣血=%s 被销毁=%s（应 false/false）；对照组钻石扣血=%s 被销毁=%s（应 true/true）",
                        darkOk ? "✓" : "✗", protectedHit, protectedDrop.m_213877_(),
                        plainHit, plainDrop.m_213877_()));

                // ---- 虚空救援 ----
                ItemEntity lowProtected = spawnProbeDrop(lvl, p, helmet.m_41777_(), voidY);
                ItemEntity lowFalling = spawnProbeDrop(lvl, p, boots.m_41777_(), p.m_20186_());
                ItemEntity lowPlain = spawnProbeDrop(lvl, p, new ItemStack(Items.f_42415_), voidY);
                ItemEntity highProtected = spawnProbeDrop(lvl, p, chest.m_41777_(), floorY + 10);
                made.add(lowProtected);
                made.add(lowFalling);
                made.add(lowPlain);
                made.add(highProtected);

                // lowProtected was spawned under the line and must already sit at floorY on
                // joining. lowFalling joined at player height and is moved below afterwards, so
                // only sweepVoid can lift it.
                boolean onLiftOnJoin = near(lowProtected.m_20186_(), floorY);
                lowFalling.m_6034_(p.m_20185_(), voidY, p.m_20189_());
                // Exactly 1 rescue is expected. The diamond is not a suit piece, highProtected is
                // above the line, and lowProtected was already lifted.
                int rescued = MSPSuitRetention.sweepVoid(lvl);
                boolean got = onLiftOnJoin && rescued == 1 && near(lowFalling.m_20186_(), floorY)
                        && lowFalling.m_20068_() && lowFalling.m_142038_()
                        && lowFalling.getPersistentData().m_128471_("mekasuitplus:voidRescued")
                        && near(lowPlain.m_20186_(), voidY)
                        && near(highProtected.m_20186_(), floorY + 10);
                line(src, got ? ChatFormatting.GRAY : ChatFormatting.RED, String.format(
                        "  %s 保全·虚空救援 救援线 y=%d（世界底 %d +%d）-> 入世即在线下者抬到 %.1f（应 %.1f）；巡检抬回 %d 件、落点 %.1f（应 1 件 / %.1f）、无重力=%s、发光=%s；对照组钻石留在 %.1f（应 %.1f）、在线上的机甲留在 %.1f（应 %.1f）",
                        got ? "✓" : "✗", (int) floorY, lvl.m_141937_(),
                        MSPConfig.retentionVoidLift.get(),
                        lowProtected.m_20186_(), floorY, rescued, lowFalling.m_20186_(), floorY,
                        lowFalling.m_20068_(), lowFalling.m_142038_(), lowPlain.m_20186_(), voidY,
                        highProtected.m_20186_(), floorY + 10));

                // ---- 死亡保留 ----
                boolean before = MSPSuitRetention.hasStash(p);
                List<ItemEntity> soul = new ArrayList<>();
                for (ItemStack s : new ItemStack[]{helmet, chest, legs, boots}) {
                    soul.add(new ItemEntity(lvl, p.m_20185_(), p.m_20186_(), p.m_20189_(), s.m_41777_()));
                }
                // Five drops go in: four suit pieces plus a diamond control. Afterwards only the
                // diamond may remain in the list.
                soul.add(new ItemEntity(lvl, p.m_20185_(), p.m_20186_(), p.m_20189_(), new ItemStack(Items.f_42415_)));
                MinecraftForge.EVENT_BUS.post(
                        new LivingDropsEvent(p, damage(src, DamageTypes.f_268433_), soul, 0, false));

                // 暂存必须写在 PlayerPersisted 下，复活时才会被带到新的玩家实体上。
                CompoundTag bag = p.getPersistentData().m_128469_("PlayerPersisted");
                // Tag type 9 is an NBT list, so this checks that the stash list exists under
                // PlayerPersisted.
                boolean persisted = bag.m_128425_("mekasuitplus:deathStash", 9);
                boolean stashOk = !before && soul.size() == 1 && soul.get(0).m_32055_().m_150930_(Items.f_42415_)
                        && MSPSuitRetention.hasStash(p) && persisted;
                line(src, stashOk ? ChatFormatting.GRAY : ChatFormatting.RED, String.format(
                        "  %s 保全·死亡保留 掉落物清单 5 件（四件机甲 + 1 钻石）-> 剩下 %d 件（应 1，且是钻石）；已暂存=%s；暂存写在 PlayerPersisted 下=%s（必须 true，否则复活时会连同旧玩家一起丢掉）",
                        stashOk ? "✓" : "✗", soul.size(), MSPSuitRetention.hasStash(p), persisted));

                // ---- 复活穿回 ----
                clearArmor(p);
                MSPSuitRetention.forgetArmor(p);
                MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerRespawnEvent(p, false));
                int matched = 0;
                EquipmentSlot[] slots = MSPSuitRetention.ARMOR_SLOTS;
                // expect is paired index by index with ARMOR_SLOTS, so the two must list slots in
                // the same order.
                ItemStack[] expect = new ItemStack[]{helmet, chest, legs, boots};
                for (int i = 0; i < slots.length; i++) {
                    if (ItemStack.m_150942_(p.m_6844_(slots[i]), expect[i])) {
                        matched++;
                    }
                }
                // A second restore must hand out 0 pieces, which proves the stash is consumed
                // once.
                int reissued = MSPSuitRetention.restoreStash(p);
                boolean restored = matched == slots.length && !MSPSuitRetention.hasStash(p) && reissued == 0;
                line(src, restored ? ChatFormatting.GRAY : ChatFormatting.RED, String.format(
                        "  %s 保全·复活穿回 复活瞬间四件各归其位 %d/4（含 NBT 一致）；暂存已清=%s；再读一次取回 %d 件（应 0，防重复发放）",
                        restored ? "✓" : "✗", matched, !MSPSuitRetention.hasStash(p), reissued));

                // ---- 装备栏锁定 ----
                equip(p, helmet, chest, legs, boots);
                // The first tick records the worn set. The chest is then removed without entering
                // the inventory, and the second tick must put it back.
                MSPSuitRetention.tickArmorLock(p);
                p.m_8061_(EquipmentSlot.CHEST, ItemStack.f_41583_);
                MSPSuitRetention.tickArmorLock(p);
                boolean locked = ItemStack.m_150942_(p.m_6844_(EquipmentSlot.CHEST), chest);

                // 对照：胸甲是玩家自己挪进背包的，锁定不应把它穿回去。
                p.m_8061_(EquipmentSlot.CHEST, ItemStack.f_41583_);
                // Here the chest is in inventory slot 0, as if the player moved it, so the lock
                // must leave the slot empty. Slot 0 is cleared right after.
                p.m_150109_().m_6836_(0, chest.m_41777_());
                MSPSuitRetention.tickArmorLock(p);
                boolean leftOff = p.m_6844_(EquipmentSlot.CHEST).m_41619_();
                p.m_150109_().m_6836_(0, ItemStack.f_41583_);
                boolean holds = locked && leftOff;
                line(src, holds ? ChatFormatting.GRAY : ChatFormatting.RED, String.format(
                        "  %s 保全·装备栏锁定 胸甲被强取（什么都没进背包）-> 自动穿回=%s；对照：玩家自己挪进背包 -> 保持脱下=%s",
                        holds ? "✓" : "✗", locked, leftOff));

                line(src, ChatFormatting.GRAY, String.format(
                        "     └ 每条腿都配了同样的普通物品做对照，对照必须「受影响」才判绿 ⇒ 断言不是空转；生效开关 enabled=%s / 不可销毁=%s / 死亡保留=%s / 装备栏锁定=%s / 虚空救援=%s（巡检 %d tick）",
                        MSPConfig.retentionEnabled.get(), MSPConfig.retentionIndestructible.get(),
                        MSPConfig.retentionKeepOnDeath.get(), MSPConfig.retentionLockArmor.get(),
                        MSPConfig.retentionVoidRescue.get(), MSPConfig.retentionVoidSweepTicks.get()));
            } finally {
                // Only spawned probes are tracked in made. The soul entities were never added to
                // the level.
                for (ItemEntity e : made) {
                    e.m_146870_();
                }
                p.m_150109_().m_6836_(0, slot0);
                MSPSuitRetention.forgetArmor(p);
                clearArmor(p);
                MSPSuitRetention.suspendForTest(true);
            }
        });
    }

    private static ItemEntity spawnProbeDrop(ServerLevel lvl, ServerPlayer p, ItemStack stack, double y) {
        ItemEntity e = new ItemEntity(lvl, p.m_20185_(), y, p.m_20189_(), stack);
        e.m_32010_(Short.MAX_VALUE);
        lvl.m_7967_(e);
        return e;
    }

    private static boolean postAttack(ServerPlayer target, DamageSource src, float amount) {
        // Forge's post returns true when a listener cancelled the attack.
        return MinecraftForge.EVENT_BUS.post(new LivingAttackEvent(target, src, amount));
    }

    /**
     * installModule changes chest in place, so successive calls overwrite the previous count.
     */
    private static long capacityWith(ServerPlayer p, ItemStack chest, ModuleHolder<?> holder, int count) {
        installModule(chest, holder.getModuleData(), count);
        return MSPShield.capacityOf(p);
    }

    private static long rechargeGain(ServerPlayer p, ItemStack chest, ModuleHolder<?> holder, int count, int ticks) {
        installModule(chest, holder.getModuleData(), count);
        // The stored amount, the last-hit time and the ticker state are reset, so the gain is
        // measured from empty with no recent hit.
        MSPShield.setStored(p, 0);
        p.getPersistentData().m_128356_("mekasuitplus:shieldHitAt", 0L);
        p.getPersistentData().m_128473_("mekasuitplus:shieldTicker");
        for (int i = 0; i < ticks; i++) {
            MSPShield.tick(p);
        }
        return MSPShield.storedOf(p);
    }

    /**
     * Returns perUnit to the power count, for example 2 and 3 give 8. A count of 0 gives 1, and
     * large results wrap silently.
     */
    private static long unitMultiplier(int perUnit, int count) {
        long m = 1;
        for (int i = 0; i < count; i++) {
            m *= perUnit;
        }
        return m;
    }

    /**
     * Adds up the max energy of MekaSuit pieces among p.m_6168_(), skipping pieces without a
     * container. With no suit pieces the result is 0.
     */
    private static long suitMaxEnergy(Player p) {
        long sum = 0;
        for (ItemStack s : p.m_6168_()) {
            if (s.m_41720_() instanceof ItemMekaSuitArmor) {
                IEnergyContainer c = StorageUtils.getEnergyContainer(s, 0);
                if (c != null) {
                    sum += c.getMaxEnergy().longValue();
                }
            }
        }
        return sum;
    }

    /**
     * Same walk as suitMaxEnergy, but it sums current energy.
     */
    private static long suitEnergy(Player p) {
        long sum = 0;
        for (ItemStack s : p.m_6168_()) {
            if (s.m_41720_() instanceof ItemMekaSuitArmor) {
                IEnergyContainer c = StorageUtils.getEnergyContainer(s, 0);
                if (c != null) {
                    sum += c.getEnergy().longValue();
                }
            }
        }
        return sum;
    }

    private static boolean hasAura(LivingEntity e) {
        MobEffectInstance regen = e.m_21124_(MobEffects.f_19605_);
        MobEffectInstance str = e.m_21124_(MobEffects.f_19600_);
        // Config levels are checked minus one, so a configured level of 2 must show 1 on the
        // effect.
        return regen != null && regen.m_19564_() == MSPConfig.verdantAuraRegenLevel.get() - 1
                && str != null && str.m_19564_() == MSPConfig.verdantAuraStrengthLevel.get() - 1;
    }

    private static void setVerdantCount(ServerPlayer p, int count) {
        installModule(p.m_6844_(EquipmentSlot.CHEST), MSPModules.VERDANT_CYCLE.getModuleData(), count);
    }

    private static Zombie newZombie(ServerLevel lvl, ServerPlayer p) {
        // 放在探针玩家旁边一格。
        Zombie z = new Zombie(lvl);
        z.m_6027_(p.m_20185_() + 1, p.m_20186_(), p.m_20189_());
        return z;
    }

    private static LivingHurtEvent hurt(ServerPlayer p, LivingEntity target, float amount) {
        return new LivingHurtEvent(target, p.m_269291_().m_269075_(p), amount);
    }

    private static void tickMob(LivingEntity victim) {
        // Calls the handler directly rather than posting, so only the verdant-cycle listener sees
        // the tick.
        MSPEventHandler.INSTANCE.onLivingTickVerdantCycle(
                new LivingEvent.LivingTickEvent(victim));
    }

    private static void guard(CommandSourceStack src, String name, Runnable body) {
        try {
            body.run();
        } catch (Throwable t) {
            line(src, ChatFormatting.RED, "  ✗ " + name + " 抛异常: " + t);
        }
    }

    private static DamageSource damage(CommandSourceStack src, ResourceKey<DamageType> type) {
        Registry<DamageType> reg = src.m_81377_().m_206579_().m_175515_(Registries.f_268580_);
        return new DamageSource(reg.m_246971_(type));
    }

    private static void tickProbe(Player p) {
        // Only the END phase is sent, and straight to the handler, not through the event bus.
        MSPEventHandler.INSTANCE.onPlayerTick(new TickEvent.PlayerTickEvent(TickEvent.Phase.END, p));
    }

    private static void clearArmor(Player p) {
        for (EquipmentSlot slot : new EquipmentSlot[]{EquipmentSlot.HEAD, EquipmentSlot.CHEST,
                EquipmentSlot.LEGS, EquipmentSlot.FEET}) {
            p.m_8061_(slot, ItemStack.f_41583_);
        }
    }

    private static void equip(Player p, ItemStack head, ItemStack chest, ItemStack legs, ItemStack feet) {
        p.m_8061_(EquipmentSlot.HEAD, head);
        p.m_8061_(EquipmentSlot.CHEST, chest);
        p.m_8061_(EquipmentSlot.LEGS, legs);
        p.m_8061_(EquipmentSlot.FEET, feet);
    }

    @Nullable
    private static <M extends ICustomModule<M>> IModule<M> moduleOn(ItemStack stack,
                                                                    IModuleDataProvider<M> provider) {
        IModule<M> m = IModuleHelper.INSTANCE.load(stack, provider);
        // Returns null unless the module loads, is enabled and has at least one installed.
        return m != null && m.isEnabled() && m.getInstalledCount() > 0 ? m : null;
    }

    @Nullable
    private static ItemStack mekaSuitPiece(String path) {
        Item item = ForgeRegistries.ITEMS.getValue(new ResourceLocation("mekanism", path));
        // An unknown id gives null or Items.f_41852_, and both are treated as missing.
        if (item == null || item == Items.f_41852_) {
            return null;
        }
        ItemStack s = new ItemStack(item);
        charge(s);
        return s;
    }
}
