// Stand-in for Minecraft (net.minecraft.client.KeyMapping), not the real thing: only what the mod calls.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraftforge.client.settings.IKeyConflictContext;

/** A named key binding that counts presses (clicks) and tracks whether its key is held. */
public class KeyMapping {
    private static final List<KeyMapping> ALL = new ArrayList<>();

    private final String name;
    private final String category;
    private final IKeyConflictContext context;
    private final InputConstants.Key defaultKey;
    private InputConstants.Key key;
    private boolean isDown;
    private int clickCount;

    public KeyMapping(String name, IKeyConflictContext context, InputConstants.Type type, int keyCode, String category) {
        this.name = name;
        this.context = context;
        this.defaultKey = type.m_84895_(keyCode);
        this.key = defaultKey;
        this.category = category;
        ALL.add(this);
    }

    /** click: one press of {@code key} for every mapping bound to it whose context is active. */
    public static void m_90835_(InputConstants.Key key) {
        for (KeyMapping mapping : ALL) {
            if (mapping.key == key && mapping.context.isActive()) {
                mapping.clickCount++;
            }
        }
    }

    /** set: the held state of {@code key} for every mapping bound to it. */
    public static void m_90837_(InputConstants.Key key, boolean down) {
        for (KeyMapping mapping : ALL) {
            if (mapping.key == key) {
                mapping.m_7249_(down && mapping.context.isActive());
            }
        }
    }

    /** getKey (Forge): the bound key. */
    public InputConstants.Key getKey() {
        return key;
    }

    /** A press of this mapping alone, whatever its key (the start's device line for an unbound mapping). */
    public void press() {
        clickCount++;
    }

    /** getName: the lang key of the mapping. */
    public String m_90860_() {
        return name;
    }

    /** getDefaultKey. */
    public InputConstants.Key m_90861_() {
        return defaultKey;
    }

    /** getTranslatedKeyMessage: display name of the bound key. */
    public Component m_90863_() {
        return key.m_84875_();
    }

    /** consumeClick: takes one pending press, if any. */
    public boolean m_90859_() {
        if (clickCount == 0) {
            return false;
        }
        clickCount--;
        return true;
    }

    /** isDown. */
    public boolean m_90857_() {
        // Key modifiers are not modelled here. Forge's isDown also requires the mapping's modifier
        // key to be held.
        return isDown && context.isActive();
    }

    /** setDown. */
    public void m_7249_(boolean down) {
        isDown = down;
    }
}
