// Stand-in for Minecraft (net.minecraft.client.renderer.ShaderInstance), not the real thing: only what the mod calls.
package net.minecraft.client.renderer;

/** A named shader program (nothing is compiled here). */
public class ShaderInstance {
    private final String name;

    public ShaderInstance(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
