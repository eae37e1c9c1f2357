package com.brivabex.mekasuitplus.retention;

import com.brivabex.mekasuitplus.MSPConfig;

import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import mekanism.common.item.gear.ItemMekaSuitArmor;

import net.minecraft.ChatFormatting;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.util.FakePlayer;

import org.jetbrains.annotations.Nullable;

/**
 * Keeps Mekanism suit armor from being lost.
 *
 * Dropped suit pieces are hardened into entities that never despawn and
 * cannot be hurt, and are lifted back up when they are below the world.
 * Worn pieces can be locked into the helmet, chestplate, leggings and boots
 * slots, and pieces can be stashed in the persisted player data for the next
 * respawn.
 */
public final class MSPSuitRetention {

    /** Marker on an ItemEntity that was rescued from the void. */
    public static final String NBT_RESCUED = "mekasuitplus:voidRescued";

    /**
     * Marker that harden() sets in the entity's persistent data and isHardened() reads back, so
     * renaming it orphans entities that were already hardened.
     */
    public static final String NBT_HARDENED = "mekasuitplus:retained";

    /** Test hook: while set, {@link #isActive()} reports false. */
    private static boolean suspended;

    /** The four armor slots that may not be emptied while locking is on. */
    public static final EquipmentSlot[] ARMOR_SLOTS = {
          EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET};

    /**
     * Key of the death stash list in the persisted player data.
     * Each entry holds its stack under {@link #NBT_STASH_ITEM}.
     */
    public static final String NBT_STASH = "mekasuitplus:deathStash";
    /**
     * Key of the stack inside each stash entry; restoreStash reads it under the same key, so
     * changing it makes stashes that were already saved load as empty.
     */
    public static final String NBT_STASH_ITEM = "item";

    /**
     * The suit piece last seen in each armor slot, indexed like
     * {@link #ARMOR_SLOTS}, per player UUID.
     */
    private static final Map<UUID, ItemStack[]> PINNED = new ConcurrentHashMap<>();

    private MSPSuitRetention() {
    }

    // ---- classification ----------------------------------------------------

    public static boolean isSuitPiece(ItemStack stack) {
        return !stack.m_41619_() && stack.m_41720_() instanceof ItemMekaSuitArmor;
    }

    /**
     * Gives false for null and for any entity that is not an ItemEntity.
     */
    public static boolean isSuitDrop(@Nullable Entity entity) {
        return entity instanceof ItemEntity item && isSuitPiece(item.m_32055_());
    }

    /** Whether the gear behaviour is active. False only while a test holds it off. */
    public static boolean isActive() {
        return !suspended;
    }

    /**
     * While true, isActive() reports false; nothing in this class clears it again.
     */
    public static void suspendForTest(boolean value) {
        suspended = value;
    }

    // ---- hardening ---------------------------------------------------------

    /** Make a dropped suit piece never despawn and invulnerable, and mark it as hardened. */
    public static void harden(ItemEntity item) {
        item.m_149678_();
        item.m_20331_(true);
        item.getPersistentData().m_128379_(NBT_HARDENED, true);
    }

    public static boolean isHardened(ItemEntity item) {
        return item.getPersistentData().m_128471_(NBT_HARDENED);
    }

    /**
     * Harden the item, then, if void rescue is enabled and it sits below the
     * rescue height, rescue it.
     */
    public static void protect(ItemEntity item) {
        // Hardening always runs first, so a piece is hardened even when void rescue is off or the
        // level is not a ServerLevel.
        harden(item);
        if (MSPConfig.retentionVoidRescue.get() && item.m_9236_() instanceof ServerLevel level) {
            rescue(level, item);
        }
    }

    // ---- void rescue -------------------------------------------------------

    /** The height a rescued item is lifted to: the minimum build height plus the configured lift. */
    public static double rescueY(ServerLevel level) {
        // For example, a minimum build height of -64 and a lift of 5 give a rescue height of -59.
        return level.m_141937_() + MSPConfig.retentionVoidLift.get();
    }

    /**
     * Lift the item to {@link #rescueY} if it is below it and keep it there.
     *
     * @return whether this actually rescued something.
     */
    public static boolean rescue(ServerLevel level, ItemEntity item) {
        double rescueHeight = rescueY(level);
        // An item exactly at the rescue height counts as safe, so calling this again on a rescued
        // item returns false.
        if (item.m_20186_() >= rescueHeight) {
            return false;
        }
        // Only the height changes; x and z are kept.
        item.m_6034_(item.m_20185_(), rescueHeight, item.m_20189_());
        // Hold it at the rescue height.
        item.m_20242_(true);
        item.m_20256_(Vec3.f_82478_);
        item.f_19864_ = true;
        if (MSPConfig.retentionVoidGlow.get()) {
            item.m_146915_(true);
        }
        // Nothing in this class ever clears this marker.
        item.getPersistentData().m_128379_(NBT_RESCUED, true);
        level.m_8767_(ParticleTypes.f_123810_, item.m_20185_(), item.m_20186_() + 0.3, item.m_20189_(),
                12, 0.25, 0.25, 0.25, 0.01);
        return true;
    }

