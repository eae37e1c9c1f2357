/*
 * Finds living entities around the player each client tick, projects their bounding boxes onto the
 * screen, picks one as the hovered target, and turns a held key into a lock toggle that is sent to
 * the server. tick runs detect, then project, then select, then handleHold. All of them read and
 * write the shared static MARKERS list, hovered, lockedId and the hold counters. render
 * re-projects the same markers every frame, then draws the boxes, a label on the locked one and an
 * info panel beside the hovered one. Projection rebuilds the world FOV, including a smoothed
 * modifier advanced every tick, so the boxes line up with the rendered world.
 */
package com.brivabex.mekasuitplus.client;

import com.brivabex.mekasuitplus.MSPConfig;
import com.brivabex.mekasuitplus.MSPLang;
import com.brivabex.mekasuitplus.missile.MissileLock;
import com.brivabex.mekasuitplus.module.MSPModules;
import com.brivabex.mekasuitplus.module.mekasuit.LockOnMissileUnit;
import com.brivabex.mekasuitplus.network.MSPNetwork;
import com.brivabex.mekasuitplus.network.MissileLockPacket;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Optional;

import mekanism.api.gear.IModule;
import mekanism.api.gear.IModuleHelper;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.material.FogType;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;
import org.joml.Matrix4f;
import org.joml.Vector3f;

/**
 * 导弹锁定模块的目标标记 HUD:
 *
 *  - 每 tick 探测周围可被选中的生物;渲染时按相机做透视投影,把目标的包围盒投成屏幕方框;
 *  - {@link #select}:射线命中最优先,否则取准星附近最近的,再退到鼠标光标;
 *  - {@link #render(GuiGraphics)}:给屏幕内的目标画方框,已锁定目标加标注,瞄准目标旁画信息面板;
 *  - 按住 {@link MSPKeyMappings#MISSILE_LOCK} 对瞄准目标保持一段时间后切换锁定,并发包到服务端。
 *
 * 全部状态都在客户端。
 */
public final class MissileLockHud {

    /**
     * Only the 48 closest candidates are kept, because detect sorts by distance before filling the
     * list.
     */
    private static final int MAX_MARKERS = 48;
    /**
     * Scaled screen pixels that a box edge may lie from the screen centre and still count as under
     * the crosshair; a centre inside a box has distance 0.
     */
    private static final double CROSSHAIR_TOLERANCE = 14;
    /**
     * Blocks added on every side of an entity's box before the gaze ray test, so slim targets are
     * easier to hit.
     */
    private static final double PICK_INFLATE = 0.3;

    // ---- 颜色(ARGB) ----
    private static final int MARKER = 0xFF35D94A;
    private static final int MARKER_SELECTED = 0xFFB6FFC0;
    private static final int MARKER_LOCKED = 0xFFFF3B30;
    /**
     * Fills reuse the stroke colour with a low alpha byte, so the boxes stay see-through.
     */
    private static final int MARKER_FILL = 0x2035D94A;
    private static final int MARKER_SELECTED_FILL = 0x40B6FFC0;
    private static final int MARKER_LOCKED_FILL = 0x30FF3B30;
    private static final int PANEL_BG = 0xB0000000;
    private static final int PANEL_EDGE = 0x60FFFFFF;
    private static final int TEXT = 0xFFFFFFFF;
    private static final int TEXT_DIM = 0xFFB0B0B0;

    /**
     * 一个被追踪生物的屏幕信息。
     */
    private static final class Marker {

        private final LivingEntity entity;
        /** 离玩家的直线距离,用于面板显示与同距时的二级排序。 */
        private final double distance;
        /** 投影后屏幕坐标系里的方框中心与半宽半高。 */
        private int centreX, centreY, halfWidth, halfHeight;
        /** 目标中心在相机前方且投影没出视锥太多,可以画标记。 */
        private boolean onScreen;

        private Marker(LivingEntity entity, double distance) {
            this.entity = entity;
            this.distance = distance;
        }

