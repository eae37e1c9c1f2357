// Stand-in for Minecraft (net.minecraft.util.RandomSource), not the real thing: only what the mod calls.
package net.minecraft.util;

import java.util.Random;

/** A source of random numbers. */
public interface RandomSource {
    static RandomSource m_216327_() {
        Random random = new Random();
        // Backed by java.util.Random, not Minecraft's LegacyRandomSource.
        return random::nextDouble;
    }

    /** nextDouble in [0, 1). */
    double m_188500_();
}