    /**
     * Rescue every suit piece that is below the rescue height.
     *
     * @return how many items were rescued.
     */
    public static int sweepVoid(ServerLevel level) {
        int rescued = 0;
        double rescueHeight = rescueY(level);
        // Removed entities are skipped. rescue() checks the height again, so only items it
        // actually moved are counted. Pieces found here are not hardened.
        for (Entity entity : level.m_8583_()) {
            if (entity instanceof ItemEntity item && !item.m_213877_() && item.m_20186_() < rescueHeight
                  && isSuitPiece(item.m_32055_()) && rescue(level, item)) {
                rescued++;
            }
        }
        return rescued;
    }

    // ---- wearing, locking --------------------------------------------------

    /**
     * Keep worn suit pieces from vanishing out of the four armor slots.
     *
     * <p>The suit piece in each slot is remembered. When a slot no longer holds
     * a suit piece and the remembered piece cannot be found anywhere the player
     * can reach, it is put back into the slot and the player is told.
     */
    public static void tickArmorLock(ServerPlayer player) {
        // Dropping the baseline when locking is off means that turning it on again starts from
        // whatever is worn then, not from pieces remembered earlier.
        if (!MSPConfig.retentionLockArmor.get()) {
            PINNED.remove(player.m_20148_());
            return;
        }
        // A player's first tick gets four empty entries, so no slot has anything to restore yet.
        ItemStack[] pinned = PINNED.computeIfAbsent(player.m_20148_(), id -> newEmptySlots());
        for (int i = 0; i < ARMOR_SLOTS.length; i++) {
            ItemStack current = player.m_6844_(ARMOR_SLOTS[i]);
            if (isSuitPiece(current)) {
                // Any worn suit piece becomes the pinned one, wherever it came from.
                ItemStack remembered = pinned[i];
                // The pin is replaced only when it is empty or no longer matches, so an unchanged
                // piece is not re-pinned on every tick.
                if (remembered.m_41619_() || !ItemStack.m_150942_(remembered, current)) {
                    pinned[i] = current.m_41777_();
                }
            } else {
                // A remembered piece that left the slot is only put back when it
                // is nowhere the player can reach.
                ItemStack remembered = pinned[i];
                if (!remembered.m_41619_()) {
                    // The pin is cleared before the reach check. A piece that is found elsewhere
                    // is forgotten and is never put back later, even if it goes missing
                    // afterwards.
                    pinned[i] = ItemStack.f_41583_;
                    if (!isReachable(player, remembered) && player.m_6084_()) {
                        player.m_8061_(ARMOR_SLOTS[i], remembered.m_41777_());
                        // The piece is pinned again so that it stays locked in the slot it was
                        // returned to.
                        pinned[i] = remembered.m_41777_();
                        feedback(player);
                    }
                }
            }
        }
    }

    /** Forget the locking baseline of one player. */
    public static void forgetArmor(Player player) {
        PINNED.remove(player.m_20148_());
    }

    /** Forget the locking baseline of all players. */
    public static void forgetAll() {
        PINNED.clear();
    }

    /**
     * Whether the remembered piece can still be reached by the player: first
     * looked for as an exact match, then as any stack of the same item.
     */
    public static boolean isReachable(Player player, ItemStack stack) {
        // The second pass accepts any stack of the same item, so a different piece of the same
        // type anywhere in reach is enough to skip the restore.
        return findReachable(player, stack, true) || findReachable(player, stack, false);
    }

