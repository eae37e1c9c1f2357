package com.brivabex.mekasuitplus.client;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.KeyMapping;
import net.minecraftforge.client.settings.KeyConflictContext;

import org.lwjgl.glfw.GLFW;

/**
 * MSP's keybindings, declared in one place so their names and default keys stay consistent.
 */
public final class MSPKeyMappings {

    /** Lang: {@code key.categories.mekasuitplus}. */
    public static final String CATEGORY = "key.categories.mekasuitplus";

    /** Phase dash. */
    public static final KeyMapping PHASE_DASH = new KeyMapping(
          "key.mekasuitplus.phase_dash",
          KeyConflictContext.IN_GAME,
          InputConstants.Type.KEYSYM,
          GLFW.GLFW_KEY_H,
          CATEGORY
    );

    /** Portable space panel. */
    public static final KeyMapping SPACE_PANEL = new KeyMapping(
          "key.mekasuitplus.space",
          KeyConflictContext.IN_GAME,
          InputConstants.Type.KEYSYM,
          GLFW.GLFW_KEY_B,
          CATEGORY
    );

    /** Opens the waypoint menu. */
    public static final KeyMapping WAYPOINTS = new KeyMapping(
          "key.mekasuitplus.waypoints",
          KeyConflictContext.IN_GAME,
          InputConstants.Type.KEYSYM,
          GLFW.GLFW_KEY_N,
          CATEGORY
    );

    /** Missile target lock. */
    public static final KeyMapping MISSILE_LOCK = new KeyMapping(
          "key.mekasuitplus.missile_lock",
          KeyConflictContext.IN_GAME,
          InputConstants.Type.KEYSYM,
          GLFW.GLFW_KEY_X,
          CATEGORY
    );

    /** Launches a missile at the current lock. */
    public static final KeyMapping MISSILE_FIRE = new KeyMapping(
          "key.mekasuitplus.missile_fire",
          KeyConflictContext.IN_GAME,
          InputConstants.Type.KEYSYM,
          GLFW.GLFW_KEY_V,
          CATEGORY
    );

    /**
     * Opens {@link MSPConfigScreen} directly. Unbound by default (key code -1); players can bind it in
     * Options - Controls.
     */
    public static final KeyMapping CONFIG = new KeyMapping(
          "key.mekasuitplus.config",
          KeyConflictContext.IN_GAME,
          InputConstants.Type.KEYSYM,
          GLFW.GLFW_KEY_UNKNOWN,
          CATEGORY
    );

    /**
     * This class only holds constants. Every mapping uses KeyConflictContext.IN_GAME, so it
     * conflicts only with other in-game bindings. Each mapping has effect only once passed to
     * RegisterKeyMappingsEvent, as MSPClientSetup does.
     */
    private MSPKeyMappings() {
    }
}
