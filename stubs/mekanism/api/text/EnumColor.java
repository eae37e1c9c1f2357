// Stand-in for Mekanism (mekanism.api.text.EnumColor), not the real thing: only what the mod calls.
package mekanism.api.text;

public enum EnumColor {
    /**
     * Only these four constants here; Mekanism's EnumColor has the full set of chat colours.
     */
    RED, YELLOW, BRIGHT_GREEN, PURPLE
}
