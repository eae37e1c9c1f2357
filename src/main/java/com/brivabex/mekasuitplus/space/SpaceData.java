/*
 * Holds one owner's fixed-size grid of item stacks, plus a separate beacon stack and a clamped
 * beacon radius. It exposes the grid through the Container methods and adds bulk insert, extract
 * and sort operations that only touch slots below a given limit. Mutations such as m_6836_,
 * insertInto, setBeacon and sort end in m_6596_, which increments the revision counter and runs
 * the markDirty callback passed in at construction, so readers can compare revisions to detect
 * changes. save writes only occupied slots with their indexes plus the beacon and radius, and load
 * rebuilds an instance from that shape.
 */
package com.brivabex.mekasuitplus.space;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.NonNullList;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * A player's personal storage space.
 */
public class SpaceData implements Container {
    /**
     * NBT keys shared by save and load; renaming one means load no longer finds data written under
     * the old key, and SpaceSavedData.load reads the owner under the literal key Owner.
     */
    private static final String TAG_OWNER = "Owner";
    private static final String TAG_ITEMS = "Items";
    private static final String TAG_SLOT = "Slot";
    private static final String TAG_BEACON = "Beacon";
    private static final String TAG_BEACON_RADIUS = "BeaconRadius";

    private final UUID owner;
    /**
     * Always exactly SpaceConstants.MAX_SLOTS entries filled with f_41583_ rather than null; the
     * shown code only replaces slots with set, so indexes stay stable and match the Slot numbers
     * written by save.
     */
    private final NonNullList<ItemStack> items = NonNullList.m_122780_(SpaceConstants.MAX_SLOTS, ItemStack.f_41583_);
    /**
     * Supplied by the holder; SpaceSavedData passes its m_77762_, so a change here marks the whole
     * saved data for writing.
     */
    private final Runnable markDirty;
    private ItemStack beacon = ItemStack.f_41583_;
    private int beaconRadius = SpaceConstants.BEACON_RADIUS_DEFAULT;
    /**
     * Starts at 0 for each instance and is not saved, so it only orders changes within one loaded
     * copy.
     */
    private int revision;

    public SpaceData(UUID owner, Runnable markDirty) {
        this.owner = owner;
        this.markDirty = markDirty;
    }

    public UUID getOwner() {
        return owner;
    }

    public NonNullList<ItemStack> getItems() {
        return items;
    }

    /**
     * Counts slots whose stack is not empty: 0 for a fresh space, MAX_SLOTS when every slot is
     * occupied.
     */
    public int countUsedSlots() {
        int used = 0;
        for (ItemStack stack : items) {
            if (!stack.m_41619_()) {
                used++;
            }
        }
        return used;
    }

    @Override
    public int m_6643_() {
        return items.size();
    }

    @Override
    public boolean m_7983_() {
        for (ItemStack stack : items) {
            if (!stack.m_41619_()) {
                return false;
            }
        }
        return true;
    }

    @Override
    public ItemStack m_8020_(int slot) {
        // Out-of-range indexes, including negatives, read as f_41583_ instead of throwing.
        return inRange(slot) ? items.get(slot) : ItemStack.f_41583_;
    }

    @Override
    public ItemStack m_7407_(int slot, int amount) {
        // A non-positive amount or a bad slot takes nothing and leaves the revision unchanged.
        if (!inRange(slot) || amount <= 0) {
            return ItemStack.f_41583_;
        }
        ItemStack stack = items.get(slot);
        if (stack.m_41619_()) {
            return ItemStack.f_41583_;
        }
        ItemStack split = stack.m_41620_(amount);
        // When the split drains the slot, the slot is reset to f_41583_ so later emptiness checks
        // and save skip it.
        if (stack.m_41619_()) {
            items.set(slot, ItemStack.f_41583_);
        }
        m_6596_();
        return split;
    }

    @Override
    public ItemStack m_8016_(int slot) {
        if (!inRange(slot)) {
            return ItemStack.f_41583_;
        }
        // Hands back the stored stack object itself and leaves f_41583_ in the slot.
        ItemStack stack = items.get(slot);
        items.set(slot, ItemStack.f_41583_);
        return stack;
    }

    @Override
    public void m_6836_(int slot, ItemStack stack) {
        if (!inRange(slot)) {
            return;
        }
        // Stores the given object without copying, so later changes the caller makes to it show up
        // in this slot.
        items.set(slot, stack);
        m_6596_();
    }

    @Override
    public void m_6596_() {
        // Bumped before the callback runs, so anything triggered by markDirty already sees the new
        // revision.
        revision++;
        markDirty.run();
    }

    /** Monotonic counter bumped on every change. */
    public int revision() {
        return revision;
    }

    public ItemStack beacon() {
        return beacon;
    }

