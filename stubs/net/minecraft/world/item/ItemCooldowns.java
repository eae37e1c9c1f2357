// Stand-in for Minecraft (net.minecraft.world.item.ItemCooldowns), not the real thing: only what the mod calls.
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/** Per-item cooldowns of one player, counted in the player's ticks. */
public class ItemCooldowns {
    private final Map<Item, int[]> cooldowns = new HashMap<>();
    private int tickCount;

    public boolean m_41519_(Item item) { return m_41521_(item, 0F) > 0F; }

    /** Fraction of the cooldown still left, 0 when none. */
    public float m_41521_(Item item, float partialTick) {
        int[] span = cooldowns.get(item);
        if (span == null) return 0F;
        float total = span[1] - span[0];
        float left = span[1] - (tickCount + partialTick);
        return total <= 0 ? 0F : Math.max(0F, Math.min(1F, left / total));
    }

    public void m_41524_(Item item, int ticks) {
        // Minecraft's ItemCooldowns also calls onCooldownStarted here, and tick calls
        // onCooldownEnded; this stub notifies nothing.
        cooldowns.put(item, new int[]{tickCount, tickCount + ticks});
    }


    public void m_41518_() {
        tickCount++;
        for (Iterator<int[]> it = cooldowns.values().iterator(); it.hasNext(); ) {
            if (it.next()[1] <= tickCount) it.remove();
        }
    }
}
