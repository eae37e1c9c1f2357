// Stand-in for Forge (net.minecraftforge.common.util.NonNullSupplier), not the real thing: only what the mod calls.
package net.minecraftforge.common.util;

import org.jetbrains.annotations.NotNull;

/** A supplier that never returns null. */
@FunctionalInterface
public interface NonNullSupplier<T> {
    @NotNull
    T get();
}
