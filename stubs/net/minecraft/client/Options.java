// Stand-in for Minecraft (net.minecraft.client.Options), not the real thing: only what the mod calls.
package net.minecraft.client;

/** Game options: the ones the mod reads, and the registered key mappings. */
public class Options {
    /** hideGui (F1). */
    public boolean f_92062_;
    /** keyMappings. */
    public KeyMapping[] f_92059_ = new KeyMapping[0];
    private final OptionInstance<Integer> fov = new OptionInstance<>(70);
    private final OptionInstance<Double> fovEffectScale = new OptionInstance<>(1.0D);

    /** fov (degrees). */
    public OptionInstance<Integer> m_231837_() {
        return fov;
    }

    /** fovEffectScale. */
    public OptionInstance<Double> m_231925_() {
        return fovEffectScale;
    }
}
