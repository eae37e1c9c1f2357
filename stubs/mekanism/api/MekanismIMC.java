// Stand-in for Mekanism (mekanism.api.MekanismIMC), not the real thing: only what the mod calls.
// Each call queues a message for Mekanism, which reads the queue once at InterModProcessEvent (later ones are dropped).
package mekanism.api;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;
import mekanism.api.providers.IModuleDataProvider;

public final class MekanismIMC {
    public static final String ADD_MEKA_TOOL_MODULES = "add_meka_tool_modules";
    public static final String ADD_MEKA_SUIT_HELMET_MODULES = "add_meka_suit_helmet_modules";
    public static final String ADD_MEKA_SUIT_BODYARMOR_MODULES = "add_meka_suit_bodyarmor_modules";
    public static final String ADD_MEKA_SUIT_PANTS_MODULES = "add_meka_suit_pants_modules";
    public static final String ADD_MEKA_SUIT_BOOTS_MODULES = "add_meka_suit_boots_modules";

    private static final List<Map.Entry<String, IModuleDataProvider<?>>> QUEUE = new ArrayList<>();
    private static boolean processed;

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

    /**
     * Queues one entry per provider and ignores calls made after process has run, while Mekanism's
     * MekanismIMC sends each call's providers together as one message through Forge's
     * InterModComms.
     */
    private static synchronized void add(String method, IModuleDataProvider<?>[] providers) {
        if (!processed) for (IModuleDataProvider<?> p : providers) QUEUE.add(Map.entry(method, p));
    }

    /** Stand-in hook for Mekanism's IMC processing: hands over every queued (method, provider) once. */
    public static synchronized void process(BiConsumer<String, IModuleDataProvider<?>> receiver) {
        processed = true;
        QUEUE.forEach(e -> receiver.accept(e.getKey(), e.getValue()));
        QUEUE.clear();
    }
}
