/*
 * Client-only renderer whose one job is to map any LockOnMissile to a single texture path under
 * the mod id, built from the context given at registration.
 */
package com.brivabex.mekasuitplus.client;

import com.brivabex.mekasuitplus.MekaSuitPlus;
import com.brivabex.mekasuitplus.entity.LockOnMissile;

import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * Renderer for {@link LockOnMissile}, registered in {@link MSPClientSetup}. It only names the
 * missile's texture; the missile is otherwise drawn by the base renderer.
 */
@OnlyIn(Dist.CLIENT)
public class LockOnMissileRenderer extends EntityRenderer<LockOnMissile> {

    /**
     * Created once and shared by every missile; the mod id is the namespace, so the file sits in
     * that namespace's textures/entity folder.
     */
    private static final ResourceLocation TEXTURE = new ResourceLocation(MekaSuitPlus.MODID, "textures/entity/lock_on_missile.png");

    public LockOnMissileRenderer(EntityRendererProvider.Context context) {
        super(context);
    }

    @Override
    public ResourceLocation m_5478_(LockOnMissile entity) {
        // The entity is never read, so every missile gets the same texture whatever its state.
        return TEXTURE;
    }
}
