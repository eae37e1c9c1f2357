// Stand-in for Mekanism (mekanism.api.radial.RadialData), not the real thing: only what the mod calls.
package mekanism.api.radial;

import java.util.List;
import mekanism.api.radial.mode.IRadialMode;

public abstract class RadialData<MODE extends IRadialMode> {
    public abstract List<MODE> getModes();
}
