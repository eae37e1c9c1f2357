// Stand-in for Minecraft (net.minecraft.sounds.SoundEvents), not the real thing: only what the mod calls.
package net.minecraft.sounds;

import net.minecraft.resources.ResourceLocation;

public final class SoundEvents {
    /** entity.generic.explode */
    public static final SoundEvent f_11913_ = new SoundEvent(new ResourceLocation("minecraft", "entity.generic.explode"));

    private SoundEvents() {}
}