        private boolean contains(double x, double y) {
            return x >= centreX - halfWidth && x <= centreX + halfWidth
                  && y >= centreY - halfHeight && y <= centreY + halfHeight;
        }

        /**
         * Euclidean distance from a point to the box, 0 when the point is inside; each axis takes
         * only the overshoot past the nearer edge. Example: centre (100,100), half sizes 10 and
         * 10, point (115,100): dx = max(0, max(90 − 115, 115 − 110)) = 5, dy = 0, result 5.
         */
        private double edgeDistance(double x, double y) {
            double dx = Math.max(0, Math.max(centreX - halfWidth - x, x - (centreX + halfWidth)));
            double dy = Math.max(0, Math.max(centreY - halfHeight - y, y - (centreY + halfHeight)));
            return Math.sqrt(dx * dx + dy * dy);
        }
    }

    /**
     * Rebuilt from scratch on each active tick; hovered points at one of its elements, so that
     * reference is only meaningful until the next detect.
     */
    private static final List<Marker> MARKERS = new ArrayList<>();

    /**
     * Set locally as soon as a lock toggles, and overwritten by acceptSync with the server's
     * value.
     */
    private static int lockedId = MissileLock.NO_TARGET;
    @Nullable
    private static Marker hovered;
    /**
     * Consecutive ticks the lock key has been held on holdTargetId. holdUsed blocks a second
     * toggle until the key is released or the target changes, and -1 means no target.
     */
    private static int holdTicks;
    private static boolean holdUsed;
    private static int holdTargetId = -1;

    private MissileLockHud() {
    }

    // ---- 同步入口 ----

    /**
     * 服务端同步回来的锁定目标。
     */
    public static void acceptSync(int entityId) {
        // Replaces any value set locally by handleHold.
        lockedId = entityId;
    }

    /**
     * 清空所有状态。
     */
    public static void reset() {
        // Unlike the early return in tick, this also drops the lock.
        MARKERS.clear();
        hovered = null;
        lockedId = MissileLock.NO_TARGET;
        clearHold();
    }

    // ---- 客户端 tick ----

    /**
     * 每客户端 tick:探测目标、选出瞄准目标并处理按键锁定;条件不满足时清空。
     */
    public static void tick(Minecraft mc) {
        // FOV 平滑无论本 tick 是否启用都要推进。
        tickFovModifier(mc);
        Player player = mc.f_91074_;
        // If any of these checks fails, the markers, hovered target and hold progress are dropped
        // so no stale box or half-counted hold carries over; lockedId is kept.
        if (player == null || mc.f_91073_ == null || mc.f_91080_ != null || mc.f_91066_.f_92062_
              || !MSPConfig.missileEnabled.get() || !hasUnit(player)) {
            MARKERS.clear();
            hovered = null;
            clearHold();
            return;
        }
        // detect and project must run before select: select reads MARKERS and their screen boxes,
        // and a fresh Marker is off screen until projected.
        detect(mc, player);
        project(mc);
        hovered = select(mc, player);
        handleHold();
    }

    private static void detect(Minecraft mc, Player player) {
        // The box query is a cube of this half-size, so the squared-distance check trims its
        // corners down to a sphere.
        double range = MSPConfig.missileRange.get();
        double rangeSq = range * range;
        List<LivingEntity> found = mc.f_91073_.m_6443_(LivingEntity.class,
              player.m_20191_().m_82400_(range),
              entity -> entity != player && entity.m_6084_() && entity.m_6087_()
                    && player.m_20280_(entity) <= rangeSq);
        // 较近的优先进入列表,超过上限时留近的。
        found.sort(Comparator.comparingDouble(player::m_20280_));
        MARKERS.clear();
        for (LivingEntity entity : found) {
            // Because found is sorted nearest first, stopping at MAX_MARKERS keeps the closest
            // entities.
            if (MARKERS.size() >= MAX_MARKERS) {
                break;
            }
            // True distance is stored once, for the panel and for tie-breaks in nearestSquare.
            MARKERS.add(new Marker(entity, Math.sqrt(player.m_20280_(entity))));
        }
    }

