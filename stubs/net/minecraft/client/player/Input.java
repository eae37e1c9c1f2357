// Stand-in for Minecraft (net.minecraft.client.player.Input), not the real thing: only what the mod calls.
package net.minecraft.client.player;

/** The movement keys held this tick. */
public class Input {
    /** leftImpulse: +1 left, -1 right. */
    public float f_108566_;
    /** forwardImpulse: +1 forward, -1 back. */
    public float f_108567_;
    /** jumping. */
    public boolean f_108572_;
    /** shiftKeyDown. */
    public boolean f_108573_;
}
