// Stand-in for Mekanism (mekanism.common.item.gear.ItemMekaTool), not the real thing: only what the mod and the start need.
// The Meka-Tool: one stack, one energy container; its modules are installed like the suit's.
package mekanism.common.item.gear;

import mekanism.api.math.FloatingLong;
import mekanism.common.util.StorageUtils;
import net.minecraft.world.item.Item;

public class ItemMekaTool extends Item implements StorageUtils.EnergyItem {
    private final FloatingLong maxEnergy;

    public ItemMekaTool(FloatingLong maxEnergy, Item.Properties properties) {
        super(properties);
        this.maxEnergy = maxEnergy;
    }

    @Override
    public FloatingLong getMaxEnergy() {
        return maxEnergy;
    }
}
