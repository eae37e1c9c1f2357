// Stand-in for Mekanism (mekanism.common.Mekanism), not the real thing: Mekanism as a mod of the stand-in host.
// Registers the MekaSuit pieces, the Meka-Tool, the module registry and the Mekanism tab; reads the IMC into what
// may be installed where; ticks the installed, enabled modules of worn pieces and of the held Meka-Tool; lets the
// suit absorb hits for energy by ItemMekaSuitArmor's rule: a whole hit on LivingAttackEvent (then cancelled), what
// it can of the rest on LivingHurtEvent. install/configure/radial/charge stand for the modification station, the
// radial menu and a charger, for the start's lines.
package mekanism.common;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import mekanism.api.MekanismAPI;
import mekanism.api.MekanismIMC;
import mekanism.api.energy.IEnergyContainer;
import mekanism.api.gear.ICustomModule;
import mekanism.api.gear.IModule;
import mekanism.api.gear.IModuleHelper;
import mekanism.api.gear.ModuleData;
import mekanism.api.gear.config.ModuleBooleanData;
import mekanism.api.gear.config.ModuleEnumData;
import mekanism.api.math.FloatingLong;
import mekanism.api.radial.RadialData;
import mekanism.api.radial.mode.IRadialMode;
import mekanism.api.radial.mode.NestedRadialMode;
import mekanism.common.content.gear.Module;
import mekanism.common.content.gear.ModuleConfigItem;
import mekanism.common.content.gear.ModuleHelper;
import mekanism.common.item.gear.ItemMekaSuitArmor;
import mekanism.common.item.gear.ItemMekaTool;
import mekanism.common.util.StorageUtils;
import net.minecraft.core.registries.Registries;
import net.minecraft.locale.Language;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.InterModProcessEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;
import org.jetbrains.annotations.Nullable;

/**
 * Registers only the MekaSuit pieces, the Meka-Tool and Module Base, while Mekanism's mod class
 * registers all of its content.
 */
@Mod(MekanismAPI.MEKANISM_MODID)
public class Mekanism {
    /** What a MekaSuit piece or the Meka-Tool holds without energy units (the stand-in has none). */
    private static final FloatingLong GEAR_ENERGY = FloatingLong.createConst(16_000_000);
    private static final DeferredRegister<Item> ITEMS = DeferredRegister.create(ForgeRegistries.ITEMS, MekanismAPI.MEKANISM_MODID);
    private static final DeferredRegister<CreativeModeTab> TABS = DeferredRegister.create(Registries.f_279569_, MekanismAPI.MEKANISM_MODID);
    public static final RegistryObject<ItemMekaSuitArmor> MEKASUIT_HELMET = suit("mekasuit_helmet", EquipmentSlot.HEAD);
    public static final RegistryObject<ItemMekaSuitArmor> MEKASUIT_BODYARMOR = suit("mekasuit_bodyarmor", EquipmentSlot.CHEST);
    public static final RegistryObject<ItemMekaSuitArmor> MEKASUIT_PANTS = suit("mekasuit_pants", EquipmentSlot.LEGS);
    public static final RegistryObject<ItemMekaSuitArmor> MEKASUIT_BOOTS = suit("mekasuit_boots", EquipmentSlot.FEET);
    public static final RegistryObject<ItemMekaTool> MEKA_TOOL = ITEMS.register("meka_tool",
            () -> new ItemMekaTool(GEAR_ENERGY, new Item.Properties().m_41487_(1)));
    /** The crafting ingredient of every module recipe. */
    public static final RegistryObject<Item> MODULE_BASE = ITEMS.register("module_base", () -> new Item(new Item.Properties()));
    private static final List<RegistryObject<? extends Item>> GEAR = List.of(MEKASUIT_HELMET, MEKASUIT_BODYARMOR, MEKASUIT_PANTS, MEKASUIT_BOOTS, MEKA_TOOL);
    private static final RegistryObject<CreativeModeTab> TAB = TABS.register("mekanism", () -> CreativeModeTab.builder()
            .m_257941_(Component.m_237115_("itemGroup.mekanism"))
            .m_257737_(() -> new ItemStack(MEKASUIT_HELMET.get()))
            .m_257501_((params, out) -> GEAR.forEach(g -> {
                out.m_246342_(new ItemStack(g.get()));
                out.m_246342_(charged(g.get()));
            })).m_257652_());
    private static final Map<Item, Set<ModuleData<?>>> SUPPORTED = new HashMap<>();

