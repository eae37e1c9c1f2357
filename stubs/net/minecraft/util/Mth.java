// Stand-in for Minecraft (net.minecraft.util.Mth), not the real thing: only what the mod calls.
package net.minecraft.util;

public final class Mth {
    private Mth() {}

    /** clamp(int) */
    public static int m_14045_(int value, int min, int max) { return value < min ? min : Math.min(value, max); }

    /** clamp(float) */
    public static float m_14036_(float value, float min, float max) { return value < min ? min : Math.min(value, max); }

    /** clamp(double) */
    public static double m_14008_(double value, double min, double max) { return value < min ? min : Math.min(value, max); }

    /** lerp(double): start + delta * (end - start) */
    public static double m_14139_(double delta, double start, double end) { return start + delta * (end - start); }

    /** lerp(float) */
    public static float m_14179_(float delta, float start, float end) { return start + delta * (end - start); }
}
