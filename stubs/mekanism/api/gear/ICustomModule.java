// Stand-in for Mekanism (mekanism.api.gear.ICustomModule), not the real thing: only what the mod calls.
// The behaviour of one module type; every callback has a do-nothing default.
package mekanism.api.gear;

import java.util.function.Consumer;
import mekanism.api.functions.FloatSupplier;
import mekanism.api.gear.config.ModuleConfigItemCreator;
import mekanism.api.math.FloatingLongSupplier;
import mekanism.api.radial.RadialData;
import mekanism.api.radial.mode.IRadialMode;
import mekanism.api.radial.mode.NestedRadialMode;
import net.minecraft.network.chat.Component;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import org.jetbrains.annotations.Nullable;

public interface ICustomModule<MODULE extends ICustomModule<MODULE>> {

    default void init(IModule<MODULE> module, ModuleConfigItemCreator configItemCreator) {
    }

    default void tickServer(IModule<MODULE> module, Player player) {
    }

    default void tickClient(IModule<MODULE> module, Player player) {
    }

    default void addHUDStrings(IModule<MODULE> module, Player player, Consumer<Component> hudStringAdder) {
    }

    default void addRadialModes(IModule<MODULE> module, ItemStack containerStack, Consumer<NestedRadialMode> adder) {
    }

    @Nullable
    default <MODE extends IRadialMode> MODE getMode(IModule<MODULE> module, ItemStack stack, RadialData<MODE> data) {
        return null;
    }

    default <MODE extends IRadialMode> boolean setMode(IModule<MODULE> module, Player player, ItemStack stack, RadialData<MODE> data, MODE mode) {
        return false;
    }

    default boolean canChangeRadialModeWhenDisabled(IModule<MODULE> module) {
        return false;
    }

    /** How much of a hit this module lets the suit piece absorb, and at what energy cost per point; null = no say. */
    @Nullable
    default ModuleDamageAbsorbInfo getDamageAbsorbInfo(IModule<MODULE> module, DamageSource damageSource) {
        return null;
    }

    record ModuleDamageAbsorbInfo(FloatSupplier absorptionRatio, FloatingLongSupplier energyCost) {
    }
}
