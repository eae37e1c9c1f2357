/*
 * Client screen for browsing and editing the mod's config catalog in two panels. A search box
 * filters the left list of groups, which scrolls by the wheel or by dragging its thumb. The right
 * panel builds one toggle button or slider per entry of the selected group, plus save, reload and
 * defaults buttons and a done button below. m_7856_ computes the layout once and stores it in
 * fields that hit-tests, scrolling and rendering all reuse. Any change of filter, selection, pane
 * scroll or values clears every widget and rebuilds them through rebuildRightPane. Edits go
 * through each entry's setter and set the dirty flag, which the save button, the close handler and
 * the heading marker all read.
 */
package com.brivabex.mekasuitplus.client;

import com.brivabex.mekasuitplus.MSPConfig;
import com.brivabex.mekasuitplus.MSPConfigCoverage;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.util.Mth;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

import org.jetbrains.annotations.Nullable;

/**
 * MekaSuit+ 配置界面。
 * <p>左侧为可搜索、可独立滚动的分组列表，右侧为选中分组的参数（可滚动）；
 * 鼠标悬浮整行即显示该子项的完整信息（名称、描述、当前值、范围、默认值）。</p>
 * <p>是否暂停游戏由 {@link #m_7043_} 交给 MSPConfigCoverage 决定。</p>
 */
@OnlyIn(Dist.CLIENT)
public class MSPConfigScreen extends Screen {

    /**
     * ARGB colours: the top byte is alpha, so PANEL_BG is a translucent dark fill and
     * COLOR_HOVER_BG only lightens the row under it.
     */
    private static final int PANEL_BG = 0xC0101010;
    private static final int PANEL_BORDER = 0xFF5A5A5A;
    private static final int COLOR_TITLE = 0xFFE0E0E0;
    private static final int COLOR_HINT = 0xFF9A9A9A;
    private static final int COLOR_DIRTY = 0xFFFFAA00;
    private static final int COLOR_HEADER = 0xFFFFC060;
    private static final int COLOR_TEXT_ON = 0xFFDCDCDC;  // 子项标签（开启）
    private static final int COLOR_TEXT_OFF = 0xFF7C7C7C; // 子项标签（关闭）
    private static final int COLOR_SELECTED_BG = 0xFF2E5C8A; // 选中分组
    private static final int COLOR_HOVER_BG = 0x40FFFFFF;    // 鼠标悬浮分组
    private static final int COLOR_DOT_ON = 0xFF57D75A;  // 全开
    private static final int COLOR_DOT_OFF = 0xFF5A5A5A; // 全关/无开关
    private static final int COLOR_ROW_BG = 0x30FFFFFF;
    private static final int COLOR_VALUE = 0xFF8FD0FF;      // 信息条目的值

    /**
     * ROW_STEP equals ROW_H, so list rows touch without a gap, and every pixel-to-row conversion
     * divides by ROW_STEP.
     */
    private static final int ROW_H = 13; // 分组列表行高
    private static final int ROW_STEP = ROW_H; // 分组列表行步进
    private static final int SCROLLBAR_W = 6; // 分组列表滚动条宽度
    private static final int COLUMN_GAP = 10;
    private static final int PANEL_GAP = 10;
    private static final int DONE_H = 20;
    private static final int PADDING = 8;
    private static final int TITLE_H = 26; // 面板内标题区高度（分组标题 + 描述），不与条目重叠
    private static final int SEARCH_H = 12; // 列表内搜索框高度，内嵌在列表顶部
    private static final int ACTION_STRIP_H = 30; // 右侧底部按钮区高度
    private static final int PANEL_H_MIN = 110;
    private static final int PANEL_H_MAX = 240;

    /**
     * Screen handed back to f_96541_ in m_7379_, which the done button calls.
     */
    private final Screen parent;
    /** 打开时是否已进入世界（决定本界面是否需暂停——参见 {@link #m_7043_}）。 */
    private final boolean overWorld;

    /**
     * Layout coordinates, zero until m_7856_ runs; the mouse handlers and render methods read them
     * without recomputing.
     */
    private int leftX;
    private int topY;
    private int listW;
    private int rightX;
    private int rightW;
    private int panelH;
    private int doneY;
    private int listTop;
    private int listBottom;

    private EditBox searchBox;
    private Button saveButton;
    private Button reloadButton;
    private Button defaultsButton;
    private Button doneButton;

    /**
     * Set to -1 when the filter leaves no group shown, so every reader checks for a negative value
     * before indexing.
     */
    private int selectedGroup;     // 基于 MSPConfigCatalog.groups() 的索引
    private String filter = "";    // 搜索关键字
    /**
     * Kept within 0..maxScroll() by every writer; it is a pixel offset, not a row count.
     */
    private int scroll;             // 分组列表纵向滚动（基于过滤后 shownGroups 的像素）
    /**
     * Applied only when initRightPanel lays out rows, so changing it has no visible effect until
     * the pane is rebuilt.
     */
    private int paneScroll;         // 右侧面板纵向滚动像素
    private boolean draggingScrollbar; // 是否正在拖动分组列表滚动条
    private int dragGrab;              // 拖动滚条时鼠标相对滚块顶部的像素偏移
    /**
     * Set by any widget edit or by restoring defaults, cleared by save, reload or closing; it also
     * controls whether the save button is active.
     */
    private boolean dirty;
    /**
     * Starts as an empty component; renderHints shows it only for 5 seconds after statusTime.
     */
    private Component status = Component.m_237119_();
    private long statusTime;

