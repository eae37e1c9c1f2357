package com.brivabex.mekasuitplus.entity;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/**
 * mek-suit+ entity types, registered through a {@code DeferredRegister}.
 */
public final class MSPEntityTypes {

    /**
     * The namespace here has to match the one used in the id passed to m_20712_ below.
     */
    public static final DeferredRegister<EntityType<?>> ENTITY_TYPES =
            DeferredRegister.create(ForgeRegistries.ENTITY_TYPES, "mekasuitplus");

    /**
     * The lock-on missile: MISC category, a 0.6 hitbox, updated every tick because it steers every
     * tick, and immune to fire.
     */
    public static final RegistryObject<EntityType<LockOnMissile>> LOCK_ON_MISSILE = ENTITY_TYPES.register("lock_on_missile",
            () -> EntityType.Builder.<LockOnMissile>m_20704_(LockOnMissile::new, MobCategory.MISC)
                    .m_20699_(0.6F, 0.6F)
                    // Client tracking range, in chunks.
                    .m_20702_(16)
                    .m_20717_(1)
                    .m_20719_()
                    .m_20712_(new ResourceLocation("mekasuitplus", "lock_on_missile").toString()));

    private MSPEntityTypes() {
    }
}