    // ---- 投影 ----

    private static void project(Minecraft mc) {
        if (MARKERS.isEmpty()) {
            return;
        }
        float width = mc.m_91268_().m_85445_();
        float height = mc.m_91268_().m_85446_();
        Camera camera = mc.f_91063_.m_109153_();
        // 相机空间的三根轴:前、左、上。
        camera.m_253121_().transform(FORWARD.set(0, 0, 1));
        // Like FORWARD above, each axis is reset to a unit vector before transform, because the
        // vectors are shared and transformed in place; without the reset the rotation would
        // compound.
        camera.m_253121_().transform(LEFT.set(1, 0, 0));
        camera.m_253121_().transform(UP.set(0, 1, 0));
        Vec3 cameraPos = camera.m_90583_();
        // Built from worldFov so the scale factors match the frame actually drawn; m00 and m11 are
        // the horizontal and vertical scales, replaced by 1e-4 when zero.
        Matrix4f projection = mc.f_91063_.m_253088_(worldFov(mc, camera));
        float scaleX = projection.m00() == 0 ? 1e-4F : projection.m00();
        float scaleY = projection.m11() == 0 ? 1e-4F : projection.m11();
        for (Marker marker : MARKERS) {
            LivingEntity entity = marker.entity;
            // Blends previous and current coordinates by the frame's partial tick value; y is
            // raised to mid-height so the box centre sits on the body.
            double x = Mth.m_14139_(mc.m_91296_(), entity.f_19854_, entity.m_20185_()) - cameraPos.f_82479_;
            double y = Mth.m_14139_(mc.m_91296_(), entity.f_19855_, entity.m_20186_())
                  + entity.m_20206_() * 0.5 - cameraPos.f_82480_;
            double z = Mth.m_14139_(mc.m_91296_(), entity.f_19856_, entity.m_20189_()) - cameraPos.f_82481_;
            // Depth along the view direction. At 0.05 or less the target is behind or almost at
            // the camera, where dividing by it would flip or blow up the coordinates.
            double cameraZ = x * FORWARD.x + y * FORWARD.y + z * FORWARD.z;
            if (cameraZ <= 0.05) {
                marker.onScreen = false;
                continue;
            }
            // Negated because the LEFT axis points opposite to screen x.
            double cameraX = -(x * LEFT.x + y * LEFT.y + z * LEFT.z);
            double cameraY = x * UP.x + y * UP.y + z * UP.z;
            float ndcX = (float) (scaleX * cameraX / cameraZ);
            float ndcY = (float) (scaleY * cameraY / cameraZ);
            // A 5% margin past the normalised edge still counts as on screen, so boxes whose
            // centre is just outside keep being drawn.
            if (Math.abs(ndcX) > 1.05F || Math.abs(ndcY) > 1.05F) {
                marker.onScreen = false;
                continue;
            }
            marker.onScreen = true;
            // Maps normalised −1..1 to pixels, with y flipped because screen y grows downward.
            // Example: width 854 and ndcX 0.5 give (0.25 + 0.5) × 854 = 640.5, rounded to 641;
            // height 480 and ndcY 0.5 give 0.25 × 480 = 120.
            marker.centreX = Math.round((ndcX * 0.5F + 0.5F) * width);
            marker.centreY = Math.round((0.5F - ndcY * 0.5F) * height);
            // 按深度把实体尺寸换算成像素半宽半高,并夹在最小/最大像素之间。
            double pixelScale = height * 0.5 * scaleY / cameraZ;
            // Entity size times pixels per block at this depth, halved, plus 3 px padding, clamped
            // to 6..160 wide and 8..160 high. Example: width 0.6 with pixelScale 100 gives 0.6 ×
            // 100 × 0.5 + 3 = 33.
            marker.halfWidth = (int) Math.min(160, Math.max(6, marker.entity.m_20205_() * pixelScale * 0.5 + 3));
            marker.halfHeight = (int) Math.min(160, Math.max(8, marker.entity.m_20206_() * pixelScale * 0.5 + 3));
        }
    }