    /** 当前可见的右侧条目（供鼠标提示使用）。 */
    private final List<Row> visibleRows = new ArrayList<>();
    /** 过滤后可见的分组索引（基于 {@link #groups()}）。 */
    private final List<Integer> shownGroups = new ArrayList<>();
    /** 鼠标当前悬浮的分组索引（-1 表示无）。每帧重算，用于渲染描述提示。 */
    private int hoveredGroup = -1;

    /**
     * x, y and width describe the label area, not the widget; height is the full row height;
     * widget is null for INFO entries.
     */
    private record Row(MSPConfigCatalog.Entry entry, AbstractWidget widget, int x, int y, int width, int height) {
    }

    /**
     * overWorld is true when the client's f_91073_ is non-null at the moment the screen is built.
     */
    public MSPConfigScreen(Screen parent) {
        this(parent, Minecraft.m_91087_().f_91073_ != null);
    }

    /**
     * Package-private so a caller can pick overWorld directly instead of reading it from the
     * client.
     */
    MSPConfigScreen(Screen parent, boolean overWorld) {
        super(Component.m_237115_("gui.mekasuitplus.config.title"));
        this.parent = parent;
        this.overWorld = overWorld;
        // 默认选中第一个分组；rebuild 中按过滤结果校正。
        this.selectedGroup = 0;
    }

    private static List<MSPConfigCatalog.Group> groups() {
        return MSPConfigCatalog.groups();
    }

    /**
     * Layout pass; the steps must run in this order because the list bounds feed
     * rebuildShownGroups and the panel height feeds both.
     */
    @Override
    protected void m_7856_() {
        // 双列：左分组列表（可滚动）/ 右详细参数（整组滚动）。
        int contentW = Mth.m_14045_((int) (this.f_96543_ * 0.82F), 320, 900);
        // Example: width 1000 gives 820 (inside 320..900), min(820, 980) keeps 820, leftX = 90,
        // listW = 360 capped to 340, rightX = 440, rightW = 470.
        contentW = Math.min(contentW, this.f_96543_ - 20); // 避免极窄窗口右缘溢出
        this.leftX = this.f_96543_ / 2 - contentW / 2;
        this.listW = Mth.m_14045_((int) (contentW * 0.44F), 170, 340); // 列表宽度
        this.rightX = leftX + listW + COLUMN_GAP;
        this.rightW = contentW - listW - COLUMN_GAP;

        // 面板高度按子项最多的分组自适应；完成按钮紧随其下。
        this.panelH = computePanelHeight();
        // Centres panel, gap and done button together; with height 480 and panelH 240 the top is
        // (480 - 270) / 2 = 105, but never above 16.
        this.topY = Math.max(16, (this.f_96544_ - (panelH + PANEL_GAP + DONE_H)) / 2);

        // 搜索条内嵌到列表面板顶部，条目列表填充其余高度。
        int searchY = topY + PADDING + 16;
        // The list starts 3 px under the search box, which sits 24 px below the panel top to leave
        // room for the list title at topY + 5.
        this.listTop = searchY + SEARCH_H + 3;
        this.listBottom = topY + panelH - PADDING;
        // Needs listTop and listBottom already set, because the closing scroll clamp goes through
        // maxScroll().
        rebuildShownGroups();

        this.searchBox = new EditBox(f_96547_, leftX + PADDING, searchY, listW - PADDING * 2, SEARCH_H,
                Component.m_237115_("gui.mekasuitplus.config.search"));
        this.searchBox.m_94199_(48);
        this.searchBox.m_257771_(Component.m_237115_("gui.mekasuitplus.config.search.hint"));
        // filter survives re-layout, so the new search box is refilled with the old text.
        this.searchBox.m_94144_(filter);
        // Any edit resets the list to the top, refilters, and rebuilds the right pane because the
        // selected group may have changed.
        this.searchBox.m_94151_(text -> {
            filter = text == null ? "" : text;
            scroll = 0;
            rebuildShownGroups();
            rebuildRightPane();
        });
        m_142416_(searchBox);

        // The search box is added before the right-panel widgets, the same order rebuildRightPane
        // restores.
        initRightPanel();
    }

    /** 按过滤结果重算可见分组；尽量保留之前选中的分组，否则选第一项。 */
    private void rebuildShownGroups() {
        // Remembers the group id so the selection can be kept if that group is still shown after
        // filtering.
        String prevId = (selectedGroup >= 0 && selectedGroup < groups().size()) ? groups().get(selectedGroup).id() : null;
        shownGroups.clear();
        // Matching is case-insensitive and trimmed; a blank keyword shows every group.
        final String kw = filter == null ? "" : filter.trim().toLowerCase(Locale.ROOT);
        List<MSPConfigCatalog.Group> all = groups();
        for (int i = 0; i < all.size(); i++) {
            if (kw.isEmpty() || matches(all.get(i), kw)) {
                shownGroups.add(i);
            }
        }
        // Reset first so a group that the filter hid cannot stay selected.
        selectedGroup = -1;
        if (prevId != null) {
            for (int idx : shownGroups) {
                if (all.get(idx).id().equals(prevId)) {
                    selectedGroup = idx;
                    break;
                }
            }
        }
        // Falls back to the first shown group; stays -1 only when nothing matches, and the right
        // panel then shows no entries.
        if (selectedGroup < 0 && !shownGroups.isEmpty()) {
            selectedGroup = shownGroups.get(0);
        }
        // The list may have shrunk, so the old offset is pulled back into range.
        scroll = Mth.m_14045_(scroll, 0, maxScroll());
    }

