// Stand-in for Forge (net.minecraftforge.client.settings.KeyConflictContext), not the real thing: only what the mod calls.
package net.minecraftforge.client.settings;

import net.minecraft.client.Minecraft;

/**
 * Forge also defines UNIVERSAL, always active; omitted here.
 */
public enum KeyConflictContext implements IKeyConflictContext {
    /** Active while a screen is open. */
    GUI {
        @Override
        public boolean isActive() {
            return Minecraft.m_91087_().f_91080_ != null;
        }
    },
    /** Active while no screen is open. */
    IN_GAME {
        @Override
        public boolean isActive() {
            return !GUI.isActive();
        }
    }
}
