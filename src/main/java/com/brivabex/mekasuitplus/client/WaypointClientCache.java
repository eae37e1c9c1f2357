/*
 * Holds the latest waypoint list and limit pushed from the server so client code can read them
 * locally, and forwards each sync to the waypoint menu if it is open.
 */
package com.brivabex.mekasuitplus.client;

import com.brivabex.mekasuitplus.menu.WaypointMenu;
import com.brivabex.mekasuitplus.space.WaypointData;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;

/**
 * 客户端路标缓存:最近一次从服务端收到的路标列表与数量上限。
 */
public final class WaypointClientCache {

    private static List<WaypointData.Waypoint> entries = List.of();
    private static int maxCount = 32;

    private WaypointClientCache() {
    }

    /**
     * 服务端同步时覆盖缓存，并更新已打开的路标菜单。
     */
    public static void accept(List<WaypointData.Waypoint> list, int max) {
        // Stored as an unmodifiable copy, so later changes to the caller's list do not reach the
        // cache.
        entries = List.copyOf(list);
        maxCount = max;
        LocalPlayer player = Minecraft.m_91087_().f_91074_;
        if (player != null && player.f_36096_ instanceof WaypointMenu menu) {
            menu.acceptSync(list, max);
        }
    }

    public static List<WaypointData.Waypoint> entries() {
        return entries;
    }

    public static int maxCount() {
        return maxCount;
    }

    /**
     * True at or above the limit, for example 32 of 32.
     */
    public static boolean isFull() {
        return entries.size() >= maxCount;
    }

    /**
     * 清空所有缓存的状态。
     */
    public static void clear() {
        entries = List.of();
        // Matches the starting value of maxCount.
        maxCount = 32;
    }
}
