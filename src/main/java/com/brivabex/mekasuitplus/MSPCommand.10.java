package com.brivabex.mekasuitplus;

import com.brivabex.mekasuitplus.module.MSPModules;
import com.brivabex.mekasuitplus.module.ModuleHolder;
import com.brivabex.mekasuitplus.module.mekasuit.AegisCoreUnit;
import com.brivabex.mekasuitplus.module.mekasuit.RegenMatrixUnit;
import com.mojang.brigadier.context.CommandContext;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import mekanism.api.energy.IEnergyContainer;
import mekanism.api.gear.ICustomModule;
import mekanism.api.gear.IModule;
import mekanism.api.gear.IModuleHelper;
import mekanism.api.gear.ModuleData;
import mekanism.api.math.FloatingLong;
import mekanism.common.item.gear.ItemMekaSuitArmor;
import mekanism.common.registries.MekanismCreativeTabs;
import mekanism.common.util.ItemDataUtils;
import mekanism.common.util.StorageUtils;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.tags.TagKey;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * MekaSuit Plus 诊断指令。
 *
 * <p>诊断依次检查：
 * <pre>
 *   [1] 模块挂载（各机甲部件挂了哪些本模组的模块）
 *   [2] 穿甲伤害白名单标签
 *   [3] 配置开关读数
 *   [4] 神盾核心吸收自检（无需玩家）
 *   [5] 玩家相关检查
 *   [6] 模块 NBT 写入/回读探针
 *   [7] 创造标签与配方
 * </pre>
 */
public final class MSPCommand {

    /** 机甲的四个部件。 */
    private static final String[] MEKASUIT_PIECES = {
        "mekasuit_helmet", "mekasuit_bodyarmor", "mekasuit_pants", "mekasuit_boots"
    };

    /** 模组追加进 ALWAYS_SUPPORTED 的伤害类型。 */
    private static final List<String> ADDED_DAMAGE_TYPES = List.of(
        "minecraft:drown",
        "minecraft:starve",
        "minecraft:magic",
        "minecraft:indirect_magic",
        "minecraft:out_of_world",
        "minecraft:outside_border");

    /**
     * The same key is resolved against the server's registry in section [2]. A wrong namespace or
     * path makes the tag look absent.
     */
    private static final TagKey<DamageType> ALWAYS_SUPPORTED = TagKey.m_203882_(
        Registries.f_268580_,
        new ResourceLocation("mekanism", "mekasuit_always_supported"));

    /** 把物品的能量充满。 */
    private static void charge(ItemStack stack) {
        // Only container 0 is filled. Without a container the stack is left untouched.
        IEnergyContainer energy = StorageUtils.getEnergyContainer(stack, 0);
        if (energy != null) {
            // Sets a fixed 2,000,000,000, whatever the stack's capacity.
            energy.setEnergy(FloatingLong.createConst(2_000_000_000L));
        }
    }

    /**
     * 直接写能量，并把实际落地值读回来；物品没有能量容器时返回 -1。
     */
    private static long setEnergy(ItemStack stack, long value) {
        IEnergyContainer energy = StorageUtils.getEnergyContainer(stack, 0);
        if (energy == null) {
            // -1 is the marker for a stack with no energy container.
            return -1;
        }
        energy.setEnergy(FloatingLong.create(value));
        // Returns what the container holds after the write, so the caller can compare it with the
        // requested value.
        return energy.getEnergy().longValue();
    }

    /** 往物品上装一个模块，数量任写，并写入物品 NBT。 */
    private static void installModule(ItemStack stack, ModuleData<?> data, int amount) {
        // ModuleData<?> is cast to the raw type so the wildcard fits the Module constructor. init
        // must run before the count is set and before save.
        mekanism.common.content.gear.Module module = new mekanism.common.content.gear.Module((ModuleData) data, stack);
        module.init();
        module.setInstalledCount(amount);
        // save(null) writes the module into the stack's own NBT, so later IModuleHelper.load calls
        // on the same stack see it.
        module.save(null);
    }

