// Stand-in for Minecraft (net.minecraft.network.chat.TextColor), not the real thing: what Style needs.
package net.minecraft.network.chat;

/** An RGB text colour. */
public record TextColor(int value) {
    /** getValue */
    public int m_131265_() { return value; }
}
