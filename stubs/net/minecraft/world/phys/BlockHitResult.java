// Stand-in for Minecraft (net.minecraft.world.phys.BlockHitResult), not the real thing: only what the mod calls.
package net.minecraft.world.phys;

/** Where a ray stopped in a block, or its end point when it hit nothing (a miss). */
public class BlockHitResult extends HitResult {
    private final boolean miss;

    /**
     * Carries no hit face or block position, unlike Minecraft's.
     */
    public BlockHitResult(Vec3 location, boolean miss) {
        super(location);
        this.miss = miss;
    }

    @Override
    public Type m_6662_() { return miss ? Type.MISS : Type.BLOCK; }
}
