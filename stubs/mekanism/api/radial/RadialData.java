// Stand-in for Mekanism (mekanism.api.radial.RadialData), not the real thing: only what the mod calls.
package mekanism.api.radial;

import java.util.List;
import mekanism.api.radial.mode.IRadialMode;
import net.minecraft.resources.ResourceLocation;

public abstract class RadialData<MODE extends IRadialMode> {
    private final ResourceLocation identifier;

    protected RadialData(ResourceLocation identifier) {
        this.identifier = identifier;
    }


    public abstract List<MODE> getModes();
}