    /**
     * 相机空间三个方向,每次投影时按相机旋转刷新。
     */
    private static final Vector3f FORWARD = new Vector3f();
    private static final Vector3f LEFT = new Vector3f();
    private static final Vector3f UP = new Vector3f();

    // ---- 世界渲染 FOV ----

    /**
     * 复刻渲染世界时使用的 FOV:
     *
     *      世界 FOV = 基础 FOV
     *                 × 玩家修正(平滑过渡)
     *                 × 死亡动画
     *                 × 视点在液体中时的缩放
     *
     * 投影必须与实际渲染的 FOV 一致,否则方框会偏离目标。
     */
    private static double worldFov(Minecraft mc, Camera camera) {
        double fov = mc.f_91066_.m_231837_().m_231551_();
        // Interpolates the previous and current smoothed modifier by the frame's partial tick,
        // matching the stepping in tickFovModifier.
        fov *= Mth.m_14179_(mc.m_91296_(), fovModifierO, fovModifier);
        if (camera.m_90592_() instanceof LivingEntity living && living.m_21224_()) {
            // Capped at 20, the divisor reaches (1 − 500/520) × 2 + 1 ≈ 1.077 at most.
            float p = Math.min(living.f_20919_ + mc.m_91296_(), 20);
            fov /= (1 - 500 / (p + 500)) * 2 + 1;
        }
        FogType fluid = camera.m_167685_();
        if (fluid == FogType.LAVA || fluid == FogType.WATER) {
            // At option value 0 the FOV is unchanged; at 1 it is multiplied by 0.85714287.
            fov *= Mth.m_14139_(mc.f_91066_.m_231925_().m_231551_(), 1, 0.85714287);
        }
        return fov;
    }

    // 玩家 FOV 修正的上一 tick 值与当前值,每 tick 向目标逼近一半。
    private static float fovModifierO = 1;
    private static float fovModifier = 1;

    private static void tickFovModifier(Minecraft mc) {
        float target = 1;
        // If the camera entity is not a client player, the target stays 1.
        if (mc.m_91288_() instanceof AbstractClientPlayer player) {
            target = player.m_108565_();
        }
        fovModifierO = fovModifier;
        // Moves halfway to the target each tick, clamped to 0.1..1.5. Example: from 1 toward 1.1
        // it goes 1.05, then 1.075.
        fovModifier = Mth.m_14036_(fovModifier + (target - fovModifier) * 0.5F, 0.1F, 1.5F);
    }

    /**
     * 选出本 tick 的瞄准目标:射线命中 &gt; 准星附近离中心最近 &gt; 鼠标光标所在的方框。
     */
    @Nullable
    private static Marker select(Minecraft mc, Player player) {
        if (MARKERS.isEmpty()) {
            return null;
        }
        // The gaze ray wins outright, even over a box centred under the crosshair.
        Marker ray = rayMarker(player);
        if (ray != null) {
            return ray;
        }
        double centreX = mc.m_91268_().m_85445_() / 2.0;
        double centreY = mc.m_91268_().m_85446_() / 2.0;
        // Only on-screen boxes within 14 px of the centre qualify; off-screen markers hold stale
        // screen fields, so nearestSquare skips them.
        Marker nearCross = nearestSquare(centreX, centreY, CROSSHAIR_TOLERANCE);
        if (nearCross != null) {
            return nearCross;
        }
        // 准星附近没有目标时,退到鼠标光标所在的方框。
        double cursorX = mc.f_91067_.m_91589_() * mc.m_91268_().m_85445_()
              / Math.max(1, mc.m_91268_().m_85443_());
        // Cursor coordinates are rescaled from window pixels to the scaled units the boxes use, by
        // the ratio of the two sizes; max(1, …) avoids dividing by zero for a zero-sized window.
        double cursorY = mc.f_91067_.m_91594_() * mc.m_91268_().m_85446_()
              / Math.max(1, mc.m_91268_().m_85444_());
        // Tolerance 0 means the cursor must be inside a box.
        return nearestSquare(cursorX, cursorY, 0);
    }

