/*
 * Maps player UUIDs to WaypointData in one saved-data object, fetched through the level that
 * m_7654_().m_129783_() returns. Each list's change callback is wired to m_77762_, so edits get
 * written out. Each player is saved as an Owner UUID next to a Data compound holding that list's
 * own save output, and load rebuilds the map from those pairs. allowedFor separately gates the
 * feature on the config switch and the worn helmet's Teleport Anchor module.
 */
package com.brivabex.mekasuitplus.space;

import com.brivabex.mekasuitplus.MSPConfig;
import com.brivabex.mekasuitplus.module.MSPModules;
import com.brivabex.mekasuitplus.module.mekasuit.TeleportAnchorUnit;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import mekanism.api.gear.IModule;
import mekanism.api.gear.IModuleHelper;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * Server-wide saved data holding every player's {@link WaypointData}, stored in the
 * overworld so personal waypoints persist to disk and survive restarts.
 */
public class WaypointSavedData extends SavedData {
    private static final String DATA_NAME = "mekasuitplus_waypoints";
    private static final String TAG_PLAYERS = "Players";
    private static final String TAG_OWNER = "Owner";
    private static final String TAG_DATA = "Data";

    private final Map<UUID, WaypointData> lists = new HashMap<>();

    public static WaypointSavedData get(ServerLevel level) {
        ServerLevel storageLevel = level.m_7654_().m_129783_();
        return storageLevel.m_8895_().m_164861_(WaypointSavedData::load, WaypointSavedData::new, DATA_NAME);
    }

    public WaypointData getOrCreate(UUID playerId) {
        WaypointData existing = lists.get(playerId);
        if (existing != null) {
            return existing;
        }
        // Creating a list marks this object changed straight away, so an empty list is written on
        // the next save; find looks a player up without this side effect.
        WaypointData created = new WaypointData(this::m_77762_);
        lists.put(playerId, created);
        m_77762_();
        return created;
    }

    /** The player's list if one exists, without creating an empty one. */
    public WaypointData find(UUID playerId) {
        // Returns null for a player who has no list yet.
        return lists.get(playerId);
    }

    public int size() {
        return lists.size();
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        ListTag list = new ListTag();
        for (Map.Entry<UUID, WaypointData> entry : lists.entrySet()) {
            CompoundTag one = new CompoundTag();
            one.m_128362_(TAG_OWNER, entry.getKey());
            one.m_128365_(TAG_DATA, entry.getValue().save());
            list.add(one);
        }
        tag.m_128365_(TAG_PLAYERS, list);
        return tag;
    }

    private static WaypointSavedData load(CompoundTag tag) {
        WaypointSavedData data = new WaypointSavedData();
        ListTag list = tag.m_128437_(TAG_PLAYERS, 10);
        for (int i = 0; i < list.size(); i++) {
            CompoundTag one = list.m_128728_(i);
            // Pairs missing the owner UUID or a compound Data entry are skipped; a repeated owner
            // overwrites the earlier list in the map.
            if (!one.m_128403_(TAG_OWNER) || !one.m_128425_(TAG_DATA, 10)) {
                continue;
            }
            data.lists.put(one.m_128342_(TAG_OWNER), WaypointData.load(one.m_128469_(TAG_DATA), data::m_77762_));
        }
        return data;
    }

    /**
     * Whether the player qualifies: enabled by config AND the Teleport Anchor module
     * installed and enabled in the worn helmet.
     */
    public static boolean allowedFor(ServerPlayer player) {
        // Checked first, so with the config off the helmet is never inspected.
        if (!MSPConfig.waypointEnabled.get()) {
            return false;
        }
        ItemStack helmet = player.m_6844_(EquipmentSlot.HEAD);
        if (helmet.m_41619_()) {
            return false;
        }
        IModule<TeleportAnchorUnit> module = IModuleHelper.INSTANCE.load(helmet,
                MSPModules.TELEPORT_ANCHOR);
        // All three must hold: the module loads, it is enabled, and it is installed at least once;
        // an empty head slot has already returned false above.
        return module != null && module.isEnabled() && module.getInstalledCount() > 0;
    }
}
