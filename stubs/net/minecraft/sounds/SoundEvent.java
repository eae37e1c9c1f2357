// Stand-in for Minecraft (net.minecraft.sounds.SoundEvent), not the real thing: only what the mod calls.
package net.minecraft.sounds;

import net.minecraft.resources.ResourceLocation;

/** A sound, named by its id. */
public class SoundEvent {
    private final ResourceLocation location;

    public SoundEvent(ResourceLocation location) { this.location = location; }


    @Override public String toString() { return location.toString(); }
}
