// Stand-in for Mekanism (mekanism.api.math.FloatingLongSupplier), not the real thing: only what the mod calls.
package mekanism.api.math;

@FunctionalInterface
public interface FloatingLongSupplier {
    FloatingLong get();
}
