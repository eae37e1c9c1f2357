// Stand-in for Forge FML (net.minecraftforge.fml.LogicalSide), not the real thing: only what the mod calls.
package net.minecraftforge.fml;

/** Logical side: the client thread or the server thread. */
public enum LogicalSide {
    CLIENT, SERVER;

    public boolean isClient() {
        return this == CLIENT;
    }

    public boolean isServer() {
        return this == SERVER;
    }
}
