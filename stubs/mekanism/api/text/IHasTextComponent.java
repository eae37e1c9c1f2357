// Stand-in for Mekanism (mekanism.api.text.IHasTextComponent), not the real thing: only what the mod calls.
package mekanism.api.text;

import net.minecraft.network.chat.Component;

public interface IHasTextComponent {
    Component getTextComponent();
}
