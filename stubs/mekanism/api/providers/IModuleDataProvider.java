// Stand-in for Mekanism (mekanism.api.providers.IModuleDataProvider), not the real thing: only what the mod calls.
package mekanism.api.providers;

import mekanism.api.gear.ICustomModule;
import mekanism.api.gear.ModuleData;

public interface IModuleDataProvider<MODULE extends ICustomModule<MODULE>> {
    ModuleData<MODULE> getModuleData();
}
