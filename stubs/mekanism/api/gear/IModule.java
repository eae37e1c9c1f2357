// Stand-in for Mekanism (mekanism.api.gear.IModule), not the real thing: only what the mod calls.
// One module installed on one item stack.
package mekanism.api.gear;

import mekanism.api.math.FloatingLong;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public interface IModule<MODULE extends ICustomModule<MODULE>> {
    MODULE getCustomInstance();

    ModuleData<MODULE> getData();

    int getInstalledCount();

    boolean isEnabled();

    void toggleEnabled(Player player, Component modeName);

    FloatingLong getContainerEnergy();

    boolean canUseEnergy(LivingEntity wearer, FloatingLong energy);

    /** Draws up to energy from the container and returns what was drawn. */
    FloatingLong useEnergy(LivingEntity wearer, FloatingLong energy);
}
