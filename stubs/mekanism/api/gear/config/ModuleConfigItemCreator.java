// Stand-in for Mekanism (mekanism.api.gear.config.ModuleConfigItemCreator), not the real thing: only what the mod calls.
package mekanism.api.gear.config;

import mekanism.api.text.ILangEntry;

@FunctionalInterface
public interface ModuleConfigItemCreator {
    <TYPE> IModuleConfigItem<TYPE> createConfigItem(String name, ILangEntry description, ModuleConfigData<TYPE> data);
}
