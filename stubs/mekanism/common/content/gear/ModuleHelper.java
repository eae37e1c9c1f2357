// Stand-in for Mekanism (mekanism.common.content.gear.ModuleHelper), not the real thing: only what the mod calls.
// IModuleHelper over the stack NBT kept by Module, the module registry and what IMC made installable (Mekanism.supported).
package mekanism.common.content.gear;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import mekanism.api.MekanismAPI;
import mekanism.api.gear.ICustomModule;
import mekanism.api.gear.IModule;
import mekanism.api.gear.IModuleHelper;
import mekanism.api.gear.ModuleData;
import mekanism.api.providers.IModuleDataProvider;
import mekanism.common.item.ItemModule;
import mekanism.common.Mekanism;
import mekanism.common.util.ItemDataUtils;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import org.jetbrains.annotations.Nullable;

public class ModuleHelper implements IModuleHelper {
    /** The registry name of a module type, or null while it is not registered. */
    @Nullable
    public static ResourceLocation nameOf(ModuleData<?> data) {
        return MekanismAPI.moduleRegistry().getKey(data);
    }

    @Nullable
    public static ModuleData<?> byName(ResourceLocation name) {
        return MekanismAPI.moduleRegistry().getValue(name);
    }

    @Override
    public Item createModuleItem(IModuleDataProvider<?> moduleDataProvider, Item.Properties properties) {
        return new ItemModule(moduleDataProvider, properties);
    }

    @Override
    public Set<ModuleData<?>> getSupported(ItemStack container) {
        return container.m_41619_() ? new LinkedHashSet<>() : new LinkedHashSet<>(Mekanism.supported(container.m_41720_()));
    }

    @Nullable
    @Override
    public <MODULE extends ICustomModule<MODULE>> Module<MODULE> load(ItemStack container, IModuleDataProvider<MODULE> typeProvider) {
        ModuleData<MODULE> data = typeProvider.getModuleData();
        ResourceLocation name = data == null ? null : data.getRegistryName();
        // This stub reads any non-empty stack; Mekanism's helper returns null unless the stack's
        // item is a module container item.
        if (name == null || container.m_41619_()) {
            return null;
        }
        CompoundTag modules = ItemDataUtils.getCompound(container, Module.NBT_MODULES);
        return modules.m_128425_(name.toString(), 10) ? load(data, container, modules.m_128469_(name.toString())) : null;
    }

    private static <MODULE extends ICustomModule<MODULE>> Module<MODULE> load(ModuleData<MODULE> data, ItemStack container, CompoundTag nbt) {
        Module<MODULE> module = new Module<>(data, container);
        module.init();
        module.read(nbt);
        return module;
    }

    @Override
    public List<Module<?>> loadAll(ItemStack container) {
        List<Module<?>> modules = new ArrayList<>();
        // Only emptiness is checked here; Mekanism returns an empty list for any item that is not
        // a module container.
        if (container.m_41619_()) {
            return modules;
        }
        CompoundTag stored = ItemDataUtils.getCompound(container, Module.NBT_MODULES);
        for (String key : stored.m_128431_()) {
            ResourceLocation name = ResourceLocation.m_135820_(key);
            ModuleData<?> data = name == null ? null : byName(name);
            if (data != null && stored.m_128425_(key, 10)) {
                modules.add(load(data, container, stored.m_128469_(key)));
            }
        }
        return modules;
    }

    @Override
    public List<ModuleData<?>> loadAllTypes(ItemStack container) {
        List<ModuleData<?>> types = new ArrayList<>();
        for (IModule<?> module : loadAll(container)) {
            types.add(module.getData());
        }
        return types;
    }
}
