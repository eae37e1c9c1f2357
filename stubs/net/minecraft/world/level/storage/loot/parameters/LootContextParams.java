// Stand-in for Minecraft (net.minecraft.world.level.storage.loot.parameters.LootContextParams), not the real thing: only what the mod calls.
package net.minecraft.world.level.storage.loot.parameters;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

/**
 * Only four of Minecraft's loot context parameters exist here; others such as DAMAGE_SOURCE,
 * KILLER_ENTITY and BLOCK_ENTITY are absent.
 */
public final class LootContextParams {
    /** THIS_ENTITY */
    public static final LootContextParam<Entity> f_81455_ = create("this_entity");
    /** ORIGIN */
    public static final LootContextParam<Vec3> f_81460_ = create("origin");
    /** BLOCK_STATE */
    public static final LootContextParam<BlockState> f_81461_ = create("block_state");
    /** TOOL */
    public static final LootContextParam<ItemStack> f_81463_ = create("tool");

    private LootContextParams() {
    }

    private static <T> LootContextParam<T> create(String path) {
        return new LootContextParam<>(new ResourceLocation("minecraft", path));
    }
}
