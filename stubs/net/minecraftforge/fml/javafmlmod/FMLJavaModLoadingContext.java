// Stand-in for Forge FML (net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext), not the real thing: only what the mod calls.
package net.minecraftforge.fml.javafmlmod;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModLoadingContext;

/** The active mod's context: each mod has its own mod event bus (registries, setup, client registration events). */
public class FMLJavaModLoadingContext {
    private static final Map<String, FMLJavaModLoadingContext> BY_MOD = new ConcurrentHashMap<>();

    private final IEventBus modEventBus;

    private FMLJavaModLoadingContext(String modId) {
        modEventBus = new EventBus("mod:" + modId);
    }

    public static FMLJavaModLoadingContext get() {
        // Made per namespace on first call; Forge returns the active mod container's own context.
        return BY_MOD.computeIfAbsent(ModLoadingContext.get().getActiveNamespace(), FMLJavaModLoadingContext::new);
    }

    public IEventBus getModEventBus() {
        return modEventBus;
    }
}
