// Stand-in for Mekanism (mekanism.api.text.EnumColor), not the real thing: only what the mod calls.
package mekanism.api.text;

public enum EnumColor {
    RED(0xFF5555), YELLOW(0xFFFF55), BRIGHT_GREEN(0x55FF55), PURPLE(0xAA00AA);

    private final int rgb;

    EnumColor(int rgb) {
        this.rgb = rgb;
    }

}
