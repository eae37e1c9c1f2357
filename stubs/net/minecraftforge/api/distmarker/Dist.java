// Stand-in for Forge (net.minecraftforge.api.distmarker.Dist), not the real thing: only what the mod calls.
package net.minecraftforge.api.distmarker;

/** The physical side a class or subscriber belongs to. */
public enum Dist {
    CLIENT, DEDICATED_SERVER
}
