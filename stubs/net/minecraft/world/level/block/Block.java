// Stand-in for Minecraft (net.minecraft.world.level.block.Block), not the real thing: only what the mod calls.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;

/** A block kind: its id, hardness (negative = unbreakable), whether it collides, and the fluid it holds. */
public class Block {
    private final String id;
    private final float hardness;
    private final boolean solid;
    private final FluidState fluid;
    private final BlockState defaultState;

    public Block(String id, float hardness, boolean solid, FluidState fluid) {
        this.id = id;
        this.hardness = hardness;
        this.solid = solid;
        this.fluid = fluid;
        // A single state per block here; Minecraft builds one state for each combination of block
        // properties.
        this.defaultState = new BlockState(this);
    }

    public BlockState m_49966_() { return defaultState; }

    public float hardness() { return hardness; }

    public boolean solid() { return solid; }

    public FluidState fluid() { return fluid; }

    public String id() { return id; }

    @Override
    public String toString() { return "Block{" + id + "}"; }
}
