// Stand-in for Minecraft (net.minecraft.world.phys.BlockHitResult), not the real thing: only what the mod calls.
package net.minecraft.world.phys;

import net.minecraft.core.BlockPos;

public class BlockHitResult extends HitResult {
    private final BlockPos pos;
    private final boolean miss;

    public BlockHitResult(Vec3 location, BlockPos pos, boolean miss) {
        super(location);
        this.pos = pos;
        this.miss = miss;
    }

    public static BlockHitResult m_82426_(Vec3 location, BlockPos pos) { return new BlockHitResult(location, pos, true); }


    @Override
    public Type m_6662_() { return miss ? Type.MISS : Type.BLOCK; }
}
