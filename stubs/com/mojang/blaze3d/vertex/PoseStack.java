// Stand-in for Minecraft (com.mojang.blaze3d.vertex.PoseStack), not the real thing: only what the mod calls.
package com.mojang.blaze3d.vertex;

import java.util.ArrayDeque;
import java.util.Deque;

/** A stack of transforms for drawing; the stand-in keeps a 2D translation only. */
public class PoseStack {
    private final Deque<float[]> stack = new ArrayDeque<>();
    private float[] top = {0, 0};

    /** pushPose. */
    public void m_85836_() {
        stack.push(top.clone());
    }

    /** popPose. */
    public void m_85849_() {
        top = stack.pop();
    }

    /** translate. */
    public void m_252880_(float x, float y, float z) {
        // z is ignored here, unlike Minecraft, which translates the whole pose matrix.
        top[0] += x;
        top[1] += y;
    }

    public float x() {
        return top[0];
    }

    public float y() {
        return top[1];
    }
}
