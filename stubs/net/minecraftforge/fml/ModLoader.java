// Stand-in for Forge FML (net.minecraftforge.fml.ModLoader), not the real thing: finds, constructs and sets up the mods.
package net.minecraftforge.fml;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.toml.TomlParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.lang.reflect.InvocationTargetException;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Supplier;
import java.util.stream.Stream;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ConfigTracker;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.event.lifecycle.InterModEnqueueEvent;
import net.minecraftforge.fml.event.lifecycle.InterModProcessEvent;
import net.minecraftforge.fml.event.lifecycle.ParallelDispatchEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.ForgeRegistry;
import net.minecraftforge.registries.RegisterEvent;
import net.minecraftforge.registries.RegistryManager;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Mods come from the class path: each root holding META-INF/mods.toml is a mod file; its classes (and those
 * of every directory root, where the host's stand-in mods live) are scanned for {@code @Mod} and
 * {@code @Mod.EventBusSubscriber}. Host mods ({@code @Mod} ids no mods.toml lists, e.g. Mekanism) load first.
 */
public final class ModLoader {
    private static final Logger LOGGER = LoggerFactory.getLogger(ModLoader.class);
    private static final ModLoader INSTANCE = new ModLoader();
    private static final String MOD = "Lnet/minecraftforge/fml/common/Mod;";
    private static final String EBS = "Lnet/minecraftforge/fml/common/Mod$EventBusSubscriber;";
    private static final Set<String> PLATFORM = Set.of("forge", "minecraft");
    /** Vanilla registries in the order the game creates them; Forge fires RegisterEvent for these first. */
    private static final List<String> VANILLA_ORDER = List.of("sound_event", "fluid", "mob_effect", "block", "enchantment",
            "entity_type", "item", "potion", "particle_type", "block_entity_type", "menu", "recipe_type", "recipe_serializer",
            "attribute", "creative_mode_tab");

    private final Map<String, Object> mods = new LinkedHashMap<>();
    private boolean loaded;

    public static ModLoader get() {
        return INSTANCE;
    }

    public boolean isLoaded() {
        return loaded;
    }

    /** Loaded mod ids in load order. */
    public List<String> modIds() {
        return new ArrayList<>(mods.keySet());
    }

    /** Construct, registry events, CLIENT and COMMON configs from configDir, common and client setup, IMC enqueue and process. */
    public synchronized void loadMods(Path configDir) {
        if (loaded) return;
        loaded = true;
        ClassLoader loader = loader();
        Map<String, Config> tomlMods = new LinkedHashMap<>();
        for (URL url : urls(loader, "META-INF/mods.toml")) {
            try (InputStream in = url.openStream()) {
                Config toml = new TomlParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8));
                // Only the mods list and the dependencies are read, while FML also requires and
                // checks fields such as modLoader, loaderVersion and license.
                for (Config mod : toml.<List<Config>>get("mods")) {
                    // A modId listed in two files keeps the later file without any complaint,
                    // while FML rejects duplicate mod ids.
                    tomlMods.put(mod.get("modId"), toml);
                }
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        Map<String, Class<?>> modClasses = new LinkedHashMap<>();
        List<Class<?>> subscribers = new ArrayList<>();
        for (String name : classes()) {
            Class<?> c = scanned(name, loader);
            if (c != null && c.isAnnotationPresent(Mod.class)) modClasses.put(c.getAnnotation(Mod.class).value(), c);
            if (c != null && c.isAnnotationPresent(Mod.EventBusSubscriber.class)) subscribers.add(c);
        }
        // Host mods go first in id order and mods.toml mods follow in the order they are found,
        // while FML sorts mods by their declared dependency ordering.
        List<String> order = new ArrayList<>(modClasses.keySet());
        order.removeAll(tomlMods.keySet());
        Collections.sort(order);
        for (String id : tomlMods.keySet()) {
            if (!modClasses.containsKey(id)) throw new IllegalStateException("Mod " + id + " has no @Mod class");
            order.add(id);
        }
        for (Map.Entry<String, Config> e : tomlMods.entrySet()) {
            List<Config> deps = e.getValue().getOrElse(List.of("dependencies", e.getKey()), List.of());
            for (Config dep : deps) {
                String id = dep.get("modId");
                // Only presence is checked, and forge and minecraft always pass, while FML also
                // enforces each dependency's versionRange.
                if (Boolean.TRUE.equals(dep.get("mandatory")) && !PLATFORM.contains(id) && !order.contains(id)) {
                    throw new IllegalStateException("Mod " + e.getKey() + " requires " + id + ", which is not present");
                }
            }
        }
        for (String id : order) {
            withMod(id, () -> construct(id, modClasses.get(id), subscribers, modClasses));
        }
        // No FMLConstructModEvent is posted after construction, as Forge does, and no
        // FMLLoadCompleteEvent is posted at the end.
        for (ForgeRegistry<?> registry : orderedRegistries()) {
            postModEvent(new RegisterEvent(registry.getRegistryKey(), registry));
        }
        ConfigTracker.INSTANCE.loadConfigs(ModConfig.Type.CLIENT, configDir);
        ConfigTracker.INSTANCE.loadConfigs(ModConfig.Type.COMMON, configDir);
        dispatch(FMLCommonSetupEvent::new);
        if (DistExecutor.getDist() == Dist.CLIENT) dispatch(FMLClientSetupEvent::new);
        dispatch(InterModEnqueueEvent::new);
        dispatch(InterModProcessEvent::new);
        LOGGER.info("Loaded mods {}", mods.keySet());
    }

    private void construct(String id, Class<?> modClass, List<Class<?>> subscribers, Map<String, Class<?>> modClasses) {
        try {
            mods.put(id, modClass.getDeclaredConstructor().newInstance());
        } catch (InvocationTargetException e) {
            // Loading stops at the first mod that fails, while FML collects the loading errors of
            // all mods and reports them together.
            throw new IllegalStateException("Mod " + id + " failed to construct", e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Mod " + id + " cannot be constructed", e);
        }
        for (Class<?> c : subscribers) {
            Mod.EventBusSubscriber ebs = c.getAnnotation(Mod.EventBusSubscriber.class);
            String owner = ebs.modid().isEmpty() ? ownerByPackage(c, modClasses) : ebs.modid();
            if (id.equals(owner) && Arrays.asList(ebs.value()).contains(DistExecutor.getDist())) {
                ebs.bus().bus().get().register(c);
            }
        }
    }

    /** The mod whose @Mod class shares the longest package prefix with c. */
    private static String ownerByPackage(Class<?> c, Map<String, Class<?>> modClasses) {
        return modClasses.entrySet().stream().filter(e -> c.getName().startsWith(e.getValue().getPackageName() + "."))
                .max(Comparator.comparingInt(e -> e.getValue().getPackageName().length())).map(Map.Entry::getKey).orElse("");
    }

    /** Posts a fresh event to each mod's bus (mod active), then runs each mod's enqueued work on this thread. */
    private void dispatch(Supplier<ParallelDispatchEvent> factory) {
        Map<String, ParallelDispatchEvent> events = new LinkedHashMap<>();
        for (String id : mods.keySet()) {
            ParallelDispatchEvent event = factory.get();
            events.put(id, event);
            // Forge hands these events to the mods in parallel on worker threads, while here each
            // bus runs in turn on the calling thread.
            withMod(id, () -> FMLJavaModLoadingContext.get().getModEventBus().post(event));
        }
        events.forEach((id, event) -> withMod(id, event::runEnqueuedWork));
    }

    /** Posts the event on every mod's bus in load order, each mod active while its bus runs. */
    public void postModEvent(Event event) {
        for (String id : mods.keySet()) {
            withMod(id, () -> FMLJavaModLoadingContext.get().getModEventBus().post(event));
        }
    }

    private static void withMod(String id, Runnable action) {
        ModLoadingContext context = ModLoadingContext.get();
        String before = context.getActiveNamespace();
        context.setActiveNamespace(id);
        try {
            action.run();
        } finally {
            context.setActiveNamespace(before);
        }
    }

    private static List<ForgeRegistry<?>> orderedRegistries() {
        List<ForgeRegistry<?>> all = new ArrayList<>(RegistryManager.ACTIVE.getRegistries());
        all.sort(Comparator.<ForgeRegistry<?>>comparingInt(r -> {
            var id = r.getRegistryKey().m_135782_();
            int i = id.m_135827_().equals("minecraft") ? VANILLA_ORDER.indexOf(id.m_135815_()) : -1;
            return i < 0 ? VANILLA_ORDER.size() : i;
        }).thenComparing(r -> r.getRegistryKey().m_135782_().toString()));
        return all;
    }

    private static Class<?> scanned(String name, ClassLoader loader) {
        try {
            return Class.forName(name, false, loader);
        } catch (ClassNotFoundException | LinkageError e) {
            return null;
        }
    }

    /** Names of the classes whose bytes mention @Mod or @Mod.EventBusSubscriber, as FML's annotation scan finds them. */
    private static List<String> classes() {
        List<String> found = new ArrayList<>();
        for (Path root : roots()) {
            try (Stream<Path> files = walk(root)) {
                files.filter(p -> p.toString().endsWith(".class")).forEach(p -> {
                    try {
                        String bytes = new String(Files.readAllBytes(p), StandardCharsets.ISO_8859_1);
                        if (bytes.contains(MOD) || bytes.contains(EBS)) {
                            String rel = root.relativize(p).toString().replace('\\', '/');
                            found.add(rel.substring(0, rel.length() - 6).replace('/', '.'));
                        }
                    } catch (IOException e) {
                        throw new UncheckedIOException(e);
                    }
                });
            }
        }
        return found;
    }

    /**
     * Resource paths (e.g. "data/mekanism/tags/damage_type/x.json") under dir in every scanned root, each
     * once, sorted; read them with the class loader.
     */
    public static List<String> resources(String dir) {
        Set<String> found = new LinkedHashSet<>();
        for (Path root : roots()) {
            Path base = root.resolve(dir);
            if (!Files.isDirectory(base)) continue;
            try (Stream<Path> files = walk(base)) {
                files.filter(Files::isRegularFile).forEach(p -> found.add(root.relativize(p).toString().replace('\\', '/')));
            }
        }
        List<String> sorted = new ArrayList<>(found);
        Collections.sort(sorted);
        return sorted;
    }

    /** Directory roots of the class loader, the roots of every mods.toml and the root of this stand-in's classes. */
    private static List<Path> roots() {
        Set<Path> roots = new LinkedHashSet<>();
        List<URL> urls = new ArrayList<>(urls(loader(), ""));
        urls.add(ModLoader.class.getProtectionDomain().getCodeSource().getLocation());
        urls.addAll(urls(loader(), "META-INF/mods.toml"));
        for (URL url : urls) {
            try {
                String s = url.toString();
                if (s.startsWith("jar:")) {
                    roots.add(jar(Path.of(URI.create(s.substring(4, s.indexOf("!/"))))).getPath("/"));
                } else if (s.startsWith("file:")) {
                    Path p = Path.of(url.toURI());
                    if (p.endsWith("META-INF/mods.toml")) p = p.getParent().getParent();
                    if (Files.isDirectory(p)) roots.add(p);
                    else if (s.endsWith(".jar")) roots.add(jar(p).getPath("/"));
                }
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            } catch (java.net.URISyntaxException e) {
                throw new IllegalStateException(e);
            }
        }
        return new ArrayList<>(roots);
    }

    private static FileSystem jar(Path p) throws IOException {
        URI uri = URI.create("jar:" + p.toUri());
        try {
            return FileSystems.getFileSystem(uri);
        } catch (java.nio.file.FileSystemNotFoundException e) {
            return FileSystems.newFileSystem(uri, Map.of());
        }
    }

    private static Stream<Path> walk(Path p) {
        try {
            return Files.walk(p);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static List<URL> urls(ClassLoader loader, String name) {
        try {
            return Collections.list(loader.getResources(name));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The loader of the mods' classes and resources: the one that loaded this stand-in. */
    public static ClassLoader loader() {
        return ModLoader.class.getClassLoader();
    }
}
