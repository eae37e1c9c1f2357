// Stand-in for Mekanism (mekanism.api.radial.IRadialDataHelper), not the real thing: only what the mod calls.
package mekanism.api.radial;

import mekanism.api.radial.mode.IRadialMode;
import net.minecraft.resources.ResourceLocation;

public interface IRadialDataHelper {
    IRadialDataHelper INSTANCE = new mekanism.common.lib.radial.RadialDataHelper();

    /** The radial data of an enum's constants; the same id and class give the same instance. */
    <MODE extends Enum<MODE> & IRadialMode> RadialData<MODE> dataForEnum(ResourceLocation identifier, Class<MODE> enumClass);
}
