// Stand-in for Minecraft (net.minecraft.client.renderer.entity.EntityRenderer), not the real thing: only what the mod calls.
package net.minecraft.client.renderer.entity;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;

/** Draws one kind of entity (nothing is drawn here; the renderer names its texture). */
public abstract class EntityRenderer<T extends Entity> {
    /**
     * The context is ignored here, though Minecraft's renderer takes its dispatcher and font from
     * it.
     */
    protected EntityRenderer(EntityRendererProvider.Context context) {
    }

    /** getTextureLocation. */
    public abstract ResourceLocation m_5478_(T entity);
}
