// Stand-in for Forge (net.minecraftforge.client.gui.overlay.ForgeGui), not the real thing: only what the mod calls.
package net.minecraftforge.client.gui.overlay;

import com.mojang.blaze3d.systems.RenderSystem;

import net.minecraft.client.Minecraft;

/**
 * The HUD passed to overlays. {@code leftHeight} is how far up from the bottom the left column
 * (health, armour) already reaches; overlays stack above it.
 */
public class ForgeGui {
    private final Minecraft minecraft;
    public int leftHeight = 39;

    public ForgeGui(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    public Minecraft getMinecraft() {
        return minecraft;
    }

    /** Whether survival HUD parts (health, armour, hunger) show: there is a player to show them for. */
    public boolean shouldDrawSurvivalElements() {
        return minecraft.f_91074_ != null;
    }

    /**
     * depthTest is ignored here; Forge also turns depth testing on or off.
     */
    public void setupOverlayRenderState(boolean blend, boolean depthTest) {
        if (blend) {
            RenderSystem.enableBlend();
            RenderSystem.defaultBlendFunc();
        } else {
            RenderSystem.disableBlend();
        }
        RenderSystem.setShaderColor(1F, 1F, 1F, 1F);
    }
}