    public Mekanism() {
        IEventBus modBus = FMLJavaModLoadingContext.get().getModEventBus();
        MekanismAPI.moduleRegistry();
        ITEMS.register(modBus);
        TABS.register(modBus);
        modBus.addListener(this::onIMC);
        MinecraftForge.EVENT_BUS.register(this);
        String[] names = {"item.mekanism.mekasuit_helmet", "MekaSuit Helmet", "item.mekanism.mekasuit_bodyarmor", "MekaSuit Body Armor",
                "item.mekanism.mekasuit_pants", "MekaSuit Pants", "item.mekanism.mekasuit_boots", "MekaSuit Boots",
                "item.mekanism.meka_tool", "Meka-Tool", "item.mekanism.module_base", "Module Base", "itemGroup.mekanism", "Mekanism"};
        // Puts the English names straight into the language table, while Mekanism ships its names
        // in its lang files.
        for (int i = 0; i < names.length; i += 2) Language.m_128107_().put(names[i], names[i + 1]);
    }

    private static RegistryObject<ItemMekaSuitArmor> suit(String name, EquipmentSlot slot) {
        return ITEMS.register(name, () -> new ItemMekaSuitArmor(slot, GEAR_ENERGY, new Item.Properties().m_41487_(1)));
    }

    /** A stack of item holding as much energy as it can. */
    private static ItemStack charged(Item item) {
        ItemStack stack = new ItemStack(item);
        charge(stack, -1);
        return stack;
    }

    /** As a charger: sets the stack's energy to joules (below 0: full), capped at its capacity. */
    public static String charge(ItemStack stack, long joules) {
        IEnergyContainer energy = StorageUtils.getEnergyContainer(stack, 0);
        if (energy == null) return "Holds no energy";
        energy.setEnergy(joules < 0 ? energy.getMaxEnergy() : FloatingLong.create(joules));
        return "Energy " + energy.getEnergy() + "/" + energy.getMaxEnergy() + " J";
    }

    private void onIMC(InterModProcessEvent event) {
        Map<String, Item> targets = Map.of(MekanismIMC.ADD_MEKA_SUIT_HELMET_MODULES, MEKASUIT_HELMET.get(),
                MekanismIMC.ADD_MEKA_SUIT_BODYARMOR_MODULES, MEKASUIT_BODYARMOR.get(), MekanismIMC.ADD_MEKA_SUIT_PANTS_MODULES, MEKASUIT_PANTS.get(),
                MekanismIMC.ADD_MEKA_SUIT_BOOTS_MODULES, MEKASUIT_BOOTS.get(), MekanismIMC.ADD_MEKA_TOOL_MODULES, MEKA_TOOL.get());
        MekanismIMC.process((method, provider) -> {
            Item item = targets.get(method);
            if (item != null && provider.getModuleData() != null) SUPPORTED.computeIfAbsent(item, k -> new LinkedHashSet<>()).add(provider.getModuleData());
        });
    }

    /** The module types IMC made installable on item. */
    public static Set<ModuleData<?>> supported(Item item) {
        return SUPPORTED.getOrDefault(item, Set.of());
    }

    // ---- ticking and absorption ----

    @SubscribeEvent
    public void onPlayerTick(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        for (ItemStack stack : event.player.m_6168_()) {
            if (stack.m_41720_() instanceof ItemMekaSuitArmor) tickModules(stack, event.player);
        }
        ItemStack held = event.player.m_6844_(EquipmentSlot.MAINHAND);
        if (held.m_41720_() instanceof ItemMekaTool) tickModules(held, event.player);
    }

    private static void tickModules(ItemStack stack, Player player) {
        for (IModule<?> module : IModuleHelper.INSTANCE.loadAll(stack)) {
            if (module.isEnabled() && module.getInstalledCount() > 0) tick(module, player);
        }
    }

