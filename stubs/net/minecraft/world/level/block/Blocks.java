// Stand-in for Minecraft (net.minecraft.world.level.block.Blocks), not the real thing: only what the mod calls.
package net.minecraft.world.level.block;

import net.minecraft.world.level.material.FluidState;

/** The few vanilla blocks the mod and the stand-in use. */
public final class Blocks {
    public static final Block f_50016_ = new Block("minecraft:air", 0f, false, FluidState.EMPTY);
    public static final Block f_50069_ = new Block("minecraft:stone", 1.5f, true, FluidState.EMPTY);
    public static final Block f_50440_ = new Block("minecraft:grass_block", 0.6f, true, FluidState.EMPTY);
    public static final Block f_50195_ = new Block("minecraft:mycelium", 0.6f, true, FluidState.EMPTY);
    public static final Block f_50599_ = new Block("minecraft:podzol", 0.5f, true, FluidState.EMPTY);
    public static final Block f_49996_ = new Block("minecraft:iron_ore", 3f, true, FluidState.EMPTY);

    private Blocks() {
    }
}
