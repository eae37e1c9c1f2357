// Stand-in for Minecraft (net.minecraft.client.gui.components.EditBox), not the real thing: only what the mod calls.
package net.minecraft.client.gui.components;

import java.util.function.Consumer;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

import org.jetbrains.annotations.Nullable;

/** A one-line text field: typed characters go in at the cursor while it is focused; each change goes to the responder. */
public class EditBox extends AbstractWidget {
    private final Font font;
    private String value = "";
    private int maxLength = 32;
    private int cursorPos;
    private int frame;
    @Nullable
    private Consumer<String> responder;
    @Nullable
    private Component hint;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
        this.font = font;
    }

    /** setMaxLength: also cuts the current text down to it. */
    public void m_94199_(int length) {
        maxLength = length;
        if (value.length() > length) {
            value = value.substring(0, length);
            onValueChange(value);
        }
    }

    /** setValue: the text (cut to the max length), cursor at the end; the responder hears it. */
    public void m_94144_(String text) {
        value = text.length() > maxLength ? text.substring(0, maxLength) : text;
        cursorPos = value.length();
        onValueChange(value);
    }

    /** getValue. */
    public String m_94155_() {
        return value;
    }

    /** setResponder. */
    public void m_94151_(Consumer<String> responder) {
        this.responder = responder;
    }

    /** setHint: grey text shown while the field is empty and unfocused. */
    public void m_257771_(Component hint) {
        this.hint = hint;
    }

    /** tick: advances the cursor blink. */
    public void m_94120_() {
        frame++;
    }

    /** isVisible. */
    public boolean m_94213_() {
        return f_93624_;
    }

    private boolean canConsumeInput() {
        // The active flag stands in for editability here, unlike Minecraft's EditBox, which checks
        // its own editable flag together with visibility and focus.
        return m_94213_() && m_93696_() && f_93623_;
    }

    private void onValueChange(String text) {
        if (responder != null) {
            responder.accept(text);
        }
    }

    private void insertText(String text) {
        String room = text.substring(0, Math.min(text.length(), Math.max(0, maxLength - value.length())));
        if (room.isEmpty()) {
            return;
        }
        value = value.substring(0, cursorPos) + room + value.substring(cursorPos);
        cursorPos += room.length();
        onValueChange(value);
    }

    private void delete(int from, int to) {
        if (from < to) {
            value = value.substring(0, from) + value.substring(to);
            cursorPos = from;
            onValueChange(value);
        }
    }

    @Override
    protected void m_87963_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        int x = m_252754_();
        int y = m_252907_();
        graphics.m_280509_(x - 1, y - 1, x + f_93618_ + 1, y + f_93619_ + 1, m_93696_() ? 0xFFFFFFFF : 0xFFA0A0A0);
        graphics.m_280509_(x, y, x + f_93618_, y + f_93619_, 0xFF000000);
        int textY = y + (f_93619_ - 8) / 2;
        if (value.isEmpty() && hint != null && !m_93696_()) {
            graphics.m_280614_(font, hint, x + 4, textY, 0x707070, true);
            return;
        }
        // The text is always cut from its first character in this stub, unlike Minecraft's
        // EditBox, which scrolls so the cursor stays in view. A cursor past the shown part is
        // therefore drawn at the end of the shown text.
        String shown = font.m_92834_(value, f_93618_ - 8);
        graphics.m_280056_(font, shown, x + 4, textY, 0xE0E0E0, true);
        if (m_93696_() && frame / 6 % 2 == 0) {
            int cursorX = x + 4 + font.m_92895_(shown.substring(0, Math.min(cursorPos, shown.length())));
            graphics.m_280509_(cursorX, textY - 1, cursorX + 1, textY + 9, 0xFFD0D0D0);
        }
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        if (!m_94213_()) {
            return false;
        }
        boolean over = m_5953_(mouseX, mouseY);
        m_93692_(over);
        if (over && button == 0) {
            // The cursor goes to the character boundary nearest the click.
            String shown = font.m_92834_(value, (int) mouseX - m_252754_() - 4);
            cursorPos = shown.length();
        }
        return over;
    }

    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        if (!canConsumeInput()) {
            return false;
        }
        // Modifiers are ignored in this stub, so there is no Shift selection, Ctrl word jump or
        // Ctrl+A/C/V/X clipboard handling, all of which Minecraft's EditBox has.
        switch (keyCode) {
            case 259 -> delete(Math.max(0, cursorPos - 1), cursorPos); // backspace
            case 261 -> delete(cursorPos, Math.min(value.length(), cursorPos + 1)); // delete
            case 262 -> cursorPos = Math.min(value.length(), cursorPos + 1); // right
            case 263 -> cursorPos = Math.max(0, cursorPos - 1); // left
            case 268 -> cursorPos = 0; // home
            case 269 -> cursorPos = value.length(); // end
            default -> {
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean m_5534_(char codePoint, int modifiers) {
        if (!canConsumeInput() || codePoint < ' ' || codePoint == 127 || codePoint == '\u00a7') {
            return false;
        }
        insertText(Character.toString(codePoint));
        return true;
    }
}