    /**
     * 射线检测:是否有被微放大的包围盒被玩家目光命中;多命中取离玩家最近。
     */
    @Nullable
    private static Marker rayMarker(Player player) {
        Vec3 eye = player.m_20299_(1);
        // The ray runs from the eyes along the look direction for the configured range.
        Vec3 end = eye.m_82549_(player.m_20252_(1).m_82490_(MSPConfig.missileRange.get()));
        Marker best = null;
        double bestDist = Double.MAX_VALUE;
        for (Marker marker : MARKERS) {
            AABB box = marker.entity.m_20191_().m_82400_(PICK_INFLATE);
            Optional<Vec3> hit = box.m_82371_(eye, end);
            // With the eye inside an inflated box there is no clip point, so hit.orElse(eye) gives
            // distance 0 and that target wins.
            if (hit.isEmpty() && !box.m_82390_(eye)) {
                continue;
            }
            // Squared distance suffices because it is only compared.
            double dist = eye.m_82557_(hit.orElse(eye));
            if (dist < bestDist) {
                bestDist = dist;
                best = marker;
            }
        }
        return best;
    }

    /**
     * 屏幕内的标记里,方框边界到指定点的距离不超过 tolerance 的最近一个;距离相同取离玩家近的。
     */
    @Nullable
    private static Marker nearestSquare(double x, double y, double tolerance) {
        Marker best = null;
        double bestDist = Double.MAX_VALUE;
        for (Marker marker : MARKERS) {
            if (!marker.onScreen) {
                continue;
            }
            double dist = marker.edgeDistance(x, y);
            if (dist <= tolerance && (best == null || dist < bestDist
                  || (dist == bestDist && marker.distance < best.distance))) {
                bestDist = dist;
                best = marker;
            }
        }
        return best;
    }

    // ---- 按住 / 锁定 ----

    private static void handleHold() {
        // The hold only advances while the key is down and something is hovered; otherwise the
        // counters reset below.
        if (MSPKeyMappings.MISSILE_LOCK.m_90857_() && hovered != null) {
            int target = hovered.entity.m_19879_();
            // Switching to a different hovered entity restarts the count, so a hold cannot carry
            // over from one target to another.
            if (target != holdTargetId) {
                holdTargetId = target;
                holdTicks = 0;
                holdUsed = false;
            }
            if (holdUsed) {
                // 同一次按住只触发一次,松开后再按才算重新锁定。
                return;
            }
            // At least 1 tick. Example: with 10, the toggle fires on the tenth consecutive tick on
            // the same target.
            int delay = Math.max(1, MSPConfig.missileHoldTicks.get());
            holdTicks++;
            if (holdTicks < delay) {
                return;
            }
            // 命中后切换:同一个即解锁,否则锁到指定目标。
            int result = lockedId == target ? MissileLock.NO_TARGET : target;
            // Set locally right away, so the HUD reacts before the server's value comes back
            // through acceptSync.
            lockedId = result;
            MSPNetwork.CHANNEL.sendToServer(new MissileLockPacket(result));
            holdUsed = true;
            return;
        }
        clearHold();
    }

    private static void clearHold() {
        holdTicks = 0;
        holdUsed = false;
        holdTargetId = -1;
    }

    /**
     * 头盔若装了可用的导弹锁定单元就返回 true。
     */
    public static boolean hasUnit(Player player) {
        ItemStack stack = player.m_6844_(EquipmentSlot.HEAD);
        if (stack.m_41619_()) {
            return false;
        }
        IModule<LockOnMissileUnit> module = IModuleHelper.INSTANCE.load(stack, MSPModules.LOCK_ON_MISSILE);
        // The module must be present, enabled and installed at least once.
        return module != null && module.isEnabled() && module.getInstalledCount() > 0;
    }

