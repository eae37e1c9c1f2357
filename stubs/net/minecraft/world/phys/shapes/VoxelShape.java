// Stand-in for Minecraft (net.minecraft.world.phys.shapes.VoxelShape), not the real thing: only what the mod calls.
package net.minecraft.world.phys.shapes;

/** A block's collision shape; here either empty or the full cube. */
public final class VoxelShape {
    public static final VoxelShape EMPTY = new VoxelShape(true);
    /**
     * Only empty or full cube here; Minecraft allows any union of boxes.
     */
    public static final VoxelShape BLOCK = new VoxelShape(false);

    private final boolean empty;

    private VoxelShape(boolean empty) {
        this.empty = empty;
    }

    public boolean m_83281_() { return empty; }
}
