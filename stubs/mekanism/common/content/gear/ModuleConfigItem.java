// Stand-in for Mekanism (mekanism.common.content.gear.ModuleConfigItem), not the real thing: only what the mod calls.
package mekanism.common.content.gear;

import mekanism.api.gear.config.IModuleConfigItem;
import mekanism.api.gear.config.ModuleConfigData;

/**
 * Holds no description, unlike Mekanism's config item, which keeps one.
 */
public class ModuleConfigItem<TYPE> implements IModuleConfigItem<TYPE> {
    private final Module<?> module;
    private final String name;
    private final ModuleConfigData<TYPE> data;

    public ModuleConfigItem(Module<?> module, String name, ModuleConfigData<TYPE> data) {
        this.module = module;
        this.name = name;
        this.data = data;
    }

    @Override
    public String getName() {
        return name;
    }

    public ModuleConfigData<TYPE> getData() {
        return data;
    }

    @Override
    public TYPE get() {
        return data.get();
    }

    @Override
    public void set(TYPE val) {
        data.set(val);
        module.save(null);
    }
}