    /**
     * 当前客户端玩家是否装了可用的导弹锁定单元。
     */
    public static boolean hasUnit() {
        Minecraft mc = Minecraft.m_91087_();
        return mc.f_91074_ != null && hasUnit(mc.f_91074_);
    }

    // ---- 绘制 ----

    public static void render(GuiGraphics gui) {
        if (MARKERS.isEmpty()) {
            return;
        }
        Minecraft mc = Minecraft.m_91087_();
        // Re-projected every frame so the boxes follow camera movement between ticks; this also
        // refreshes onScreen.
        project(mc);
        // handleHold counts only the hovered target, so this frame's hold value only describes
        // progress on hovered.
        int hold = holdTicks;
        for (Marker marker : MARKERS) {
            if (!marker.onScreen) {
                continue;
            }
            boolean isLocked = marker.entity.m_19879_() == lockedId;
            boolean isHovered = marker == hovered;
            // 正在按住锁定的目标与已锁定目标同色。
            boolean committing = isHovered && hold > 0 && !holdUsed;
            int stroke = isLocked || committing ? MARKER_LOCKED : isHovered ? MARKER_SELECTED : MARKER;
            int fill = isLocked || committing ? MARKER_LOCKED_FILL
                  : isHovered ? MARKER_SELECTED_FILL : MARKER_FILL;
            outline(gui, marker, stroke, fill);
            if (isLocked) {
                // The label sits 11 px above the box's top-left corner.
                gui.m_280056_(mc.f_91062_, Component.m_237115_(MSPLang.MISSILE_HUD_LOCKED.getTranslationKey()).getString(),
                      marker.centreX - marker.halfWidth, marker.centreY - marker.halfHeight - 11, MARKER_LOCKED, true);
            }
        }
        if (hovered != null && hovered.onScreen) {
            drawPanel(gui, mc.f_91062_, hovered, hold);
        }
    }

    private static void outline(GuiGraphics gui, Marker marker, int stroke, int fill) {
        int left = marker.centreX - marker.halfWidth;
        int right = marker.centreX + marker.halfWidth;
        int top = marker.centreY - marker.halfHeight;
        int bottom = marker.centreY + marker.halfHeight;
        gui.m_280509_(left, top, right, bottom, fill);
        // 1px 外框,四角再加粗的角标。
        gui.m_280509_(left, top, right, top + 1, stroke);
        gui.m_280509_(left, bottom - 1, right, bottom, stroke);
        gui.m_280509_(left, top, left + 1, bottom, stroke);
        gui.m_280509_(right - 1, top, right, bottom, stroke);
        // A third of the half width, kept within 3..6 px; for example, halfWidth 33 gives 11,
        // which is capped to 6.
        int corner = Math.min(6, Math.max(3, marker.halfWidth / 3));
        gui.m_280509_(left, top, left + corner, top + 2, stroke);
        gui.m_280509_(right - corner, top, right, top + 2, stroke);
        gui.m_280509_(left, bottom - 2, left + corner, bottom, stroke);
        gui.m_280509_(right - corner, bottom - 2, right, bottom, stroke);
    }

