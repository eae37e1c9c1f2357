// Stand-in for Minecraft (net.minecraft.client.renderer.entity.EntityRendererProvider), not the real thing: only what the mod calls.
package net.minecraft.client.renderer.entity;

import net.minecraft.world.entity.Entity;

/** Makes the renderer for one entity type. */
@FunctionalInterface
public interface EntityRendererProvider<T extends Entity> {
    /** create. */
    EntityRenderer<T> m_174009_(Context context);

    /** What renderers are built from (nothing here: no renderer is built, as nothing is drawn). */
    class Context {
    }
}
