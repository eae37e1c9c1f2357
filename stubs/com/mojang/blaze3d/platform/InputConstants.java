// Stand-in for Minecraft (com.mojang.blaze3d.platform.InputConstants), not the real thing: only what the mod calls.
package com.mojang.blaze3d.platform;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import net.minecraft.network.chat.Component;

/** Input device codes: a {@link Key} is a (type, code) pair with a name such as {@code key.keyboard.h}. */
public class InputConstants {
    private static final int UNKNOWN_CODE = -1;

    public enum Type {
        KEYSYM("key.keyboard"), SCANCODE("scancode"), MOUSE("key.mouse");

        private final String prefix;
        private final Map<Integer, Key> keys = new HashMap<>();

        Type(String prefix) {
            this.prefix = prefix;
        }

        /** getOrCreate: the key of this type with the given code. */
        public Key m_84895_(int code) {
            return keys.computeIfAbsent(code, c -> new Key(prefix + "." + codeName(this, c), this, c));
        }
    }


    private static String codeName(Type type, int code) {
        if (code == UNKNOWN_CODE) {
            return "unknown";
        }
        if (type == Type.MOUSE) {
            return switch (code) { case 0 -> "left"; case 1 -> "right"; case 2 -> "middle"; default -> String.valueOf(code + 1); };
        }
        if (type == Type.SCANCODE) {
            return String.valueOf(code);
        }
        if ((code >= 'A' && code <= 'Z') || (code >= '0' && code <= '9')) {
            return String.valueOf((char) code).toLowerCase(Locale.ROOT);
        }
        if (code >= 290 && code <= 314) {
            return "f" + (code - 289);
        }
        // Keys not listed here get their number as name, for example key.keyboard.268; Minecraft
        // names every GLFW key, with 268 being key.keyboard.home.
        return switch (code) {
            case 32 -> "space"; case 256 -> "escape"; case 257 -> "enter"; case 258 -> "tab"; case 259 -> "backspace";
            case 261 -> "delete"; case 262 -> "right"; case 263 -> "left"; case 264 -> "down"; case 265 -> "up";
            case 340 -> "left.shift"; case 341 -> "left.control"; case 342 -> "left.alt"; case 344 -> "right.shift";
            default -> String.valueOf(code);
        };
    }

    public static final class Key {
        private final String name;
        private final Type type;
        private final int value;

        Key(String name, Type type, int value) {
            this.name = name;
            this.type = type;
            this.value = value;
        }

        /** getValue: the key code. */
        public int m_84873_() {
            return value;
        }

        /** getDisplayName: what the controls list shows, e.g. "H" or "Not Bound". */
        public Component m_84875_() {
            if (value == UNKNOWN_CODE) {
                return Component.m_237113_("Not Bound");
            }
            // Builds a literal from the name after its second dot, with each part capitalised, so
            // key.keyboard.left.shift gives Left Shift; Minecraft takes a translation instead.
            String last = name.substring(name.indexOf('.', name.indexOf('.') + 1) + 1);
            StringBuilder out = new StringBuilder();
            for (String part : last.split("\\.")) {
                if (out.length() > 0) {
                    out.append(' ');
                }
                out.append(part.length() <= 1 ? part.toUpperCase(Locale.ROOT)
                        : Character.toUpperCase(part.charAt(0)) + part.substring(1));
            }
            return Component.m_237113_(type == Type.MOUSE ? "Mouse " + out : out.toString());
        }

        @Override
        public String toString() {
            return name;
        }
    }
}
