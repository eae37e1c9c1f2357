// Stand-in for Minecraft (net.minecraft.client.Minecraft), not the real thing: only what the mod calls.
package net.minecraft.client;

import com.mojang.blaze3d.platform.Window;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.world.entity.Entity;

import org.jetbrains.annotations.Nullable;

/** The client: its player, level, open screen, options, font, renderer, mouse and window. */
public class Minecraft {
    private static Minecraft instance;

    /** player. */
    @Nullable
    public LocalPlayer f_91074_;
    /** level. */
    @Nullable
    public ClientLevel f_91073_;
    /** screen. */
    @Nullable
    public Screen f_91080_;
    /** crosshairPickEntity. */
    @Nullable
    public Entity f_91076_;
    /** options. */
    public final Options f_91066_ = new Options();
    /** font. */
    public final Font f_91062_ = new Font();
    /** gameRenderer. */
    public final GameRenderer f_91063_ = new GameRenderer(this);
    /** mouseHandler. */
    public final MouseHandler f_91067_ = new MouseHandler();
    private final Window window = new Window(854, 480, 1.0D);

    protected Minecraft() {
    }

    /** getInstance. */
    public static Minecraft m_91087_() {
        if (instance == null) {
            instance = new Minecraft();
        }
        return instance;
    }

    /** getWindow. */
    public Window m_91268_() {
        return window;
    }

    /** getFrameTime: the partial tick of the frame being drawn; frames are drawn on whole ticks here. */
    public float m_91296_() {
        return 0.0F;
    }

    /** getCameraEntity: the entity the view follows, always the player here. */
    @Nullable
    public Entity m_91288_() {
        return f_91074_;
    }

    /** setScreen: closes the open screen, then opens and lays out the new one (null closes). */
    public void m_91152_(@Nullable Screen screen) {
        // Null always just closes the screen here. Minecraft instead opens the title screen when
        // no level is loaded, or the death screen when the player is dead.
        Screen old = f_91080_;
        if (old != null && old != screen) {
            old.m_7861_();
        }
        f_91080_ = screen;
        if (screen != null) {
            screen.m_6575_(this, window.m_85445_(), window.m_85446_());
        }
    }
}
