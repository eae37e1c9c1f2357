// Stand-in for Mekanism (mekanism.api.gear.config.IModuleConfigItem), not the real thing: only what the mod calls.
package mekanism.api.gear.config;

public interface IModuleConfigItem<TYPE> {
    String getName();

    TYPE get();

    /** Changes the value and saves it to the module's item stack. */
    void set(TYPE val);
}
