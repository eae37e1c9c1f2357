/*
 * Keeps one SpaceData per player UUID in a single saved-data object, fetched through the level
 * that m_7654_().m_129783_() returns. Each space's change callback is wired to m_77762_, so an
 * edit inside any space marks this object for writing. m_7176_ writes all spaces as one list, and
 * load rebuilds the map keyed by each entry's saved owner.
 */
package com.brivabex.mekasuitplus.space;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * Server-wide saved data holding every player's {@link SpaceData}, stored in the
 * overworld so spaces are global rather than per-dimension.
 */
public class SpaceSavedData extends SavedData {
    private static final String DATA_NAME = "mekasuitplus_space";
    private static final String TAG_SPACES = "Spaces";

    private final Map<UUID, SpaceData> spaces = new HashMap<>();

    public static SpaceSavedData get(ServerLevel level) {
        ServerLevel storageLevel = level.m_7654_().m_129783_();
        return storageLevel.m_8895_().m_164861_(SpaceSavedData::load, SpaceSavedData::new, DATA_NAME);
    }

    public SpaceData getOrCreate(UUID playerId) {
        SpaceData existing = spaces.get(playerId);
        if (existing != null) {
            return existing;
        }
        // A new space is registered and this object is marked changed at once, so even an
        // untouched space is persisted.
        SpaceData created = new SpaceData(playerId, this::m_77762_);
        spaces.put(playerId, created);
        m_77762_();
        return created;
    }

    /** Number of persisted player spaces. */
    public int size() {
        return spaces.size();
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        ListTag list = new ListTag();
        for (SpaceData data : spaces.values()) {
            list.add(data.save());
        }
        tag.m_128365_(TAG_SPACES, list);
        return tag;
    }

    private static SpaceSavedData load(CompoundTag tag) {
        SpaceSavedData data = new SpaceSavedData();
        ListTag list = tag.m_128437_(TAG_SPACES, 10);
        for (int i = 0; i < list.size(); i++) {
            CompoundTag entry = list.m_128728_(i);
            // Entries without an Owner are skipped; if two entries share an owner, the later one
            // replaces the earlier in the map.
            UUID owner = entry.m_128403_("Owner") ? entry.m_128342_("Owner") : null;
            if (owner != null) {
                data.spaces.put(owner, SpaceData.load(entry, data::m_77762_));
            }
        }
        return data;
    }
}