    private static boolean matches(MSPConfigCatalog.Group g, String kw) {
        // Searches group ids and entry paths only, not translated titles; keyword "speed" matches
        // a group if any entry path contains it.
        if (g.id().toLowerCase(Locale.ROOT).contains(kw)) return true;
        for (MSPConfigCatalog.Entry e : g.entries()) {
            if (e.path.toLowerCase(Locale.ROOT).contains(kw)) return true;
        }
        return false;
    }

    // ==================== 右侧面板（随选中分组重建） ====================

    private void initRightPanel() {
        // Only the row records are cleared here; the old widgets are removed by rebuildRightPane
        // before this runs again.
        visibleRows.clear();
        List<MSPConfigCatalog.Entry> entries = selectedGroup >= 0 ? groups().get(selectedGroup).entries() : List.of();

        // 行高随面板高度分档；内容超出可视区域时按 paneScroll 偏移
        int rh = rowHeight();
        // Two pixels of spacing per row on top of the tiered row height.
        int step = rh + 2;
        int areaTop = rightTop() + 2;
        int areaBottom = topY + panelH - PADDING - ACTION_STRIP_H;
        int viewH = Math.max(0, areaBottom - areaTop);
        int totalH = entries.size() * step;
        // Example: 10 entries at rh 20 give step 22 and totalH 220; with viewH 150 the offset is
        // held between 0 and 70.
        paneScroll = Mth.m_14045_(paneScroll, 0, Math.max(0, totalH - viewH));

        int rrx = rightX + PADDING;
        int rw = rightW - PADDING * 2;
        // Labels take 45% of the row width, kept within 90..200 px; the widget gets the rest after
        // a 4 px gap.
        int labelW = Mth.m_14045_(rw * 45 / 100, 90, 200);
        int wx = rrx + labelW + 4;
        int ww = rw - labelW - 4;

        // Rows start above areaTop by paneScroll, so rows scrolled past the top get y values
        // outside the view area.
        int y = areaTop - paneScroll;
        for (MSPConfigCatalog.Entry entry : entries) {
            // Widget height rh - 2 leaves a gap under each widget inside its row.
            AbstractWidget w = buildWidget(entry, wx, y, ww, rh - 2);
            if (w != null) m_142416_(w);
            // Rows are recorded even without a widget, so INFO entries still get labels, values
            // and tooltips.
            visibleRows.add(new Row(entry, w, rrx, y, labelW, rh));
            y += step;
        }

        doneY = topY + panelH + PANEL_GAP;

        // 保存 / 重载 / 恢复默认：紧凑按钮置于右侧面板底部；完成按钮位于面板下方。
        int byy = topY + panelH - PADDING - 18;
        // Three equal buttons with two 4 px gaps; rw = 454 gives (454 - 8) / 3 = 148 px each.
        int bw3 = (rw - 8) / 3;
        saveButton = m_142416_(Button.m_253074_(Component.m_237115_("gui.mekasuitplus.config.save"), btn -> save())
                .m_252987_(rrx, byy, bw3, 18).m_253136_());
        reloadButton = m_142416_(Button.m_253074_(Component.m_237115_("gui.mekasuitplus.config.reload"), btn -> reload())
                .m_252987_(rrx + bw3 + 4, byy, bw3, 18).m_253136_());
        defaultsButton = m_142416_(Button.m_253074_(Component.m_237115_("gui.mekasuitplus.config.defaults"), btn -> restoreDefaults())
                .m_252987_(rrx + (bw3 + 4) * 2, byy, bw3, 18).m_253136_());

        // The 120 px done button is centred on the screen, PANEL_GAP below the panels.
        doneButton = m_142416_(Button.m_253074_(Component.m_237115_("gui.mekasuitplus.config.done"), btn -> m_7379_())
                .m_252987_(this.f_96543_ / 2 - 60, doneY, 120, 20).m_253136_());

        // The buttons are new objects, so the save button's state is applied from dirty again.
        updateButtonState();
    }

    /**
     * Tiers: 24 px at panelH 190 or more, 20 px at 140 or more, else 18; the 24 px tier switches
     * labels to two lines.
     */
    private int rowHeight() {
        return panelH >= 190 ? 24 : panelH >= 140 ? 20 : 18;
    }

    /** 右侧子项区顶部 y：面板顶 + 内边距 + 标题（分组标题 + 描述）高度。 */
    private int rightTop() {
        // Must match the area top used in initRightPanel, maxPaneScroll and the tooltip bounds.
        return topY + PADDING + TITLE_H;
    }

    /** 面板高度随「最多子项的分组」自适应：子项较少时不显得过于空旷，超出则封顶（子区内滚动）。 */
    private int computePanelHeight() {
        // Sizes for the group with the most entries, so switching groups never changes the panel
        // height.
        int maxN = 0;
        for (MSPConfigCatalog.Group g : groups()) maxN = Math.max(maxN, g.entries().size());
        int hMax = Mth.m_14045_((int) (this.f_96544_ * 0.52F), PANEL_H_MIN, PANEL_H_MAX);
        int hardMax = this.f_96544_ - 20 - PANEL_GAP - 16;               // 再高就顶出屏幕，封顶
        int rh = rowHeightFrom(hMax);

        // 标题区 + 子项 + 底部按钮条 + 底部内边距
        int want = PADDING + TITLE_H + maxN * (rh + 2) + ACTION_STRIP_H + PADDING;
        // Example: screen height 480 gives hMax 249 capped to 240, rows of 24, and 8 entries want
        // 8 + 26 + 208 + 30 + 8 = 280, so h = 240.
        int h = Math.min(Math.max(want, PANEL_H_MIN), hMax);
        // hardMax keeps the done button on screen, yet the result never drops below PANEL_H_MIN,
        // even on screens too short for it.
        return Math.max(PANEL_H_MIN, Math.min(h, Math.max(PANEL_H_MIN, hardMax)));
    }

