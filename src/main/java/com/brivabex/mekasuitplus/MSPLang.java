/*
 * Lists the translation keys the mod uses for module config options and mode values, the waypoint
 * screen and its chat errors, the missile option, message and HUD, and the probe's chat and HUD
 * lines. Each constant stores its key string and hands it back through getTranslationKey, which
 * lets Mekanism's ILangEntry helpers build text from it. modeName turns a mode enum into one of
 * the ignore-mode labels by its constant name alone.
 */
package com.brivabex.mekasuitplus;

import mekanism.api.text.ILangEntry;

public enum MSPLang implements ILangEntry {
    /**
     * The config label comes first; the MODE_ entries below are the labels for its values.
     */
    MODULE_IGNORE_MODE("module.mekasuitplus.config.ignore_mode"),
    MODE_IGNORE("module.mekasuitplus.mode.ignore"),
    MODE_IGNORE_HOSTILE("module.mekasuitplus.mode.ignore.hostile"),
    MODE_IGNORE_NEUTRAL("module.mekasuitplus.mode.ignore.neutral"),
    MODE_IGNORE_PASSIVE("module.mekasuitplus.mode.ignore.passive"),
    MODE_IGNORE_ALL("module.mekasuitplus.mode.ignore.all"),

    /**
     * GUI labels use the gui. prefix, while the error entries further down use message. because
     * they are shown as messages.
     */
    WAYPOINT_TITLE("gui.mekasuitplus.waypoint"),
    WAYPOINT_EMPTY("gui.mekasuitplus.waypoint.empty"),
    WAYPOINT_ADD("gui.mekasuitplus.waypoint.add"),
    WAYPOINT_EDIT("gui.mekasuitplus.waypoint.edit"),
    WAYPOINT_DELETE("gui.mekasuitplus.waypoint.delete"),
    WAYPOINT_SAVE("gui.mekasuitplus.waypoint.save"),
    WAYPOINT_CANCEL("gui.mekasuitplus.waypoint.cancel"),
    WAYPOINT_NAME_HINT("gui.mekasuitplus.waypoint.name_hint"),
    WAYPOINT_HERE("gui.mekasuitplus.waypoint.here"),
    WAYPOINT_TELEPORT("gui.mekasuitplus.waypoint.teleport"),
    WAYPOINT_SET_COORDS("gui.mekasuitplus.waypoint.set_coords"),
    WAYPOINT_ERROR_NO_ENERGY("message.mekasuitplus.waypoint_no_energy"),
    WAYPOINT_ERROR_NO_UNIT("message.mekasuitplus.waypoint_no_unit"),
    WAYPOINT_ERROR_TOO_FAR("message.mekasuitplus.waypoint_dimension"),
    WAYPOINT_ERROR_FULL("message.mekasuitplus.waypoint_full"),

    MODULE_MISSILE_DESTROY_TERRAIN("module.mekasuitplus.config.destroy_terrain"),
    MISSILE_NO_ENERGY("message.mekasuitplus.missile_no_energy"),

    MISSILE_HUD_HEALTH("gui.mekasuitplus.missile.health"),
    MISSILE_HUD_DISTANCE("gui.mekasuitplus.missile.distance"),
    MISSILE_HUD_STATUS("gui.mekasuitplus.missile.status"),
    MISSILE_HUD_STATUS_NONE("gui.mekasuitplus.missile.status.none"),
    MISSILE_HUD_STATUS_BURNING("gui.mekasuitplus.missile.status.burning"),
    MISSILE_HUD_STATUS_WET("gui.mekasuitplus.missile.status.wet"),
    MISSILE_HUD_LOCK("gui.mekasuitplus.missile.lock"),
    MISSILE_HUD_UNLOCK("gui.mekasuitplus.missile.unlock"),
    MISSILE_HUD_LOCKING("gui.mekasuitplus.missile.locking"),
    MISSILE_HUD_LOCKED("gui.mekasuitplus.missile.locked"),

    PROBE_CHAT("message.mekasuitplus.probe_chat"),
    PROBE_HUD("gui.mekasuitplus.probe_hud");

    private final String key;

    /**
     * The key is stored exactly as given, with no check that a matching entry exists in the
     * language files.
     */
    MSPLang(String key) {
        this.key = key;
    }

    @Override
    public String getTranslationKey() {
        return key;
    }

    /**
     * Matches on name() only, so any enum whose constants are named HOSTILE, NEUTRAL, PASSIVE or
     * ALL gets its label; any other name, for example NONE, falls back to the hostile label, and a
     * null mode throws when name() is called.
     */
    public static MSPLang modeName(Enum<?> mode) {
        return switch (mode.name()) {
            case "HOSTILE" -> MODE_IGNORE_HOSTILE;
            case "NEUTRAL" -> MODE_IGNORE_NEUTRAL;
            case "PASSIVE" -> MODE_IGNORE_PASSIVE;
            case "ALL" -> MODE_IGNORE_ALL;
            default -> MODE_IGNORE_HOSTILE;
        };
    }
}
