// Stand-in for Forge (net.minecraftforge.client.gui.overlay.GuiOverlayManager), not the real thing: the HUD overlays in drawing order.
package net.minecraftforge.client.gui.overlay;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.client.event.RegisterGuiOverlaysEvent;
import net.minecraftforge.fml.ModLoader;

public final class GuiOverlayManager {
    private static final Map<ResourceLocation, IGuiOverlay> OVERLAYS = new LinkedHashMap<>();
    private static final List<ResourceLocation> ORDER = new ArrayList<>();

    private GuiOverlayManager() {
    }

    /** Posts RegisterGuiOverlaysEvent on the mod buses. */
    public static void init() {
        // Only mod overlays are listed here; Forge also orders the game's own HUD layers among
        // them.
        ModLoader.get().postModEvent(new RegisterGuiOverlaysEvent(OVERLAYS, ORDER));
    }

    /** The registered overlays, first drawn first. */
    public static Map<ResourceLocation, IGuiOverlay> getOverlays() {
        Map<ResourceLocation, IGuiOverlay> ordered = new LinkedHashMap<>();
        ORDER.forEach(id -> ordered.put(id, OVERLAYS.get(id)));
        return ordered;
    }
}