    /** Sets the beacon stack. */
    public void setBeacon(ItemStack stack) {
        // A null argument is treated as f_41583_, which clears the beacon.
        ItemStack next = stack == null ? ItemStack.f_41583_ : stack;
        // Returns early when m_41728_ reports the two stacks match, so setting the same beacon
        // again neither bumps the revision nor runs markDirty.
        if (ItemStack.m_41728_(beacon, next)) {
            return;
        }
        beacon = next;
        m_6596_();
    }

    public int beaconRadius() {
        return beaconRadius;
    }

    public void setBeaconRadius(int radius) {
        // Values below BEACON_RADIUS_MIN store the minimum and values above BEACON_RADIUS_MAX
        // store the maximum; a result equal to the current radius changes nothing.
        int clamped = Math.max(SpaceConstants.BEACON_RADIUS_MIN, Math.min(SpaceConstants.BEACON_RADIUS_MAX, radius));
        if (clamped == beaconRadius) {
            return;
        }
        beaconRadius = clamped;
        m_6596_();
    }

    @Override
    public boolean m_6542_(Player player) {
        return true;
    }

    @Override
    public void m_6211_() {
        // Resets each slot to f_41583_ in place, keeping the list size; the beacon and radius are
        // left as they are.
        items.replaceAll(ignored -> ItemStack.f_41583_);
        m_6596_();
    }

    private boolean inRange(int slot) {
        return slot >= 0 && slot < items.size();
    }

    /**
     * Inserts as much of {@code stack} as fits into slots {@code [0, limit)}: top off
     * existing stacks first, then fill empty slots. Shrinks {@code stack} in place,
     * returns it as the remainder and bumps the revision.
     */
    public ItemStack insertInto(ItemStack stack, int limit) {
        // Clamps limit into [0, items.size()]: a negative limit gives 0, so the stack is returned
        // untouched, and a limit larger than the grid is cut to the grid size.
        int bound = Math.min(Math.max(0, limit), items.size());
        if (stack.m_41619_() || bound <= 0) {
            return stack;
        }
        // First pass only tops up matching stacks, so an item already present is merged before a
        // new slot is used; for example, 60 in slot 0 with m_41741_ of 64 and 10 incoming moves 4
        // here, leaving 6.
        for (int i = 0; i < bound && !stack.m_41619_(); i++) {
            ItemStack existing = items.get(i);
            if (existing.m_41619_() || !ItemStack.m_150942_(existing, stack)) {
                continue;
            }
            int room = existing.m_41741_() - existing.m_41613_();
            if (room > 0) {
                int moved = Math.min(room, stack.m_41613_());
                existing.m_41769_(moved);
                stack.m_41774_(moved);
            }
        }
        // Second pass puts what remains into the lowest empty slots, at most m_41741_ per slot;
        // continuing the example, the 6 left go into the first empty slot as a stack made by
        // m_255036_ and the input drops to 0.
        for (int i = 0; i < bound && !stack.m_41619_(); i++) {
            if (items.get(i).m_41619_()) {
                int moved = Math.min(stack.m_41741_(), stack.m_41613_());
                items.set(i, stack.m_255036_(moved));
                stack.m_41774_(moved);
            }
        }
        // Reached even when nothing fit, so the revision changes on every call that gets past the
        // early return.
        m_6596_();
        return stack;
    }

    /**
     * Extracts up to {@code amount} items matching {@code template} (same item and NBT)
     * from slots {@code [0, limit)}. Returns how much was taken and bumps the revision
     * when anything was taken.
     */
    public int extract(ItemStack template, int limit, int amount) {
        int bound = Math.min(Math.max(0, limit), items.size());
        if (template.m_41619_() || bound <= 0 || amount <= 0) {
            return 0;
        }
        int taken = 0;
        // Scans from index 0, so the lowest matching slots are drained first; amount 10 with 4 in
        // slot 2 and 20 in slot 5 takes 4 then 6, empties slot 2 and leaves 14 in slot 5.
        for (int i = 0; i < bound && taken < amount; i++) {
            ItemStack existing = items.get(i);
            if (existing.m_41619_() || !ItemStack.m_150942_(existing, template)) {
                continue;
            }
            int move = Math.min(amount - taken, existing.m_41613_());
            existing.m_41774_(move);
            if (existing.m_41619_()) {
                items.set(i, ItemStack.f_41583_);
            }
            taken += move;
        }
        if (taken > 0) {
            m_6596_();
        }
        return taken;
    }

    /** Extracts up to {@code amount} of {@code template}'s item+NBT as a fresh stack. */
    public ItemStack extractStack(ItemStack template, int limit, int amount) {
        int taken = extract(template, limit, amount);
        // The result is built from template by m_255036_ with the taken count; when nothing was
        // taken it is f_41583_.
        return taken <= 0 ? ItemStack.f_41583_ : template.m_255036_(taken);
    }

