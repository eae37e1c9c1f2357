// Stand-in for Minecraft (com.mojang.blaze3d.vertex.PoseStack), not the real thing: only what the mod calls.
package com.mojang.blaze3d.vertex;

/** A stack of transforms for drawing. */
public class PoseStack {
}
