// Stand-in for Minecraft (net.minecraft.world.inventory.ContainerData), not the real thing: only what the mod calls.
package net.minecraft.world.inventory;

/** A row of ints that a menu keeps in step between server and client. */
public interface ContainerData {
    /** get */
    int m_6413_(int index);

    /** set */
    void m_8050_(int index, int value);

    /** getCount */
    int m_6499_();
}
