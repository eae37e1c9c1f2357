// Stand-in for Forge (net.minecraftforge.client.ConfigScreenHandler), not the real thing: only what the mod calls.
package net.minecraftforge.client;

import java.util.function.BiFunction;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;

/** The mods list's Config button: a mod registers a {@link ConfigScreenFactory} extension point. */
public class ConfigScreenHandler {
    /** Makes the mod's config screen from the game and the screen it is opened from. */
    public record ConfigScreenFactory(BiFunction<Minecraft, Screen, Screen> screenFunction) {
    }
}