    private static void checkPlayerAbsorb(CommandSourceStack source, Player player,
                                          DamageSource ds, String desc) {
        // Tests with a fixed 100 damage. The result only says whether all of it was absorbed, not
        // how much.
        boolean absorbed = ItemMekaSuitArmor.tryAbsorbAll(player, ds, 100.0F);
        String result = absorbed ? "完全吸收 ✅" : "未吸收（穿透）";
        line(source, absorbed ? ChatFormatting.GREEN : ChatFormatting.GRAY,
            String.format("    %-46s -> %s", desc, result));
    }

    // ────────────────────────────── 自检 ──────────────────────────────

    private static int runDiagnostics(CommandContext<CommandSourceStack> ctx) {
        CommandSourceStack source = ctx.getSource();
        startReport();
        line(source, ChatFormatting.AQUA, "===== MekaSuit Plus 诊断 =====");
        reportModuleMapping(source);
        reportDamageTag(source);
        reportConfig(source);
        reportAegisSelfTest(source);
        reportPlayer(source);
        reportModuleNbt(source);
        reportCreativeTabs(source);
        finishReport(source, "diag");
        // Brigadier reads 1 as one successful execution.
        return 1;
    }

    // ────────────────────────────── 创造标签 + 配方（第 7 节） ──────────────────────────────

    private static void reportCreativeTabs(CommandSourceStack source) {
        line(source, ChatFormatting.YELLOW, "[7] 创造标签与配方");

        // 我们自建的标签：id、标题、里面都是什么
        CreativeModeTab self = MSPCreativeTabs.MODULES.get();
        line(source, ChatFormatting.GRAY, String.format(
            "  自建标签 = %s（标题 \"%s\"）",
            MSPCreativeTabs.MODULES.getId(), self.m_40786_().getString()));
        List<ItemStack> shown = new ArrayList<>();
        MSPCreativeTabs.fill((stack, vis) -> shown.add(stack));
        // Compares the entries the fill callback actually produced with the count the tab claims
        // to list. With the easter egg switch off, both should leave the hidden units out.
        boolean tabOk = shown.size() == MSPCreativeTabs.listedCount();
        line(source, tabOk ? ChatFormatting.GRAY : ChatFormatting.RED,
            String.format("  %s 标签内容构建 = %d 项（应 %d；本模组共 %d 个模块）",
                tabOk ? "\u2713" : "\u2717", shown.size(),
                MSPCreativeTabs.listedCount(), MSPModules.ALL.size()));
        // 彩蛋单元开关
        line(source, ChatFormatting.GRAY, String.format(
            "  彩蛋单元 = %s（%s）",
            MSPConfig.easterEggEnabled.get() ? "开" : "关",
            MSPConfig.easterEggEnabled.get()
                ? "饼干单元与离离枯荣正常出现在创造栏与模块列表"
                : "饼干单元与离离枯荣已从创造栏与模块列表隐藏（配方与已装配的单元不受影响）"));
        for (ItemStack stack : shown) {
            Item item = stack.m_41720_();
            ResourceLocation id = ForgeRegistries.ITEMS.getKey(item);
            String name = stack.m_41786_().getString();
            line(source, ChatFormatting.GRAY,
                String.format("     - %-24s %s", id, name));
        }

        // 追加到 Mekanism 主标签的物品数；负数表示本次启动未触发
        int injected = MSPCreativeTabs.getInjectedIntoMekanismTab();
        line(source, ChatFormatting.GRAY, "  追加目标 = Mekanism 主标签 " + MekanismCreativeTabs.MEKANISM.key().m_135782_());
        line(source, injected < 0 ? ChatFormatting.YELLOW : ChatFormatting.GRAY,
            "  追加到 Mekanism 主标签 = " + (injected < 0
                ? "本次启动未触发（服务端不构建创造标签，仅客户端会）"
                : injected + " 项"));

        // 每个模块物品是否都有已加载的同名配方
        MinecraftServer server = source.m_81377_();
        int loaded = 0;
        List<String> loadedMissing = new ArrayList<>();
        for (ModuleHolder<?> holder : MSPModules.ALL) {
            ResourceLocation id = ForgeRegistries.ITEMS.getKey(holder.asItem());
            // An unregistered module item counts as missing and never reaches the recipe lookup.
            if (id == null) {
                loadedMissing.add("<物品未注册>");
            } else if (server.m_129894_().m_44043_(id).isPresent()) {
                loaded++;
            } else {
                // Only the path is recorded, so the missing list drops the namespace.
                loadedMissing.add(id.m_135815_());
            }
        }
        line(source, loadedMissing.isEmpty() ? ChatFormatting.GRAY : ChatFormatting.RED, String.format(
            "  %s 已加载配方 = %d/%d（含彩蛋单元，其配方不受开关影响）%s",
            loadedMissing.isEmpty() ? "\u2713" : "\u2717",
            loaded, MSPModules.ALL.size(),
            loadedMissing.isEmpty() ? "" : "，缺失: " + loadedMissing));
    }