    private static boolean findReachable(Player player, ItemStack stack, boolean exact) {
        // An empty remembered stack is never reachable.
        if (stack.m_41619_()) {
            return false;
        }
        Inventory inventory = player.m_150109_();
        for (int i = 0; i < inventory.m_6643_(); i++) {
            if (matches(inventory.m_8020_(i), stack, exact)) {
                return true;
            }
        }
        // Worn armour and off hand are reachable just as well.
        for (ItemStack worn : player.m_6168_()) {
            if (matches(worn, stack, exact)) {
                return true;
            }
        }
        if (matches(player.m_21206_(), stack, exact)) {
            return true;
        }
        // The carried stack and every slot of the open menu are reachable too.
        AbstractContainerMenu menu = player.f_36096_;
        // With no open menu, only the inventory, the worn armour and the off hand are searched.
        if (menu == null) {
            return false;
        }
        if (matches(menu.m_142621_(), stack, exact)) {
            return true;
        }
        List<Slot> slots = menu.f_38839_;
        for (int i = 0; i < slots.size(); i++) {
            if (matches(slots.get(i).m_7993_(), stack, exact)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Empty candidates never match, in either mode.
     */
    private static boolean matches(ItemStack candidate, ItemStack stack, boolean exact) {
        if (candidate.m_41619_()) {
            return false;
        }
        return exact ? ItemStack.m_150942_(candidate, stack) : candidate.m_150930_(stack.m_41720_());
    }

    // ---- death stash -------------------------------------------------------

    /**
     * Store the given suit pieces in the persisted player data so they can be
     * given back after the next respawn. Empty stacks are skipped.
     */
    public static void stashForRespawn(Player player, List<ItemStack> pieces) {
        // An empty list, or one holding only empty stacks, leaves any existing stash untouched.
        // Otherwise the new list replaces the old stash instead of adding to it.
        if (pieces.isEmpty()) {
            return;
        }
        ListTag list = new ListTag();
        for (ItemStack piece : pieces) {
            if (piece.m_41619_()) {
                continue;
            }
            CompoundTag entry = new CompoundTag();
            entry.m_128365_(NBT_STASH_ITEM, piece.m_41739_(new CompoundTag()));
            list.add(entry);
        }
        if (!list.isEmpty()) {
            setStash(player, list);
        }
    }

    /**
     * Give the stashed pieces back: straight into an empty armour slot,
     * everything else into the inventory. Whatever does not fit is dropped.
     *
     * @return how many stored pieces were restored.
     */
    public static int restoreStash(ServerPlayer player) {
        ListTag list = stashOf(player);
        if (list == null || list.isEmpty()) {
            return 0;
        }
        // The stash is removed before any piece is handed out, so a second call returns 0 and no
        // piece is given twice.
        setStash(player, null);
        int restored = 0;
        for (int i = 0; i < list.size(); i++) {
            // Entries that load as empty are skipped and are not counted.
            ItemStack piece = ItemStack.m_41712_(list.m_128728_(i).m_128469_(NBT_STASH_ITEM));
            if (piece.m_41619_()) {
                continue;
            }
            EquipmentSlot slot = armorSlotOf(piece);
            // A piece goes into its armour slot only when that slot is empty; otherwise it goes to
            // the inventory like any other item.
            if (slot != null && player.m_6844_(slot).m_41619_()) {
                player.m_8061_(slot, piece);
            } else if (!player.m_150109_().m_36054_(piece)) {
                // A dropped piece is still counted as restored.
                player.m_7197_(piece, false, false);
            }
            restored++;
        }
        return restored;
    }

    public static boolean hasStash(Player player) {
        ListTag list = stashOf(player);
        return list != null && !list.isEmpty();
    }

    @Nullable
    public static EquipmentSlot armorSlotOf(ItemStack stack) {
        // Items that are not armour give null, which sends them to the inventory.
        return stack.m_41720_() instanceof ArmorItem armor ? armor.m_40402_() : null;
    }

    /** The stash lives in the persisted slot, which carries over from death to respawn. */
    @Nullable
    private static ListTag stashOf(Player player) {
        CompoundTag data = player.getPersistentData();
        // 10 is the NBT compound type id and 9 the list type id. A stash key stored under any
        // other type reads as no stash.
        if (!data.m_128425_(Player.PERSISTED_NBT_TAG, 10)) {
            return null;
        }
        CompoundTag persisted = data.m_128469_(Player.PERSISTED_NBT_TAG);
        return persisted.m_128425_(NBT_STASH, 9)
              ? persisted.m_128437_(NBT_STASH, 10)
              : null;
    }

    private static void setStash(Player player, @Nullable ListTag list) {
        CompoundTag data = player.getPersistentData();
        CompoundTag persisted;
        // An existing persisted compound is reused so that other data in it is kept; it is created
        // only when missing.
        if (data.m_128425_(Player.PERSISTED_NBT_TAG, 10)) {
            persisted = data.m_128469_(Player.PERSISTED_NBT_TAG);
        } else {
            persisted = new CompoundTag();
            data.m_128365_(Player.PERSISTED_NBT_TAG, persisted);
        }
        if (list == null) {
            persisted.m_128473_(NBT_STASH);
        } else {
            persisted.m_128365_(NBT_STASH, list);
        }
    }

    private static ItemStack[] newEmptySlots() {
        ItemStack[] slots = new ItemStack[ARMOR_SLOTS.length];
        for (int i = 0; i < slots.length; i++) {
            slots[i] = ItemStack.f_41583_;
        }
        return slots;
    }

    private static void feedback(Player player) {
        // Fake players are never sent the message.
        if (player instanceof ServerPlayer serverPlayer && !(player instanceof FakePlayer)) {
            serverPlayer.m_5661_(
                  Component.m_237115_("message.mekasuitplus.retention_locked").m_130940_(ChatFormatting.YELLOW), true);
        }
    }
}
