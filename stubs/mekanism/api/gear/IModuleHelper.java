// Stand-in for Mekanism (mekanism.api.gear.IModuleHelper), not the real thing: only what the mod calls.
package mekanism.api.gear;

import java.util.List;
import java.util.Set;
import mekanism.api.providers.IModuleDataProvider;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import org.jetbrains.annotations.Nullable;

public interface IModuleHelper {
    IModuleHelper INSTANCE = new mekanism.common.content.gear.ModuleHelper();

    Item createModuleItem(IModuleDataProvider<?> moduleDataProvider, Item.Properties properties);

    /** The module types that IMC made installable on this stack's item. */
    Set<ModuleData<?>> getSupported(ItemStack container);

    /** The installed module of that type, or null when the stack has none. */
    @Nullable
    <MODULE extends ICustomModule<MODULE>> IModule<MODULE> load(ItemStack container, IModuleDataProvider<MODULE> typeProvider);

    /** Every module installed on the stack. */
    List<? extends IModule<?>> loadAll(ItemStack container);

    /** The types of every module installed on the stack. */
    List<ModuleData<?>> loadAllTypes(ItemStack container);
}