    private static void reportModuleNbt(CommandSourceStack source) {
        line(source, ChatFormatting.YELLOW, "[6] 模块 NBT 写入/回读探针");
        ModuleData<?> regen = MSPModules.REGEN_MATRIX.getModuleData();
        ResourceLocation name = regen.getRegistryName();
        line(source, name == null ? ChatFormatting.RED : ChatFormatting.GRAY,
            "  ModuleData 注册名 = " + name);
        ItemStack suit = mekaSuitPiece("mekasuit_helmet");
        // Without a helmet stack there is nothing to write to, so the NBT probe stops here.
        if (suit == null) {
            line(source, ChatFormatting.RED, "  机甲头盔缺失");
            return;
        }
        installModule(suit, regen, 1);
        CompoundTag nbt = suit.m_41783_();
        line(source, ChatFormatting.GRAY, "  写入后 NBT 顶层键 = " + (nbt == null ? "null" : nbt.m_128431_()));
        line(source, ChatFormatting.GRAY, "  mekData.modules = " + ItemDataUtils.getCompound(suit, "modules"));

        // 回读（模块还在）
        IModule<RegenMatrixUnit> loaded = IModuleHelper.INSTANCE.load(suit, MSPModules.REGEN_MATRIX);
        line(source, loaded == null ? ChatFormatting.RED : ChatFormatting.GRAY,
            "  IModuleHelper.load 回读 = " + (loaded == null ? "null"
                : "amount=" + loaded.getInstalledCount() + ", enabled=" + loaded.isEnabled()));
        List<ModuleData<?>> all = IModuleHelper.INSTANCE.loadAllTypes(suit);
        line(source, ChatFormatting.GRAY, "  loadAllTypes 回读 = " + all.size() + " 个");

        // 数量写 0 后再回读，看模块是否真正卸载
        installModule(suit, MSPModules.REGEN_MATRIX.getModuleData(), 0);
        IModule<RegenMatrixUnit> removed = IModuleHelper.INSTANCE.load(suit, MSPModules.REGEN_MATRIX);
        line(source, ChatFormatting.GRAY, "  再把数量写 0 后回读 = " + (removed == null
            ? "null（真卸载）"
            : "仍返回模块 count=" + removed.getInstalledCount() + "，enabled=" + removed.isEnabled()));
    }

    private static void reportAegisSelfTest(CommandSourceStack source) {
        line(source, ChatFormatting.YELLOW, "[4] 神盾核心吸收自检（无需玩家）");
        Item item = MSPModules.AEGIS_CORE.getModuleData().getItemProvider().m_5456_();
        if (item == null) {
            line(source, ChatFormatting.RED, "  模块物品未注册");
            return;
        }
        // 直接构造一个模块实例来测试，不需要玩家
        mekanism.common.content.gear.Module<AegisCoreUnit> fake = new mekanism.common.content.gear.Module(MSPModules.AEGIS_CORE.getModuleData(), new ItemStack(item));
        // Reading an empty tag gives the module its default state, so the absorb checks below need
        // no player or stored data.
        fake.read(new CompoundTag());
        line(source, ChatFormatting.GRAY, String.format(
            "  模块已构建: enabled=%s, 堆叠=%d, 物品=%s",
            fake.isEnabled(), fake.getInstalledCount(), ForgeRegistries.ITEMS.getKey(item)));
        checkAbsorb(source, fake, damage(source, DamageTypes.f_268433_), "minecraft:generic");
        checkAbsorb(source, fake, damage(source, DamageTypes.f_268724_), "minecraft:out_of_world（虚空）");
        // This type is expected to bypass absorption, so a null info here is the passing result.
        checkAbsorb(source, fake, damage(source, DamageTypes.f_286979_), "minecraft:generic_kill（应穿透）");
    }

