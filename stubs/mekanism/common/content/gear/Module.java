// Stand-in for Mekanism (mekanism.common.content.gear.Module), not the real thing: only what the mod calls.
// One installed module, read from and saved to the container stack's NBT: mekData.modules.<registry name> =
// {amount, enabled, <config item name> = value...}. Saving an amount of 0 or less uninstalls it.
package mekanism.common.content.gear;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import mekanism.api.Action;
import mekanism.api.AutomationType;
import mekanism.api.energy.IEnergyContainer;
import mekanism.api.gear.ICustomModule;
import mekanism.api.gear.IModule;
import mekanism.api.gear.ModuleData;
import mekanism.api.gear.config.IModuleConfigItem;
import mekanism.api.gear.config.ModuleConfigData;
import mekanism.api.math.FloatingLong;
import mekanism.api.text.ILangEntry;
import mekanism.common.util.ItemDataUtils;
import mekanism.common.util.StorageUtils;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import org.jetbrains.annotations.Nullable;

public class Module<MODULE extends ICustomModule<MODULE>> implements IModule<MODULE> {
    public static final String NBT_MODULES = "modules";
    public static final String NBT_AMOUNT = "amount";
    public static final String NBT_ENABLED = "enabled";

    private final ModuleData<MODULE> data;
    private final ItemStack container;
    private final MODULE customModule;
    private final List<ModuleConfigItem<?>> configItems = new ArrayList<>();
    private int installed = 1;
    private boolean enabled = true;

    public Module(ModuleData<MODULE> data, ItemStack container) {
        this.data = data;
        this.container = container;
        this.customModule = data.get();
    }

    /** Lets the custom module create its config items. */
    public void init() {
        configItems.clear();
        customModule.init(this, this::addConfigItem);
    }

    /**
     * The description is dropped in this stub, unlike Mekanism, whose config items keep it for the
     * settings screen.
     */
    private <TYPE> IModuleConfigItem<TYPE> addConfigItem(String name, ILangEntry description, ModuleConfigData<TYPE> configData) {
        ModuleConfigItem<TYPE> item = new ModuleConfigItem<>(this, name, configData);
        configItems.add(item);
        return item;
    }

    public List<ModuleConfigItem<?>> getConfigItems() {
        return Collections.unmodifiableList(configItems);
    }

    public void read(CompoundTag nbt) {
        installed = nbt.m_128441_(NBT_AMOUNT) ? nbt.m_128451_(NBT_AMOUNT) : 1;
        enabled = !nbt.m_128441_(NBT_ENABLED) || nbt.m_128471_(NBT_ENABLED);
        for (ModuleConfigItem<?> item : configItems) {
            item.getData().read(item.getName(), nbt);
        }
    }

    /** Writes this module into the container's NBT (or removes it when nothing is installed), then runs callback. */
    public void save(@Nullable Runnable callback) {
        ResourceLocation name = data.getRegistryName();
        if (name != null) {
            CompoundTag modules = ItemDataUtils.getCompound(container, NBT_MODULES);
            if (installed <= 0) {
                modules.m_128473_(name.toString());
            } else {
                CompoundTag nbt = new CompoundTag();
                nbt.m_128405_(NBT_AMOUNT, installed);
                nbt.m_128379_(NBT_ENABLED, enabled);
                for (ModuleConfigItem<?> item : configItems) {
                    item.getData().write(item.getName(), nbt);
                }
                modules.m_128365_(name.toString(), nbt);
            }
            ItemDataUtils.setCompound(container, NBT_MODULES, modules);
        }
        if (callback != null) {
            callback.run();
        }
    }

    public void setInstalledCount(int installed) {
        this.installed = installed;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public MODULE getCustomInstance() {
        return customModule;
    }

    @Override
    public ModuleData<MODULE> getData() {
        return data;
    }

    @Override
    public int getInstalledCount() {
        return installed;
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public void toggleEnabled(Player player, Component modeName) {
        // Player and modeName are ignored here; Mekanism also sends the player a message naming
        // the mode and whether it is now on or off.
        enabled = !enabled;
        save(null);
    }

    @Nullable
    private IEnergyContainer energyContainer() {
        return StorageUtils.getEnergyContainer(container, 0);
    }

    @Override
    public FloatingLong getContainerEnergy() {
        IEnergyContainer energy = energyContainer();
        return energy == null ? FloatingLong.ZERO : energy.getEnergy();
    }

    @Override
    public boolean canUseEnergy(LivingEntity wearer, FloatingLong energy) {
        return !getContainerEnergy().smallerThan(energy);
    }

    @Override
    public FloatingLong useEnergy(LivingEntity wearer, FloatingLong energy) {
        IEnergyContainer container = energyContainer();
        return container == null ? FloatingLong.ZERO : container.extract(energy, Action.EXECUTE, AutomationType.MANUAL);
    }
}
