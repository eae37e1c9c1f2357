// Stand-in for Mekanism (mekanism.api.MekanismIMC), not the real thing: only what the mod calls.
// Each call records which pieces accept the given modules; IModuleHelper.getSupported reads it back.
package mekanism.api;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import mekanism.api.providers.IModuleDataProvider;

public final class MekanismIMC {
    public static final String ADD_MEKA_TOOL_MODULES = "add_meka_tool_modules";
    public static final String ADD_MEKA_SUIT_HELMET_MODULES = "add_meka_suit_helmet_modules";
    public static final String ADD_MEKA_SUIT_BODYARMOR_MODULES = "add_meka_suit_bodyarmor_modules";
    public static final String ADD_MEKA_SUIT_PANTS_MODULES = "add_meka_suit_pants_modules";
    public static final String ADD_MEKA_SUIT_BOOTS_MODULES = "add_meka_suit_boots_modules";

    private static final Map<String, Set<IModuleDataProvider<?>>> SUPPORTED = new LinkedHashMap<>();

    private MekanismIMC() {
    }

    public static void addMekaSuitModules(IModuleDataProvider<?>... moduleDataProviders) {
        addMekaSuitHelmetModules(moduleDataProviders);
        addMekaSuitBodyarmorModules(moduleDataProviders);
        addMekaSuitPantsModules(moduleDataProviders);
        addMekaSuitBootsModules(moduleDataProviders);
    }

    public static void addMekaToolModules(IModuleDataProvider<?>... moduleDataProviders) {
        add(ADD_MEKA_TOOL_MODULES, moduleDataProviders);
    }

    public static void addMekaSuitHelmetModules(IModuleDataProvider<?>... moduleDataProviders) {
        add(ADD_MEKA_SUIT_HELMET_MODULES, moduleDataProviders);
    }

    public static void addMekaSuitBodyarmorModules(IModuleDataProvider<?>... moduleDataProviders) {
        add(ADD_MEKA_SUIT_BODYARMOR_MODULES, moduleDataProviders);
    }

    public static void addMekaSuitPantsModules(IModuleDataProvider<?>... moduleDataProviders) {
        add(ADD_MEKA_SUIT_PANTS_MODULES, moduleDataProviders);
    }

    public static void addMekaSuitBootsModules(IModuleDataProvider<?>... moduleDataProviders) {
        add(ADD_MEKA_SUIT_BOOTS_MODULES, moduleDataProviders);
    }

    private static synchronized void add(String method, IModuleDataProvider<?>[] providers) {
        Collections.addAll(SUPPORTED.computeIfAbsent(method, k -> new LinkedHashSet<>()), providers);
    }

    /** The providers sent with one of the method names above, in the order they were sent. */
    public static synchronized List<IModuleDataProvider<?>> getSent(String method) {
        return new ArrayList<>(SUPPORTED.getOrDefault(method, Set.of()));
    }
}
