/*
 * Keeps one player's ordered list of named positions, each tied to a dimension. It runs the
 * onChanged callback after each successful add, replace, remove or move, so the holder can mark
 * itself for saving. Names pass through sanitize before they are stored, and bad indexes return
 * false or null instead of throwing. save writes the entries in order, and load reads them back,
 * skipping unusable ones without calling the callback.
 */
package com.brivabex.mekasuitplus.space;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.resources.ResourceLocation;

/**
 * A thin, ordered list of named positions a player maintains by hand. Persisted across
 * restarts via {@link WaypointSavedData}. Each entry records the dimension the position
 * was taken in.
 */
public class WaypointData {
    private static final String TAG_ENTRIES = "Entries";
    private static final String TAG_NAME = "Name";
    private static final String TAG_X = "X";
    private static final String TAG_Y = "Y";
    private static final String TAG_Z = "Z";
    private static final String TAG_DIMENSION = "Dimension";

    public static final int MAX_NAME_LENGTH = 32;

    /** One saved spot. {@code dimension} is a resource location (e.g. the dimension id). */
    public record Waypoint(String name, BlockPos pos, ResourceLocation dimension) {
        public Waypoint {
            // A null position becomes BlockPos.f_121853_, so describe and save always get a
            // non-null pos.
            pos = pos == null ? BlockPos.f_121853_ : pos;
        }

        /** A short human-readable line: the name followed by the coordinates. */
        public String describe() {
            return name + ": " + pos.m_123341_() + " " + pos.m_123342_() + " " + pos.m_123343_();
        }
    }

    private final List<Waypoint> entries = new ArrayList<>();
    private final Runnable onChanged;

    public WaypointData(Runnable onChanged) {
        this.onChanged = onChanged;
    }

    public List<Waypoint> entries() {
        // Returns an unmodifiable snapshot; changes must go through add, replace, remove or move
        // so that onChanged runs.
        return List.copyOf(entries);
    }

    public int size() {
        return entries.size();
    }

    public boolean isEmpty() {
        return entries.isEmpty();
    }

    public Waypoint get(int index) {
        return index >= 0 && index < entries.size() ? entries.get(index) : null;
    }

    /**
     * Appends an entry unless {@code maxCount} is reached, truncating the name to
     * {@link #MAX_NAME_LENGTH}.
     */
    public boolean add(String name, BlockPos pos, ResourceLocation dimension, int maxCount) {
        // maxCount is passed on each call and not stored, so a lower limit later only blocks new
        // adds and never trims existing entries; a maxCount of 0 or less rejects every add.
        if (entries.size() >= maxCount) {
            return false;
        }
        entries.add(new Waypoint(sanitize(name), pos, dimension));
        onChanged.run();
        return true;
    }

    public boolean replace(int index, String name, BlockPos pos, ResourceLocation dimension) {
        if (index < 0 || index >= entries.size()) {
            return false;
        }
        entries.set(index, new Waypoint(sanitize(name), pos, dimension));
        onChanged.run();
        return true;
    }

    public boolean remove(int index) {
        if (index < 0 || index >= entries.size()) {
            return false;
        }
        entries.remove(index);
        onChanged.run();
        return true;
    }

    public boolean move(int from, int to) {
        if (from < 0 || from >= entries.size()) {
            return false;
        }
        // Out-of-range targets are clamped to the ends and the removed entry is reinserted there:
        // with [A, B, C], move(0, 5) gives [B, C, A] and move(2, 0) gives [C, A, B]; a target that
        // clamps back to from returns false and fires no change.
        int target = Math.max(0, Math.min(entries.size() - 1, to));
        if (target == from) {
            return false;
        }
        entries.add(target, entries.remove(from));
        onChanged.run();
        return true;
    }

    /** Trims whitespace and clamps the length; a blank name becomes {@code "?"}. */
    public static String sanitize(String name) {
        String trimmed = name == null ? "" : name.trim();
        if (trimmed.isEmpty()) {
            return "?";
        }
        // For example, a padded "  Home  " becomes "Home", and a 40-character name keeps its first
        // 32 characters.
        return trimmed.length() > MAX_NAME_LENGTH ? trimmed.substring(0, MAX_NAME_LENGTH) : trimmed;
    }

    public CompoundTag save() {
        CompoundTag tag = new CompoundTag();
        ListTag list = new ListTag();
        for (Waypoint entry : entries) {
            CompoundTag one = new CompoundTag();
            one.m_128359_(TAG_NAME, entry.name());
            one.m_128405_(TAG_X, entry.pos().m_123341_());
            one.m_128405_(TAG_Y, entry.pos().m_123342_());
            one.m_128405_(TAG_Z, entry.pos().m_123343_());
            one.m_128359_(TAG_DIMENSION, entry.dimension().toString());
            list.add(one);
        }
        tag.m_128365_(TAG_ENTRIES, list);
        return tag;
    }

    public static WaypointData load(CompoundTag tag, Runnable onChanged) {
        WaypointData data = new WaypointData(onChanged);
        ListTag list = tag.m_128437_(TAG_ENTRIES, 10);
        for (int i = 0; i < list.size(); i++) {
            CompoundTag one = list.m_128728_(i);
            String name = one.m_128461_(TAG_NAME);
            // The dimension is parsed only when it is stored as a string; entries with an empty
            // name, or with a dimension that is absent or parses to null, are dropped.
            ResourceLocation dimension = one.m_128425_(TAG_DIMENSION, 8)
                    ? ResourceLocation.m_135820_(one.m_128461_(TAG_DIMENSION)) : null;
            if (name.isEmpty() || dimension == null) {
                continue;
            }
            // Entries are added straight to the list, bypassing sanitize, maxCount and onChanged,
            // so loading does not mark the holder changed.
            data.entries.add(new Waypoint(name, new BlockPos(
                    one.m_128451_(TAG_X), one.m_128451_(TAG_Y), one.m_128451_(TAG_Z)), dimension));
        }
        return data;
    }
}