    private static void checkAbsorb(CommandSourceStack source,
                                    mekanism.common.content.gear.Module<AegisCoreUnit> mod,
                                    DamageSource ds, String desc) {
        // A null info is treated the same as damage passing through.
        ICustomModule.ModuleDamageAbsorbInfo info = mod.getCustomInstance().getDamageAbsorbInfo(mod, ds);
        if (info == null) {
            line(source, ChatFormatting.GRAY, String.format("  %-40s -> 不吸收（按穿透处理）", desc));
        } else {
            line(source, ChatFormatting.GRAY, String.format(
                "  %-40s -> 吸收 %.0f%%, 能耗 %.0f J/点",
                desc, info.absorptionRatio().getAsFloat() * 100.0F, info.energyCost().get().doubleValue()));
        }
    }

    private static void reportModuleMapping(CommandSourceStack source) {
        line(source, ChatFormatting.YELLOW, "[1] 模块挂载（依赖 Mekanism IMC 握手）");
        for (String path : MEKASUIT_PIECES) {
            Item item = ForgeRegistries.ITEMS.getValue(new ResourceLocation("mekanism", path));
            if (item == null) {
                line(source, ChatFormatting.RED, "  " + path + ": 找不到该物品，Mekanism 是否已加载？");
                continue;
            }
            // 只列本模组自己的模块
            Set<String> ours = new TreeSet<>();
            for (ModuleData<?> data : IModuleHelper.INSTANCE.getSupported(new ItemStack(item))) {
                ResourceLocation id = data.getRegistryName();
                // The supported list also holds modules from other namespaces; only entries under
                // this namespace are listed.
                if (id != null && "mekasuitplus".equals(id.m_135827_())) {
                    ours.add(id.m_135815_());
                }
            }
            // An empty set is shown as a failed IMC handshake for that armour piece.
            line(source, ours.isEmpty() ? ChatFormatting.RED : ChatFormatting.GRAY, String.format(
                "  %-18s %d 个: %s",
                path, ours.size(), ours.isEmpty() ? "无（IMC 未生效！）" : String.join(", ", ours)));
        }
    }

    private static void reportDamageTag(CommandSourceStack source) {
        line(source, ChatFormatting.YELLOW, "[2] 穿甲伤害白名单标签（依赖数据包合并）");
        source.m_81377_().m_206579_()
            .m_175515_(Registries.f_268580_)
            .m_203431_(ALWAYS_SUPPORTED)
            .ifPresentOrElse(holders -> {
                List<String> present = new ArrayList<>();
                List<String> missing = new ArrayList<>();
                // Only holders that carry a resource key are checked; others are skipped, not
                // counted as present.
                holders.forEach(holder -> holder.m_203543_().ifPresent(key -> {
                    String id = key.m_135782_().toString();
                    if (ADDED_DAMAGE_TYPES.contains(id)) {
                        present.add(id);
                    }
                }));
                for (String id : ADDED_DAMAGE_TYPES) {
                    if (!present.contains(id)) {
                        missing.add(id);
                    }
                }
                // The total comes from the live tag, but the "21" in the text is fixed and is
                // never checked. For example, 27 entries with 6 added matches it, while 25 entries
                // with 4 added prints 25 without any mismatch warning.
                line(source, ChatFormatting.GRAY, String.format(
                    "  标签总量 %d 项（Mekanism 原 21 + 本模组 %d）",
                    holders.m_203632_(), present.size()));
                // Turns red if any added type is missing, even when others are present. For
                // example, 4 of 6 present lists the 4 here and the other 2 below.
                line(source, missing.isEmpty() ? ChatFormatting.GRAY : ChatFormatting.RED,
                    "  追加项: " + (present.isEmpty() ? "无（数据包未生效！）" : String.join(", ", present)));
                if (!missing.isEmpty()) {
                    line(source, ChatFormatting.RED, "  缺失: " + String.join(", ", missing));
                }
            }, () -> line(source, ChatFormatting.RED, "  标签不存在，Mekanism 未正确加载"));
    }

}
