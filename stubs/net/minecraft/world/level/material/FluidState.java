// Stand-in for Minecraft (net.minecraft.world.level.material.FluidState), not the real thing: only what the mod calls.
package net.minecraft.world.level.material;

/** The fluid in a block: none of the blocks here holds one. */
public final class FluidState {
    /**
     * Only the empty fluid exists here; Minecraft also has water and lava.
     */
    public static final FluidState EMPTY = new FluidState("empty");

    private final String name;

    private FluidState(String name) {
        this.name = name;
    }

    public boolean m_76178_() { return this == EMPTY; }

    @Override
    public String toString() { return name; }
}
