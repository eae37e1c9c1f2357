// Stand-in for Minecraft (net.minecraft.client.OptionInstance), not the real thing: only what the mod calls.
package net.minecraft.client;

/** One game option value. */
public class OptionInstance<T> {
    private T value;

    public OptionInstance(T value) {
        this.value = value;
    }

    /** get. */
    public T m_231551_() {
        return value;
    }
}
