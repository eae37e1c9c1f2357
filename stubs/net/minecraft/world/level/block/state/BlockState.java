// Stand-in for Minecraft (net.minecraft.world.level.block.state.BlockState), not the real thing: only what the mod calls.
package net.minecraft.world.level.block.state;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.shapes.VoxelShape;

/** A block in the world; blocks here have no properties, so there is one state per block. */
public class BlockState {
    private final Block block;

    public BlockState(Block block) {
        this.block = block;
    }


    public boolean m_60713_(Block other) { return block == other; }

    public boolean m_60795_() { return block == Blocks.f_50016_; }

    public FluidState m_60819_() { return block.fluid(); }

    public float m_60800_(Level level, BlockPos pos) { return block.hardness(); }

    /**
     * Only a full cube or an empty shape comes back here, and the level and position are ignored;
     * Minecraft shapes can be partial.
     */
    public VoxelShape m_60812_(Level level, BlockPos pos) { return block.solid() ? VoxelShape.BLOCK : VoxelShape.EMPTY; }

    @Override
    public String toString() { return block.id(); }
}
