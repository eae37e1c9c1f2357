// Stand-in for Minecraft (net.minecraft.client.renderer.entity.EntityRendererProvider), not the real thing: only what the mod calls.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.gui.Font;
import net.minecraft.world.entity.Entity;

/** Makes the renderer for one entity type. */
@FunctionalInterface
public interface EntityRendererProvider<T extends Entity> {
    /** create. */
    EntityRenderer<T> m_174009_(Context context);

    /** What renderers are built from. */
    class Context {
        private final Font font;

        public Context(Font font) {
            this.font = font;
        }

        /** getFont. */
        public Font m_174028_() {
            return font;
        }
    }
}
