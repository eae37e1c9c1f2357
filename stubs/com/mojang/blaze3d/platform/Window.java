// Stand-in for Minecraft (com.mojang.blaze3d.platform.Window), not the real thing: only what the mod calls.
package com.mojang.blaze3d.platform;

/** The game window: its size in pixels and the GUI scale that gives the scaled (GUI) size. */
public class Window {
    private int width;
    private int height;
    private double guiScale;

    public Window(int width, int height, double guiScale) {
        this.width = width;
        this.height = height;
        this.guiScale = guiScale;
    }

    /** getScreenWidth (pixels). */
    public int m_85443_() {
        return width;
    }

    /** getScreenHeight (pixels). */
    public int m_85444_() {
        return height;
    }

    /** getGuiScaledWidth. */
    public int m_85445_() {
        return (int) Math.ceil(width / guiScale);
    }

    /** getGuiScaledHeight. */
    public int m_85446_() {
        return (int) Math.ceil(height / guiScale);
    }
}
