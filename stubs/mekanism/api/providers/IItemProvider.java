// Stand-in for Mekanism (mekanism.api.providers.IItemProvider), not the real thing: only what the mod calls.
package mekanism.api.providers;

import net.minecraft.world.level.ItemLike;

public interface IItemProvider extends ItemLike {
}