    /** 与 {@link #rowHeight()} 同档位，但作用于给定的面板高度（用于封顶前计算）。 */
    private static int rowHeightFrom(int panelH) {
        // Same thresholds as rowHeight(); the two must change together or the estimate and the
        // real rows disagree.
        return panelH >= 190 ? 24 : panelH >= 140 ? 20 : 18;
    }

    /**
     * Returns null for INFO so the caller adds no widget for that row.
     */
    private AbstractWidget buildWidget(MSPConfigCatalog.Entry entry, int x, int y, int width, int height) {
        return switch (entry.kind) {
            // Each click reads the current value from the getter instead of trusting the button
            // label, flips it, writes it back and relabels.
            case BOOL -> Button.m_253074_(boolLabel(entry.boolGetter.get()), btn -> {
                        boolean next = !entry.boolGetter.get();
                        entry.boolSetter.accept(next);
                        btn.m_93666_(boolLabel(next));
                        markDirty();
                    }).m_252987_(x, y, width, height).m_253136_();
            // The argument after the current value is the decimal count; integers pass 0.
            case INT -> new MSPIntSlider(x, y, width, height, Component.m_237115_(entry.labelKey),
                    entry.intMin, entry.intMax, entry.intGetter.get(), 0, v -> {
                entry.intSetter.accept(v);
                markDirty();
            });
            case DOUBLE -> {
                // Doubles ride on the integer slider in steps of 10^-decimals, e.g. with 2 decimals
                // 0.25 becomes 25 and a slider value of 25 is stored back as 0.25.
                double scale = Math.pow(10, entry.doubleDecimals);
                // Rounds before the int cast, so floating error such as 0.29 * 100 = 28.999...
                // still lands on 29.
                int value = (int) Math.round(entry.doubleGetter.get() * scale);
                yield new MSPIntSlider(x, y, width, height, Component.m_237115_(entry.labelKey),
                        entry.doubleMinScaled, entry.doubleMaxScaled, value, entry.doubleDecimals, v -> {
                    entry.doubleSetter.accept(v / scale);
                    markDirty();
                });
            }
            // Read-only entry: its value is drawn as text by renderRowLabelsClipped.
            case INFO -> null;
        };
    }

    private Component boolLabel(boolean value) {
        return Component.m_237115_(value ? "gui.mekasuitplus.config.on" : "gui.mekasuitplus.config.off");
    }

    // ==================== 保存 / 重载 ====================

    private void markDirty() {
        // Every edit path goes through here so the save button lights up as soon as something
        // changes.
        dirty = true;
        updateButtonState();
    }

    /**
     * saveButton is null until the first initRightPanel, and an edit can only come after it
     * exists.
     */
    private void updateButtonState() {
        if (saveButton != null) saveButton.f_93623_ = dirty;
    }

    /**
     * Writes through SPEC.save, then clears dirty so the save button greys out and closing does
     * not save again.
     */
    private void save() {
        MSPConfig.SPEC.save();
        dirty = false;
        updateButtonState();
        setStatus(Component.m_237115_("gui.mekasuitplus.config.status.saved"));
    }

    private void reload() {
        // 保存当前界面改动 → 重新加载配置（afterReload）→ 刷新当前显示值。
        MSPConfig.SPEC.save();
        // Saves first so unsaved screen edits are not lost by the reload; refreshValues then
        // rebuilds the buttons and shows the save button as clean.
        MSPConfig.SPEC.afterReload();
        dirty = false;
        setStatus(Component.m_237115_("gui.mekasuitplus.config.status.reloaded"));
        refreshValues();
    }

    private void restoreDefaults() {
        // Covers every catalog entry, not just the selected group; INFO entries fall to the empty
        // default branch.
        for (MSPConfigCatalog.Entry entry : MSPConfigCatalog.allEntries()) {
            switch (entry.kind) {
                // Casts the spec default to the type each setter expects; integer and double
                // defaults are read through Number.
                case BOOL -> entry.boolSetter.accept((Boolean) entry.spec.getDefault());
                case INT -> entry.intSetter.accept(((Number) entry.spec.getDefault()).intValue());
                case DOUBLE -> entry.doubleSetter.accept(((Number) entry.spec.getDefault()).doubleValue());
                default -> {}
            }
        }
        // Defaults are only applied in memory and marked dirty; they persist on save or when the
        // screen closes.
        markDirty();
        setStatus(Component.m_237115_("gui.mekasuitplus.config.status.defaults"));
        refreshValues();
    }

    private void refreshValues() {
        // 重建右侧参数区以显示最新值，并保持分组列表的滚动位置
        int savedScroll = scroll;
        // Recreates the widgets so sliders and buttons pick up the new values.
        rebuildRightPane();
        // Clamps the saved list scroll again so the list position stays valid after the rebuild.
        scroll = Mth.m_14045_(savedScroll, 0, maxScroll());
    }

    /**
     * The timestamp starts the 5 second display window used by renderHints.
     */
    private void setStatus(Component text) {
        this.status = text;
        this.statusTime = System.currentTimeMillis();
    }

    // ==================== 分组列表 ====================

    private void selectGroup(int idx) {
        // Re-selecting the current group does nothing; paneScroll carries over to a new group and
        // is only clamped to its range.
        if (idx == selectedGroup) return;
        selectedGroup = idx;
        rebuildRightPane();
    }

    /** 重建右侧参数区：清空全部部件，重新加回搜索框后重建右侧面板与按钮。 */
    private void rebuildRightPane() {
        // m_169413_ removes the search box too, so the same search box object is added back,
        // keeping its typed text.
        this.m_169413_();
        if (searchBox != null) m_142416_(searchBox);
        initRightPanel();
    }

