// Stand-in for Mekanism (mekanism.api.radial.mode.NestedRadialMode), not the real thing: only what the mod calls.
// A slice that opens another radial wheel.
package mekanism.api.radial.mode;

import mekanism.api.radial.RadialData;
import mekanism.api.text.EnumColor;
import mekanism.api.text.ILangEntry;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import org.jetbrains.annotations.Nullable;

public record NestedRadialMode(RadialData<?> nestedData, Component sliceName, ResourceLocation icon, @Nullable EnumColor color)
        implements IRadialMode {

    public NestedRadialMode(RadialData<?> nestedData, ILangEntry sliceName, ResourceLocation icon, @Nullable EnumColor color) {
        this(nestedData, sliceName.translate(), icon, color);
    }
}
