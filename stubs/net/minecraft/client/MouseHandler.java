// Stand-in for Minecraft (net.minecraft.client.MouseHandler), not the real thing: only what the mod calls.
package net.minecraft.client;

/** The cursor position in window pixels. */
public class MouseHandler {
    private double xpos;
    private double ypos;

    /** The cursor moved (by the start's mouse lines). */
    public void setPos(double x, double y) {
        xpos = x;
        ypos = y;
    }

    /** xpos. */
    public double m_91589_() {
        return xpos;
    }

    /** ypos. */
    public double m_91594_() {
        return ypos;
    }
}
