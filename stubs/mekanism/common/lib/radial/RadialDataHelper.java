// Stand-in for Mekanism (mekanism.common.lib.radial.RadialDataHelper), not the real thing: only what the mod calls.
package mekanism.common.lib.radial;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import mekanism.api.radial.IRadialDataHelper;
import mekanism.api.radial.RadialData;
import mekanism.api.radial.mode.IRadialMode;
import net.minecraft.resources.ResourceLocation;

public class RadialDataHelper implements IRadialDataHelper {
    private final Map<List<Object>, RadialData<?>> enumData = new ConcurrentHashMap<>();

    @Override
    @SuppressWarnings("unchecked")
    public <MODE extends Enum<MODE> & IRadialMode> RadialData<MODE> dataForEnum(ResourceLocation identifier, Class<MODE> enumClass) {
        return (RadialData<MODE>) enumData.computeIfAbsent(List.of(identifier, enumClass), k -> new EnumRadialData<>(enumClass));
    }

    /** Radial data whose modes are the constants of an enum, in declaration order. */
    public static class EnumRadialData<MODE extends Enum<MODE> & IRadialMode> extends RadialData<MODE> {
        private final List<MODE> modes;

        public EnumRadialData(Class<MODE> enumClass) {
            this.modes = List.of(enumClass.getEnumConstants());
        }

        @Override
        public List<MODE> getModes() {
            return modes;
        }
    }
}
