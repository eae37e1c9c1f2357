// Stand-in for Forge FML (net.minecraftforge.fml.DistExecutor), not the real thing: only what the mod calls.
package net.minecraftforge.fml;

import java.util.function.Supplier;

import net.minecraftforge.api.distmarker.Dist;

/** Runs side-only code. Client and server share one process here, so the physical side is the client. */
public final class DistExecutor {
    private static Dist dist = Dist.CLIENT;

    private DistExecutor() {
    }

    public static Dist getDist() {
        return dist;
    }


    public static void unsafeRunWhenOn(Dist side, Supplier<Runnable> toRun) {
        if (dist == side) {
            toRun.get().run();
        }
    }
}
