// Stand-in for Mekanism (mekanism.api.functions.FloatSupplier), not the real thing: only what the mod calls.
package mekanism.api.functions;

@FunctionalInterface
public interface FloatSupplier {
    float getAsFloat();
}
