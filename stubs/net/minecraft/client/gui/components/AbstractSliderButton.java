// Stand-in for Minecraft (net.minecraft.client.gui.components.AbstractSliderButton), not the real thing: only what the mod calls.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

/** A slider over 0..1: clicking or dragging moves the value, then {@link #m_5697_} and {@link #m_5695_} run. */
public abstract class AbstractSliderButton extends AbstractWidget {
    /** value, 0..1. */
    protected double f_93577_;

    public AbstractSliderButton(int x, int y, int width, int height, Component message, double value) {
        super(x, y, width, height, message);
        this.f_93577_ = value;
    }

    /** updateMessage. */
    protected abstract void m_5695_();

    /** applyValue. */
    protected abstract void m_5697_();

    @Override
    protected void m_87963_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // The knob is drawn at one fixed texture row in this stub whether or not it is hovered or
        // focused, unlike Minecraft, whose slider changes the knob's look on hover and focus.
        renderFace(graphics, m_252754_() + (int) (f_93577_ * (f_93618_ - 8)));
    }

    @Override
    public void m_5716_(double mouseX, double mouseY) {
        setValueFromMouse(mouseX);
    }

    @Override
    protected void m_7212_(double mouseX, double mouseY, double dragX, double dragY) {
        setValueFromMouse(mouseX);
    }

    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        // Left and right arrows step the value by one pixel of travel.
        if (keyCode == 263 || keyCode == 262) {
            setValue(f_93577_ + (keyCode == 263 ? -1.0 : 1.0) / (f_93618_ - 8));
            return true;
        }
        return false;
    }

    private void setValueFromMouse(double mouseX) {
        // The 8 px knob travels over width - 8, starting 4 px in.
        setValue((mouseX - (m_252754_() + 4)) / (f_93618_ - 8));
    }

    private void setValue(double value) {
        double old = f_93577_;
        f_93577_ = Math.max(0.0, Math.min(1.0, value));
        if (old != f_93577_) {
            m_5697_();
        }
        m_5695_();
    }
}
