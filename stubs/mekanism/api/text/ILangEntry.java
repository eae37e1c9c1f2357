// Stand-in for Mekanism (mekanism.api.text.ILangEntry), not the real thing: only what the mod calls.
package mekanism.api.text;

import net.minecraft.network.chat.Component;

public interface ILangEntry {
    String getTranslationKey();

    /** The translatable text of this key with the given arguments. */
    default Component translate(Object... args) {
        return Component.m_237110_(getTranslationKey(), args);
    }
}