    /**
     * Example: 30 shown groups fill 390 px; with a 150 px track the list scrolls up to 240 px.
     */
    private int maxScroll() {
        int content = shownGroups.size() * ROW_STEP;
        return Math.max(0, content - (listBottom - listTop));
    }

    private int trackHeight() {
        return listBottom - listTop;
    }

    /**
     * Thumb size is proportional to the visible fraction of the list.
     */
    private int thumbHeight() {
        int content = shownGroups.size() * ROW_STEP;
        int track = trackHeight();
        if (content <= 0) return track;
        // Example: track 150 and content 390 give 150 * 150 / 390 = 57 px; never under 10 px.
        return Math.max(10, track * track / content);
    }

    private int thumbTop() {
        int max = maxScroll();
        int track = trackHeight();
        int thumb = thumbHeight();
        if (max <= 0) return listTop;
        // Maps scroll 0..max onto the free travel; scroll 120 of 240 with travel 93 puts the thumb
        // 46 px below listTop.
        return listTop + (track - thumb) * scroll / max;
    }

    /** 鼠标坐标对应的过滤后分组索引，不在行区域则 -1。 */
    private int rowIndexAt(double mouseX, double mouseY) {
        // Returns a position in shownGroups, not a catalog index, and excludes the scrollbar
        // strip.
        int scrollBar = leftX + listW - SCROLLBAR_W;
        if (mouseX < leftX || mouseX >= scrollBar || mouseY < listTop || mouseY >= listBottom) {
            return -1;
        }
        // Example: a cursor 20 px below listTop with scroll 13 gives (20 + 13) / 13 = row 2.
        int idx = (int) ((mouseY - listTop + scroll) / ROW_STEP);
        return (idx >= 0 && idx < shownGroups.size()) ? idx : -1;
    }

    /**
     * The scrollbar is the rightmost SCROLLBAR_W pixels of the list, spanning its full height.
     */
    private boolean inScrollbar(double mouseX, double mouseY) {
        int sbX = leftX + listW - SCROLLBAR_W;
        return mouseX >= sbX && mouseX < sbX + SCROLLBAR_W && mouseY >= listTop && mouseY < listBottom;
    }

