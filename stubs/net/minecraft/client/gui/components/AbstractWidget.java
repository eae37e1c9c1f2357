// Stand-in for Minecraft (net.minecraft.client.gui.components.AbstractWidget), not the real thing: only what the mod calls.
package net.minecraft.client.gui.components;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

/** A rectangular screen element with a message; left clicks inside it call {@link #m_5716_}. */
public abstract class AbstractWidget implements GuiEventListener {
    protected static final ResourceLocation WIDGETS = new ResourceLocation("textures/gui/widgets.png");
    /** width. */
    protected int f_93618_;
    /** height. */
    protected int f_93619_;
    private int x;
    private int y;
    private Component message;
    private boolean focused;
    /** active: takes clicks. */
    public boolean f_93623_ = true;
    /** visible. */
    public boolean f_93624_ = true;

    public AbstractWidget(int x, int y, int width, int height, Component message) {
        this.x = x;
        this.y = y;
        this.f_93618_ = width;
        this.f_93619_ = height;
        this.message = message;
    }

    /** getX. */
    public int m_252754_() {
        return x;
    }

    /** getY. */
    public int m_252907_() {
        return y;
    }

    /** setX. */
    public void m_252865_(int x) {
        this.x = x;
    }

    /** setY. */
    public void m_253211_(int y) {
        this.y = y;
    }

    /** setMessage. */
    public void m_93666_(Component message) {
        this.message = message;
    }


    /** The widget sheet texture behind a button or slider (drawn as its placeholder) and the centred message. */
    protected void renderFace(GuiGraphics graphics, int knobX) {
        // The sheet row is fixed here whatever the active or hovered state, unlike Minecraft,
        // whose buttons pick their texture row from that state.
        graphics.m_280398_(WIDGETS, x, y, 0, 0, 46, f_93618_, f_93619_, 256, 256);
        if (knobX >= 0) {
            graphics.m_280398_(WIDGETS, knobX, y, 0, 0, 66, 8, f_93619_, 256, 256);
        }
        Font font = Minecraft.m_91087_().f_91062_;
        graphics.m_280653_(font, message, x + f_93618_ / 2, y + (f_93619_ - 8) / 2, f_93623_ ? 0xFFFFFF : 0xA0A0A0);
    }

    /** render: draws the widget when visible. */
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        if (f_93624_) {
            m_87963_(graphics, mouseX, mouseY, partialTick);
        }
    }

    /** renderWidget. */
    protected void m_87963_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        // No click sound plays in this stub, unlike Minecraft's AbstractWidget, which plays the
        // button sound before calling onClick.
        if (f_93623_ && f_93624_ && button == 0 && m_5953_(mouseX, mouseY)) {
            m_5716_(mouseX, mouseY);
            return true;
        }
        return false;
    }

    @Override
    public boolean m_7979_(double mouseX, double mouseY, int button, double dragX, double dragY) {
        if (f_93623_ && f_93624_ && button == 0) {
            m_7212_(mouseX, mouseY, dragX, dragY);
            return true;
        }
        return false;
    }

    @Override
    public boolean m_6348_(double mouseX, double mouseY, int button) {
        // This stub only reports left releases as used and runs no release hook, unlike Minecraft,
        // whose widget calls onRelease here.
        return button == 0;
    }

    /** onClick. */
    public void m_5716_(double mouseX, double mouseY) {
    }

    /** onDrag. */
    protected void m_7212_(double mouseX, double mouseY, double dragX, double dragY) {
    }

    @Override
    public boolean m_5953_(double mouseX, double mouseY) {
        return f_93623_ && f_93624_ && mouseX >= x && mouseY >= y && mouseX < x + f_93618_ && mouseY < y + f_93619_;
    }

    @Override
    public void m_93692_(boolean focused) {
        this.focused = focused;
    }

    @Override
    public boolean m_93696_() {
        return focused;
    }
}