    private static <M extends ICustomModule<M>> void tick(IModule<M> module, Player player) {
        if (player.m_9236_().f_46443_) module.getCustomInstance().tickClient(module, player);
        else module.getCustomInstance().tickServer(module, player);
    }

    @SubscribeEvent
    public void onLivingAttack(LivingAttackEvent event) {
        if (event.getEntity() instanceof Player player && !player.m_9236_().f_46443_ && event.getAmount() > 0
                && ItemMekaSuitArmor.tryAbsorbAll(player, event.getSource(), event.getAmount())) {
            event.setCanceled(true);
        }
    }

    @SubscribeEvent
    public void onLivingHurt(LivingHurtEvent event) {
        if (event.getEntity() instanceof Player player && !player.m_9236_().f_46443_ && event.getAmount() > 0) {
            List<Runnable> drains = new ArrayList<>();
            float absorbed = ItemMekaSuitArmor.getDamageAbsorbed(player, event.getSource(), event.getAmount(), drains);
            drains.forEach(Runnable::run);
            if (absorbed > 0) event.setAmount(Math.max(0, event.getAmount() - absorbed));
        }
    }

    // ---- modification station ----

    /** The module type by registry name; a bare name matches the path of any registered module. */
    @Nullable
    private static ModuleData<?> moduleNamed(String name) {
        for (ResourceLocation id : MekanismAPI.moduleRegistry().getKeys()) {
            if (id.toString().equals(name) || id.m_135815_().equals(name)) return ModuleHelper.byName(id);
        }
        return null;
    }

    private static String itemName(ItemStack stack) {
        return stack.m_41619_() ? "an empty slot" : String.valueOf(ForgeRegistries.ITEMS.getKey(stack.m_41720_()));
    }

    /**
     * Installs count more of the named module on stack, as the modification station does: only where IMC allowed
     * that module on that item, never past the module's max stack size, never beside a module of the same
     * exclusive flag. Returns what happened.
     */
    public static String install(ItemStack stack, String name, int count) {
        ModuleData<?> data = moduleNamed(name);
        if (data == null) return "No module " + name;
        if (!IModuleHelper.INSTANCE.getSupported(stack).contains(data)) return "Cannot install " + data.getRegistryName() + " on " + itemName(stack);
        return count < 1 ? "Nothing to install" : install(stack, data, count);
    }

    @SuppressWarnings("unchecked")
    private static <M extends ICustomModule<M>> String install(ItemStack stack, ModuleData<M> data, int count) {
        Module<M> module = (Module<M>) IModuleHelper.INSTANCE.load(stack, data);
        if (module == null) {
            for (ModuleData<?> other : IModuleHelper.INSTANCE.loadAllTypes(stack)) {
                for (ModuleData.ExclusiveFlag flag : ModuleData.ExclusiveFlag.values()) {
                    if (data.isExclusive(flag) && other.isExclusive(flag)) {
                        return "Cannot install " + data.getRegistryName() + " beside " + other.getRegistryName();
                    }
                }
            }
            module = new Module<>(data, stack);
            module.init();
            module.setInstalledCount(0);
        }
        int have = module.getInstalledCount(), max = data.getMaxStackSize(), add = Math.min(count, max - have);
        if (add <= 0) return data.getRegistryName() + " is already at its maximum of " + max + " on " + itemName(stack);
        module.setInstalledCount(have + add);
        module.save(null);
        return "Installed " + add + " " + data.getRegistryName() + " on " + itemName(stack) + " (" + (have + add) + "/" + max + ")";
    }

    /** As the station's module screen: key "enabled" or a config item's name, set to value. Returns what happened. */
    @SuppressWarnings("unchecked")
    public static String configure(ItemStack stack, String name, String key, String value) {
        ModuleData<?> data = moduleNamed(name);
        Module<?> module = data == null ? null : (Module<?>) IModuleHelper.INSTANCE.load(stack, data);
        if (module == null) return "No " + name + " installed on " + itemName(stack);
        if (key.equals("enabled")) {
            module.setEnabled(Boolean.parseBoolean(value));
            module.save(null);
            return data.getRegistryName() + " enabled=" + module.isEnabled();
        }
        for (ModuleConfigItem<?> item : module.getConfigItems()) {
            if (!item.getName().equals(key)) continue;
            if (item.getData() instanceof ModuleBooleanData) ((ModuleConfigItem<Boolean>) item).set(Boolean.parseBoolean(value));
            if (item.getData() instanceof ModuleEnumData<?> choice) {
                for (Enum<?> option : choice.getEnums()) {
                    if (option.name().equalsIgnoreCase(value)) ((ModuleConfigItem<Object>) item).set(option);
                }
            }
            return data.getRegistryName() + " " + key + "=" + item.get();
        }
        return data.getRegistryName() + " has no setting " + key;
    }

