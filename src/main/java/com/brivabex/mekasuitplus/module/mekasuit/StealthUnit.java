/*
 * Holds one enum setting, IgnoreMode, which other code queries through ignores to decide whether a
 * given entity falls in the chosen group. The config item is created in init, read by mode and
 * getMode, and written by setMode from the radial menu and by setModeOn. Until init has run, mode
 * falls back to HOSTILE and setModeOn does nothing. The HUD line shows the current mode only while
 * the module is enabled.
 */
package com.brivabex.mekasuitplus.module.mekasuit;

import com.brivabex.mekasuitplus.MSPLang;

import java.util.function.Consumer;

import mekanism.api.gear.ICustomModule;
import mekanism.api.gear.IModule;
import mekanism.api.gear.config.IModuleConfigItem;
import mekanism.api.gear.config.ModuleConfigItemCreator;
import mekanism.api.gear.config.ModuleEnumData;
import mekanism.api.radial.IRadialDataHelper;
import mekanism.api.radial.RadialData;
import mekanism.api.radial.mode.IRadialMode;
import mekanism.api.radial.mode.NestedRadialMode;
import mekanism.api.text.EnumColor;
import mekanism.api.text.IHasTextComponent;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.NeutralMob;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 隐匿模块（Stealth Module）
 * 模式选择器：通过径向菜单或配置项选择忽略范围，供其它逻辑查询某生物是否应忽略玩家。
 */
public class StealthUnit implements ICustomModule<StealthUnit> {

  /** 忽略范围模式。默认 HOSTILE。 */
  public enum IgnoreMode implements IHasTextComponent, IRadialMode {
    /**
     * The config item and the radial data are both built from this enum's constants, so adding a
     * constant adds a selectable option to both.
     */
    HOSTILE(EnumColor.RED, "hostile"),
    NEUTRAL(EnumColor.YELLOW, "neutral"),
    PASSIVE(EnumColor.BRIGHT_GREEN, "passive"),
    ALL(EnumColor.PURPLE, "all");

    private final EnumColor color;
    private final Component label;
    private final ResourceLocation icon;

    /**
     * The label is resolved once, at construction, through MSPLang.modeName. The icon becomes, for
     * example, gui/radial/stealth_hostile.png in the mekasuitplus namespace.
     */
    IgnoreMode(EnumColor color, String iconName) {
      this.color = color;
      this.label = MSPLang.modeName(this).translate();
      this.icon = new ResourceLocation("mekasuitplus", "gui/radial/stealth_" + iconName + ".png");
    }

    /** IHasTextComponent：HUD 显示用名称。 */
    @Override
    public Component getTextComponent() {
      return label;
    }

    /** IRadialMode：径向轮切片名。 */
    @Override
    public @NotNull Component sliceName() {
      return label;
    }

    /**
     * IRadialMode: the slice icon, built in the constructor.
     */
    @Override
    public @NotNull ResourceLocation icon() {
      return icon;
    }

    /** IRadialMode：切片颜色。 */
    @Override
    public @NotNull EnumColor color() {
      return color;
    }

    /** 判定此范围是否覆盖给定生物。 */
    public boolean covers(LivingEntity living) {
      // A mob can match more than one of these. PASSIVE excludes anything that is also hostile or
      // neutral, so a neutral Animal falls under NEUTRAL, not PASSIVE; ALL covers all three.
      boolean hostile = living instanceof Enemy;
      boolean neutral = living instanceof NeutralMob;
      boolean passive = living instanceof Animal;
      // Worked cases: a mob that is both Enemy and NeutralMob matches HOSTILE and NEUTRAL but not
      // PASSIVE. A plain Animal matches PASSIVE and ALL. An entity of none of the three types
      // matches no mode.
      return switch (this) {
        case HOSTILE -> hostile;
        case NEUTRAL -> neutral;
        case PASSIVE -> passive && !hostile && !neutral;
        case ALL -> hostile || neutral || passive;
      };
    }
  }

  /** 忽略模式配置键。 */
  private static final String MODE_KEY = "ignore_mode";

