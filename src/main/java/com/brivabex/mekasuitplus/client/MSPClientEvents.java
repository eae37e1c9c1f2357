package com.brivabex.mekasuitplus.client;

import com.brivabex.mekasuitplus.MekaSuitPlus;
import com.brivabex.mekasuitplus.event.MSPEventHandler;
import com.brivabex.mekasuitplus.network.EntityProbePacket;
import com.brivabex.mekasuitplus.network.MSPNetwork;
import com.brivabex.mekasuitplus.network.MissileFirePacket;
import com.brivabex.mekasuitplus.network.PhaseDashPacket;
import com.brivabex.mekasuitplus.network.SpaceOpenPacket;
import com.brivabex.mekasuitplus.network.WaypointOpenPacket;
import com.brivabex.mekasuitplus.shield.MSPShield;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Abilities;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.client.event.RenderGuiEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.lwjgl.glfw.GLFW;

/**
 * Client-only gameplay duties: keybinding polling, HUD ticking and rendering, and local creative flight.
 */
@Mod.EventBusSubscriber(modid = "mekasuitplus", value = Dist.CLIENT)
public final class MSPClientEvents {

    /**
     * Whether the local player was flying on the previous tick.
     */
    private static boolean wasFlying;

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        // Only the END phase is handled, so key handling and HUD ticking run once per client tick.
        if (event.phase != TickEvent.Phase.END) {
            return;
        }
        Minecraft minecraft = Minecraft.m_91087_();
        // Each pass through a loop sends at most one request, and nothing is sent while there is
        // no local player or a screen is open.
        while (MSPKeyMappings.PHASE_DASH.m_90859_()) {
            if (minecraft.f_91074_ != null && minecraft.f_91080_ == null) {
                MekaSuitPlus.LOGGER.info("Phase dash key pressed, requesting dash from the server");
                MSPNetwork.CHANNEL.sendToServer(new PhaseDashPacket());
            }
        }
        while (MSPKeyMappings.SPACE_PANEL.m_90859_()) {
            // Only when no screen is open, so the panel never opens on top of another screen.
            if (minecraft.f_91074_ != null && minecraft.f_91080_ == null) {
                MekaSuitPlus.LOGGER.info("Portable space key pressed, asking the server to open the panel");
                MSPNetwork.CHANNEL.sendToServer(new SpaceOpenPacket());
            }
        }
        while (MSPKeyMappings.WAYPOINTS.m_90859_()) {
            if (minecraft.f_91074_ != null && minecraft.f_91080_ == null) {
                MSPNetwork.CHANNEL.sendToServer(new WaypointOpenPacket());
            }
        }
        while (MSPKeyMappings.MISSILE_FIRE.m_90859_()) {
            // Fire requests also need MissileLockHud.hasUnit() to be true; otherwise the press
            // sends nothing.
            if (minecraft.f_91074_ != null && minecraft.f_91080_ == null && MissileLockHud.hasUnit()) {
                MSPNetwork.CHANNEL.sendToServer(new MissileFirePacket());
            }
        }
        // No player check: the config screen does not need a world.
        while (MSPKeyMappings.CONFIG.m_90859_()) {
            if (minecraft.f_91080_ == null) {
                minecraft.m_91152_(new MSPConfigScreen(null));
            }
        }
        // Both HUDs tick after the key loops on every tick, whether or not a key was pressed.
        EntityProbeHud.tick(minecraft);
        MissileLockHud.tick(minecraft);
    }

    @SubscribeEvent
    public static void onRenderGui(RenderGuiEvent.Post event) {
        // Post draws on top of the other HUD elements.
        MissileLockHud.render(event.getGuiGraphics());
        EntityProbeHud.render(event.getGuiGraphics());
    }

    /**
     * Keeps the local player's creative flight going after touching the ground, and stops drift on axes that have
     * no movement input.
     */
    @SubscribeEvent
    public static void onClientPlayerTick(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.END || !(event.player instanceof LocalPlayer player)) {
            return;
        }
        // Clearing the remembered state here means that regaining creative flight later cannot
        // trigger the ground re-enable below.
        if (!MSPEventHandler.hasCreativeFlight(player)) {
            wasFlying = false;
            return;
        }
        Abilities abilities = player.m_150110_();
        // Touching the ground while flying would end flight; turn it back on.
        if (abilities.f_35936_ && wasFlying && !abilities.f_35935_ && player.m_20096_()) {
            abilities.f_35935_ = true;
        }
        // This is recorded after the re-enable, so the next tick sees the restored state.
        wasFlying = abilities.f_35935_;
        // Drift cancelling is skipped when not flying or when m_20159_ holds.
        if (!abilities.f_35935_ || player.m_20159_()) {
            return;
        }
        Vec3 motion = player.m_20184_();
        boolean hasHorizontalInput = player.f_108618_.f_108566_ != 0 || player.f_108618_.f_108567_ != 0;
        // Jump and sneak key states.
        boolean ascending = player.f_108618_.f_108572_;
        boolean descending = player.f_108618_.f_108573_;
        boolean hasVerticalInput = ascending || descending;
        // An axis with no input has its velocity zeroed. x and z go together, and y goes alone.
        // For example, motion (0.3, 0.1, -0.2) with only horizontal input becomes (0.3, 0.0,
        // -0.2).
        double x = hasHorizontalInput ? motion.f_82479_ : 0.0D;
        double y = hasVerticalInput ? motion.f_82480_ : 0.0D;
        double z = hasHorizontalInput ? motion.f_82481_ : 0.0D;
        // Only write back when an axis actually changed.
        if (x != motion.f_82479_ || y != motion.f_82480_ || z != motion.f_82481_) {
            player.m_20334_(x, y, z);
        }
    }

    /** Clears HUD and ability state on disconnect so the next world starts from a clean slate. */
    @SubscribeEvent
    public static void onClientLoggingOut(ClientPlayerNetworkEvent.LoggingOut event) {
        // -1 matches the ratio MSPShieldHud treats as no shield, so the bar stays hidden until a
        // new sync arrives.
        MSPShield.acceptSync(-1f);
        WaypointClientCache.clear();
        EntityProbeHud.reset();
        MissileLockHud.reset();
        // A stale value would carry the previous world's flight state over.
        wasFlying = false;
    }

    /**
     * Middle click on a living entity under the crosshair sends a probe request to the server and consumes the
     * click.
     */
    @SubscribeEvent
    public static void onMouseButton(InputEvent.MouseButton.Pre event) {
        // Action 1 is a press, button 2 the middle mouse button.
        if (event.getAction() != GLFW.GLFW_PRESS || event.getButton() != GLFW.GLFW_MOUSE_BUTTON_MIDDLE) {
            return;
        }
        Minecraft minecraft = Minecraft.m_91087_();
        // A player, no open screen and a loaded world are all required; otherwise the click passes
        // through untouched.
        if (minecraft.f_91074_ == null || minecraft.f_91080_ != null || minecraft.f_91073_ == null) {
            return;
        }
        Entity target = EntityProbeHud.currentTarget();
        // Only living targets are probed, and only when the player has the unit; other middle
        // clicks keep their normal effect.
        if (!(target instanceof LivingEntity) || !EntityProbeHud.hasUnit(minecraft.f_91074_)) {
            return;
        }
        MSPNetwork.CHANNEL.sendToServer(new EntityProbePacket(target.m_19879_()));
        // The click is cancelled only after a probe is sent, so an ignored click still reaches
        // normal handling.
        event.setCanceled(true);
    }

    private MSPClientEvents() {
    }
}
