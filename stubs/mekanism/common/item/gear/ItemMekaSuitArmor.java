// Stand-in for Mekanism (mekanism.common.item.gear.ItemMekaSuitArmor), not the real thing: only what the mod calls.
// A MekaSuit piece with one energy container. Damage absorption is a plain rule of this stand-in: each worn
// piece covers a quarter of a hit; a damage type is covered when it is in mekanism:mekasuit_always_supported
// or not in minecraft:bypasses_armor, at 100000 J per point; an installed, enabled module's
// getDamageAbsorbInfo may give its piece a better ratio or a cheaper cost.
package mekanism.common.item.gear;

import java.util.ArrayList;
import java.util.List;
import mekanism.api.Action;
import mekanism.api.AutomationType;
import mekanism.api.energy.IEnergyContainer;
import mekanism.api.gear.ICustomModule;
import mekanism.api.gear.ICustomModule.ModuleDamageAbsorbInfo;
import mekanism.api.gear.IModule;
import mekanism.api.gear.IModuleHelper;
import mekanism.api.math.FloatingLong;
import mekanism.common.util.StorageUtils;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import org.jetbrains.annotations.Nullable;

public class ItemMekaSuitArmor extends ArmorItem implements StorageUtils.EnergyItem {
    public static final TagKey<DamageType> ALWAYS_SUPPORTED =
            TagKey.m_203882_(Registries.f_268580_, new ResourceLocation("mekanism", "mekasuit_always_supported"));
    public static final TagKey<DamageType> BYPASSES_ARMOR =
            TagKey.m_203882_(Registries.f_268580_, new ResourceLocation("minecraft", "bypasses_armor"));
    public static final FloatingLong BASE_ENERGY_PER_DAMAGE = FloatingLong.createConst(100_000);
    /**
     * Every slot gets the same quarter in this stub; Mekanism gives each MekaSuit slot its own
     * configured share, with the chestplate taking the largest.
     */
    public static final float PIECE_SHARE = 0.25F;

    private final FloatingLong maxEnergy;

    public ItemMekaSuitArmor(EquipmentSlot slot, FloatingLong maxEnergy, Item.Properties properties) {
        super(slot, properties);
        this.maxEnergy = maxEnergy;
    }

    @Override
    public FloatingLong getMaxEnergy() {
        return maxEnergy;
    }

    /** True, with the energy drawn, when the worn pieces can absorb the whole hit; otherwise nothing is drawn. */
    public static boolean tryAbsorbAll(Player player, DamageSource source, float amount) {
        List<Runnable> drains = new ArrayList<>();
        if (getDamageAbsorbed(player, source, amount, drains) < amount - 1.0E-4F) {
            return false;
        }
        drains.forEach(Runnable::run);
        return true;
    }

    /**
     * How many points of amount the worn pieces can absorb with the energy they hold. For each piece taking
     * part, a drain that draws its energy is added to drains (nothing is drawn here).
     */
    public static float getDamageAbsorbed(Player player, DamageSource source, float amount, List<Runnable> drains) {
        if (amount <= 0) {
            return 0;
        }
        boolean supported = source.m_269533_(ALWAYS_SUPPORTED) || !source.m_269533_(BYPASSES_ARMOR);
        float total = 0;
        for (ItemStack stack : player.m_6168_()) {
            IEnergyContainer energy = stack.m_41720_() instanceof ItemMekaSuitArmor ? StorageUtils.getEnergyContainer(stack, 0) : null;
            if (energy == null) {
                continue;
            }
            float ratio = supported ? 1 : 0;
            FloatingLong cost = BASE_ENERGY_PER_DAMAGE;
            for (IModule<?> module : IModuleHelper.INSTANCE.loadAll(stack)) {
                ModuleDamageAbsorbInfo info = module.isEnabled() && module.getInstalledCount() > 0 ? absorbInfo(module, source) : null;
                if (info != null) {
                    float r = Math.max(0, Math.min(1, info.absorptionRatio().getAsFloat()));
                    FloatingLong c = info.energyCost().get();
                    if (r > ratio || r == ratio && c.smallerThan(cost)) {
                        ratio = r;
                        cost = c;
                    }
                }
            }
            float points = amount * PIECE_SHARE * ratio;
            if (points <= 0) {
                continue;
            }
            FloatingLong need = cost.multiply((double) points);
            FloatingLong stored = energy.getEnergy();
            if (stored.smallerThan(need)) {
                points = (float) (stored.doubleValue() / cost.doubleValue());
                need = stored;
            }
            total += points;
            FloatingLong draw = need;
            drains.add(() -> energy.extract(draw, Action.EXECUTE, AutomationType.MANUAL));
        }
        return Math.min(total, amount);
    }

    @Nullable
    private static <MODULE extends ICustomModule<MODULE>> ModuleDamageAbsorbInfo absorbInfo(IModule<MODULE> module, DamageSource source) {
        return module.getCustomInstance().getDamageAbsorbInfo(module, source);
    }
}
