/*
 * Maps an integer range onto AbstractSliderButton's 0-to-1 fraction: toFraction converts a value
 * in, getIntValue rounds it back out, and each change refreshes the label and hands the integer to
 * onChange.
 */
package com.brivabex.mekasuitplus.client;

import java.util.function.IntConsumer;

import net.minecraft.client.gui.components.AbstractSliderButton;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * A slider over an integer range that reports each new value to a callback.
 */
@OnlyIn(Dist.CLIENT)
public class MSPIntSlider extends AbstractSliderButton {

    private final Component label;
    private final int min;
    private final int max;
    private final IntConsumer onChange;
    /** The value is held in steps of 10^-decimals; 0 for a plain integer slider. */
    private final int decimals;
    /**
     * Stays false while the superclass constructor runs, so overrides it calls do nothing until
     * the fields are set.
     */
    private boolean ready;

    public MSPIntSlider(int x, int y, int width, int height, Component label, int min, int max, int value, int decimals, IntConsumer onChange) {
        super(x, y, width, height, label, toFraction(min, max, value));
        this.label = label;
        this.min = min;
        this.max = max;
        this.onChange = onChange;
        this.decimals = decimals;
        ready = true;
        m_5695_();
    }

    public int getIntValue() {
        // With min 0 and max 200, a fraction of 0.2537 gives 50.74, which rounds to 51.
        return min + (int) Math.round(f_93577_ * (max - min));
    }

    public void setIntValue(int newValue) {
        // Clamps out-of-range input and redraws the label without calling onChange.
        f_93577_ = toFraction(min, max, Mth.m_14045_(newValue, min, max));
        m_5695_();
    }

    @Override
    protected void m_5695_() {
        if (!ready) {
            // Vanilla's constructor calls this before our fields exist.
            return;
        }
        // With decimals 1, a value of 125 shows as 12.5.
        Object shown = decimals == 0 ? getIntValue()
                : String.format(java.util.Locale.ROOT, "%." + decimals + "f", getIntValue() / Math.pow(10, decimals));
        m_93666_(Component.m_237110_("gui.mekasuitplus.config.slider", label, shown));
    }

    @Override
    protected void m_5697_() {
        if (ready) {
            onChange.accept(getIntValue());
        }
    }

    private static double toFraction(int min, int max, int value) {
        // An empty or inverted range pins the fraction at 0, so getIntValue then always returns
        // min.
        if (max <= min) {
            return 0;
        }
        return (Mth.m_14045_(value, min, max) - min) / (double) (max - min);
    }
}