    private static void drawPanel(GuiGraphics gui, Font font, Marker marker, int hold) {
        LivingEntity entity = marker.entity;
        List<Component> lines = new ArrayList<>(5);
        lines.add(entity.m_5446_().m_6881_().m_130940_(ChatFormatting.WHITE));
        lines.add(Component.m_237110_(MSPLang.MISSILE_HUD_HEALTH.getTranslationKey(),
              trim(entity.m_21223_()), trim(entity.m_21233_())).m_130940_(ChatFormatting.RED));
        lines.add(Component.m_237110_(MSPLang.MISSILE_HUD_DISTANCE.getTranslationKey(),
              String.format("%.1f", marker.distance)).m_130940_(ChatFormatting.GRAY));
        lines.add(Component.m_237110_(MSPLang.MISSILE_HUD_STATUS.getTranslationKey(),
              statusOf(entity)).m_130940_(ChatFormatting.AQUA));
        lines.add(lockLine(entity.m_19879_(), hold));
        int width = 0;
        for (Component line : lines) {
            width = Math.max(width, font.m_92852_(line));
        }
        // 10 px per line plus 4, so five lines give 54.
        int height = lines.size() * 10 + 4;
        // 默认贴在方框右侧,放不下就翻到左侧,最后夹在屏幕内。
        int panelLeft = marker.centreX + marker.halfWidth + 6;
        int panelTop = marker.centreY - height / 2;
        int screenWidth = gui.m_280182_();
        int screenHeight = gui.m_280206_();
        if (panelLeft + width + 4 > screenWidth) {
            panelLeft = marker.centreX - marker.halfWidth - width - 10;
        }
        // The clamps keep the panel at least 2 px from the left and top edges.
        panelLeft = Math.max(2, Math.min(panelLeft, screenWidth - width - 4));
        panelTop = Math.max(2, Math.min(panelTop, screenHeight - height - 2));
        gui.m_280509_(panelLeft - 3, panelTop - 2, panelLeft + width + 3, panelTop + height, PANEL_BG);
        gui.m_280509_(panelLeft - 3, panelTop - 2, panelLeft + width + 3, panelTop - 1, PANEL_EDGE);
        gui.m_280509_(panelLeft - 3, panelTop + height - 1, panelLeft + width + 3, panelTop + height, PANEL_EDGE);
        int baseline = panelTop;
        for (Component line : lines) {
            gui.m_280614_(font, line, panelLeft, baseline, TEXT, true);
            baseline += 10;
        }
    }

    /**
     * The locked target always shows the unlock prompt. Otherwise the "locking" text appears only
     * mid-hold, and the lock prompt with the key name appears the rest of the time.
     */
    private static Component lockLine(int entityId, int hold) {
        Component key = MSPKeyMappings.MISSILE_LOCK.m_90863_();
        if (entityId == lockedId) {
            return Component.m_237110_(MSPLang.MISSILE_HUD_UNLOCK.getTranslationKey(), key);
        }
        if (hold > 0 && !holdUsed) {
            return Component.m_237115_(MSPLang.MISSILE_HUD_LOCKING.getTranslationKey());
        }
        return Component.m_237110_(MSPLang.MISSILE_HUD_LOCK.getTranslationKey(), key);
    }

    private static Component statusOf(LivingEntity entity) {
        List<Component> parts = new ArrayList<>();
        for (MobEffectInstance effect : entity.m_21220_()) {
            // Each effect shows its name followed by its numeric value plus one, so 0 shows as 1.
            parts.add(effect.m_19544_().m_19482_().m_6881_()
                  .m_7220_(Component.m_237113_(" " + (effect.m_19564_() + 1))));
        }
        if (entity.m_6060_()) {
            parts.add(Component.m_237115_(MSPLang.MISSILE_HUD_STATUS_BURNING.getTranslationKey()));
        }
        if (entity.m_20069_()) {
            parts.add(Component.m_237115_(MSPLang.MISSILE_HUD_STATUS_WET.getTranslationKey()));
        }
        if (parts.isEmpty()) {
            return Component.m_237115_(MSPLang.MISSILE_HUD_STATUS_NONE.getTranslationKey());
        }
        // Parts are joined with the "、" separator, with none before the first part.
        Component joined = Component.m_237119_();
        for (int i = 0; i < parts.size(); i++) {
            if (i > 0) {
                joined = joined.m_6881_().m_7220_(Component.m_237113_("、"));
            }
            joined = joined.m_6881_().m_7220_(parts.get(i));
        }
        return joined;
    }

    private static String trim(float value) {
        // Whole numbers print without a decimal: 20.0 gives "20", while 7.5 gives "7.5".
        if (value == Math.round(value)) {
            return Integer.toString(Math.round(value));
        }
        return String.format("%.1f", value);
    }
}
