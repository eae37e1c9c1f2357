package com.brivabex.mekasuitplus.space;

import com.brivabex.mekasuitplus.MSPConfig;
import com.brivabex.mekasuitplus.module.MSPModules;
import com.brivabex.mekasuitplus.module.mekasuit.SpaceStorageUnit;

import mekanism.api.gear.IModule;
import mekanism.api.gear.IModuleHelper;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/**
 * The one place that turns "wearing N Space Storage units" into "the player may reach M slots",
 * so the formula lives exactly once.
 */
public final class SpaceAccess {
    private SpaceAccess() {
    }

    /**
     * The number of Space Storage units installed in the player's chestpiece, or {@code 0} when
     * the chest slot is empty, carries no such module, or the module is disabled.
     */
    public static int installedUnits(final Player player) {
        final ItemStack chest = player.m_6844_(EquipmentSlot.CHEST);
        if (chest.m_41619_()) {
            return 0;
        }
        final IModule<SpaceStorageUnit> module = IModuleHelper.INSTANCE.load(chest, MSPModules.SPACE_STORAGE);
        // A negative installed count is treated as no units.
        return module != null && module.isEnabled() ? Math.max(0, module.getInstalledCount()) : 0;
    }

    /**
     * How many of the {@link SpaceConstants#MAX_SLOTS} backing slots this player is currently
     * allowed to touch. Capped at the backing size no matter the config values.
     */
    public static int accessibleSlots(final Player player) {
        return accessibleSlots(installedUnits(player));
    }

    public static int accessibleSlots(final int units) {
        // The slot counts come from config, not from SpaceConstants.BASE_SLOTS or SLOTS_PER_UNIT.
        // Only MAX_SLOTS applies here, as the cap.
        final int base = MSPConfig.spaceBaseSlots.get();
        final int perUnit = MSPConfig.spaceSlotsPerUnit.get();
        // The value is widened to long before multiplying, so large config values cannot overflow
        // int. With base 600 and 300 per unit, 3 units give 1500, 8 give 3000, and 10 give 3600,
        // cut to MAX_SLOTS. A negative base can pull the result to 0 but never below.
        final long window = base + (long) Math.max(0, units) * Math.max(0, perUnit);
        return (int) Math.min(SpaceConstants.MAX_SLOTS, Math.max(0L, window));
    }
}
