// Stand-in for Minecraft (net.minecraft.sounds.SoundSource), not the real thing: only what the mod calls.
package net.minecraft.sounds;

/** Sound categories (volume sliders). */
public enum SoundSource {
    /**
     * Only HOSTILE here; Minecraft's enum also has MASTER, MUSIC, PLAYERS and others.
     */
    HOSTILE
}