  /** 径向轮的 ID。 */
  private static final ResourceLocation RADIAL_ID =
      new ResourceLocation("mekasuitplus", "stealth_ignore_mode");

  /** 忽略范围配置项。默认 HOSTILE。 */
  private IModuleConfigItem<IgnoreMode> ignoreMode;

  @Override
  public void init(IModule<StealthUnit> module, ModuleConfigItemCreator configItemCreator) {
    // The second argument to ModuleEnumData is the number of selectable values, here all four
    // constants.
    ignoreMode = configItemCreator.createConfigItem(MODE_KEY, MSPLang.MODULE_IGNORE_MODE,
        new ModuleEnumData<>(IgnoreMode.class, IgnoreMode.values().length, IgnoreMode.HOSTILE));
  }

  /** 当前忽略范围（未初始化时为 HOSTILE）。 */
  public IgnoreMode mode(IModule<StealthUnit> module) {
    return ignoreMode == null ? IgnoreMode.HOSTILE : ignoreMode.get();
  }

  /** 当前模式是否忽略给定生物。 */
  public boolean ignores(IModule<StealthUnit> module, LivingEntity entity) {
    // Delegates to covers, so an entity outside all three type groups is never ignored, even under
    // ALL.
    return mode(module).covers(entity);
  }

  /** 直接设置忽略模式；配置项未初始化时不做任何事。 */
  public void setModeOn(IModule<StealthUnit> module, IgnoreMode value) {
    if (ignoreMode != null) {
      ignoreMode.set(value);
    }
  }

  /** 该枚举的径向轮数据。 */
  private static RadialData<IgnoreMode> radialData() {
    // Built on each call from RADIAL_ID and the enum class. getMode and setMode compare the
    // incoming data against this result by reference.
    return IRadialDataHelper.INSTANCE.dataForEnum(RADIAL_ID, IgnoreMode.class);
  }

  /** 注册径向轮，呼出时显示本模块。 */
  @Override
  public void addRadialModes(IModule<StealthUnit> module, @NotNull ItemStack containerStack, Consumer<NestedRadialMode> adder) {
    // The nested menu always uses HOSTILE's icon and purple, whatever the current mode is.
    adder.accept(new NestedRadialMode(radialData(), MSPLang.MODULE_IGNORE_MODE, IgnoreMode.HOSTILE.icon(), EnumColor.PURPLE));
  }

  /** 读取当前模式，供径向轮 UI 显示选择。 */
  @Override
  public <MODE extends IRadialMode> @Nullable MODE getMode(IModule<StealthUnit> module, ItemStack stack, RadialData<MODE> data) {
    // Data from any other radial menu falls through to null.
    if (data == radialData()) {
      return (MODE) mode(module);
    }
    return null;
  }

  /** 径向轮选中切片后设置忽略模式。 */
  @Override
  public <MODE extends IRadialMode> boolean setMode(IModule<StealthUnit> module, Player player, ItemStack stack,
      RadialData<MODE> data, MODE mode) {
    // Skips the write when the mode already matches. Inside this block, this.ignoreMode names the
    // field, because the pattern variable ignoreMode shadows it.
    if (data == radialData() && mode instanceof IgnoreMode ignoreMode) {
      if (mode(module) != ignoreMode) {
        this.ignoreMode.set(ignoreMode);
      }
      return false;
    }
    return false;
  }

  /** 模块关闭时也可切换模式。 */
  @Override
  public boolean canChangeRadialModeWhenDisabled(IModule<StealthUnit> module) {
    return true;
  }

  /** 启用时在 HUD 显示当前忽略范围。 */
  @Override
  public void addHUDStrings(IModule<StealthUnit> module, Player player, Consumer<Component> hudStringAdder) {
    // Nothing is added while the module is disabled, even though the mode can still be changed in
    // that state.
    if (module.isEnabled()) {
      hudStringAdder.accept(MSPLang.MODE_IGNORE.translate(mode(module).getTextComponent()));
    }
  }

}
