/*
 * On the client, tick works out which living entity the helmet's Entity Probe is aimed at and
 * caches it with a formatted line, and render only draws that cache, so what render shows is as
 * fresh as the last tick. Resolution prefers the game's crosshair pick when it is within range,
 * and otherwise casts a look ray clipped at the first block and takes the nearest living entity it
 * crosses. Both static fields are written together through setTarget, so a non-null line always
 * describes the current target.
 */
package com.brivabex.mekasuitplus.client;

import com.brivabex.mekasuitplus.MSPConfig;
import com.brivabex.mekasuitplus.MSPLang;
import com.brivabex.mekasuitplus.module.MSPModules;
import com.brivabex.mekasuitplus.module.mekasuit.EntityProbeUnit;

import java.util.Optional;

import mekanism.api.gear.IModule;
import mekanism.api.gear.IModuleHelper;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/**
 * Decides which living entity the Entity Probe is aimed at and what its HUD line reads.
 *
 * The target is resolved once per client tick; the HUD only draws the cached result.
 */
public final class EntityProbeHud {

    /**
     * Pixels below the vertical centre of the screen, keeping the text clear of the crosshair.
     */
    private static final int OFFSET_Y = 14;

    /** The targeted entity and the text to draw, resolved once per tick. */
    @Nullable
    private static LivingEntity target;
    @Nullable
    private static Component line;

    public static void tick(Minecraft minecraft) {
        Player player = minecraft.f_91074_;
        if (player == null || minecraft.f_91073_ == null) {
            // No player or level: clear the target.
            reset();
            return;
        }
        // Failing any of these gates, including either config switch being off, clears the cache,
        // so the HUD disappears at once instead of showing a stale entity.
        if (!hasUnit(player) || minecraft.f_91080_ != null || minecraft.f_91066_.f_92062_
                || !MSPConfig.entityProbeEnabled.get() || !MSPConfig.entityProbeShowHud.get()) {
            setTarget(null);
            return;
        }

        // resolve may return null, which clears the line as well as the target.
        setTarget(resolve(player, minecraft));
    }

    public static void reset() {
        setTarget(null);
    }

    public static void render(GuiGraphics graphics) {
        // Copies both fields into locals so the null check and the drawing use the same pair.
        LivingEntity current = target;
        Component text = line;
        if (current == null || text == null) {
            return;
        }

        Minecraft minecraft = Minecraft.m_91087_();
        // With a 320-pixel-wide screen and a 100-pixel-wide line, x is (320 - 100) / 2 = 110; with
        // a 240-pixel-tall screen, y is 120 + 14 = 134.
        int x = (graphics.m_280182_() - minecraft.f_91062_.m_92852_(text)) / 2;
        int y = graphics.m_280206_() / 2 + OFFSET_Y;
        // Centred just below the crosshair.
        graphics.m_280614_(minecraft.f_91062_, text, x, y, 0xFFFFFF, true);
    }

    /** The entity the HUD is currently locked on. */
    @Nullable
    public static LivingEntity currentTarget() {
        return target;
    }

    public static boolean hasUnit(Player player) {
        ItemStack helmet = player.m_6844_(EquipmentSlot.HEAD);
        // An empty head slot returns before any module lookup.
        if (helmet.m_41619_()) {
            return false;
        }
        IModule<EntityProbeUnit> module = IModuleHelper.INSTANCE.load(helmet, MSPModules.ENTITY_PROBE);
        // The module must load, be enabled and have at least one unit installed.
        return module != null && module.isEnabled() && module.getInstalledCount() > 0;
    }

    private static void setTarget(@Nullable LivingEntity found) {
        target = found;
        // The line combines the entity's display name with the three integer coordinates of its
        // position, filled into the PROBE_HUD key.
        line = found == null ? null : Component.m_237110_(MSPLang.PROBE_HUD.getTranslationKey(),
                found.m_5446_(),
                found.m_20183_().m_123341_(),
                found.m_20183_().m_123342_(),
                found.m_20183_().m_123343_());
    }

    @Nullable
    private static LivingEntity resolve(Player player, Minecraft minecraft) {
        double range = MSPConfig.entityProbeRange.get();

        // Prefer the entity under the crosshair when it is within range; otherwise cast a ray.
        Entity picked = minecraft.f_91076_;
        // The player is never its own target, and the crosshair pick is dropped when out of range
        // so the ray cast can find something closer instead.
        if (picked instanceof LivingEntity living && living != player && withinRange(player, living, range)) {
            return living;
        }

        return cast(player, minecraft.f_91073_, range);
    }

    private static boolean withinRange(Player player, LivingEntity candidate, double range) {
        // Compares squared values to avoid a square root: with range 8 the limit is 64, so an
        // entity 7 blocks away (49) counts as in range.
        return player.m_20280_(candidate) <= range * range;
    }

    /**
     * The nearest living entity along the look ray, which stops at the first block in the way.
     */
    @Nullable
    private static LivingEntity cast(Player player, Level level, double range) {
        Vec3 eye = player.m_20299_(1F);
        Vec3 look = player.m_20252_(1F);
        // reach is the point range blocks from the eye along the look direction.
        Vec3 reach = eye.m_82520_(look.f_82479_ * range, look.f_82480_ * range, look.f_82481_ * range);

        // Shorten the ray to the first block hit.
        BlockHitResult block = level.m_45547_(new ClipContext(eye, reach, ClipContext.Block.OUTLINE, ClipContext.Fluid.NONE, player));
        // A miss keeps the full range; a hit shortens the ray to the block, with a floor of 1, so
        // a wall 4.3 blocks away gives 4.3 and one 0.5 away still gives 1.
        double limit = block.m_6662_() == HitResult.Type.MISS ? range : Math.max(1, eye.m_82554_(block.m_82450_()));
        Vec3 end = eye.m_82520_(look.f_82479_ * limit, look.f_82480_ * limit, look.f_82481_ * limit);

        // Growing the box by 1 on every side keeps entities whose bounding boxes touch the ray but
        // lie just outside its bounds as candidates.
        AABB search = new AABB(eye, end).m_82400_(1);
        LivingEntity best = null;
        double bestDistance = Double.MAX_VALUE;
        for (Entity candidate : level.m_45933_(player, search)) {
            // Skips non-living entities, the player itself and any entity failing either of the
            // two state checks.
            if (!(candidate instanceof LivingEntity living) || living == player
                    || !living.m_6084_() || !living.m_6087_()) {
                continue;
            }
            AABB box = living.m_20191_();
            Optional<Vec3> hit = box.m_82371_(eye, end);
            // A candidate counts if the ray crosses its box or the eye already sits inside it.
            if (hit.isEmpty() && !box.m_82390_(eye)) {
                continue;
            }
            // With the eye inside the box there is no hit point, so orElse(eye) gives distance 0
            // and that entity wins; squared distances are fine here because they are only
            // compared.
            double distance = eye.m_82557_(hit.orElse(eye));
            if (distance < bestDistance) {
                bestDistance = distance;
                best = living;
            }
        }
        // Null when nothing living is crossed before the clipped end.
        return best;
    }

    private EntityProbeHud() {
    }
}
