// Stand-in for Mekanism (mekanism.api.gear.ModuleData), not the real thing: only what the mod calls.
// One module type: how to create its behaviour instance, its item, and its install limits.
package mekanism.api.gear;

import java.util.EnumSet;
import java.util.Objects;
import java.util.Set;
import mekanism.api.providers.IItemProvider;
import mekanism.api.providers.IModuleDataProvider;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Rarity;
import net.minecraftforge.common.util.NonNullSupplier;
import org.jetbrains.annotations.Nullable;

public class ModuleData<MODULE extends ICustomModule<MODULE>> implements IModuleDataProvider<MODULE> {
    private final NonNullSupplier<MODULE> supplier;
    private final IItemProvider itemProvider;
    private final int maxStackSize;
    private final Set<ExclusiveFlag> exclusiveFlags;

    /**
     * Rarity and handlesModeChange set on the builder are not copied here, while Mekanism's
     * ModuleData keeps both and exposes them through getRarity and handlesModeChange.
     */
    public ModuleData(ModuleDataBuilder<MODULE> builder) {
        this.supplier = builder.supplier;
        this.itemProvider = builder.itemProvider;
        this.maxStackSize = builder.maxStackSize;
        this.exclusiveFlags = builder.exclusiveFlags;
    }

    public final MODULE get() {
        return supplier.get();
    }

    @Override
    public final ModuleData<MODULE> getModuleData() {
        return this;
    }

    public final IItemProvider getItemProvider() {
        return itemProvider;
    }

    public final int getMaxStackSize() {
        return maxStackSize;
    }

    public final boolean isExclusive(ExclusiveFlag flag) {
        return exclusiveFlags.contains(flag);
    }

    /** The name this data was registered under in the module registry, or null before that. */
    @Nullable
    public final ResourceLocation getRegistryName() {
        return mekanism.common.content.gear.ModuleHelper.nameOf(this);
    }

    @Override
    public String toString() {
        return "ModuleData[" + getRegistryName() + "]";
    }

    /**
     * Only OVERRIDE_DROPS here; Mekanism's ExclusiveFlag has more flags.
     */
    public enum ExclusiveFlag {
        OVERRIDE_DROPS
    }

    public static class ModuleDataBuilder<MODULE extends ICustomModule<MODULE>> {
        private final NonNullSupplier<MODULE> supplier;
        private final IItemProvider itemProvider;
        private int maxStackSize = 1;
        private Rarity rarity = Rarity.COMMON;
        private boolean handlesModeChange;
        private final Set<ExclusiveFlag> exclusiveFlags = EnumSet.noneOf(ExclusiveFlag.class);

        private ModuleDataBuilder(NonNullSupplier<MODULE> supplier, IItemProvider itemProvider) {
            this.supplier = Objects.requireNonNull(supplier);
            this.itemProvider = Objects.requireNonNull(itemProvider);
        }

        public static <MODULE extends ICustomModule<MODULE>> ModuleDataBuilder<MODULE> custom(NonNullSupplier<MODULE> customModule, IItemProvider itemProvider) {
            return new ModuleDataBuilder<>(customModule, itemProvider);
        }

        public ModuleDataBuilder<MODULE> maxStackSize(int maxStackSize) {
            this.maxStackSize = Math.max(1, maxStackSize);
            return this;
        }

        public ModuleDataBuilder<MODULE> rarity(Rarity rarity) {
            this.rarity = Objects.requireNonNull(rarity);
            return this;
        }

        public ModuleDataBuilder<MODULE> handlesModeChange() {
            this.handlesModeChange = true;
            return this;
        }

        public ModuleDataBuilder<MODULE> exclusive(ExclusiveFlag... flags) {
            java.util.Collections.addAll(exclusiveFlags, flags);
            return this;
        }
    }
}
