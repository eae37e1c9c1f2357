// Stand-in for Minecraft (net.minecraft.client.gui.screens.Screen), not the real thing: only what the mod calls.
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.network.chat.Component;

import org.jetbrains.annotations.Nullable;

/**
 * A full-window GUI with a title and a list of widgets. Mouse input goes to the widgets in order,
 * keys and typed characters to the focused one; Escape closes the screen.
 */
public class Screen {
    /** title. */
    protected final Component f_96539_;
    /** minecraft. */
    @Nullable
    protected Minecraft f_96541_;
    /** font. */
    protected Font f_96547_;
    /** width. */
    public int f_96543_;
    /** height. */
    public int f_96544_;
    private final List<AbstractWidget> children = new ArrayList<>();
    @Nullable
    private GuiEventListener focused;
    private boolean dragging;

    /** Modifier keys held (GLFW bits: 1 shift, 2 control), set by the stand-in's input driver. */
    public static int heldModifiers;

    protected Screen(Component title) {
        this.f_96539_ = title;
    }

    /** init(Minecraft, width, height): sizes the screen and lays it out afresh. */
    public final void m_6575_(Minecraft minecraft, int width, int height) {
        this.f_96541_ = minecraft;
        this.f_96547_ = minecraft.f_91062_;
        this.f_96543_ = width;
        this.f_96544_ = height;
        m_169413_();
        m_7522_(null);
        m_7856_();
    }

    /** init: builds the widgets. */
    protected void m_7856_() {
    }

    /** tick. */
    public void m_86600_() {
    }

    /** addRenderableWidget. */
    protected <T extends AbstractWidget> T m_142416_(T widget) {
        children.add(widget);
        return widget;
    }

    /** removeWidget. */
    protected void m_169411_(@Nullable GuiEventListener widget) {
        children.remove(widget);
        if (focused == widget) {
            m_7522_(null);
        }
    }

    /** clearWidgets. */
    protected void m_169413_() {
        children.clear();
    }

    /** getFocused. */
    @Nullable
    public GuiEventListener m_7222_() {
        return focused;
    }

    /** setFocused: the previous focus loses it. */
    public void m_7522_(@Nullable GuiEventListener listener) {
        if (focused != null && focused != listener) {
            focused.m_93692_(false);
        }
        if (listener != null) {
            listener.m_93692_(true);
        }
        focused = listener;
    }

    /** render: the widgets. */
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        for (AbstractWidget widget : List.copyOf(children)) {
            widget.m_88315_(graphics, mouseX, mouseY, partialTick);
        }
    }

    /** renderBackground: darkens what is behind the screen. */
    public void m_280273_(GuiGraphics graphics) {
        // The gradient is always drawn in this stub, unlike Minecraft, which draws the dirt
        // background instead when no world is loaded.
        graphics.m_280024_(0, 0, f_96543_, f_96544_, 0xC0101010, 0xD0101010);
    }

    /** hasShiftDown. */
    public static boolean m_96638_() {
        return (heldModifiers & 1) != 0;
    }

    /** mouseClicked: the first widget that takes the click gets focus. */
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        for (AbstractWidget widget : List.copyOf(children)) {
            if (widget.m_6375_(mouseX, mouseY, button)) {
                m_7522_(widget);
                if (button == 0) {
                    dragging = true;
                }
                return true;
            }
        }
        return false;
    }

    /** mouseReleased. */
    public boolean m_6348_(double mouseX, double mouseY, int button) {
        if (button == 0) {
            dragging = false;
        }
        // A release goes to the focused widget here, unlike Minecraft, which sends it to the child
        // under the cursor.
        return focused != null && focused.m_6348_(mouseX, mouseY, button);
    }

    /** mouseDragged: goes to the focused widget while the button is held. */
    public boolean m_7979_(double mouseX, double mouseY, int button, double dragX, double dragY) {
        return focused != null && dragging && button == 0 && focused.m_7979_(mouseX, mouseY, button, dragX, dragY);
    }

    /** mouseScrolled: the widget under the cursor. */
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        for (AbstractWidget widget : List.copyOf(children)) {
            if (widget.m_5953_(mouseX, mouseY) && widget.m_6050_(mouseX, mouseY, delta)) {
                return true;
            }
        }
        return false;
    }

    /** keyPressed: Escape closes, Tab moves focus, other keys go to the focused widget. */
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        if (keyCode == 256 && m_6913_()) {
            m_7379_();
            return true;
        }
        if (focused != null && focused.m_7933_(keyCode, scanCode, modifiers)) {
            return true;
        }
        // Tab only moves focus forward here, unlike Minecraft, where Shift+Tab moves back and the
        // arrow keys also move focus.
        if (keyCode == 258 && !children.isEmpty()) {
            int next = (children.indexOf(focused) + 1) % children.size();
            m_7522_(children.get(next));
            return true;
        }
        return false;
    }

    /** charTyped: goes to the focused widget. */
    public boolean m_5534_(char codePoint, int modifiers) {
        return focused != null && focused.m_5534_(codePoint, modifiers);
    }

    /** shouldCloseOnEsc. */
    public boolean m_6913_() {
        return true;
    }

    /** onClose: back to no screen. */
    public void m_7379_() {
        if (f_96541_ != null) {
            f_96541_.m_91152_(null);
        }
    }

    /** removed: the screen is being replaced or closed. */
    public void m_7861_() {
    }

    /** isPauseScreen. */
    public boolean m_7043_() {
        return true;
    }
}
