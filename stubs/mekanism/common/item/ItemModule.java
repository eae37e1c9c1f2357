// Stand-in for Mekanism (mekanism.common.item.ItemModule), not the real thing: only what the mod calls.
// The item of one module type, made by IModuleHelper.createModuleItem.
package mekanism.common.item;

import mekanism.api.gear.ModuleData;
import mekanism.api.providers.IModuleDataProvider;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;

/**
 * This stub adds no tooltip, unlike Mekanism's module item, which describes the module in its
 * hover text.
 */
public class ItemModule extends Item {
    private final IModuleDataProvider<?> moduleData;

    public ItemModule(IModuleDataProvider<?> moduleData, Item.Properties properties) {
        super(properties);
        this.moduleData = moduleData;
    }

    public ModuleData<?> getModuleData() {
        return moduleData.getModuleData();
    }

    /** The module's name key, module.<namespace>.<path>, so the item is named as its module. */
    @Override
    public String m_5524_() {
        ResourceLocation id = getModuleData().getRegistryName();
        return id == null ? super.m_5524_() : "module." + id.m_135827_() + "." + id.m_135815_();
    }
}