    // ---- radial menu ----

    /** The wheels the installed modules of stack offer (enabled ones, or those that may change mode while disabled). */
    public static List<NestedRadialMode> wheels(ItemStack stack) {
        List<NestedRadialMode> wheels = new ArrayList<>();
        for (IModule<?> module : IModuleHelper.INSTANCE.loadAll(stack)) {
            if (radialOpen(module)) addWheels(module, stack, wheels);
        }
        return wheels;
    }

    private static <M extends ICustomModule<M>> boolean radialOpen(IModule<M> module) {
        return module.isEnabled() || module.getCustomInstance().canChangeRadialModeWhenDisabled(module);
    }

    private static <M extends ICustomModule<M>> void addWheels(IModule<M> module, ItemStack stack, List<NestedRadialMode> out) {
        module.getCustomInstance().addRadialModes(module, stack, out::add);
    }

    /** The mode a module of stack reports for data, or null. */
    @Nullable
    private static <MODE extends IRadialMode> MODE currentMode(ItemStack stack, RadialData<MODE> data) {
        for (IModule<?> module : IModuleHelper.INSTANCE.loadAll(stack)) {
            MODE mode = getMode(module, stack, data);
            if (mode != null) return mode;
        }
        return null;
    }

    @Nullable
    private static <M extends ICustomModule<M>, MODE extends IRadialMode> MODE getMode(IModule<M> module, ItemStack stack, RadialData<MODE> data) {
        return module.getCustomInstance().getMode(module, stack, data);
    }

    /** The radial menu of stack as text: per wheel its name, then its modes, the current one in [brackets]. */
    public static List<String> radial(ItemStack stack) {
        List<String> lines = new ArrayList<>();
        for (NestedRadialMode wheel : wheels(stack)) lines.add(wheel.sliceName().getString() + ":" + modes(stack, wheel.nestedData()));
        return lines;
    }

    private static <MODE extends IRadialMode> String modes(ItemStack stack, RadialData<MODE> data) {
        MODE current = currentMode(stack, data);
        StringBuilder b = new StringBuilder();
        for (MODE mode : data.getModes()) b.append(' ').append(mode == current ? "[" + label(mode) + "]" : label(mode));
        return b.toString();
    }

    private static String label(IRadialMode mode) {
        return mode.sliceName().getString();
    }

    /** Picks the mode named name (its slice name or enum constant, any case) on whichever wheel of stack has it. */
    public static String selectRadial(Player player, ItemStack stack, String name) {
        for (NestedRadialMode wheel : wheels(stack)) {
            String picked = select(player, stack, wheel.nestedData(), name);
            if (picked != null) return wheel.sliceName().getString() + ": " + picked;
        }
        return "No mode " + name + " on " + itemName(stack);
    }

    @Nullable
    private static <MODE extends IRadialMode> String select(Player player, ItemStack stack, RadialData<MODE> data, String name) {
        for (MODE mode : data.getModes()) {
            if (label(mode).equalsIgnoreCase(name) || mode instanceof Enum<?> e && e.name().equalsIgnoreCase(name)) {
                for (IModule<?> module : IModuleHelper.INSTANCE.loadAll(stack)) {
                    if (radialOpen(module)) setMode(module, player, stack, data, mode);
                }
                MODE now = currentMode(stack, data);
                return now == null ? label(mode) : label(now);
            }
        }
        return null;
    }

    private static <M extends ICustomModule<M>, MODE extends IRadialMode> void setMode(IModule<M> module, Player player, ItemStack stack,
                                                                                          RadialData<MODE> data, MODE mode) {
        module.getCustomInstance().setMode(module, player, stack, data, mode);
    }
}
