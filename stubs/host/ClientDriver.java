// The start (not a stand-in for any host class), its client side: client tick, menus opened on the
// client, the device lines (keyboard, mouse, display), HUD painting to PNG and JEI's "+" button.
package host;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Optional;
import java.util.function.IntConsumer;
import java.util.stream.Stream;

import javax.imageio.ImageIO;

import com.mojang.blaze3d.platform.InputConstants;
import com.mojang.blaze3d.platform.Window;

import mezz.jei.api.IModPlugin;
import mezz.jei.api.JeiPlugin;
import mezz.jei.api.gui.ingredient.IRecipeSlotView;
import mezz.jei.api.ingredients.ITypedIngredient;
import mezz.jei.api.recipe.RecipeIngredientRole;
import mezz.jei.api.recipe.transfer.IRecipeTransferError;
import mezz.jei.api.recipe.transfer.IRecipeTransferHandler;
import mezz.jei.common.transfer.RecipeTransferErrorTooltip;
import mezz.jei.library.load.registration.RecipeTransferRegistration;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerSynchronizer;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.ShapedRecipe;
import net.minecraftforge.client.ConfigScreenHandler;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.client.event.RenderGuiEvent;
import net.minecraftforge.client.gui.overlay.ForgeGui;
import net.minecraftforge.client.gui.overlay.GuiOverlayManager;
import net.minecraftforge.client.gui.overlay.IGuiOverlay;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.fml.ModLoader;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.network.IContainerFactory;
import net.minecraftforge.network.NetworkHooks;
import net.minecraftforge.network.simple.SimpleChannel;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class ClientDriver {
    private static final Logger LOGGER = LoggerFactory.getLogger(ClientDriver.class);
    /** The device lines this class runs. */
    public static final List<String> LINES = List.of("key", "hold", "press", "click", "drag", "scroll", "type", "modconfig", "jei", "shot");
    private static final RecipeTransferRegistration JEI = new RecipeTransferRegistration();
    private static boolean jeiLoaded;
    private static int mouseX;
    private static int mouseY;

    private ClientDriver() {
    }

    private static Minecraft mc() {
        return Minecraft.m_91087_();
    }

    /** The client joins a world: its menu opener is set, and (once per JVM) JEI's plugins register. */
    public static synchronized void join() {
        NetworkHooks.clientOpener = ClientDriver::openMenu;
        if (!jeiLoaded) {
            jeiLoaded = true;
            for (IModPlugin plugin : jeiPlugins()) {
                plugin.registerRecipeTransferHandlers(JEI);
                LOGGER.info("JEI plugin {} registered", plugin.getPluginUid());
            }
        }
    }

    /** JEI's plugin discovery: the classes whose bytes carry the @JeiPlugin annotation, instantiated. */
    private static List<IModPlugin> jeiPlugins() {
        String marker = "L" + JeiPlugin.class.getName().replace('.', '/') + ";";
        List<IModPlugin> plugins = new ArrayList<>();
        ClassLoader loader = ModLoader.loader();
        // Finds plugins by searching each class's bytes for the annotation's descriptor, then
        // checking the class reflectively; JEI on Forge reads the loader's annotation scan data
        // instead.
        for (String path : ModLoader.resources("")) {
            if (!path.endsWith(".class")) {
                continue;
            }
            try (InputStream in = loader.getResourceAsStream(path)) {
                if (in == null || !new String(in.readAllBytes(), StandardCharsets.ISO_8859_1).contains(marker)) {
                    continue;
                }
                Class<?> c = Class.forName(path.substring(0, path.length() - 6).replace('/', '.'), true, loader);
                if (c.isAnnotationPresent(JeiPlugin.class) && IModPlugin.class.isAssignableFrom(c)) {
                    plugins.add((IModPlugin) c.getDeclaredConstructor().newInstance());
                }
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("JEI plugin " + path + " cannot be made", e);
            }
        }
        return plugins;
    }

    /** The transfer handlers JEI plugins registered. */
    public static List<RecipeTransferRegistration.Entry> transferHandlers() {
        return JEI.getHandlers();
    }

    /**
     * The client's side of NetworkHooks.openScreen: the menu made from its type with the extra data, the
     * registered screen opened on it, and the server's menu synchronised into it from now on.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static void openMenu(MenuType<?> type, int windowId, Component title, FriendlyByteBuf extraData) {
        LocalPlayer player = mc().f_91074_;
        if (player == null) {
            return;
        }
        AbstractContainerMenu menu = type.supplier() instanceof IContainerFactory<?> factory
                ? factory.create(windowId, player.m_150109_(), extraData) : type.m_39985_(windowId, player.m_150109_());
        Optional<MenuScreens.ScreenConstructor<AbstractContainerMenu, ?>> screen = (Optional) MenuScreens.getScreenFactory(type);
        if (screen.isEmpty()) {
            LOGGER.warn("No screen registered for menu type {}", type);
            return;
        }
        player.f_36096_ = menu;
        mc().m_91152_(screen.get().m_96214_(menu, player.m_150109_(), title));
        ServerPlayer server = SimpleChannel.connectedPlayer.get();
        if (server != null && server.f_36096_.f_38840_ == windowId) {
            server.f_36096_.setSynchronizer(new ContainerSynchronizer() {
                @Override
                public void sendSlotChange(AbstractContainerMenu from, int slot, ItemStack stack) {
                    menu.setItem(slot, stack);
                }

                @Override
                public void sendCarriedChange(AbstractContainerMenu from, ItemStack stack) {
                    menu.m_142503_(stack);
                }

                @Override
                public void sendDataChange(AbstractContainerMenu from, int id, int value) {
                    menu.m_7511_(id, value);
                }
            });
        }
    }

    /**
     * One client tick: ClientTickEvent START, the camera on the player, a menu screen closed when the
     * server closed its menu, the open screen's tick, the player's tick events, ClientTickEvent END (where the
     * mods read their keys).
     */
    public static void clientTick(LocalPlayer player) {
        Minecraft mc = mc();
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
        if (mc.m_91288_() != null) {
            mc.f_91063_.m_109153_().setup(mc.m_91288_());
        }
        ServerPlayer server = SimpleChannel.connectedPlayer.get();
        if (mc.f_91080_ instanceof AbstractContainerScreen<?> screen
                && (server == null || server.f_36096_.f_38840_ != screen.m_6262_().f_38840_)) {
            if (mc.f_91074_ != null) {
                mc.f_91074_.f_36096_ = mc.f_91074_.f_36095_;
            }
            mc.m_91152_(null);
        }
        if (mc.f_91080_ != null) {
            mc.f_91080_.m_86600_();
        }
        MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.START, player));
        MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.END, player));
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
    }

    /** Paints the HUD (overlays between RenderGuiEvent.Pre and .Post) and the open screen over a plain backdrop. */
    public static BufferedImage paint() {
        Minecraft mc = mc();
        Window window = mc.m_91268_();
        int width = window.m_85445_();
        int height = window.m_85446_();
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        GuiGraphics graphics = new GuiGraphics(mc, image);
        graphics.m_280024_(0, 0, width, height, 0xFF6E8CB4, 0xFF4A5A3A);
        if (mc.m_91288_() != null) {
            mc.f_91063_.m_109153_().setup(mc.m_91288_());
        }
        float partialTick = mc.m_91296_();
        if (!mc.f_91066_.f_92062_ && !MinecraftForge.EVENT_BUS.post(new RenderGuiEvent.Pre(graphics))) {
            graphics.m_280509_(width / 2 - 4, height / 2, width / 2 + 5, height / 2 + 1, 0xFFFFFFFF);
            graphics.m_280509_(width / 2, height / 2 - 4, width / 2 + 1, height / 2 + 5, 0xFFFFFFFF);
            ForgeGui gui = new ForgeGui(mc);
            for (IGuiOverlay overlay : GuiOverlayManager.getOverlays().values()) {
                overlay.render(gui, graphics, partialTick, width, height);
            }
            MinecraftForge.EVENT_BUS.post(new RenderGuiEvent.Post(graphics));
        }
        if (mc.f_91080_ != null) {
            mc.f_91080_.m_88315_(graphics, mouseX, mouseY, partialTick);
        }
        return image;
    }

    /**
     * Runs one device line ({@link #LINES}); {@code tick} runs n game ticks (server and client). Each input
     * is followed by one game tick, as time passes between a player's inputs.
     */
    public static List<String> run(String word, String rest, IntConsumer tick) {
        Minecraft mc = mc();
        Screen before = mc.f_91080_;
        List<String> out = new ArrayList<>();
        String[] a = rest.isBlank() ? new String[0] : rest.trim().split("\\s+");
        switch (word) {
            case "key" -> holdKey(mapping(a[0]), 1, tick);
            case "hold" -> holdKey(mapping(a[0]), Integer.parseInt(a[1]), tick);
            case "press" -> {
                int code = keyCode(a[0]);
                if (mc.f_91080_ != null) {
                    // Only keyPressed is sent; the game's keyboard handler would also send
                    // keyReleased when the key goes up.
                    mc.f_91080_.m_7933_(code, 0, Screen.heldModifiers);
                    tick.accept(1);
                } else {
                    InputConstants.Key key = InputConstants.Type.KEYSYM.m_84895_(code);
                    KeyMapping.m_90835_(key);
                    KeyMapping.m_90837_(key, true);
                    tick.accept(1);
                    KeyMapping.m_90837_(key, false);
                }
            }
            case "click", "drag" -> {
                boolean drag = word.equals("drag");
                int n = drag ? 4 : 2;
                mouse(drag, num(a, 0), num(a, 1), drag ? num(a, 2) : num(a, 0), drag ? num(a, 3) : num(a, 1),
                        a.length > n ? button(a[n]) : 0, rest.contains("shift"));
                tick.accept(1);
            }
            case "scroll" -> {
                mouseX = num(a, 0);
                mouseY = num(a, 1);
                if (mc.f_91080_ != null) {
                    mc.f_91080_.m_6050_(mouseX, mouseY, Double.parseDouble(a[2]));
                }
                tick.accept(1);
            }
            case "type" -> {
                if (mc.f_91080_ != null) {
                    rest.chars().forEach(c -> mc.f_91080_.m_5534_((char) c, 0));
                }
                tick.accept(1);
            }
            case "modconfig" -> {
                Optional<ConfigScreenHandler.ConfigScreenFactory> factory =
                        ModLoadingContext.get().getExtensionPoint(ConfigScreenHandler.ConfigScreenFactory.class);
                if (factory.isEmpty()) {
                    out.add("No config screen registered");
                } else {
                    mc.m_91152_(factory.get().screenFunction().apply(mc, mc.f_91080_));
                }
            }
            case "jei" -> out.add(jei(new ResourceLocation(a[0]), tick));
            case "shot" -> {
                Path file = Path.of(a[0]);
                try {
                    if (file.toAbsolutePath().getParent() != null) {
                        Files.createDirectories(file.toAbsolutePath().getParent());
                    }
                    ImageIO.write(paint(), "png", file.toFile());
                } catch (IOException e) {
                    throw new UncheckedIOException(e);
                }
                out.add("Saved " + file + (mc.f_91080_ == null ? "" : " (" + mc.f_91080_.getClass().getSimpleName() + ")"));
            }
            default -> throw new IllegalArgumentException("Not a device line: " + word);
        }
        if (mc.f_91080_ != before) {
            out.add(mc.f_91080_ == null ? "Screen closed" : "Screen: " + mc.f_91080_.getClass().getSimpleName());
        }
        return out;
    }

    private static int num(String[] a, int i) {
        return (int) Math.round(Double.parseDouble(a[i]));
    }

    private static KeyMapping mapping(String name) {
        for (KeyMapping mapping : mc().f_91066_.f_92059_) {
            if (mapping.m_90860_().equals(name)) {
                return mapping;
            }
        }
        throw new IllegalArgumentException("No key mapping " + name);
    }

    /**
     * Presses the mapping's key, keeps it down for {@code ticks} game ticks, then lets go. With a screen open
     * the key goes to the screen instead (as the game's keyboard handler does). An unbound mapping is pressed
     * as if the player had bound it.
     */
    private static void holdKey(KeyMapping mapping, int ticks, IntConsumer tick) {
        Minecraft mc = mc();
        InputConstants.Key key = mapping.getKey();
        boolean unbound = key.m_84873_() == -1;
        if (mc.f_91080_ != null) {
            if (!unbound) {
                // The screen never gets a matching keyReleased, which the game's keyboard handler
                // would send on release.
                mc.f_91080_.m_7933_(key.m_84873_(), 0, Screen.heldModifiers);
            }
            tick.accept(ticks);
            return;
        }
        if (unbound) {
            mapping.press();
            mapping.m_7249_(true);
        } else {
            KeyMapping.m_90835_(key);
            KeyMapping.m_90837_(key, true);
        }
        tick.accept(ticks);
        if (unbound) {
            mapping.m_7249_(false);
        } else {
            KeyMapping.m_90837_(key, false);
        }
    }

    private static int keyCode(String name) {
        String n = name.toLowerCase(Locale.ROOT);
        if (n.length() == 1) {
            return Character.toUpperCase(n.charAt(0));
        }
        if (n.matches("f\\d+")) {
            return 289 + Integer.parseInt(n.substring(1));
        }
        return switch (n) {
            case "space" -> 32;
            case "esc", "escape" -> 256;
            case "enter", "return" -> 257;
            case "tab" -> 258;
            case "backspace" -> 259;
            case "delete" -> 261;
            case "right" -> 262;
            case "left" -> 263;
            case "down" -> 264;
            case "up" -> 265;
            case "home" -> 268;
            case "end" -> 269;
            default -> throw new IllegalArgumentException("Unknown key " + name);
        };
    }

    private static int button(String name) {
        return switch (name.toLowerCase(Locale.ROOT)) {
            case "left", "shift" -> 0;
            case "right" -> 1;
            case "middle" -> 2;
            default -> Integer.parseInt(name);
        };
    }

    /**
     * A mouse press at (x1, y1) and release at (x2, y2), dragged in between when {@code drag}. With a screen
     * open it gets the events; otherwise InputEvent.MouseButton.Pre/Post are posted (Pre may cancel).
     */
    private static void mouse(boolean drag, int x1, int y1, int x2, int y2, int button, boolean shift) {
        Minecraft mc = mc();
        Screen.heldModifiers = shift ? 1 : 0;
        try {
            mouseX = x1;
            mouseY = y1;
            mc.f_91067_.setPos(x1, y1);
            Screen screen = mc.f_91080_;
            if (screen != null) {
                screen.m_6375_(x1, y1, button);
                if (drag) {
                    // One mouseDragged with the whole offset stands for the drag; the game sends
                    // one for each cursor move.
                    screen.m_7979_(x2, y2, button, x2 - x1, y2 - y1);
                }
            } else if (!MinecraftForge.EVENT_BUS.post(new InputEvent.MouseButton.Pre(button, 1))) {
                MinecraftForge.EVENT_BUS.post(new InputEvent.MouseButton.Post(button, 1));
            }
            mouseX = x2;
            mouseY = y2;
            mc.f_91067_.setPos(x2, y2);
            if (mc.f_91080_ != null && mc.f_91080_ == screen) {
                screen.m_6348_(x2, y2, button);
            } else if (screen == null && !MinecraftForge.EVENT_BUS.post(new InputEvent.MouseButton.Pre(button, 0))) {
                MinecraftForge.EVENT_BUS.post(new InputEvent.MouseButton.Post(button, 0));
            }
        } finally {
            Screen.heldModifiers = 0;
        }
    }

    /**
     * JEI's "+" on a crafting recipe: the handler registered for the open menu's class checks it (as JEI
     * does every frame while the recipe shows; here three checks a tick apart), and when no check gives an
     * error the click transfers. Returns what JEI shows: the error tooltip, or the transfer.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static String jei(ResourceLocation id, IntConsumer tick) {
        Minecraft mc = mc();
        ServerPlayer server = SimpleChannel.connectedPlayer.get();
        Recipe<?> recipe = server == null ? null : server.m_9236_().m_7465_().m_44043_(id).orElse(null);
        if (recipe == null) {
            return "Unknown recipe " + id;
        }
        AbstractContainerMenu menu = mc.f_91074_ == null ? null : mc.f_91074_.f_36096_;
        IRecipeTransferHandler handler = null;
        for (RecipeTransferRegistration.Entry entry : JEI.getHandlers()) {
            IRecipeTransferHandler<?, ?> h = entry.handler();
            if (menu != null && mc.f_91080_ != null && h.getContainerClass().isInstance(menu)
                    && entry.recipeType().getRecipeClass().isInstance(recipe)
                    && h.getMenuType().map(t -> t == menu.m_6772_()).orElse(true)) {
                handler = h;
            }
        }
        if (handler == null) {
            return "JEI: no recipe transfer handler for this screen";
        }
        List<IRecipeSlotView> slots = craftingSlots(recipe, server);
        IRecipeTransferError error = null;
        for (int frame = 0; frame < 3 && error == null; frame++) {
            if (frame > 0) {
                tick.accept(1);
            }
            error = handler.transferRecipe(menu, recipe, () -> slots, mc.f_91074_, false, false);
        }
        if (error != null) {
            return error instanceof RecipeTransferErrorTooltip tip ? "JEI: " + tip.message().getString() : "JEI: " + error.getType();
        }
        // maxTransfer is always false here, as for a plain click; JEI passes true for a
        // shift-click on "+".
        handler.transferRecipe(menu, recipe, () -> slots, mc.f_91074_, false, true);
        tick.accept(1);
        return "JEI: transferred " + id;
    }

    /** JEI's crafting layout: nine input slots (a shaped recipe from the top-left, row by row), then the output. */
    private static List<IRecipeSlotView> craftingSlots(Recipe<?> recipe, ServerPlayer server) {
        List<Ingredient> ingredients = recipe.m_7527_();
        int width = recipe instanceof ShapedRecipe shaped ? shaped.m_44220_() : 3;
        List<IRecipeSlotView> slots = new ArrayList<>();
        for (int cell = 0; cell < 9; cell++) {
            int x = cell % 3;
            int index = x < width ? cell / 3 * width + x : -1;
            ItemStack[] items = index >= 0 && index < ingredients.size() ? ingredients.get(index).m_43908_() : new ItemStack[0];
            slots.add(slotView(RecipeIngredientRole.INPUT, items));
        }
        slots.add(slotView(RecipeIngredientRole.OUTPUT, new ItemStack[] {recipe.m_8043_(server.m_9236_().m_9598_())}));
        return slots;
    }

    private static IRecipeSlotView slotView(RecipeIngredientRole role, ItemStack[] items) {
        return new IRecipeSlotView() {
            @Override
            public Stream<ITypedIngredient<?>> getAllIngredients() {
                return Stream.of(items).filter(s -> !s.m_41619_()).map(s -> (ITypedIngredient<?>) () -> s);
            }

            @Override
            public RecipeIngredientRole getRole() {
                return role;
            }
        };
    }
}
