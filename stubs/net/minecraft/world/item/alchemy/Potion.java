// Stand-in for Minecraft (net.minecraft.world.item.alchemy.Potion), not the real thing: only what the mod calls.
package net.minecraft.world.item.alchemy;

/** A potion kind, known by its name. */
public class Potion {
    /**
     * Unlike Minecraft's Potion, no effects are carried, only the name.
     */
    private final String name;

    public Potion(String name) {
        this.name = name;
    }

    /** getName: {@code prefix} followed by the potion's name, e.g. "item.minecraft.potion.effect.water". */
    public String m_43492_(String prefix) {
        return prefix + name;
    }

    @Override
    public String toString() {
        return name;
    }
}