    /**
     * Compacts and sorts the items in slots {@code [0, limit)}: every stack is gathered to
     * the front, identical item+NBT pairs are merged, and the result is ordered by mod/item
     * id, then NBT, then descending count.
     */
    public void sort(int limit) {
        // A range of zero or one slot has nothing to reorder, so it returns without bumping the
        // revision.
        int bound = Math.min(Math.max(0, limit), items.size());
        if (bound <= 1) {
            return;
        }
        // Pulls each occupied stack out of the range and leaves f_41583_ behind, so the write-back
        // only has to fill the front.
        List<ItemStack> gathered = new ArrayList<>();
        for (int i = 0; i < bound; i++) {
            ItemStack stack = items.get(i);
            if (!stack.m_41619_()) {
                gathered.add(stack);
                items.set(i, ItemStack.f_41583_);
            }
        }
        // After sorting, stacks with the same registry key and NBT text sit next to each other,
        // largest count first, so merging into the last packed stack is enough.
        gathered.sort(SORT_ORDER);
        List<ItemStack> packed = new ArrayList<>(gathered.size());
        for (ItemStack stack : gathered) {
            // Tops up the last packed stack from the current one; matching stacks of 40 and 30
            // with m_41741_ of 64 become 64 and 6, and the 6 stays a separate entry.
            if (!packed.isEmpty()) {
                ItemStack last = packed.get(packed.size() - 1);
                if (ItemStack.m_150942_(last, stack)) {
                    int room = last.m_41741_() - last.m_41613_();
                    int moved = Math.min(Math.max(0, room), stack.m_41613_());
                    if (moved > 0) {
                        last.m_41769_(moved);
                        stack.m_41774_(moved);
                    }
                }
            }
            // Stacks that were fully merged away are dropped, so packed never holds more entries
            // than were gathered and fits inside the cleared range.
            if (!stack.m_41619_()) {
                packed.add(stack);
            }
        }
        for (int i = 0; i < packed.size() && i < bound; i++) {
            items.set(i, packed.get(i));
        }
        m_6596_();
    }

    /**
     * Orders by registry key text, where a missing key becomes an empty string and sorts first,
     * then by the text of m_41783_ (empty when null), then by count descending.
     */
    private static final Comparator<ItemStack> SORT_ORDER = Comparator
            .<ItemStack, String>comparing(stack -> {
                ResourceLocation id = ForgeRegistries.ITEMS.getKey(stack.m_41720_());
                return id == null ? "" : id.toString();
            })
            .thenComparing(stack -> stack.m_41783_() == null ? "" : stack.m_41783_().toString())
            .thenComparing(Comparator.comparingInt(ItemStack::m_41613_).reversed());

    public CompoundTag save() {
        CompoundTag tag = new CompoundTag();
        tag.m_128362_(TAG_OWNER, owner);
        ListTag list = new ListTag();
        for (int slot = 0; slot < items.size(); slot++) {
            ItemStack stack = items.get(slot);
            // Writes only occupied slots, each with its index, so gaps in the grid survive a save
            // and load.
            if (stack.m_41619_()) {
                continue;
            }
            CompoundTag entry = stack.m_41739_(new CompoundTag());
            entry.m_128405_(TAG_SLOT, slot);
            list.add(entry);
        }
        tag.m_128365_(TAG_ITEMS, list);
        if (!beacon.m_41619_()) {
            tag.m_128365_(TAG_BEACON, beacon.m_41739_(new CompoundTag()));
        }
        // The radius is always written, while the beacon entry exists only when a beacon is held.
        tag.m_128405_(TAG_BEACON_RADIUS, beaconRadius);
        return tag;
    }

    public static SpaceData load(CompoundTag tag, Runnable markDirty) {
        UUID owner = tag.m_128403_(TAG_OWNER) ? tag.m_128342_(TAG_OWNER) : new UUID(0, 0);
        // Items are filled straight into the list rather than through m_6836_, so loading neither
        // bumps the revision nor runs markDirty.
        SpaceData data = new SpaceData(owner, markDirty);
        ListTag list = tag.m_128437_(TAG_ITEMS, 10);
        for (int i = 0; i < list.size(); i++) {
            CompoundTag entry = list.m_128728_(i);
            int slot = entry.m_128451_(TAG_SLOT);
            // Entries whose Slot is negative or not below items.size() are skipped, and their
            // items are not loaded.
            if (slot >= 0 && slot < data.items.size()) {
                data.items.set(slot, ItemStack.m_41712_(entry));
            }
        }
        if (tag.m_128441_(TAG_BEACON)) {
            data.beacon = ItemStack.m_41712_(tag.m_128469_(TAG_BEACON));
        }
        // Re-clamps the stored radius the same way setBeaconRadius does, and uses
        // BEACON_RADIUS_DEFAULT when the key is absent.
        data.beaconRadius = Math.max(SpaceConstants.BEACON_RADIUS_MIN, Math.min(SpaceConstants.BEACON_RADIUS_MAX,
                tag.m_128441_(TAG_BEACON_RADIUS) ? tag.m_128451_(TAG_BEACON_RADIUS) : SpaceConstants.BEACON_RADIUS_DEFAULT));
        return data;
    }
}
