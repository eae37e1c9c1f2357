// Stand-in for Forge (net.minecraftforge.network.NetworkDirection), not the real thing: only what the mod calls.
package net.minecraftforge.network;

import net.minecraftforge.fml.LogicalSide;

/** Which way a play packet travels. */
public enum NetworkDirection {
    /**
     * Play directions only; Forge also defines login directions.
     */
    PLAY_TO_SERVER(LogicalSide.SERVER),
    PLAY_TO_CLIENT(LogicalSide.CLIENT);

    private final LogicalSide reception;

    NetworkDirection(LogicalSide reception) {
        this.reception = reception;
    }

    public LogicalSide getReceptionSide() {
        return reception;
    }
}