    @Override
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        // The left list takes priority and only scrolls when it overflows; one unit of delta moves
        // 26 px.
        if (maxScroll() > 0 && mouseX >= leftX && mouseX < leftX + listW && mouseY >= listTop && mouseY < listBottom) {
            // 左侧分组列表滚动：鼠标悬停即可滚动
            scroll = Mth.m_14045_(scroll - (int) Math.round(delta * ROW_H * 2), 0, maxScroll());
            return true;
        }
        if (maxPaneScroll() > 0 && mouseX >= rightX && mouseX < rightX + rightW && mouseY >= rightTop() && mouseY < paneRowsBottom()) {
            // 右侧参数整组滚动
            int before = paneScroll;
            // The right pane moves two rows per unit of delta, at the current row step.
            paneScroll = Mth.m_14045_(paneScroll - (int) Math.round(delta * (rowHeight() + 2) * 2), 0, maxPaneScroll());
            // A rebuild recreates every widget, so it happens only when the offset really changed.
            if (paneScroll != before) rebuildRightPane();
            return true;
        }
        return super.m_6050_(mouseX, mouseY, delta);
    }

    /** 右侧行区域底边 y。 */
    private int paneRowsBottom() {
        // Same expression as areaBottom in initRightPanel; keep them in sync.
        return topY + panelH - PADDING - ACTION_STRIP_H;
    }

    /**
     * Mirrors the clamp in initRightPanel so wheel scrolling and layout agree on the limit.
     */
    private int maxPaneScroll() {
        int count = selectedGroup >= 0 ? groups().get(selectedGroup).entries().size() : 0;
        int content = count * (rowHeight() + 2);
        return Math.max(0, content - Math.max(0, paneRowsBottom() - (rightTop() + 2)));
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        // Only the primary button selects groups or grabs the thumb; other buttons go straight to
        // the default handling.
        if (button == 0) {
            if (inScrollbar(mouseX, mouseY) && maxScroll() > 0) {
                draggingScrollbar = true;
                // Stores where the thumb was grabbed so dragging does not snap its top to the
                // cursor.
                dragGrab = (int) mouseY - thumbTop();
                return true;
            }
            int row = rowIndexAt(mouseX, mouseY);
            if (row >= 0) {
                // Converts the list position to a catalog index before selecting.
                selectGroup(shownGroups.get(row));
                return true;
            }
        }
        return super.m_6375_(mouseX, mouseY, button);
    }

    @Override
    public boolean m_7979_(double mouseX, double mouseY, int button, double dx, double dy) {
        if (draggingScrollbar) {
            // Uses the absolute cursor y and ignores dx and dy, so the thumb follows the cursor
            // without drift.
            scrollThumbTo((int) mouseY);
            return true;
        }
        return super.m_7979_(mouseX, mouseY, button, dx, dy);
    }

    @Override
    public boolean m_6348_(double mouseX, double mouseY, int button) {
        // A release of any button ends a drag, even outside the scrollbar.
        draggingScrollbar = false;
        return super.m_6348_(mouseX, mouseY, button);
    }

    /**
     * Inverse of thumbTop: turns a thumb position into a scroll offset.
     */
    private void scrollThumbTo(int mouseY) {
        int max = maxScroll();
        if (max <= 0) return;
        int track = trackHeight();
        int thumb = thumbHeight();
        int travel = track - thumb;
        if (travel <= 0) return;
        // The thumb top is kept within the track, given the grab offset.
        int desiredTop = Mth.m_14045_(mouseY - dragGrab, listTop, listTop + travel);
        // Example: thumb 46 px down, max 240, travel 93 gives 46 * 240 / 93 = 118 after integer
        // division.
        scroll = (desiredTop - listTop) * max / travel;
    }

    // ==================== 关闭/暂停 ====================

    @Override
    public void m_7861_() {
        // Unsaved edits are saved rather than dropped when the screen is closed.
        if (dirty) {
            MSPConfig.SPEC.save();
            dirty = false;
        }
        super.m_7861_();
    }

    @Override
    public void m_7379_() {
        // Returns to the parent screen when f_96541_ is set; otherwise the default close behaviour
        // runs.
        if (f_96541_ != null) {
            f_96541_.m_91152_(parent);
        } else {
            super.m_7379_();
        }
    }

    /**
     * Pause decisions rest on overWorld as captured in the constructor, not on the state at call
     * time.
     */
    @Override
    public boolean m_7043_() {
        // 是否暂停交由 MSPConfigCoverage 按是否处于世界内决定。
        return MSPConfigCoverage.shouldPause(overWorld);
    }

    // ==================== 渲染 ====================

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // Order matters: background and panels first, then the list, then widgets through super,
        // then text and tooltips so they draw on top.
        this.m_280273_(graphics);
        GuiPainter p = new GuiPainter(graphics);

        drawPanel(p, leftX, topY, listW, panelH);
        drawPanel(p, rightX, topY, rightW, panelH);
        renderGroupList(p, mouseX, mouseY);
        super.m_88315_(graphics, mouseX, mouseY, partialTick);

        renderHeadings(p);
        renderRowLabels(p);
        renderHints(p);
        renderRowTooltip(p, mouseX, mouseY);

        // The group description tooltip is drawn last; hoveredGroup was set by renderGroupList
        // earlier in this same frame.
        if (hoveredGroup >= 0) {
            MSPConfigCatalog.Group g = groups().get(hoveredGroup);
            // Wrap width uses the space right of the cursor, held within 120..300; width 854 with
            // mouseX 700 gives 142.
            int wrap = Math.max(120, Math.min(300, this.f_96543_ - mouseX - 12));
            p.tooltipWrapped(f_96547_, Component.m_237115_(g.descKey()), mouseX, mouseY, wrap);
        }
    }

    @Override
    public void m_280273_(GuiGraphics graphics) {
        super.m_280273_(graphics);
    }

    /**
     * Fill first, then the outline, so the border is not covered by the translucent background.
     */
    private static void drawPanel(GuiPainter p, int x, int y, int width, int height) {
        p.fill(x, y, x + width, y + height, PANEL_BG);
        p.outline(x, y, x + width, y + height, PANEL_BORDER);
    }

    /** 自绘左侧分组列表：选中/悬浮底色、开关进度点、分组标题，以及右缘滚动条。 */
    private void renderGroupList(GuiPainter p, int mouseX, int mouseY) {
        // Cleared every frame so a stale hover never shows a tooltip once the cursor leaves the
        // list.
        hoveredGroup = -1;
        if (shownGroups.isEmpty()) {
            p.text(f_96547_, Component.m_237115_("gui.mekasuitplus.config.list.empty"),
                    leftX + 5, listTop + 4, COLOR_HINT, false);
            return;
        }
        int rowRight = leftX + listW - SCROLLBAR_W;    // 行右缘（滚动条左侧）
        // Clipping hides partial rows at the list edges; the try/finally always pops the clip even
        // if drawing fails.
        p.pushClip(leftX + 1, listTop, rowRight, listBottom);
        try {
            // Only rows meeting the view are drawn; scroll 30 with a 150 px track draws rows 2
            // through 13.
            int first = Math.max(0, scroll / ROW_STEP);
            int last = Math.min(shownGroups.size() - 1, (scroll + trackHeight()) / ROW_STEP);
            for (int i = first; i <= last; i++) {
                int idx = shownGroups.get(i);
                MSPConfigCatalog.Group g = groups().get(idx);
                // Row y is its list position times ROW_STEP, shifted up by scroll.
                int ry = listTop + i * ROW_STEP - scroll;
                boolean sel = idx == selectedGroup;
                // Hover uses only the visible part of the row, so a half-clipped row is not
                // hovered outside the list.
                boolean hover = mouseX >= leftX && mouseX < rowRight
                        && mouseY >= Math.max(ry, listTop) && mouseY < Math.min(ry + ROW_H, listBottom);

                // 选中/悬浮行底色
                if (sel) {
                    p.fill(leftX + 1, ry, rowRight, ry + ROW_H, COLOR_SELECTED_BG);
                } else if (hover) {
                    p.fill(leftX + 1, ry, rowRight, ry + ROW_H, COLOR_HOVER_BG);
                }

                int color = sel ? 0xFFFFFFFF : COLOR_TEXT_ON;

                // 分组进度点
                int dotColor = groupDot(g);
                p.fill(leftX + 3, ry + 3, leftX + 5, ry + ROW_H - 3, dotColor);

                // 分组标题；过长部分由裁剪截断
                p.text(f_96547_, Component.m_237115_(g.titleKey()), leftX + 8, ry + 3, color, false);

                // If rows overlap, the last matching row wins; with touching rows at most one
                // matches.
                if (hover) hoveredGroup = idx;
            }
        } finally {
            p.popClip();
        }
        renderScrollbar(p);
    }

    /** 分组进度点颜色：全开绿 / 部分黄 / 全关或无开关灰，按其内开关的开启比例。 */
    private int groupDot(MSPConfigCatalog.Group g) {
        // Only BOOL entries count; a group with just numbers or info gets the off colour.
        int total = 0;
        int on = 0;
        for (MSPConfigCatalog.Entry e : g.entries()) {
            if (e.kind == MSPConfigCatalog.Entry.Kind.BOOL) {
                total++;
                if (Boolean.TRUE.equals(e.boolGetter.get())) on++;
            }
        }
        // Example: 3 of 5 switches on gives the partial colour; 0 of 5 and 5 of 5 give off and on.
        if (total == 0) return COLOR_DOT_OFF;
        if (on == total) return COLOR_DOT_ON;
        if (on == 0) return COLOR_DOT_OFF;
        return 0xFFB0A050; // 部分启用
    }

    private void renderScrollbar(GuiPainter p) {
        // No track or thumb is drawn while the list fits.
        if (maxScroll() <= 0) return;
        int sbX = leftX + listW - SCROLLBAR_W;
        // Both fills stop 1 px short of the list edge, leaving a gap to the panel border.
        p.fill(sbX, listTop, sbX + SCROLLBAR_W - 1, listBottom, 0x50000000);          // 轨道
        int ty = thumbTop();
        p.fill(sbX, ty, sbX + SCROLLBAR_W - 1, ty + thumbHeight(), COLOR_HINT);       // 滑块
    }

    private void renderHeadings(GuiPainter p) {
        int x = leftX;
        // The screen title sits 12 px above the panels but no closer than 4 px to the top.
        int headTop = Math.max(4, topY - 12);
        p.centeredText(f_96547_, f_96539_, this.f_96543_ / 2, headTop, COLOR_TITLE);

        // 左侧列表标题与计数
        p.text(f_96547_, Component.m_237115_("gui.mekasuitplus.config.list.title"), x + 4, topY + PADDING - 3, COLOR_TITLE, false);
        Component cnt = Component.m_237110_("gui.mekasuitplus.config.list.count", shownGroups.size());
        // The shown-group count is right-aligned 5 px inside the list panel.
        p.text(f_96547_, cnt, x + listW - 5 - f_96547_.m_92852_(cnt), topY + PADDING - 3, COLOR_HINT, false);

        // 右侧面板：当前组标题 + 描述（用裁剪保证文字绝不画出面板边界）
        if (selectedGroup >= 0) {
            MSPConfigCatalog.Group g = groups().get(selectedGroup);
            int ax1 = rightX + 1;
            int ax2 = rightX + rightW - 1;
            int ay2 = topY + PADDING + TITLE_H;
            p.pushClip(ax1, topY, ax2, ay2);
            try {
                p.text(f_96547_, Component.m_237115_(g.titleKey()), rightX + 4, topY + PADDING - 3, COLOR_TITLE, false);
                Component desc = Component.m_237115_(g.descKey());
                // The description is fitted to one line of rightW - 12 px before drawing; the clip
                // guards the panel edges.
                String d = f_96547_.m_92834_(desc.getString(), rightW - 12);
                p.text(f_96547_, d, rightX + 4, topY + PADDING - 3 + 10, COLOR_HINT, false);
            } finally {
                p.popClip();
            }
        }

        // The unsaved marker is right-aligned at the screen edge on the title line.
        if (dirty) {
            Component d = Component.m_237115_("gui.mekasuitplus.config.dirty");
            p.text(f_96547_, d, this.f_96543_ - 4 - f_96547_.m_92852_(d), headTop, COLOR_DIRTY, false);
        }
    }

    private void renderRowLabels(GuiPainter p) {
        // 将标签裁剪在右侧行区域内，滚动时不越出面板
        p.pushClip(rightX, rightTop() + 2, rightX + rightW, paneRowsBottom());
        // The try/finally keeps pushClip and popClip paired.
        try {
            renderRowLabelsClipped(p);
        } finally {
            p.popClip();
        }
    }

    private void renderRowLabelsClipped(GuiPainter p) {
        for (Row row : visibleRows) {
            MSPConfigCatalog.Entry entry = row.entry();
            // enabled only matters for BOOL rows; every other kind uses the on colour.
            boolean enabled = entry.kind != MSPConfigCatalog.Entry.Kind.BOOL || Boolean.TRUE.equals(entry.boolGetter.get());
            int color = switch (entry.kind) {
                case BOOL -> enabled ? COLOR_TEXT_ON : COLOR_TEXT_OFF;
                case INFO -> COLOR_TEXT_ON;
                default -> COLOR_TEXT_ON;
            };

            // 标签：紧凑行只显示中文；大行为第一行中文 + 第二行英文
            String lbl = Component.m_237115_(entry.labelKey).getString();
            // Labels are cut to the label column width so they never run under the widget.
            int tMaxW = row.width() - 2;
            lbl = f_96547_.m_92834_(lbl, tMaxW);

            // Only the 24 px row tier has room for the second, English line.
            boolean twoLine = row.height() >= 24;
            // Single-line labels are centred vertically; a 20 px row puts text 6 px down.
            int labelY = twoLine ? row.y() + 3 : row.y() + (row.height() - 8) / 2;
            p.text(f_96547_, lbl, row.x(), labelY, color, false);
            if (twoLine) {
                String en = Component.m_237115_(entry.englishLabelKey).getString();
                en = f_96547_.m_92834_(en, tMaxW);
                p.text(f_96547_, en, row.x(), labelY + 10, COLOR_HINT, false);
            }
            if (entry.kind == MSPConfigCatalog.Entry.Kind.INFO) {
                // 信息行：在第一行右侧右对齐显示值，截断以免超出面板
                String value = entry.infoGetter.get();
                // INFO values may span from the label start to 8 px inside the panel edge,
                // right-aligned, drawn over the label.
                int vMaxW = rightX + rightW - 8 - row.x();
                String vClip = f_96547_.m_92834_(value, vMaxW);
                int ivX = rightX + rightW - 8 - f_96547_.m_92895_(vClip);
                p.text(f_96547_, vClip, ivX, labelY, COLOR_VALUE, false);
            }
        }
    }

    private void renderRowTooltip(GuiPainter p, int mouseX, int mouseY) {
        // 悬浮显示完整信息：中文名 + 英文名 + 功能描述 + 当前值/范围/默认值
        if (mouseX < rightX || mouseX >= rightX + rightW || mouseY < rightTop() || mouseY >= paneRowsBottom()) return;
        // The hit area is row.height() - 2, matching the widget height, so gaps between rows show
        // no tooltip.
        for (Row row : visibleRows) {
            if (mouseY < row.y() || mouseY >= row.y() + row.height() - 2) continue;
            MSPConfigCatalog.Entry entry = row.entry();

            List<FormattedCharSequence> lines = new ArrayList<>();
            lines.add(Component.m_237115_(entry.labelKey).m_7532_());
            String en = Component.m_237115_(entry.englishLabelKey).getString();
            lines.add(Component.m_237113_(en).m_130940_(ChatFormatting.GRAY).m_7532_());
            lines.add(Component.m_237119_().m_7532_());
            // The description wraps at half the screen width, held within 120..260 px.
            for (var seq : f_96547_.m_92923_(Component.m_237115_(entry.descKey), Math.max(120, Math.min(260, this.f_96543_ / 2)))) {
                lines.add(seq);
            }
            lines.add(Component.m_237119_().m_7532_());
            lines.add(Component.m_237110_("gui.mekasuitplus.config.tip.current", currentValueText(entry))
                    .m_130940_(ChatFormatting.AQUA).m_7532_());
            // The range line is left out for BOOL and INFO entries, where rangeText gives null.
            String range = rangeText(entry);
            if (range != null) {
                lines.add(Component.m_237110_("gui.mekasuitplus.config.tip.range", range)
                        .m_130940_(ChatFormatting.GRAY).m_7532_());
            }
            lines.add(Component.m_237110_("gui.mekasuitplus.config.tip.default", defaultText(entry))
                    .m_130940_(ChatFormatting.GRAY).m_7532_());
            p.tooltip(f_96547_, lines, mouseX, mouseY);
            // Only the first row under the cursor gets a tooltip.
            return;
        }
    }

    private String currentValueText(MSPConfigCatalog.Entry entry) {
        return switch (entry.kind) {
            case BOOL -> {
                // Boolean.TRUE.equals treats a null getter result as off.
                boolean v = Boolean.TRUE.equals(entry.boolGetter.get());
                yield Component.m_237115_(v ? "gui.mekasuitplus.config.on" : "gui.mekasuitplus.config.off").getString();
            }
            case INT -> String.valueOf(entry.intGetter.get());
            case DOUBLE -> formatDouble(entry.doubleGetter.get(), entry.doubleDecimals);
            case INFO -> entry.infoGetter.get();
        };
    }

    /** 范围文字（仅数值类返回，否则 null）。 */
    private @Nullable String rangeText(MSPConfigCatalog.Entry entry) {
        return switch (entry.kind) {
            case INT -> entry.intMin + " ~ " + entry.intMax;
            // Scaled bounds are converted back: a minimum of 5 with 1 decimal shows as 0.5.
            case DOUBLE -> formatDouble(entry.doubleMinScaled / Math.pow(10, entry.doubleDecimals), entry.doubleDecimals)
                    + " ~ " + formatDouble(entry.doubleMaxScaled / Math.pow(10, entry.doubleDecimals), entry.doubleDecimals);
            default -> null;
        };
    }

    /** 默认值文字（开关显示开/关，其余显示 spec 默认值）。 */
    private String defaultText(MSPConfigCatalog.Entry entry) {
        Object def = entry.spec.getDefault();
        if (def instanceof Boolean b) {
            return Component.m_237115_(b ? "gui.mekasuitplus.config.on" : "gui.mekasuitplus.config.off").getString();
        }
        if (def instanceof Number) {
            // DOUBLE defaults use the entry's decimal count, so a default of 1 with 2 decimals
            // reads 1.00.
            return entry.kind == MSPConfigCatalog.Entry.Kind.DOUBLE
                    ? formatDouble(((Number) def).doubleValue(), entry.doubleDecimals)
                    : String.valueOf(def);
        }
        return String.valueOf(def);
    }

    private static String formatDouble(double value, int decimals) {
        // Negative decimal counts are treated as 0; formatDouble(0.25, 2) gives "0.25", and
        // Locale.ROOT fixes the dot as the separator.
        return String.format(Locale.ROOT, "%." + Math.max(0, decimals) + "f", value);
    }

    private void renderHints(GuiPainter p) {
        // A status stays visible for 5000 ms after setStatus, 4 px below the done button.
        if (!status.getString().isEmpty() && System.currentTimeMillis() - statusTime < 5000) {
            p.centeredText(f_96547_, status, this.f_96543_ / 2, doneY + 24, 0xFFFFFF);
        } else if (doneY + 34 <= this.f_96544_) {
            p.centeredText(f_96547_, Component.m_237115_("gui.mekasuitplus.config.hint.file"),
                    this.f_96543_ / 2, doneY + 24, COLOR_HINT);
        }
    }
}
