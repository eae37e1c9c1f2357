// Stand-in for Minecraft (net.minecraft.client.renderer.GameRenderer), not the real thing: only what the mod calls.
package net.minecraft.client.renderer;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;

import org.joml.Matrix4f;

/** Owns the main camera and builds the projection matrix for a field of view. */
public class GameRenderer {
    private static final ShaderInstance POSITION_TEX = new ShaderInstance("position_tex");
    private static final float NEAR = 0.05F;
    /**
     * This stub fixes the far plane at 256; Minecraft derives it from the render distance.
     */
    private static final float FAR = 256.0F;

    private final Minecraft minecraft;
    private final Camera mainCamera = new Camera();

    public GameRenderer(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    /** getPositionTexShader. */
    public static ShaderInstance m_172817_() {
        return POSITION_TEX;
    }

    /** getMainCamera. */
    public Camera m_109153_() {
        return mainCamera;
    }

    /** getProjectionMatrix: a perspective projection for {@code fov} degrees and the window's aspect ratio. */
    public Matrix4f m_253088_(double fov) {
        float aspect = (float) minecraft.m_91268_().m_85443_() / Math.max(1, minecraft.m_91268_().m_85444_());
        return new Matrix4f().perspective((float) Math.toRadians(fov), aspect, NEAR, FAR);
    }
}
