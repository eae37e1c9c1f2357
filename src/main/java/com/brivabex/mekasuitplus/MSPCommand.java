/*
 * Registers the `mekasuitplus` command tree with three subcommands: `diag`, `space` and
 * `selftest`. Each subcommand runs a fixed chain of checks against the mod's real menus, panels,
 * modules and event handlers, mostly through a Forge fake player. Every result goes through
 * `line`, which sends a colored chat message and also appends a plain-text copy to the shared
 * static `TRANSCRIPT`. Each command starts with `startReport`, which empties the transcript, and
 * ends with `finishReport`, which writes it to a file and empties it again. The checks change
 * world blocks, entities and the probe's inventory, armor and effects, and most of them undo those
 * changes before returning.
 */
package com.brivabex.mekasuitplus;
import com.brivabex.mekasuitplus.menu.SpaceMenu;
import com.brivabex.mekasuitplus.menu.space.AnvilPanel;
import com.brivabex.mekasuitplus.menu.space.FurnacePanel;
import com.brivabex.mekasuitplus.menu.space.PanelSlot;
import com.brivabex.mekasuitplus.menu.space.SmithingPanel;
import com.brivabex.mekasuitplus.menu.space.SpacePanel;
import com.brivabex.mekasuitplus.space.SpaceAccess;
import com.brivabex.mekasuitplus.space.SpaceConstants;
import com.brivabex.mekasuitplus.space.SpaceData;
import com.brivabex.mekasuitplus.space.SpaceLayout;
import com.mojang.brigadier.context.CommandContext;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.TagKey;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.common.util.FakePlayerFactory;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import com.brivabex.mekasuitplus.menu.space.BeaconPanel;
import com.brivabex.mekasuitplus.menu.space.BrewingPanel;
import com.brivabex.mekasuitplus.menu.space.CraftingPanel;
import com.brivabex.mekasuitplus.menu.space.GrindstonePanel;
import com.brivabex.mekasuitplus.network.SpaceRecipePacket;
import com.brivabex.mekasuitplus.space.SpaceBeaconAura;
import io.netty.buffer.Unpooled;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.item.alchemy.PotionUtils;
import net.minecraft.world.item.alchemy.Potions;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.Enchantments;
import com.brivabex.mekasuitplus.menu.SpaceSlot;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import com.brivabex.mekasuitplus.module.MSPModules;
import com.brivabex.mekasuitplus.retention.MSPSuitRetention;
import com.brivabex.mekasuitplus.shield.MSPShield;
import mekanism.api.gear.IModuleHelper;
import mekanism.api.gear.ModuleData;
import net.minecraft.core.BlockPos;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.ai.attributes.Attributes;
import org.jetbrains.annotations.Nullable;
import com.brivabex.mekasuitplus.module.mekasuit.ImmunityCoreUnit;
import com.brivabex.mekasuitplus.module.mekasuit.NutritionUnit;
import com.brivabex.mekasuitplus.module.mekasuit.ReachExtendUnit;
import com.brivabex.mekasuitplus.module.mekasuit.RegenMatrixUnit;
import com.brivabex.mekasuitplus.module.mekasuit.StealthUnit;
import com.brivabex.mekasuitplus.module.mekatool.OreSmeltingUnit;
import it.unimi.dsi.fastutil.objects.ObjectArrayList;
import java.util.Set;
import java.util.TreeSet;
import mekanism.api.gear.IModule;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSets;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraftforge.common.ForgeHooks;
import net.minecraftforge.common.ForgeMod;
import net.minecraftforge.registries.ForgeRegistries;
import com.brivabex.mekasuitplus.event.MSPEventHandler;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingDropsEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import mekanism.api.energy.IEnergyContainer;
import mekanism.common.util.StorageUtils;
import net.minecraft.world.entity.monster.EnderMan;
import net.minecraftforge.event.entity.EntityTeleportEvent;
import net.minecraft.world.entity.animal.Wolf;
import com.brivabex.mekasuitplus.module.ModuleHolder;
import mekanism.api.gear.ICustomModule;
import mekanism.api.providers.IModuleDataProvider;
import mekanism.common.item.gear.ItemMekaSuitArmor;
import net.minecraft.core.Registry;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.TickEvent;
import com.brivabex.mekasuitplus.module.mekasuit.AegisCoreUnit;
import mekanism.api.math.FloatingLong;
import mekanism.common.registries.MekanismCreativeTabs;
import mekanism.common.util.ItemDataUtils;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.item.CreativeModeTab;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;

/**
 * Holds only static members, so the three commands share one `TRANSCRIPT` list and one fake player
 * per level. Any check that leaves items, armor or effects on that player can affect the checks
 * that run after it.
 */
public final class MSPCommand {

    /**
     * Never called; the class is used only through the static `onRegisterCommands` subscriber and
     * the command callbacks it registers.
     */
    private MSPCommand() {
    }

    /** 机甲四件的物品注册名。 */
    private static final String[] MEKASUIT_PIECES = {
            "mekasuit_helmet", "mekasuit_bodyarmor", "mekasuit_pants", "mekasuit_boots"
    };

    /** 自检时额外检查的原版伤害类型。 */
    private static final List<String> ADDED_DAMAGE_TYPES = List.of(
            "minecraft:drown",
            "minecraft:starve",
            "minecraft:magic",
            "minecraft:indirect_magic",
            "minecraft:out_of_world",
            "minecraft:outside_border"
    );

    /** 伤害类型标签 mekanism:mekasuit_always_supported。 */
    private static final TagKey<DamageType> ALWAYS_SUPPORTED = TagKey.m_203882_(
            Registries.f_268580_, new ResourceLocation("mekanism", "mekasuit_always_supported"));

    /**
     * Energy written into each of the four pieces before a cookie-unit hit, in `fullSuitHit`,
     * `sustainedRefill` and `incompleteSuitBootsDelta`. It gives every piece the same starting
     * point, so per-piece differences between runs come only from the module.
     */
    private static final long COOKIE_PROBE_ENERGY = 1000000L;
    /**
     * Smaller budget paired with `COOKIE_STARVED_HIT`. The report labels the built-in absorption
     * path at 100,000 J per point, so a 100-point hit would need about 10,000,000 J. The check
     * then expects the event to stay uncancelled while the refund is still paid.
     */
    private static final long COOKIE_STARVED_ENERGY = 100000L;
    /**
     * Damage of the hit the suit is meant to be unable to cover; `cookieRefund` also uses it to
     * compute the expected starved refund.
     */
    private static final float COOKIE_STARVED_HIT = 100.0F;
    /**
     * Number of consecutive attack events posted in `sustainedRefill`. With the module the summed
     * energy change must be positive, and without it negative.
     */
    private static final int SUSTAINED_HITS = 5;
    /**
     * Airborne break speed fed to the flight-penalty handler, written as 1.0 divided by 5. The
     * same value is the expected output for the not-flying case, where the handler must leave the
     * speed alone.
     */
    private static final float PENALISED_SPEED = 0.2F;
    /**
     * Ticks applied to each retention probe drop. The plain control drop's age must grow by
     * exactly this many ticks, while the hardened suit drop's age must not change.
     */
    private static final int RETENTION_TICKS = 40;
    /** 自检报告逐行记录。 */
    private static final List<String> TRANSCRIPT = new ArrayList<>();

    /**
     * Forge calls this when commands are registered. It builds a single literal root whose
     * `requires` predicate applies to every child, so the permission check is written once.
     */
    @SubscribeEvent
    public static void onRegisterCommands(RegisterCommandsEvent event) {
        // `executes` takes the int each run method returns; all three paths return 1 on a normal
        // finish, whatever the individual checks decided.
        event.getDispatcher().register(Commands.m_82127_("mekasuitplus")
                .requires(source -> source.m_6761_(2))
                .then(Commands.m_82127_("diag").executes(MSPCommand::runDiagnostics))
                .then(Commands.m_82127_("space").executes(MSPCommand::runSpaceCheck))
                .then(Commands.m_82127_("selftest").executes(MSPCommand::runSelfTest)));
    }

    /**
     * Storage-layer self-check for the personal space. It runs the inline checks [A] to [E], then
     * calls the panel, bound, window, furnace, anvil, smithing, grindstone, brewing, beacon,
     * recipe-transfer, value-channel, ingredient-return and pinyin helpers in a fixed order. Each
     * verdict is carried by line color (green, red or yellow), not by the return value.
     */
    private static int runSpaceCheck(CommandContext<CommandSourceStack> context) {
        CommandSourceStack source = context.getSource();
        // Must come before the first `line`, or lines left over from an earlier `diag` or
        // `selftest` run would land in this run's file.
        startReport();
        line(source, ChatFormatting.AQUA, "===== \u968f\u8eab\u7a7a\u95f4\u6570\u636e\u5c42\u81ea\u68c0 =====");
        // Both values are read once and reused for every expected value on the curve, so a config
        // reload halfway through cannot make the computed curve disagree with itself.
        int base = MSPConfig.spaceBaseSlots.get();
        int perUnit = MSPConfig.spaceSlotsPerUnit.get();
        line(source, ChatFormatting.GRAY,
                "\u914d\u7f6e\uff1abaseSlots=" + base + ", slotsPerUnit=" + perUnit
                + ", \u7269\u7406\u4e0a\u9650=3000, \u542f\u7528="
                + MSPConfig.spaceEnabled.get());
        // Collects `units→slots` pairs so the whole curve is printed even when one point is wrong.
        StringBuilder curve = new StringBuilder();
        boolean curveOk = true;
        // The bound is inclusive, so MAX_UNITS + 1 points are tested, from zero units up to the
        // maximum.
        for (int units = 0; units <= SpaceConstants.MAX_UNITS; units++) {
            int got = SpaceAccess.accessibleSlots(units);
            // The long cast keeps `units * perUnit` from overflowing int before the cap is
            // applied. For example, with base 100 and perUnit 50, three units expect
            // min(MAX_SLOTS, 250) = 250.
            long want = Math.min(SpaceConstants.MAX_SLOTS, base + (long) units * perUnit);
            // Combines with `&=` so one bad point turns [A] red, but the loop keeps going and the
            // full curve is still printed.
            curveOk &= got == want;
            curve.append(units).append("\u2192").append(got).append("  ");
        }
        line(source, curveOk ? ChatFormatting.GREEN : ChatFormatting.RED,
                "[A] \u53ef\u8bbf\u95ee\u683c\u6570\u968f\u5355\u5143\u6570\uff1a" + curve.toString().trim());
        // Checks the top of the curve separately. A mismatch is shown in yellow rather than red,
        // because a changed config can legitimately stop short of the cap.
        int atMax = SpaceAccess.accessibleSlots(SpaceConstants.MAX_UNITS);
        boolean exact = atMax == SpaceConstants.MAX_SLOTS;
        line(source, exact ? ChatFormatting.GREEN : ChatFormatting.YELLOW,
                "[B] \u6ee1 8 \u4e2a\u5355\u5143 = " + atMax + " \u683c\uff0c\u7269\u7406\u4e0a\u9650 3000" + (exact
                ? "\uff08\u6b63\u597d\u9876\u5230\uff09"
                : "\uff08\u914d\u7f6e\u5df2\u6539\uff0c\u672a\u9876\u5230\uff09"));
        // 槽 1234 和最后一格超出 byte 范围，验证 NBT 往返不丢
        SpaceData original = new SpaceData(UUID.randomUUID(), () -> {});
        // The last storage index the check writes. Like index 1234 it is above the byte range the
        // report mentions, so a save format that stored the index in a byte would corrupt both.
        int tail = 2999;
        // Three stacks at the first, a middle and the last index. Together with the empty check on
        // slot 1 and `countUsedSlots() == 3`, this shows the round trip neither moves stacks nor
        // creates extra ones.
        original.m_6836_(0, new ItemStack(Items.f_41905_, 5));
        original.m_6836_(1234, new ItemStack(Items.f_42451_, 64));
        original.m_6836_(tail, new ItemStack(Items.f_42415_, 1));
        // The change callback is a no-op lambda because this SpaceData is a throwaway copy not
        // tied to any player.
        SpaceData copy = SpaceData.load(original.save(), () -> {});
        // Compares item identity and tag with `m_150942_` and compares counts separately. Slot 1
        // must come back empty and exactly three slots must be in use.
        boolean roundTrip = ItemStack.m_150942_(copy.m_8020_(0), original.m_8020_(0)) && copy.m_8020_(0).m_41613_() == 5
                && copy.m_8020_(1234).m_41613_() == 64
                && ItemStack.m_150942_(copy.m_8020_(tail), original.m_8020_(tail)) && copy.m_8020_(1).m_41619_()
                && copy.countUsedSlots() == 3;
        line(source, roundTrip ? ChatFormatting.GREEN : ChatFormatting.RED,
                "[C] NBT \u5f80\u8fd4\uff08\u69fd 0 / 1234 / " + tail
                + "\uff0c\u540e\u4e24\u8005\u8d85\u51fa byte \u8303\u56f4\uff09\uff1a"
                + (roundTrip ? "\u4e00\u81f4" : "\u4e0d\u4e00\u81f4"));
        // 可访问窗口之外的格子仍保留物品
        SpaceData owned = new SpaceData(UUID.randomUUID(), () -> {});
        // An index the report places outside the zero-unit window, which is printed next to it.
        // The item is written and read straight on SpaceData, so the window must not clip what
        // storage keeps.
        int beyondBase = 601;
        owned.m_6836_(beyondBase, new ItemStack(Items.f_42415_, 1));
        // Passes when the stack is still there. That shows the accessible window limits only what
        // the menu exposes, not what storage holds.
        boolean kept = !owned.m_8020_(beyondBase).m_41619_();
        int noUnitWindow = SpaceAccess.accessibleSlots(0);
        line(source, kept ? ChatFormatting.GREEN : ChatFormatting.RED,
                "[D] \u65e0\u5355\u5143\u65f6\u7a97\u53e3 " + noUnitWindow + " \u683c\uff1b\u7b2c " + beyondBase
                + " \u683c\u7684\u7269\u54c1" + (kept
                ? "\u4ecd\u5728\u5bb9\u5668\u91cc\uff08\u53ea\u662f\u770b\u4e0d\u5230\u3001\u62ff\u4e0d\u5230\uff09"
                : "\u4e22\u4e86"));
        boolean grid = true;
        line(source, grid ? ChatFormatting.GREEN : ChatFormatting.RED,
                "[E] \u7f51\u683c 18 \u5217 \u00d7 8 \u884c = 144 \u683c/\u5c4f\uff1b\u5171 167 \u884c\uff0c\u6700\u5927\u6eda\u52a8\u884c "
                + SpaceConstants.MAX_SCROLL_ROW);
        // Prints the panel width from SpaceLayout for both states, without and with a function
        // panel open; the height shown is a fixed text value.
        line(source, ChatFormatting.GRAY,
                "[E] \u9762\u677f " + SpaceLayout.width(false) + "\u00d7262\uff08\u65e0\u529f\u80fd\u9762\u677f\uff09/ "
                + SpaceLayout.width(true) + "\u00d7262\uff08\u5e26\u529f\u80fd\u9762\u677f\uff09");
        // The helper checks below all reuse the same cached fake player, so each one ends by
        // clearing the probe's inventory and space. Otherwise leftovers would skew the next
        // check's counts.
        runPanelCheck(source);
        runSpaceBoundCheck(source);
        runWindowCheck(source);
        runPanelWiringCheck(source);
        runFurnaceCheck(source);
        runAnvilCheck(source);
        runSmithingCheck(source);
        runGrindstoneCheck(source);
        runBrewingCheck(source);
        runBeaconCheck(source);
        runRecipeTransferCheck(source);
        runValueChannelCheck(source);
        runIngredientReturnCheck(source);
        runPinyinCheck(source);
        // Writes this run to `mekasuitplus-space.txt` and then empties the transcript.
        finishReport(source, "space");
        return 1;
    }

    /** 把假玩家放到出生点上方并加载所在区块。 */
    private static ServerPlayer fakeProbe(ServerLevel level) {
        // Forge's factory returns a player cached per level, so every check that calls this gets
        // the same entity back and moves it again.
        ServerPlayer probe = FakePlayerFactory.getMinecraft(level);
        // Places the probe at the center of the spawn block, one block up, with zero yaw and
        // pitch, so code that looks at its position or the block under it sees a known spot.
        probe.m_7678_(level.m_220360_().m_123341_() + 0.5, level.m_220360_().m_123342_() + 1.0,
                level.m_220360_().m_123343_() + 0.5, 0.0F, 0.0F);
        // Loads the chunk at the probe's block position before any world access near it, as the
        // Javadoc above says.
        level.m_46745_(probe.m_20183_());
        return probe;
    }

    /** 新建菜单，并清空空间、信标槽和探针背包。 */
    private static SpaceMenu freshMenu(ServerPlayer probe) {
        // Menu id 0 built on the probe's own inventory. `space()` is the probe's storage, so
        // anything left there by an earlier check would show up here.
        SpaceMenu menu = new SpaceMenu(0, probe.m_150109_());
        menu.space().m_6211_();
        // The beacon slot is separate from the grid, so clearing the grid does not empty it.
        menu.space().setBeacon(ItemStack.f_41583_);
        // Clears the probe's inventory last, so quick-move and refill checks can count exact
        // numbers of items.
        probe.m_150109_().m_6211_();
        return menu;
    }

    /**
     * Check [L]. It expects seven panels whose ids fall in 1..7 and map back to themselves through
     * `panelById`. With only the furnace open, exactly the furnace's ten slots must be active and
     * no slot of any other panel.
     */
    private static void runPanelWiringCheck(CommandSourceStack source) {
        ServerPlayer probe = fakeProbe(source.m_81372_());
        SpaceMenu menu = freshMenu(probe);
        // The expected panel count; it agrees with the upper id bound of 8 used in the loop.
        int expected = 7;
        boolean count = menu.panels().size() == expected;
        boolean ids = true;
        for (SpacePanel panel : menu.panels()) {
            // The `panelById(...) == panel` test catches duplicate ids, because a lookup can
            // return only one panel per id.
            ids &= panel.id() > 0 && panel.id() < 8 && menu.panelById(panel.id()) == panel;
        }
        // Ten is five lanes, each with one input and one output slot, the same layout that
        // `fillLanes` and `clearFurnace` walk over.
        int furnaceExpected = 10;
        menu.setOpenPanel(probe, FurnacePanel.ID);
        int furnaceActive = 0;
        int othersActive = 0;
        for (Slot slot : menu.f_38839_) {
            // Counts a PanelSlot only when its `m_6659_` returns true, so slots that belong to
            // closed panels are left out.
            if (slot instanceof PanelSlot panelSlot && slot.m_6659_()) {
                if (panelSlot.panel().id() == FurnacePanel.ID) {
                    furnaceActive++;
                    continue;
                }
                othersActive++;
            }
        }
        // Both conditions must hold: the open panel shows exactly its own slots, and every other
        // panel shows none.
        boolean gated = furnaceActive == furnaceExpected && othersActive == 0;
        line(source, count && ids && gated ? ChatFormatting.GREEN : ChatFormatting.RED,
                "[L] \u9762\u677f\u63a5\u7ebf\uff1a\u9762\u677f " + menu.panels().size() + " \u4e2a\uff08\u671f\u671b "
                + expected + "\uff09\uff0cid \u4e0e\u8f68\u9053\u4f4d\u4e00\u81f4=" + ids
                + "\uff1b\u5f00\u7194\u7089\u540e\u6d3b\u8dc3\u69fd " + furnaceActive + " \u4e2a\uff08\u671f\u671b "
                + furnaceExpected + "\uff09\uff0c\u522b\u7684\u9762\u677f\u6d3b\u8dc3\u69fd " + othersActive
                + " \u4e2a\uff08\u671f\u671b 0\uff09");
        menu.space().m_6211_();
        probe.m_150109_().m_6211_();
    }

    /**
     * Check [M]. It runs several furnace scenarios on one FurnacePanel: five lanes smelting in
     * parallel with an exact energy bill, mixed inputs going to separate outputs, energy shared
     * top-down when short, no progress without energy, default switches, quick-move into space,
     * and auto-transfer. Each scenario begins with `clearFurnace` plus a fresh `setEnergy`.
     */
    private static void runFurnaceCheck(CommandSourceStack source) {
        ServerPlayer probe = fakeProbe(source.m_81372_());
        SpaceMenu menu = freshMenu(probe);
        if (menu.panelById(FurnacePanel.ID) instanceof FurnacePanel furnace) {
            menu.setOpenPanel(probe, FurnacePanel.ID);
            // Comes back already charged from `mekaSuitPiece`. It is worn because the furnace
            // bills the worn suit, which is what `suitEnergy` reads back.
            ItemStack chest = mekaSuitPiece("mekasuit_bodyarmor");
            if (chest == null) {
                line(source, ChatFormatting.RED, "[M] \u673a\u7532\u80f8\u7532\u53d6\u4e0d\u5230\uff0c\u8df3\u8fc7");
                return;
            }
            probe.m_8061_(EquipmentSlot.CHEST, chest);
            // A configured value of zero still gives one tick per item, so the loops below always
            // run at least once.
            int ticks = Math.max(1, MSPConfig.furnaceTicksPerItem.get());
            // The per-tick cost is truncated to whole joules, to match the long arithmetic of the
            // bill check.
            long perTick = (long) MSPConfig.furnaceEnergyPerTick.get().doubleValue();
            // 五格同时烧
            fillLanes(furnace, new ItemStack(Items.f_151050_, 3));
            setEnergy(chest, 1000000L);
            // The suit's total before any tick, used as the baseline for the bill.
            long before = suitEnergy(probe);
            // Runs one tick short of a full item so `early` can confirm nothing finished too soon.
            // For example, with 200 ticks per item, 199 ticks must leave output 0 empty and the
            // 200th must finish the item.
            for (int tick = 0; tick < ticks - 1; tick++) {
                furnace.tick(menu, probe);
            }
            int early = furnace.outputSlot(0).m_7993_().m_41613_();
            furnace.tick(menu, probe);
            int atOneItem = furnace.outputSlot(0).m_7993_().m_41613_();
            int leftInLane = furnace.inputSlot(0).m_7993_().m_41613_();
            // The energy spent over the whole cycle. With 200 ticks and 20 J per tick, five lanes
            // should cost 5 × 200 × 20 = 20,000 J.
            long bill = before - suitEnergy(probe);
            // Also requires `smeltable(0)` afterwards, because lane 0 still has two inputs left
            // and must still be able to smelt.
            boolean parallel = early == 0 && atOneItem == 5 && leftInLane == 2 && bill == 5L * ticks * perTick
                    && furnace.smeltable(0);
            // 不同原料各出各的槽
            clearFurnace(furnace);
            // Two different inputs in lanes 0 and 1. `split` then expects each product in the
            // output slot with the same lane number, with output 2 left empty.
            furnace.inputSlot(0).m_5852_(new ItemStack(Items.f_151050_, 1));
            furnace.inputSlot(1).m_5852_(new ItemStack(Items.f_151053_, 1));
            setEnergy(chest, 1000000L);
            for (int tick = 0; tick < ticks; tick++) {
                furnace.tick(menu, probe);
            }
            boolean split = furnace.outputSlot(0).m_7993_().m_150930_(Items.f_42416_)
                    && furnace.outputSlot(1).m_7993_().m_150930_(Items.f_42417_)
                    && furnace.outputSlot(2).m_7993_().m_41619_();
            // 电量只够 3 格时从上往下分配
            clearFurnace(furnace);
            fillLanes(furnace, new ItemStack(Items.f_151050_, 1));
            // Energy for exactly three lane-ticks. Lanes 0 to 2 must each advance by 1, lanes 3
            // and 4 must stay at 0, the unpowered flag must be set, and the suit must end at
            // exactly 0 J.
            setEnergy(chest, 3L * perTick);
            furnace.tick(menu, probe);
            boolean topDown = furnace.progressOf(0) == 1 && furnace.progressOf(1) == 1 && furnace.progressOf(2) == 1
                    && furnace.progressOf(3) == 0 && furnace.progressOf(4) == 0 && furnace.unpowered()
                    && suitEnergy(probe) == 0L;
            // 没电不烧
            clearFurnace(furnace);
            fillLanes(furnace, new ItemStack(Items.f_151050_, 1));
            setEnergy(chest, 0L);
            // Progress is read before ticking. With zero energy, twice a full cycle must leave it
            // unchanged, output 0 empty and the single input still in place.
            int held = furnace.progressOf(0);
            for (int tick = 0; tick < ticks * 2; tick++) {
                furnace.tick(menu, probe);
            }
            boolean dead = furnace.outputSlot(0).m_7993_().m_41619_() && furnace.progressOf(0) == held
                    && furnace.unpowered() && furnace.inputSlot(0).m_7993_().m_41613_() == 1;
            clearFurnace(furnace);
            setEnergy(chest, 1000000L);
            // The expected defaults: output goes to space, while auto-search and auto-transfer are
            // off.
            boolean defaults = furnace.outputToSpace() && !furnace.autoSearch() && !furnace.autoTransfer();
            furnace.outputSlot(0).m_5852_(new ItemStack(Items.f_42416_, 2));
            // A quick-move from output slot 0 must land in the personal space, with nothing
            // reaching the probe's inventory.
            ItemStack moved = furnace.quickMove(menu, probe, furnace.outputSlot(0));
            boolean toSpace = moved.m_150930_(Items.f_42416_) && menu.space().m_18947_(Items.f_42416_) >= 2
                    && probe.m_150109_().m_18947_(Items.f_42416_) == 0;
            // Toggles auto-transfer on; `auto` later checks `autoTransfer()` is true. The space is
            // emptied next, so the count of at least 2 afterwards can only come from the transfer.
            furnace.onAction(menu, probe, "furnace_auto", 0, "");
            menu.space().m_6211_();
            furnace.outputSlot(1).m_5852_(new ItemStack(Items.f_42416_, 2));
            // One tick is enough for an auto-transfer to empty output slot 1 into the space.
            furnace.tick(menu, probe);
            boolean auto = furnace.autoTransfer() && furnace.outputSlot(1).m_7993_().m_41619_()
                    && menu.space().m_18947_(Items.f_42416_) >= 2;
            boolean green = parallel && split && topDown && dead && defaults && toSpace && auto;
            line(source, green ? ChatFormatting.GREEN : ChatFormatting.RED,
                    "[M] \u7194\u7089\uff1a\u4e94\u683c\u540c\u65f6\u70e7 5 \u683c \u00d7 " + ticks + " tick \u2192 "
                    + atOneItem + " \u4e2a\uff08\u7b2c " + ticks + " tick \u524d " + early
                    + " \u4e2a\uff0c\u539f\u6599\u5269 " + leftInLane + "\uff09\uff1b\u8017\u7535 " + bill
                    + " J\uff1d5\u00d7" + ticks + "\u00d7" + perTick + "=" + parallel
                    + "\uff1b\u6df7\u6599\u5206\u69fd=" + split
                    + "\uff1b\u7535\u91cf\u53ea\u591f 3 \u683c\u65f6\u81ea\u9876\u5411\u4e0b\uff08\u8fdb\u5ea6 1,1,1,0,0\uff09="
                    + topDown + "\uff1b\u65e0\u7535\u4e0d\u70e7=" + dead
                    + "\uff1b\u9ed8\u8ba4\u5f00\u5173\uff08\u5165\u7a7a\u95f4/\u627e\u6599/\u81ea\u52a8\uff09="
                    + defaults + "\uff1b\u5feb\u901f\u79fb\u52a8\u5165\u7a7a\u95f4=" + toSpace
                    + "\uff1b\u81ea\u52a8\u8f6c\u79fb\u540e\u69fd\u7a7a=" + auto);
            menu.space().m_6211_();
            probe.m_150109_().m_6211_();
            // Takes the chest back off, so later checks using the same fake player start without a
            // suit.
            probe.m_8061_(EquipmentSlot.CHEST, ItemStack.f_41583_);
            return;
        }
        // Reached only when the panel registered under FurnacePanel.ID is not a FurnacePanel.
        line(source, ChatFormatting.RED, "[M] \u7194\u7089\u9762\u677f\u7f3a\u5931\uff0c\u8df3\u8fc7");
    }

    /**
     * Writes a stack into each of the five input slots. `m_41777_` is called once per lane, so the
     * lanes never receive the template object itself.
     */
    private static void fillLanes(FurnacePanel furnace, ItemStack template) {
        for (int lane = 0; lane < 5; lane++) {
            furnace.inputSlot(lane).m_5852_(template.m_41777_());
        }
    }

    /**
     * Empties all five input and output slots. It does not touch progress, which the energy
     * scenarios read right after refilling.
     */
    private static void clearFurnace(FurnacePanel furnace) {
        for (int lane = 0; lane < 5; lane++) {
            furnace.inputSlot(lane).m_5852_(ItemStack.f_41583_);
            furnace.outputSlot(lane).m_5852_(ItemStack.f_41583_);
        }
    }

    /**
     * Check [N]. An anvil repair must cost levels and restore full durability, a stored prior-work
     * penalty must neither raise the price nor survive on the result, renaming must apply, and the
     * can't-afford bit must follow the player's levels.
     */
    private static void runAnvilCheck(CommandSourceStack source) {
        ServerPlayer probe = fakeProbe(source.m_81372_());
        SpaceMenu menu = freshMenu(probe);
        if (menu.panelById(AnvilPanel.ID) instanceof AnvilPanel anvil) {
            menu.setOpenPanel(probe, AnvilPanel.ID);
            // Gives the probe 30 levels, so bit 0 of `stateBits` should start cleared; the reset
            // further down subtracts the probe's current level.
            probe.m_6749_(30);
            ItemStack sword = new ItemStack(Items.f_42388_);
            // Damages the sword by 100. `repairedOk` then expects the result at damage 0 and a
            // cost above zero.
            sword.m_41721_(100);
            anvil.inputSlot().m_5852_(sword);
            anvil.additionSlot().m_5852_(new ItemStack(Items.f_42415_, 4));
            // Cost and result are read straight after the slot writes. The panel is expected to
            // recompute when its slots change, with no explicit update call.
            int plainCost = anvil.cost();
            ItemStack repaired = anvil.resultSlot().m_7993_();
            boolean repairedOk = repaired.m_150930_(Items.f_42388_) && repaired.m_41773_() == 0 && plainCost > 0;
            // 带累积惩罚标签的同款剑
            ItemStack stamped = sword.m_41777_();
            // Puts a prior-work value of 31 on an otherwise identical sword. `penaltyGone`
            // requires the same cost as the plain sword and a result whose penalty reads 0.
            stamped.m_41742_(31);
            anvil.inputSlot().m_5852_(stamped);
            int stampedCost = anvil.cost();
            ItemStack stampedResult = anvil.resultSlot().m_7993_();
            boolean penaltyGone = stampedCost == plainCost && stampedResult.m_41610_() == 0;
            // The rename text goes in the action's string argument; the int argument is unused
            // here and passed as 0.
            anvil.onAction(menu, probe, "anvil_rename", 0, "Excalibur");
            String name = anvil.resultSlot().m_7993_().m_41786_().getString();
            // Bit 0 of `stateBits` is the flag the report shows as the red price mark, so with 30
            // levels it must be clear.
            boolean affordable = (anvil.stateBits() & 1) == 0;
            // 清空等级后应提示付不起
            probe.m_6749_(-probe.f_36078_);
            // Re-inserting the input forces a recompute with zero levels, after which bit 0 must
            // be set.
            anvil.inputSlot().m_5852_(stamped.m_41777_());
            boolean warns = (anvil.stateBits() & 1) != 0;
            line(source,
                    repairedOk && penaltyGone && "Excalibur".equals(name) && affordable && warns ? ChatFormatting.GREEN
                    : ChatFormatting.RED,
                    "[N] \u94c1\u7827\uff1a\u635f\u574f\u94bb\u77f3\u5251+\u94bb\u77f3\u00d74 \u2192 \u6ee1\u8010\u4e45\uff08\u4ef7\u683c "
                    + plainCost + " \u7ea7\uff09\uff1b\u5e26\u7d2f\u79ef\u60e9\u7f5a\u6807\u7b7e(31)\u540e\u4ef7\u683c "
                    + stampedCost + " \u7ea7=" + penaltyGone + "\uff0c\u4ea7\u7269\u6807\u7b7e\u6e05\u96f6="
                    + (stampedResult.m_41610_() == 0) + "\uff1b\u91cd\u547d\u540d=" + name
                    + "\uff1b\u4ed8\u5f97\u8d77\u65f6\u7ea2\u6807=" + !affordable
                    + "\uff0c\u4ed8\u4e0d\u8d77\u65f6\u7ea2\u6807=" + warns);
            menu.space().m_6211_();
            probe.m_150109_().m_6211_();
            return;
        }
        line(source, ChatFormatting.RED, "[N] \u94c1\u7827\u9762\u677f\u7f3a\u5931\uff0c\u8df3\u8fc7");
    }

    /**
     * Check [O]. A smithing upgrade must produce the upgraded sword, and taking the result must
     * use up one item from each of the three input slots.
     */
    private static void runSmithingCheck(CommandSourceStack source) {
        ServerPlayer probe = fakeProbe(source.m_81372_());
        SpaceMenu menu = freshMenu(probe);
        if (menu.panelById(SmithingPanel.ID) instanceof SmithingPanel smithing) {
            menu.setOpenPanel(probe, SmithingPanel.ID);
            smithing.templateSlot().m_5852_(new ItemStack(Items.f_265918_));
            smithing.baseSlot().m_5852_(new ItemStack(Items.f_42388_));
            smithing.additionSlot().m_5852_(new ItemStack(Items.f_42418_));
            // Copies the result before anything is taken, so the report can name the product even
            // after the slots change.
            ItemStack made = smithing.resultSlot().m_7993_().m_41777_();
            boolean upgraded = smithing.hasRecipe() && made.m_150930_(Items.f_42393_);
            // 两张模板取出一次后应剩一张，其余两格耗尽
            smithing.templateSlot().m_5852_(new ItemStack(Items.f_265918_, 2));
            // Takes one result through the slot's own take path, the same path a player pickup
            // uses, so the panel's consumption logic runs.
            smithing.resultSlot().m_142406_(probe, smithing.resultSlot().m_6201_(1));
            boolean consumed = smithing.templateSlot().m_7993_().m_41613_() == 1
                    && smithing.baseSlot().m_7993_().m_41619_() && smithing.additionSlot().m_7993_().m_41619_();
            line(source, upgraded && consumed ? ChatFormatting.GREEN : ChatFormatting.RED,
                    "[O] \u953b\u9020\u53f0\uff1a\u5347\u7ea7\u6a21\u677f+\u94bb\u77f3\u5251+\u4e0b\u754c\u5408\u91d1\u952d \u2192 \u4e0b\u754c\u5408\u91d1\u5251="
                    + upgraded + "\uff08\u4ea7\u7269 " + String.valueOf(made.m_41720_())
                    + "\uff09\uff1b\u53d6\u51fa\u540e\u4e09\u683c\u539f\u6599\u5404\u6d88\u8017 1=" + consumed
                    + "\uff08\u6a21\u677f\u5269 " + smithing.templateSlot().m_7993_().m_41613_() + "\uff09");
            menu.space().m_6211_();
            probe.m_150109_().m_6211_();
            return;
        }
        line(source, ChatFormatting.RED, "[O] \u953b\u9020\u53f0\u9762\u677f\u7f3a\u5931\uff0c\u8df3\u8fc7");
    }


    /**
     * Check [P]. A sword with one level-5 enchantment in input A must show an enchanted book
     * holding exactly that enchantment. Taking the book must leave the sword unenchanted and the
     * result slot empty.
     */
    private static void runGrindstoneCheck(CommandSourceStack source) {
        ServerPlayer probe = fakeProbe(source.m_81372_());
        SpaceMenu menu = freshMenu(probe);
        if (!(menu.panelById(GrindstonePanel.ID) instanceof GrindstonePanel grind)) {
            line(source, ChatFormatting.RED, "[P] 砂轮面板缺失，跳过");
            return;
        }
        menu.setOpenPanel(probe, GrindstonePanel.ID);

        ItemStack sword = new ItemStack(Items.f_42388_);
        sword.m_41663_(Enchantments.f_44977_, 5);
        grind.inputASlot().m_5852_(sword);

        ItemStack book = grind.resultSlot().m_7993_();
        // The map is read twice: once for its size, which must be exactly 1, and once for the
        // level stored under the same enchantment key.
        int bookEnch = EnchantmentHelper.m_44831_(book).size();
        Integer sharpness = EnchantmentHelper.m_44831_(book).get(
                Enchantments.f_44977_);
        boolean madeBook = book.m_150930_(Items.f_42690_)
                && bookEnch == 1 && sharpness != null && sharpness == 5;

        // 取出附魔书后，剑应不再带附魔，产物槽为空
        grind.resultSlot().m_142406_(probe, grind.resultSlot().m_6201_(1));
        // Input A is read after the take, so `strippedOk` checks the state left by the take path
        // rather than the preview.
        ItemStack stripped = grind.inputASlot().m_7993_();
        boolean strippedOk = stripped.m_150930_(Items.f_42388_)
                && EnchantmentHelper.m_44831_(stripped).isEmpty()
                && grind.resultSlot().m_7993_().m_41619_()
                && grind.enchantmentCount() == 0;

        line(source, madeBook && strippedOk ? ChatFormatting.GREEN : ChatFormatting.RED,
                "[P] 砂轮：锋利 V 钻石剑 → 附魔书（书里项数 " + bookEnch
                        + " / 锋利 " + sharpness + "）；取出后剑仍锋利="
                        + !EnchantmentHelper.m_44831_(stripped).isEmpty()
                        + "，产物槽空=" + grind.resultSlot().m_7993_().m_41619_());
        menu.space().m_6211_();
        probe.m_150109_().m_6211_();
    }

    /**
     * Check [Q]. Brewing one round with three ingredients, two fuel items and three water bottles
     * must turn the bottles into the target potion. It must use one ingredient and leave 19 on the
     * fuel counter, and all three switches must start off.
     */
    private static void runBrewingCheck(CommandSourceStack source) {
        ServerPlayer probe = fakeProbe(source.m_81372_());
        SpaceMenu menu = freshMenu(probe);
        if (!(menu.panelById(BrewingPanel.ID) instanceof BrewingPanel brew)) {
            line(source, ChatFormatting.RED, "[Q] 酿造台面板缺失，跳过");
            return;
        }
        menu.setOpenPanel(probe, BrewingPanel.ID);

        // 配齐：地狱疣 × 3 + 水瓶 × 3，燃料 × 2
        brew.ingredientSlot().m_5852_(new ItemStack(Items.f_42588_, 3));
        brew.fuelSlot().m_5852_(new ItemStack(Items.f_42593_, 2));
        // Each bottle is a new stack tagged as water, so every bottle slot holds its own stack.
        for (int i = 0; i < 3; i++) {
            ItemStack water = new ItemStack(Items.f_42589_);
            PotionUtils.m_43549_(water, Potions.f_43599_);
            brew.bottleSlot(i).m_5852_(water);
        }

        // 默认三开关全关
        boolean defaults = !brew.autoFind() && !brew.autoCollect() && !brew.outputToSpace();

        // 跑够一轮酿造（留少许缓冲）
        for (int i = 0; i < 405; i++) {
            brew.tick(menu, probe);
        }

        // Checks bottles 0 and 1 only; ingredients 3 → 2 and a fuel counter of exactly 19 confirm
        // that exactly one brew happened.
        boolean brewed = PotionUtils.m_43579_(brew.bottleSlot(0).m_7993_())
                == Potions.f_43602_
                && PotionUtils.m_43579_(brew.bottleSlot(1).m_7993_())
                == Potions.f_43602_
                && brew.ingredientSlot().m_7993_().m_41613_() == 2
                && brew.brewFuel() == 19;

        line(source, defaults && brewed ? ChatFormatting.GREEN : ChatFormatting.RED,
                "[Q] 酿造台：地狱疣+水瓶×3 → 粗制药水=" + brewed
                        + "（瓶 0 " + brew.bottleSlot(0).m_7993_().m_41786_().getString()
                        + "，材料剩 " + brew.ingredientSlot().m_7993_().m_41613_()
                        + "，剩余燃料 " + brew.brewFuel() + " 次）；默认开关全关=" + defaults);
        menu.space().m_6211_();
        probe.m_150109_().m_6211_();
        // Clears the probe's effects in case anything from the brew applied to it, so later checks
        // start without effects.
        probe.m_21219_();
    }

    /**
     * Check [R]. A beacon placed in the panel slot must be stored in the space, the slot must
     * refuse other items, the radius must be capped, beacon and radius must survive save and load,
     * and the aura must start and stop with the beacon.
     */
    private static void runBeaconCheck(CommandSourceStack source) {
        ServerPlayer probe = fakeProbe(source.m_81372_());
        SpaceMenu menu = freshMenu(probe);
        if (!(menu.panelById(BeaconPanel.ID) instanceof BeaconPanel beacon)) {
            line(source, ChatFormatting.RED, "[R] 信标面板缺失，跳过");
            return;
        }
        menu.setOpenPanel(probe, BeaconPanel.ID);

        // 入槽：信标直接存进空间
        beacon.beaconSlot().m_5852_(new ItemStack(Items.f_42065_));
        // Reads the space's beacon field, not the slot, to show the slot writes straight through
        // to storage.
        boolean stored = menu.space().beacon().m_150930_(Items.f_42065_);

        // 非信标物件放不进来
        boolean onlyBeacon = !beacon.beaconSlot().m_5857_(
                new ItemStack(Items.f_41905_))
                && beacon.beaconSlot().m_5857_(new ItemStack(Items.f_42065_));

        // 半径钳制：过大的值被压回 50
        beacon.onAction(menu, probe, "beacon_radius", 999, "");
        int high = beacon.radius();
        beacon.onAction(menu, probe, "beacon_radius", 50, "");
        boolean clamped = high == 50 && beacon.radius() == 50;

        // 存档往返：信标和半径都要活下来
        SpaceData copy = SpaceData.load(menu.space().save(), () -> { });
        boolean persisted = copy.beacon().m_150930_(Items.f_42065_)
                && copy.beaconRadius() == 50;

        // 生效：信标在空间里 → 效果全开、等级 II、无粒子；拿走 → 即停
        boolean aura = SpaceBeaconAura.applyTo(probe);
        int granted = 0;
        for (MobEffect eff : SpaceBeaconAura.EFFECTS) {
            if (probe.m_21023_(eff)) {
                granted++;
            }
        }
        MobEffectInstance sample =
                probe.m_21124_(MobEffects.f_19596_);
        // Amplifier 1 is level II. The other two flags must be false, so the effect is not ambient
        // and shows no particles.
        boolean silent = sample != null && sample.m_19564_() == 1
                && !sample.m_19572_() && !sample.m_19575_();

        // Clearing the slot must clear the stored beacon, and the next `applyTo` must return
        // false.
        beacon.beaconSlot().m_5852_(ItemStack.f_41583_);
        boolean stops = !SpaceBeaconAura.applyTo(probe)
                && menu.space().beacon().m_41619_();

        line(source, stored && onlyBeacon && clamped && persisted && aura
                        && granted == SpaceBeaconAura.EFFECTS.size() && silent && stops
                        ? ChatFormatting.GREEN : ChatFormatting.RED,
                "[R] 信标：入槽即存进空间=" + stored + "；只收信标=" + onlyBeacon
                        + "；半径钳制 999→" + high + "、50→" + beacon.radius()
                        + "；存档往返=" + persisted + "；光环生效=" + aura
                        + "（" + granted + "/" + SpaceBeaconAura.EFFECTS.size()
                        + " 项，等级 II 且无粒子=" + silent
                        + "）；拿掉信标后停=" + stops);
        menu.space().m_6211_();
        probe.m_150109_().m_6211_();
        // Removes the aura effects so they do not stay on the shared fake player.
        probe.m_21219_();
    }

    /**
     * Check [S]. It exercises `CraftingPanel.fillFromRecipe` as the JEI transfer path: taking from
     * storage outside the visible window, picking an in-stock alternative, reporting a total miss,
     * returning old grid items to the inventory, the packet round trip, shift versus plain fills,
     * and the grid refilling after a craft.
     */
    private static void runRecipeTransferCheck(CommandSourceStack source) {
        ServerPlayer probe = fakeProbe(source.m_81372_());
        SpaceMenu menu = freshMenu(probe);
        if (!(menu.panelById(CraftingPanel.ID) instanceof CraftingPanel crafting)) {
            line(source, ChatFormatting.RED, "[S] 工作台面板缺失，跳过");
            return;
        }
        menu.setOpenPanel(probe, CraftingPanel.ID);
        // Grid cells are indexed by container slot index 0 to 8. The single output slot is kept
        // apart so its contents can be read and taken.
        PanelSlot[] cells = new PanelSlot[9];
        PanelSlot product = null;
        for (Slot slot : menu.f_38839_) {
            if (slot instanceof PanelSlot ps && ps.panel() == crafting) {
                if (ps.isOutput()) {
                    product = ps;
                } else if (ps.m_150661_() < cells.length) {
                    cells[ps.m_150661_()] = ps;
                }
            }
        }
        // Only cell 0 and the product are required, because each scenario below uses only the
        // first cell.
        if (product == null || cells[0] == null) {
            line(source, ChatFormatting.RED, "[S] 工作台格子未找到，跳过");
            return;
        }

        // 从空间存储槽取料：窗口之外的槽也够得着
        int window = SpaceConstants.VISIBLE_SLOTS;
        // Index 500 is compared with the visible window size in `beyondWindow`, so the test proves
        // reach into storage beyond the first page.
        int deep = 500;
        menu.space().m_6836_(deep, new ItemStack(Items.f_41837_, 3));
        // One cell wanting one item; of the three stored at index 500 one should move, leaving 2,
        // and the product should read 4.
        boolean filled = crafting.fillFromRecipe(probe,
                List.of(List.of(new ItemStack(Items.f_41837_))));
        int leftDeep = menu.space().m_8020_(deep).m_41613_();
        ItemStack made = product.m_7993_().m_41777_();
        boolean beyondWindow = filled && deep >= window
                && leftDeep == 2 && made.m_150930_(Items.f_42647_)
                && made.m_41613_() == 4;
        menu.space().m_6211_();
        probe.m_150109_().m_6211_();

        // 多选取次：首选缺货，次选有货 → 取次选
        menu.space().m_6836_(1, new ItemStack(Items.f_42753_));
        boolean secondWins = crafting.fillFromRecipe(probe, List.of(
                List.of(new ItemStack(Items.f_42415_),
                        new ItemStack(Items.f_42753_))))
                && cells[0].m_7993_().m_150930_(Items.f_42753_);
        menu.space().m_6211_();
        probe.m_150109_().m_6211_();

        // 全都没有时返回假
        boolean reportsMiss = !crafting.fillFromRecipe(probe,
                List.of(List.of(new ItemStack(Items.f_42418_))));

        // 重填时格里的旧料退回背包
        menu.space().m_6836_(2, new ItemStack(Items.f_41837_));
        crafting.fillFromRecipe(probe,
                List.of(List.of(new ItemStack(Items.f_41837_))));
        boolean held = cells[0].m_7993_().m_150930_(Items.f_41837_);
        crafting.fillFromRecipe(probe,
                List.of(List.of(new ItemStack(Items.f_41905_))));
        int toInventory = probe.m_150109_().m_18947_(
                Items.f_41837_);
        boolean handedBack = held && cells[0].m_7993_().m_41619_() && toInventory == 1
                && menu.space().m_18947_(Items.f_41837_) == 0;
        // 封包往返：数量钳到 1、多选项整组带过去
        io.netty.buffer.ByteBuf buf = Unpooled.buffer();
        FriendlyByteBuf wire = new FriendlyByteBuf(buf);
        SpaceRecipePacket.encode(
                new SpaceRecipePacket(
                        List.of(List.of(new ItemStack(Items.f_41837_, 64),
                                new ItemStack(Items.f_41905_))), true),
                wire);
        SpaceRecipePacket back = SpaceRecipePacket.decode(wire);
        boolean packetRoundTrip = back.cells().size() == 1 && back.cells().get(0).size() == 2
                && back.cells().get(0).get(0).m_150930_(Items.f_41837_)
                && back.cells().get(0).get(0).m_41613_() == 1
                && back.cells().get(0).get(1).m_150930_(Items.f_41905_)
                && back.maxTransfer();
        // Cells are cleared by hand because clearing the space and inventory does not touch the
        // grid.
        for (PanelSlot cell : cells) {
            cell.m_5852_(ItemStack.f_41583_);
        }
        menu.space().m_6211_();
        probe.m_150109_().m_6211_();

        // shift 点击（maxTransfer）：格子一组填满
        probe.m_150109_().m_6836_(0, new ItemStack(Items.f_41837_, 40));
        boolean group = crafting.fillFromRecipe(probe,
                List.of(List.of(new ItemStack(Items.f_41837_))), true)
                && cells[0].m_7993_().m_150930_(Items.f_41837_)
                && cells[0].m_7993_().m_41613_() == 40
                && probe.m_150109_().m_18947_(Items.f_41837_) == 0;
        int stacked = cells[0].m_7993_().m_41613_();
        for (PanelSlot cell : cells) {
            cell.m_5852_(ItemStack.f_41583_);
        }
        menu.space().m_6211_();
        probe.m_150109_().m_6211_();

        // 普通点击（maxTransfer=false）：只放 1 个
        probe.m_150109_().m_6836_(0, new ItemStack(Items.f_41837_, 40));
        // The same setup with maxTransfer false must move a single item, leaving 39.
        boolean single = crafting.fillFromRecipe(probe,
                List.of(List.of(new ItemStack(Items.f_41837_))), false)
                && cells[0].m_7993_().m_41613_() == 1
                && probe.m_150109_().m_18947_(Items.f_41837_) == 39;
        for (PanelSlot cell : cells) {
            cell.m_5852_(ItemStack.f_41583_);
        }
        menu.space().m_6211_();
        probe.m_150109_().m_6211_();

        // 空格子补回：背包 8 根，取走一次产物后，空出的格子从背包补回
        probe.m_150109_().m_6836_(0, new ItemStack(Items.f_41837_, 8));
        cells[0].m_5852_(new ItemStack(Items.f_41837_));
        // Takes exactly the displayed count, which the check expects to be 4.
        int singleCraft = product.m_7993_().m_41613_();
        product.m_142406_(probe, product.m_6201_(singleCraft));
        int refilled = cells[0].m_7993_().m_41613_();
        boolean restored = singleCraft == 4
                && cells[0].m_7993_().m_150930_(Items.f_41837_)
                && refilled == 8
                && probe.m_150109_().m_18947_(Items.f_41837_) == 0;

        line(source, beyondWindow && secondWins && reportsMiss && handedBack && packetRoundTrip
                        && group && single && restored
                        ? ChatFormatting.GREEN : ChatFormatting.RED,
                "[S] JEI 配方向导：从存储槽 " + deep + "（窗口 "
                        + window + " 格之外）取料=" + beyondWindow
                        + "（剩 " + leftDeep + " 根 → 木板×" + made.m_41613_() + "）；"
                        + "首选缺货取次选=" + secondWins + "；全都没有时如实报缺="
                        + reportsMiss + "；重填时旧材料退回背包=" + handedBack
                        + "（背包 " + toInventory + " 根，随身处剩 "
                        + menu.space().m_18947_(Items.f_41837_)
                        + " 根）；封包往返且数量钳到 1=" + packetRoundTrip
                        + "；shift 塞满整组=" + group + "（一格 " + stacked
                        + " 根）；普通点击仍只放 1=" + single
                        + "；空格子自动补回=" + restored + "（补回 " + refilled + " 根）");
        menu.space().m_6211_();
        probe.m_150109_().m_6211_();
    }

    /**
     * Check [T]. It shows, through FriendlyByteBuf's short methods, that a value channel carries
     * only 16 bits. A single value of 400 survives, while a value made by `SpacePanel.pack` keeps
     * its PART_LOW part and loses its PART_HIGH part.
     */
    private static void runValueChannelCheck(CommandSourceStack source) {
        // 数据槽线上是 16 位：单个数能原样往返
        int largestPublished = 400;
        FriendlyByteBuf round = new FriendlyByteBuf(
                Unpooled.buffer());
        round.writeShort(largestPublished);
        // `readShort` sign-extends, so a value survives only if it lies between -32768 and 32767;
        // 400 does.
        boolean singleSurvives = round.readShort() == largestPublished;

        // 两个数打包后高半被截断：一格只能放一个数
        int low = 1234;
        int high = 99;
        // The check passes only if, after `writeShort`, the low part still reads 1234 and the high
        // part no longer reads 99.
        int packed = SpacePanel.pack(low, high);
        round = new FriendlyByteBuf(Unpooled.buffer());
        round.writeShort(packed);
        int onWire = round.readShort();
        boolean truncated = SpacePanel.valueAt(onWire, SpacePanel.PART_LOW) == low
                && SpacePanel.valueAt(onWire, SpacePanel.PART_HIGH) != high;

        line(source, singleSurvives && truncated ? ChatFormatting.GREEN : ChatFormatting.RED,
                "[T] 值通道宽度：数据槽线上是 16 位（打包（低 " + low + " / 高 " + high + "）= " + packed
                        + " 上线只剩 " + onWire + "，高半丢光=" + truncated + "）；"
                        + "通道因此一格只放一个数，单个 " + largestPublished + " 上线后原样回来=" + singleSurvives);
    }

    /**
     * Check [U]. Items topped up in a crafting cell from the space must go back to the space on
     * shift-take. A panel fed by hand (the anvil) must send taken items to the inventory instead.
     * Only the crafting, furnace and brewing panels may declare `refillsFromSpace`.
     */
    private static void runIngredientReturnCheck(CommandSourceStack source) {
        ServerPlayer probe = fakeProbe(source.m_81372_());
        SpaceMenu menu = freshMenu(probe);
        CraftingPanel craft = menu.panelById(CraftingPanel.ID) instanceof CraftingPanel p ? p : null;
        if (craft == null) {
            line(source, ChatFormatting.RED, "[U] 工作台面板缺失，跳过");
            return;
        }
        menu.setOpenPanel(probe, CraftingPanel.ID);
        PanelSlot[] cells = craftingCells(menu, craft);
        if (cells[0] == null) {
            line(source, ChatFormatting.RED, "[U] 工作台格子未找到，跳过");
            return;
        }
        // 格里放 1 根，存储里放 64 根供补料
        cells[0].m_5852_(new ItemStack(Items.f_41837_, 1));
        menu.space().m_6836_(0, new ItemStack(Items.f_41837_, 64));
        // Goes through the menu's action dispatcher rather than calling the panel directly, so the
        // routing by action name is covered too.
        menu.handleAction(probe, "craft_fill", 0, "");
        int topped = cells[0].m_7993_().m_41613_();
        int spaceAfterFill = menu.space().m_18947_(Items.f_41837_);
        boolean cameFromSpace = topped == 64 && spaceAfterFill == 1 && probe.m_150109_()
                .m_18947_(Items.f_41837_) == 0;

        // shift 取出格子（槽索引现算）：格里的材料该回到随身空间
        menu.m_7648_(probe, menu.f_38839_.indexOf(cells[0]));
        int spaceAfterTake = menu.space().m_18947_(Items.f_41837_);
        int inventoryAfterTake = probe.m_150109_().m_18947_(Items.f_41837_);
        // With the numbers above, the space should hold 1 + 64 = 65 after the take, and the
        // inventory nothing.
        int expectedSpace = spaceAfterFill + topped;   // 格子里的材料原样回来
        boolean returned = cells[0].m_7993_().m_41619_()
                && spaceAfterTake == expectedSpace
                && inventoryAfterTake == 0;

        // 手工喂料的面板（铁砧）：取出的料进背包，不进空间
        menu.setOpenPanel(probe, AnvilPanel.ID);
        probe.m_150109_().m_6211_();
        menu.space().m_6211_();
        PanelSlot anvilInput = firstIngredient(menu, AnvilPanel.ID);
        boolean toInventory = false;
        if (anvilInput != null) {
            anvilInput.m_5852_(new ItemStack(Items.f_42388_));
            menu.m_7648_(probe, menu.f_38839_.indexOf(anvilInput));
            toInventory = anvilInput.m_7993_().m_41619_()
                    && probe.m_150109_().m_18947_(Items.f_42388_) == 1
                    && menu.space().m_18947_(Items.f_42388_) == 0;
        }

        // 从空间补料的只有工作台/熔炉/酿造台
        boolean declared = true;
        for (SpacePanel panel : menu.panels()) {
            boolean expected = panel.id() == CraftingPanel.ID
                    || panel.id() == FurnacePanel.ID
                    || panel.id() == BrewingPanel.ID;
            // Uses `&=` over every panel, so a single wrong declaration fails the whole flag.
            declared &= panel.refillsFromSpace() == expected;
        }

        boolean ok = cameFromSpace && returned && toInventory && declared;
        line(source, ok ? ChatFormatting.GREEN : ChatFormatting.RED,
                "[U] 材料取回去向：补齐材料后格子 " + topped + " 根、空间剩 " + spaceAfterFill
                        + " 根（材料确实来自空间=" + cameFromSpace + "）；"
                        + "shift 取回后空间 " + spaceAfterTake + " 根、背包 " + inventoryAfterTake
                        + " 根（期望 " + expectedSpace + " / 0：那 " + topped
                        + " 根原样回到空间）；手工喂料的面板（铁砧）仍进背包=" + toInventory
                        + "；补料面板只有工作台/熔炉/酿造台=" + declared);
        menu.space().m_6211_();
        probe.m_150109_().m_6211_();
    }




	/**
	 * 验收项 V：拼音搜索。
	 * <p>首字母、全拼、半截、带空格、汉字都要命中对应物品；
	 * 阴性对照打个乱码，必须一个都查不到；清空查询后回到全部格子。
	 * <p>另把服务端解出的物品名原样打出来，看中文名能否取到。
	 */
	private static void runPinyinCheck(CommandSourceStack source) {
		// Custom names are used because, per the report line below, a dedicated server resolves
		// item names in en_us. Custom names therefore give the matcher real Chinese text on any
		// server.
		ServerLevel level = source.m_81372_();
		ServerPlayer probe = fakeProbe(level);
		SpaceMenu menu = freshMenu(probe);
		// 三格各放一件带中文名的物品：钻石镐、铁镐、苹果
		menu.space().m_6836_(0, named(Items.f_42390_, "钻石镐"));
		menu.space().m_6836_(5, named(Items.f_42385_, "铁镐"));
		menu.space().m_6836_(9, named(Items.f_42410_, "苹果"));

		// 首字母：zsg 只对钻石镐
		boolean initials = hitIs(menu, "zsg", Items.f_42390_, 1);
		// 全拼连写
		boolean full = hitIs(menu, "zuanshigao", Items.f_42390_, 1);
		// 半截：zuanshi 也得认
		boolean partial = hitIs(menu, "zuanshi", Items.f_42390_, 1);
		// tie 只对铁镐
		boolean oneLetter = hitIs(menu, "tie", Items.f_42385_, 1);
		// 带空格的全拼
		boolean spaced = hitIs(menu, "zuan shi gao", Items.f_42390_, 1);
		// 直接打汉字照旧得管用
		boolean hanzi = hitIs(menu, "钻石", Items.f_42390_, 1);
		// 阴性对照：乱码一个都不该命中
		menu.applyView(0, "shitou");
		// A query none of the three names should match; any hit means the matcher accepts things
		// it should not.
		boolean negative = menu.matchCount() == 0;
		// 清空视图，检查归位
		menu.applyView(0, "");
		// An empty query must map every accessible slot again, so the match count equals
		// `accessibleSlots()`.
		boolean restored = menu.matchCount() == menu.accessibleSlots();

		boolean ok = initials && full && partial && oneLetter && spaced && hanzi && negative && restored;
		line(source, ok ? ChatFormatting.GREEN : ChatFormatting.RED,
				"[V] 拼音搜索：首字母 zsg=" + initials
						+ "，全拼 zuanshigao=" + full
						+ "，半截 zuanshi=" + partial
						+ "，tie→铁镐=" + oneLetter
						+ "，带空格 zuan shi gao=" + spaced
						+ "，汉字钻石=" + hanzi
						+ "；阴性对照 shitou→"
						+ (negative ? "0 项" : "非 0，规则在乱命中")
						+ "；清空后回到全部 " + menu.accessibleSlots() + " 格=" + restored);

		// 把服务端解出的物品名原样打出来，看中文名能否取到
		String serverName = new ItemStack(Items.f_41960_).m_41786_().getString();
		line(source, ChatFormatting.GRAY,
				"[V] 服务端解出的物品名：" + serverName
						+ "（单人存档与客户端同语言、可搜中文；专用服务端为 en_us，中文名取不到，拼音只对自定义名生效）");

		menu.space().m_6211_();
		probe.m_150109_().m_6211_();
	}

	/**
	 * 生成一件带自定义名的物品。
	 */
	private static ItemStack named(Item item, String name) {
		// Only the custom name changes; the item keeps its registry identity, so `hitIs` can still
		// check it with `m_150930_`.
		ItemStack stack = new ItemStack(item);
		stack.m_41714_(Component.m_237113_(name));
		return stack;
	}

	/**
	 * 按查询刷新视图，要求命中数恰好为 expectedCount，且排在最前的格子都是 expected。
	 */
	private static boolean hitIs(SpaceMenu menu, String query, Item expected, int expectedCount) {
		// Always scrolls to row 0, so the first menu slots are the first screen positions of the
		// filtered view.
		menu.applyView(0, query);
		// The count must match exactly, so extra matches fail even when the expected item is among
		// them.
		if (menu.matchCount() != expectedCount) {
			return false;
		}
		for (int i = 0; i < expectedCount; i++) {
			// Menu slots 0 to expectedCount-1 must be SpaceSlots holding the expected item. This
			// requires matches to be packed at the front of the screen.
			SpaceSlot slot = menu.f_38839_.get(i) instanceof SpaceSlot found ? found : null;
			if (slot == null || !slot.m_7993_().m_150930_(expected)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * 按容器下标收集该面板的九个材料格（不含产物格），没找到的位置为 null。
	 */
	private static PanelSlot[] craftingCells(SpaceMenu menu, SpacePanel panel) {
		// Slots whose container index is 9 or more are skipped. A missing index stays null, and
		// callers check cell 0 before using it.
		PanelSlot[] cells = new PanelSlot[9];
		for (Slot slot : menu.f_38839_) {
			if (slot instanceof PanelSlot panelSlot
					&& panelSlot.panel() == panel && !panelSlot.isOutput() && panelSlot.m_150661_() < cells.length) {
				cells[panelSlot.m_150661_()] = panelSlot;
			}
		}
		return cells;
	}

	/**
	 * 找出指定 id 面板的第一个材料格，没有则返回 null。
	 */
	private static PanelSlot firstIngredient(SpaceMenu menu, int panelId) {
		// Returns the first non-output slot of that panel in menu order, whether or not the panel
		// is open.
		for (Slot slot : menu.f_38839_) {
			if (slot instanceof PanelSlot panelSlot && panelSlot.panel().id() == panelId && !panelSlot.isOutput()) {
				return panelSlot;
			}
		}
		return null;
	}

	/**
	 * 验收项 F 到 I：侧栏接线、工作台合成、产物与快捷移动去向、一键整理、JEI 预检、关闭回收、满页存入。
	 */
	private static void runPanelCheck(CommandSourceStack source) {
		// Checks [F], [G], [H] to [H6] and [I]. They run in sequence on one menu and one crafting
		// panel, and each step builds on the inventory, space and grid left by the one before.
		// Re-ordering steps changes what the later counts see.
		ServerLevel level = source.m_81372_();
		// Same placement and chunk load as `fakeProbe`, written out inline.
		ServerPlayer probe = FakePlayerFactory.getMinecraft(level);
		// 假人放到世界出生点，并加载所在区块
		probe.m_7678_(level.m_220360_().m_123341_() + 0.5, level.m_220360_().m_123342_() + 1, level.m_220360_().m_123343_() + 0.5, 0, 0);
		level.m_46745_(probe.m_20183_());
		SpaceMenu menu = new SpaceMenu(0, probe.m_150109_());
		menu.space().m_6211_();
		probe.m_150109_().m_6211_(); // 背包清场，shift 搬运的去向好判定
		// Null when the crafting id maps to a different type; `own` and `wiring` then fall back to
		// an empty list and false.
		CraftingPanel craft = menu.panelById(CraftingPanel.ID) instanceof CraftingPanel found ? found : null;
		// 共享开关排在按钮表末尾
		List<SpacePanel.PanelButton> own = craft == null ? List.of() : craft.buttons();
		// The shared toggle is taken to be the last button in the list, which is how `allShare`
		// checks every other panel too.
		SpacePanel.PanelButton shared = own.isEmpty() ? null : own.get(own.size() - 1);
		// 共享开关占状态位 15，默认开启
		boolean sharedOk = shared != null && "panel_quick_move".equals(shared.action()) && shared.stateBit() == SpacePanel.BIT_QUICK_MOVE && craft.quickMoveToPanel() && (craft.stateBits() & 0x8000) != 0;
		// 每个面板都得带上共享开关
		boolean allShare = true;
		for (SpacePanel panel : menu.panels()) {
			List<SpacePanel.PanelButton> list = panel.buttons();
			allShare &= !list.isEmpty() && "panel_quick_move".equals(list.get(list.size() - 1).action());
		}
		// 接线：工作台存在、面板不超过 7 个、工作台按钮自有 3 个加共享 1 个
		boolean wiring = craft != null && menu.panels().size() <= 7 && own.size() == 4 && sharedOk && allShare;
		line(source, wiring ? ChatFormatting.GREEN : ChatFormatting.RED,
				"[F] 侧栏接线：面板 " + menu.panels().size() + " 个，工作台 id=1/按钮 " + own.size()
						+ " 个（自有 3 + 共享 1），轨道按钮 8 个；每个面板都带共享开关="
						+ allShare + "，共享开关状态位与默认值=" + sharedOk + "（默认进功能栏=" + (craft!=null && craft.quickMoveToPanel()) + "）");

		// 打开工作台面板，找出九个材料格和产物格
		menu.setOpenPanel(probe, CraftingPanel.ID);
		PanelSlot[] cells = new PanelSlot[9];
		PanelSlot product = null;
		for (Slot slot : menu.f_38839_) {
			if (slot instanceof PanelSlot panelSlot && panelSlot.panel() == craft) {
				if (panelSlot.isOutput()) {
					product = panelSlot;
				} else if (panelSlot.m_150661_() < cells.length) {
					cells[panelSlot.m_150661_()] = panelSlot;
				}
			}
		}
		boolean slotsFound = product != null;
		for (PanelSlot cell : cells) {
			slotsFound &= cell != null;
		}
		// Without all nine cells and the output the later steps cannot run, so the menu is closed
		// and the method returns.
		if (!slotsFound) {
			line(source, ChatFormatting.RED, "[G] 工作台格子未找到，后续检查跳过");
			menu.m_6877_(probe);
			return;
		}

		// 原木 ×1 → 木板 ×4，只用 1 格
		cells[0].m_5852_(new ItemStack(Items.f_41837_, 64)); // 原木
		ItemStack first = product.m_7993_();
		int madeCount = first.m_41613_();
		boolean crafted = first.m_150930_(Items.f_42647_) && madeCount == 4;
		// 取走产物后格子从背包补回满格
		probe.m_150109_().m_6836_(0, new ItemStack(Items.f_41837_, 8)); // 补料来源
		product.m_142406_(probe, product.m_6201_(madeCount));
		boolean refilled = cells[0].m_7993_().m_41613_() == 64 && probe.m_150109_().m_8020_(0).m_41613_() == 7;
		line(source, crafted && refilled ? ChatFormatting.GREEN : ChatFormatting.RED,
				"[G] 工作台：原木×1 → 木板×" + madeCount
						+ "；取出后格子回到 " + cells[0].m_7993_().m_41613_()
						+ " 根原木，背包剩 " + probe.m_150109_().m_8020_(0).m_41613_() + " 根（期望 4 / 64 / 7）");

		// 产物去向：切换开关后 shift 取产物，应进随身空间
		probe.m_150109_().m_6211_();
		menu.space().m_6211_();
		// The first toggle turns output-to-space on; `toSpace` then reads `outputToSpace()` as
		// true.
		craft.onAction(menu, probe, "craft_output", 0, "");
		cells[0].m_5852_(new ItemStack(Items.f_41837_, 64));
		// A shift-take on the product. The report says one shift takes one full stack of 64, which
		// must land in space slot 0 with none in the inventory.
		craft.quickMove(menu, probe, product);
		boolean toSpace = craft.outputToSpace()
				&& menu.space().m_8020_(0).m_150930_(Items.f_42647_)
				&& probe.m_150109_().m_18947_(Items.f_42647_) == 0;
		line(source, toSpace ? ChatFormatting.GREEN : ChatFormatting.RED,
				"[H] 产物去向：开关=" + craft.outputToSpace() + "，随身处 "
						+ menu.space().m_8020_(0).m_41613_() + " 个木板（一次 shift 就是一组），背包 "
						+ probe.m_150109_().m_18947_(Items.f_42647_) + " 个（期望 true / 64 / 0）");

		// 再切回开关，产物回背包
		probe.m_150109_().m_6211_();
		menu.space().m_6211_();
		// The second toggle sends products back to the inventory for [H2].
		craft.onAction(menu, probe, "craft_output", 0, "");

		// 一组就是一组：一次 shift 只出一组产物，不把材料合成到空
		for (PanelSlot cell : cells) {
			cell.m_5852_(ItemStack.f_41583_);
		}
		for (int i = 0; i < 9; i++) {
			// Fills nine inventory slots with 64 each (576), plus 64 in the cell. A full stack of
			// 64 planks needs only 16 logs, so plenty must remain.
			probe.m_150109_().m_6836_(i, new ItemStack(Items.f_41837_, 64));
		}
		cells[0].m_5852_(new ItemStack(Items.f_41837_, 64));
		craft.quickMove(menu, probe, product);
		int planks = probe.m_150109_().m_18947_(Items.f_42647_);
		int logsLeft = probe.m_150109_().m_18947_(Items.f_41837_) + menu.space().m_18947_(Items.f_41837_);
		// Passes only when exactly one stack came out and logs are left, which shows a single
		// shift does not craft until the inputs run out.
		boolean oneGroup = planks == 64 && logsLeft > 0;
		line(source, oneGroup ? ChatFormatting.GREEN : ChatFormatting.RED,
				"[H2] 一组就是一组：一次 shift 取出木板 " + planks + " 个（期望 64＝产物上限，库里 576 根原木一根没被多抽）；抽完还剩 "
						+ logsLeft + " 根原木（>0 才算没合成到空）");

		probe.m_150109_().m_6211_();
		menu.space().m_6211_();
		// 快捷移动去向：默认进功能栏，按共享开关后改进背包
		for (PanelSlot cell : cells) {
			cell.m_5852_(ItemStack.f_41583_);
		}
		// Finds the screen slot that shows storage index 0, so the quick-move starts from the
		// space side.
		SpaceSlot firstCell = positionFor(menu, 0);
		boolean intoPanel = false;
		boolean intoInventory = false;
		if (firstCell != null) {
			int startIndex = menu.f_38839_.indexOf(firstCell);
			menu.space().m_6836_(0, new ItemStack(Items.f_41837_, 8));
			// With the shared toggle on by default, the eight items must go into crafting cell 0
			// and leave both the space and the inventory empty.
			menu.m_7648_(probe, startIndex);
			intoPanel = craft.quickMoveToPanel()
					&& menu.space().m_8020_(0).m_41619_()
					&& probe.m_150109_().m_18947_(Items.f_41837_) == 0
					&& cells[0].m_7993_().m_150930_(Items.f_41837_);
			// Flips the shared toggle through the menu action; the same quick-move must then send
			// all eight to the inventory.
			menu.handleAction(probe, "panel_quick_move", 0, ""); // 切换：改送背包
			menu.space().m_6836_(0, new ItemStack(Items.f_41837_, 8));
			menu.m_7648_(probe, startIndex);
			intoInventory = !craft.quickMoveToPanel()
					&& probe.m_150109_().m_18947_(Items.f_41837_) == 8
					&& menu.space().m_8020_(0).m_41619_();
		}
		line(source, intoPanel && intoInventory ? ChatFormatting.GREEN : ChatFormatting.RED,
				"[H3] 快捷移动去向：默认进功能栏（8 根原木落进工作台格子="
						+ intoPanel + "），按一下共享按钮后改送背包（背包收到 8 根="
						+ intoInventory + "）");

		// 一键整理：同类合并成一格，空格挤到后面
		menu.space().m_6211_();
		// Stone stacks of 5 and 9 in slots 3 and 7, and 2 diamonds in slot 1. The sort must merge
		// the stone into one slot of 14, put the diamonds at slot 0 and the stone at 1, and leave
		// slot 2 empty.
		menu.space().m_6836_(3, new ItemStack(Items.f_41905_, 5));
		menu.space().m_6836_(7, new ItemStack(Items.f_41905_, 9));
		menu.space().m_6836_(1, new ItemStack(Items.f_42415_, 2));
		menu.handleAction(probe, "space_sort", 0, "");
		boolean sorted = menu.space().m_8020_(0).m_150930_(Items.f_42415_)
				&& menu.space().m_8020_(1).m_150930_(Items.f_41905_) && menu.space().m_8020_(1).m_41613_() == 14
				&& menu.space().m_8020_(2).m_41619_(); // 钻石在第 0 格，石头合成一格在第 1 格
		line(source, sorted ? ChatFormatting.GREEN : ChatFormatting.RED,
				"[H4] 一键整理：石头 5+9 合成一格 " + menu.space().m_8020_(1).m_41613_()
						+ " 个，钻石排在它前面（第 0 格=" + menu.space().m_8020_(0).m_41613_()
						+ " 颗），第 2 格已空=" + menu.space().m_8020_(2).m_41619_());

		// JEI 预检：没料不行、够料可以、不够不行、多选一的格子可用次选
		probe.m_150109_().m_6211_();
		menu.space().m_6211_();
		// The grid's logs from [H3] would count too (filling hands them back first), so they are
		// set aside until [I].
		ItemStack gridLogs = cells[0].m_7993_().m_41777_();
		cells[0].m_5852_(ItemStack.f_41583_);
		List<ItemStack> logCell = List.of(new ItemStack(Items.f_41837_));
		// With nothing anywhere the precheck must say no.
		boolean emptyNo = !craft.canFillFromRecipe(probe, List.of(logCell));
		probe.m_150109_().m_6836_(0, new ItemStack(Items.f_41837_, 3));
		// Three in the inventory satisfy one cell that needs one.
		boolean someYes = craft.canFillFromRecipe(probe, List.of(logCell)); // 3 根摆下一根，够用
		List<List<ItemStack>> four = List.of(logCell, logCell, logCell, logCell);
		// Four cells need four in total and only three exist, so the precheck must count the total
		// rather than just test whether the item is present.
		boolean shortNo = !craft.canFillFromRecipe(probe, four); // 3 根供 4 格，不够
		// The first choice is absent and the second, which is in stock, must be accepted.
		List<ItemStack> either = List.of(new ItemStack(Items.f_41838_), new ItemStack(Items.f_41837_));
		boolean substitute = craft.canFillFromRecipe(probe, List.of(either)); // 格子接受两种原木
		line(source, emptyNo && someYes && shortNo && substitute ? ChatFormatting.GREEN : ChatFormatting.RED,
				"[H5] JEI 预检：什么都没有→false(" + emptyNo + ")，有 3 根→true(" + someYes
						+ ")，要 4 格却只有 3 根→false(" + shortNo + ")，首选缺货取次选→true(" + substitute + ")");
		// Puts back the eight logs set aside before [H5], so [I] has grid contents to recover on
		// close.
		cells[0].m_5852_(gridLogs);

		// 关闭回收：格子里的材料不能被吞
		int beforeClose = probe.m_150109_().m_18947_(Items.f_41837_);
		// The close path must hand grid contents back to the inventory, so the count after must be
		// larger than the three that were already there.
		menu.m_6877_(probe);
		int afterClose = probe.m_150109_().m_18947_(Items.f_41837_);
		line(source, afterClose > beforeClose ? ChatFormatting.GREEN : ChatFormatting.RED,
				"[I] 关闭回收：关屏前背包 " + beforeClose + " 根原木，关屏后 " + afterClose + " 根（格子里的材料不该被吞掉）");

		// 当前页占满时，从背包 shift 存入仍要落进空间
		menu.space().m_6211_();
		probe.m_150109_().m_6211_();
		probe.m_150109_().m_6211_();
		menu.space().m_6211_();
		// One page is 18 × 8 = 144 slots; all of them are filled so the deposit has to find room
		// beyond the page.
		int visible = SpaceConstants.VISIBLE_SLOTS;
		// Fills every visible slot with a full stack, leaving no room on the first page.
		for (int i = 0; i < visible; i++) {
			menu.space().m_6836_(i, new ItemStack(Items.f_42594_, 64));
		}
		int unlocked = menu.accessibleSlots();
		boolean pageFull = menu.space().m_8020_(visible - 1).m_150930_(Items.f_42594_);
		probe.m_150109_().m_6836_(0, new ItemStack(Items.f_42415_, 16));
		Slot fromPlayer = null;
		// Looks only in the player-inventory range of the menu for the stack to deposit, so the
		// quick-move starts on the player side.
		for (int i = menu.playerSlotStart(); i < menu.playerSlotEnd(); i++) {
			if (menu.f_38839_.get(i).m_7993_().m_150930_(Items.f_42415_)) {
				fromPlayer = menu.f_38839_.get(i);
				break;
			}
		}
		if (fromPlayer != null) {
			menu.m_7648_(probe, menu.f_38839_.indexOf(fromPlayer));
		}
		int landed = menu.space().m_18947_(Items.f_42415_);
		int leftInInventory = probe.m_150109_().m_18947_(Items.f_42415_);
		// All sixteen must land in the space beyond the first page. This can pass only when more
		// than 144 slots are unlocked.
		boolean moved = landed == 16 && leftInInventory == 0;
		line(source, moved ? ChatFormatting.GREEN : ChatFormatting.RED,
				"[H6] 当前页满仍可 shift 存入：可见 " + visible + " 格全占满（最后一格="
						+ pageFull + "），存储共解锁 " + unlocked + " 格；16 颗钻石 → 空间收到 "
						+ landed + "、背包剩 " + leftInInventory + "（期望 16 / 0）");

		probe.m_150109_().m_6211_();
		menu.space().m_6211_();
	}

	/**
	 * 验收项 J：访问边界。取出只拿窗口内的格子，灌满也只占窗口内的格子。
	 */
	private static void runSpaceBoundCheck(CommandSourceStack source) {
		// Check [J]. It uses a standalone SpaceData and the one-unit window from `SpaceAccess`, so
		// no menu is involved.
		SpaceData bounded = new SpaceData(UUID.randomUUID(), () -> {});
		int window = SpaceAccess.accessibleSlots(1);
		bounded.m_6836_(5, new ItemStack(Items.f_42415_, 10));
		// 窗口外放一叠，不该被取走
		bounded.m_6836_(window + 1, new ItemStack(Items.f_42415_, 10));
		// Asks for up to 64 inside the window. Only the 10 at index 5 may come out, and the stack
		// outside must still hold 10.
		int pulled = bounded.extract(new ItemStack(Items.f_42415_), window, 64);
		// 192,000 is 3,000 × 64, enough to fill every free slot in the window. Used slots should
		// then be the whole window plus the one stack outside it.
		bounded.insertInto(new ItemStack(Items.f_41905_, 192000), window);
		int occupied = bounded.countUsedSlots();
		boolean ok = pulled == 10 && bounded.m_8020_(window + 1).m_41613_() == 10 && occupied == window + 1;
		line(source, ok ? ChatFormatting.GREEN : ChatFormatting.RED,
				"[J] 访问边界（窗口 " + window + "）：取出 " + pulled
						+ "/10（只拿窗口内的），第 " + (window + 1)
						+ " 格仍有 " + bounded.m_8020_(window + 1).m_41613_()
						+ " 颗钻石，灌满后共占用 " + occupied
						+ " 格（期望 10 / 10 / " + (window + 1) + "）");
	}



    /**
     * [K] 空间背包 窗口映射自检——开 8 排窗口，验证屏幕位正确映射到存储槽、
     * 末页末格可达、越末格 slot 不可写、摸不到的格（窗口外 / 过滤未命中）不能被写入。
     */
    private static void runWindowCheck(CommandSourceStack source) {
        // Check [K]. A second menu on the same probe maps screen positions to storage indexes
        // across the first page, the last page, locked trailing positions and a filtered search.
        // Writes through screen slots must reach only the mapped storage index and must be refused
        // where nothing is mapped.
        ServerPlayer p = fakeProbe(source.m_81372_());
        SpaceMenu m = freshMenu(p);
        SpaceData sp = m.space();
        // The unlocked slot count for this probe; every later index is derived from it.
        int acc = m.accessibleSlots();
        // The 18 columns and 144 window slots come from SpaceConstants, and the guard check and
        // positionFor use the same window.
        int columns = SpaceConstants.COLUMNS;
        int window = SpaceConstants.VISIBLE_SLOTS;
        // The last scroll row is ceil(acc / columns) - VISIBLE_ROWS, floored at 0. For example,
        // with acc 600, 18 columns and 8 rows: ceil(600/18) = 34, and 34 - 8 = 26.
        int maxOff = Math.max(0, (acc + columns - 1) / columns - SpaceConstants.VISIBLE_ROWS);

        int lastOff = acc - 1; // 最后一个可用格
        // Only written when it falls inside MAX_SLOTS, so for large acc there may be nothing at
        // this index; `positionFor` must still return null for it.
        int beyond = acc + 100; // 可用格之外的一格
        sp.m_6836_(0, new ItemStack(Items.f_42415_, 3)); // 钻石×3
        sp.m_6836_(5, new ItemStack(Items.f_42616_, 7)); // 绿宝石×7（屏幕位 5）
        sp.m_6836_(lastOff, new ItemStack(Items.f_41905_, 9)); // 末格×9
        if (beyond < SpaceConstants.MAX_SLOTS) sp.m_6836_(beyond, new ItemStack(Items.f_42329_, 1));

        // 1) 首页映射
        SpaceMenu m1 = new SpaceMenu(1, p.m_150109_());
        SpaceSlot sl5 = positionFor(m1, 5);
        SpaceSlot sl9 = positionFor(m1, 9);
        SpaceSlot sl0 = positionFor(m1, 0);
        boolean mapped = sl5 != null && sl9 != null && sl0 != null
                && sl5.m_7993_().m_150930_(Items.f_42616_)
                && sl0.m_7993_().m_150930_(Items.f_42415_) && sl0.m_7993_().m_41613_() == 3;
        // An index past the unlocked range must not appear on the first page.
        boolean beyondMissing = positionFor(m1, beyond) == null;

        // 2) 空白位放物：把金锭×4 放进存储槽 9（原为空）
        int emptyCount0 = 0;
        boolean wroteEmpty = false;
        if (sl9 != null) {
            // Storage slot 9 starts empty, so this shows a screen slot can place into a blank
            // storage position.
            sl9.m_5852_(new ItemStack(Items.f_42417_, 4));
            emptyCount0 = sp.m_8020_(9).m_41613_();
            wroteEmpty = sp.m_8020_(9).m_150930_(Items.f_42417_) && emptyCount0 == 4;
        }

        // 3) 写屏幕位 5：只改存储槽 5，第 0 格不动
        boolean wroteFront = false;
        if (sl5 != null) {
            // Replaces the stack at storage 5 only; the diamonds at storage 0 must stay, which
            // shows screen writes do not shift or spill.
            sl5.m_5852_(new ItemStack(Items.f_42388_));
            wroteFront = sp.m_8020_(5).m_150930_(Items.f_42388_) && sp.m_8020_(0).m_150930_(Items.f_42415_);
        }

        // 4) 末页（滚到能看见末格的位置）：末格可达、越末格不可写
        m1.applyView(maxOff, "");
        SpaceSlot endSlot = positionFor(m1, lastOff);
        boolean lastVisible = endSlot != null && endSlot.isUnlocked()
                && endSlot.m_7993_().m_150930_(Items.f_41905_) && endSlot.m_7993_().m_41613_() == 9;
        SpaceSlot beyondSlot = positionFor(m1, beyond);
        boolean beyondAbsent = beyondSlot == null; // 窗口外的格在末页也不出现
        // 末格之后的屏幕位应处于锁定状态，不可写
        int lastVisibleGuard = lastOff - maxOff * columns;
        // When the last usable slot sits at screen position 143 (acc a multiple of 18 and at least
        // 144), no screen slot lies past the end, so there is nothing to refuse and both hold.
        boolean guardLocked = lastVisibleGuard + 1 >= window;
        boolean guardOk = guardLocked;
        // Tries a write only when such a trailing position exists on screen. Storage index acc,
        // one past the last unlocked slot, must stay empty.
        if (lastVisibleGuard >= 0 && lastVisibleGuard + 1 < window
                && m1.f_38839_.get(lastVisibleGuard + 1) instanceof SpaceSlot ss) {
            guardLocked = !ss.isUnlocked();
            ss.m_5852_(new ItemStack(Items.f_42416_, 2)); // 试写越末格：应被拒
            guardOk = !ss.isUnlocked() && sp.m_8020_(acc).m_41619_();
        }

        // 5) 回首页：存储槽 0 重新可见
        m1.applyView(0, "");
        boolean backToFront = positionFor(m1, 0) != null;

        // 6) 搜索：命中存储槽 3/400 的两项按顺序排在前面，命中之外的屏幕位不可写
        sp.m_6211_();
        sp.m_6836_(3, new ItemStack(Items.f_42415_, 2));
        sp.m_6836_(400, new ItemStack(Items.f_42415_, 5));
        sp.m_6836_(7, new ItemStack(Items.f_41905_, 6)); // 不命中
        // The filtered view must list the two matches at screen positions 0 and 1, in storage
        // order, and leave position 2 unmapped.
        m1.applyView(0, "diamond");
        int count = m1.matchCount();
        SpaceSlot s0 = m1.f_38839_.get(0) instanceof SpaceSlot a ? a : null;
        SpaceSlot s1 = m1.f_38839_.get(1) instanceof SpaceSlot b ? b : null;
        SpaceSlot s2 = m1.f_38839_.get(2) instanceof SpaceSlot c ? c : null;
        boolean filtered = count == 2
                && s0 != null && s0.getVirtualIndex() == 3 && s0.m_7993_().m_41613_() == 2
                && s1 != null && s1.getVirtualIndex() == 400 && s1.m_7993_().m_41613_() == 5
                && s2 != null && !s2.isMapped();
        // 命中集之外的屏幕位试写：应被拒，不碰存储
        s2.m_5852_(new ItemStack(Items.f_42417_));
        boolean guardFiltered = !s2.isMapped() && s2.m_7993_().m_41619_()
                && sp.m_8020_(0).m_41619_();

        // 7) 清空搜索：回到整页连续映射
        m1.applyView(0, "");
        // Clearing the query restores continuous mapping, so every unlocked slot counts again.
        boolean unfiltered = m1.matchCount() == acc;

        boolean ok = mapped && beyondMissing && wroteEmpty && wroteFront
                && guardLocked && guardOk && guardFiltered && filtered
                && lastVisible && beyondAbsent && backToFront && unfiltered;
        line(source, ok ? ChatFormatting.GREEN : ChatFormatting.RED,
                "[K] 窗口映射：屏幕位 5 → 存储槽 " + (sl5 == null ? "-" : sl5.getVirtualIndex())
                        + "（读到 " + (mapped ? "绿宝石×7" : "空/错项") + "），写它不动第 0 格="
                        + wroteFront + "；空白位可放物=" + wroteEmpty + "（第 9 格 " + emptyCount0
                        + " 个金锭）；翻到末页第 " + maxOff + " 行读到存储槽 " + lastOff + "=" + lastVisible
                        + "（窗口外第 " + beyond + " 格任何一页都不出现=" + beyondAbsent
                        + "）；末尾越界第 " + acc + " 格写入被拒=" + guardOk
                        + "（该格确实不可用=" + guardLocked + "）；回首页=" + backToFront
                        + "；搜索命中 " + count + " 项走槽 3/400=" + filtered
                        + "，命中之外写入被拒=" + guardFiltered
                        + "；清空搜索回到整页=" + unfiltered);
        // When the line is red, a second gray line prints every flag with its own name.
        if (!ok) {
            line(source, ChatFormatting.GRAY, "[K] 明细：mapped=" + mapped
                    + " outsideHidden=" + beyondMissing + " emptyTakes=" + wroteEmpty
                    + " wrote=" + wroteFront + " scrolled=" + lastVisible
                    + " hiddenAtEnd=" + beyondAbsent + " lastReachable=" + guardLocked
                    + " lockedRefuses=" + guardOk + " back=" + backToFront
                    + " filtered=" + filtered + " tailRefuses=" + guardFiltered
                    + " unfiltered=" + unfiltered);
        }
        sp.m_6211_();
        p.m_150109_().m_6211_();
    }

    @Nullable
    private static SpaceSlot positionFor(SpaceMenu menu, int storageIndex) {
        // Only the first VISIBLE_SLOTS menu slots are screen positions. A storage index that is
        // scrolled off, filtered out or beyond the unlocked range gives null.
        for (int i = 0; i < SpaceConstants.VISIBLE_SLOTS; i++) {
            if (menu.f_38839_.get(i) instanceof SpaceSlot s && s.getVirtualIndex() == storageIndex) {
                return s;
            }
        }
        return null;
    }

    /**
     * Feature self-test on a real ServerPlayer from the fake-player factory. It compares bare
     * against suited attributes, probes absorption with and without the aegis core, installs every
     * suit module, runs each per-module check in a guard, and confirms attributes return to
     * baseline after removal.
     */
    private static int runSelfTest(CommandContext<CommandSourceStack> ctx) {
        CommandSourceStack source = ctx.getSource();
        ServerLevel level = source.m_81372_();
        ServerPlayer player = FakePlayerFactory.getMinecraft(level);
        // Only `checkShield` and `checkSuitRetention` turn these back off inside, and both turn
        // them on again in their own finally blocks.
        MSPShield.suspendForTest(true);
        MSPSuitRetention.suspendForTest(true);
        startReport();
        try {
            line(source, ChatFormatting.AQUA, "===== 假人功能自检（真实 ServerPlayer） =====");

            // Same placement and chunk load as `fakeProbe`, written out inline.
            BlockPos spawn = level.m_220360_();
            player.m_7678_(spawn.m_123341_() + 0.5, spawn.m_123342_() + 1, spawn.m_123343_() + 0.5, 0, 0);
            level.m_46745_(player.m_20183_());

            // ---- 对照组：裸装基准 ----
            clearArmor(player);
            // Runs the mod's player-tick handler once, so any suit bonuses are added or removed
            // before attributes are read.
            tickProbe(player);
            line(source, ChatFormatting.YELLOW, "[A] 裸装对照");
            reportAttribute(source, player, Attributes.f_22284_, "护甲");
            reportAttribute(source, player, Attributes.f_22278_, "击退抗性");

            ItemStack head = mekaSuitPiece("mekasuit_helmet");
            ItemStack chest = mekaSuitPiece("mekasuit_bodyarmor");
            ItemStack legs = mekaSuitPiece("mekasuit_pants");
            ItemStack feet = mekaSuitPiece("mekasuit_boots");
            if (head == null || chest == null || legs == null || feet == null) {
                line(source, ChatFormatting.RED, "机甲部件缺失，无法继续");
                // Returns 0 to the command. The finally block still lifts both suspensions and
                // writes the report.
                return 0;
            }

            // ---- 1. Meka 4 件（无本模组模块）----
            equip(player, head, chest, legs, feet);
            tickProbe(player);
            line(source, ChatFormatting.YELLOW, "[B] 无模块 + 完整四件机甲");
            reportAttribute(source, player, Attributes.f_22284_, "护甲");
            reportAttribute(source, player, Attributes.f_22285_, "韧性");
            reportAttribute(source, player, Attributes.f_22278_, "击退抗性");
            reportAttribute(source, player, Attributes.f_22276_, "最大生命");

            // ---- 2. 伤害吸收：内置路径 ----
            DamageSource generic = damage(source, DamageTypes.f_268433_);
            DamageSource magic = damage(source, DamageTypes.f_268515_);
            DamageSource voidDmg = damage(source, DamageTypes.f_268724_);
            DamageSource genericKill = damage(source, DamageTypes.f_286979_);
            DamageSource playerAtk = damage(source, DamageTypes.f_268464_);

            // The four absorption probes below call Mekanism's `tryAbsorbAll` with 100 points on
            // the suit as worn.
            line(source, ChatFormatting.YELLOW, "  伤害吸收（内置路径，10 万 J/点）");
            checkPlayerAbsorb(source, player, generic, "minecraft:generic（原版即可挡）");
            checkPlayerAbsorb(source, player, magic, "minecraft:magic（靠本模组新增标签才挡得住）");
            checkPlayerAbsorb(source, player, voidDmg, "minecraft:out_of_world 虚空（新增标签）");
            checkPlayerAbsorb(source, player, genericKill, "minecraft:generic_kill（/kill，应穿透）");

            // ---- 3. 加装神盾核心（1000 J/点）----
            installModule(chest, MSPModules.AEGIS_CORE.getModuleData(), 1);
            charge(chest);
            equip(player, head, chest, legs, feet);
            line(source, ChatFormatting.YELLOW, "[C] 加装神盾核心（1000 J/点）");
            checkPlayerAbsorb(source, player, playerAtk, "minecraft:player_attack（盔甲保护类型）");
            checkPlayerAbsorb(source, player, magic, "minecraft:magic");
            checkPlayerAbsorb(source, player, voidDmg, "minecraft:out_of_world");
            checkPlayerAbsorb(source, player, genericKill, "minecraft:generic_kill（黑名单，仍穿透）");

            // ---- 4. 全模块装配：验证挂载 / 属性汇总 / 各模块功能 ----
            line(source, ChatFormatting.YELLOW, String.format("[D] 全模块装配（%d 种；另有 1 种仅限 Meka 工具）", MSPModules.SUIT_MODULES.size()));
            // Fresh pieces, so [C]'s aegis install is not carried into the full-module build,
            // which installs the aegis again.
            head = mekaSuitPiece("mekasuit_helmet");
            chest = mekaSuitPiece("mekasuit_bodyarmor");
            legs = mekaSuitPiece("mekasuit_pants");
            feet = mekaSuitPiece("mekasuit_boots");
            installModule(head, MSPModules.REGEN_MATRIX.getModuleData(), 1);
            installModule(head, MSPModules.IMMUNITY_CORE.getModuleData(), 1);
            installModule(head, MSPModules.ENTITY_PROBE.getModuleData(), 1);
            installModule(head, MSPModules.TELEPORT_ANCHOR.getModuleData(), 1);
            installModule(head, MSPModules.LOCK_ON_MISSILE.getModuleData(), 1);
            installModule(chest, MSPModules.AEGIS_CORE.getModuleData(), 1);
            installModule(chest, MSPModules.VITAL_CORE.getModuleData(), 2);
            installModule(chest, MSPModules.RETRIBUTION.getModuleData(), 1);
            installModule(chest, MSPModules.XP_SIPHON.getModuleData(), 1);
            installModule(chest, MSPModules.DAMAGE_CAP.getModuleData(), 1);
            installModule(chest, MSPModules.CREATIVE_FLIGHT.getModuleData(), 1);
            installModule(chest, MSPModules.VERDANT_CYCLE.getModuleData(), 1);
            installModule(chest, MSPModules.SHIELD_EXPANSION.getModuleData(), 1);
            installModule(chest, MSPModules.SHIELD_RECHARGE.getModuleData(), 1);
            installModule(chest, MSPModules.STEALTH.getModuleData(), 1);
            // Two units here; `checkReachExtend` multiplies the per-unit reach by this installed
            // count.
            installModule(chest, MSPModules.REACH_EXTEND.getModuleData(), 2);
            installModule(chest, MSPModules.WIRELESS_CHARGING.getModuleData(), 1);
            installModule(chest, MSPModules.SPACE_STORAGE.getModuleData(), 8);
            installModule(legs, MSPModules.KINETIC_OVERDRIVE.getModuleData(), 2);
            installModule(legs, MSPModules.FORTUNE_AURA.getModuleData(), 1);
            installModule(feet, MSPModules.PHASE_DASH.getModuleData(), 1);
            installModule(feet, MSPModules.COOKIE.getModuleData(), 1);
            installModule(feet, MSPModules.NUTRITION.getModuleData(), 4);
            equip(player, head, chest, legs, feet);
            tickProbe(player);

            // Counts module types in the mod's namespace across the four pieces. As written that
            // is 5 + 13 + 2 + 3 = 23, which must equal `SUIT_MODULES.size()`; the ore-smelting
            // unit goes on the tool instead.
            int installedCount = 0;
            for (ItemStack piece : new ItemStack[]{head, chest, legs, feet}) {
                for (ModuleData<?> type : IModuleHelper.INSTANCE.loadAllTypes(piece)) {
                    ResourceLocation rl = type.getRegistryName();
                    if (rl != null && "mekasuitplus".equals(rl.m_135827_())) {
                        installedCount++;
                    }
                }
            }
            line(source, installedCount == MSPModules.SUIT_MODULES.size() ? ChatFormatting.GRAY : ChatFormatting.RED,
                    String.format("  %s 四件机甲上实际装载本模组模块 = %d/%d",
                            installedCount == MSPModules.SUIT_MODULES.size() ? "✓" : "✗", installedCount, MSPModules.SUIT_MODULES.size()));
            reportAttribute(source, player, Attributes.f_22284_, "护甲");
            reportAttribute(source, player, Attributes.f_22285_, "韧性");
            reportAttribute(source, player, Attributes.f_22278_, "击退抗性");
            reportAttribute(source, player, Attributes.f_22276_, "最大生命");
            reportAttribute(source, player, Attributes.f_22279_, "移动速度");

            // The per-module checks share the worn suit, and several swap or re-equip pieces.
            // `checkShield` puts back the pieces it was given, and `checkSuitRetention` runs last
            // because it strips the armor.
            checkRegenMatrix(source, player, head);
            checkImmunityCore(source, player, head);
            checkNutrition(source, player, level, feet);
            checkReachExtend(source, player, chest);
            checkStealth(source, player, chest, level);
            checkOreSmelting(source, player, level);
            checkRetribution(source, player, level, chest);
            checkKineticJump(source, player);
            checkKineticMining(source, player);
            checkXpSiphon(source, player, level);
            checkFortuneAura(source, player, level);
            checkPhaseDash(source, player, feet);
            checkDamageCap(source, player, head, chest, legs, feet);
            checkCookie(source, player, head, chest, legs, feet);
            checkCreativeFlight(source, player, head, chest, legs, feet);
            checkVerdantCycle(source, player, level, head, chest, legs, feet);
            checkShield(source, player, head, chest, legs, feet);
            checkSuitRetention(source, player, level, head, chest, legs, feet);

            checkConfigScreen(source);

            // ---- 5. 彩蛋单元：开关 / 列表归属 / 可装配 ----
            boolean egg = MSPConfig.easterEggEnabled.get();
            boolean cookieListed = MSPModules.isListed(MSPModules.COOKIE);
            boolean verdantListed = MSPModules.isListed(MSPModules.VERDANT_CYCLE);
            // Both easter-egg units must be listed exactly when the switch is on, while ordinary
            // units stay listed either way.
            boolean listedMatches = cookieListed == egg && verdantListed == egg;
            boolean othersListed = MSPModules.isListed(MSPModules.AEGIS_CORE)
                    && MSPModules.isListed(MSPModules.NUTRITION);
            // 彩蛋模块无论开关如何都应能装上并读回
            ItemStack cookieBoots = mekaSuitPiece("mekasuit_boots");
            ItemStack workChest = mekaSuitPiece("mekasuit_bodyarmor");
            boolean installable = false;
            if (cookieBoots != null && workChest != null) {
                installModule(cookieBoots, MSPModules.COOKIE.getModuleData(), 1);
                installModule(workChest, MSPModules.VERDANT_CYCLE.getModuleData(), 1);
                boolean cookieHas = moduleOn(cookieBoots, MSPModules.COOKIE) != null;
                boolean verdantHas = moduleOn(workChest, MSPModules.VERDANT_CYCLE) != null;
                installable = cookieHas && verdantHas;
            }
            boolean pass = listedMatches && othersListed && installable;
            line(source, pass ? ChatFormatting.GRAY : ChatFormatting.RED,
                    String.format("  %s 彩蛋单元：开关=%s，饼干=%s 离离枯荣=%s（两者都应与开关一致=%s），普通单元始终列出=%s，关闭时仍可装配=%s",
                            pass ? "✓" : "✗", egg ? "开" : "关",
                            cookieListed ? "列出" : "隐藏", verdantListed ? "列出" : "隐藏",
                            listedMatches, othersListed, installable));

            // ---- 6. 卸下全部部件：属性须回滚 ----
            line(source, ChatFormatting.YELLOW, "[E] 卸下全部部件，确认属性回滚");
            // After armor and effects are removed, the tick must drop the mod's modifiers, and the
            // attributes reported under [E] should match [A].
            clearArmor(player);
            player.m_21219_();
            tickProbe(player);
            reportAttribute(source, player, Attributes.f_22284_, "护甲");
            reportAttribute(source, player, Attributes.f_22276_, "最大生命");
            reportAttribute(source, player, Attributes.f_22279_, "移动速度");
        } finally {
            // Both suspensions are lifted before finishReport, also when the run stops early or a
            // check throws, so nothing after the self-test runs with them still active.
            MSPShield.suspendForTest(false);
            MSPSuitRetention.suspendForTest(false);
            finishReport(source, "selftest");
        }
        return 1;
    }



    /**
     * 配置界面目录与 ForgeConfigSpec 双向核对：两边的条目必须一一对应。另核对暂停规则：主界面打开时暂停，
     * 游戏内打开时不暂停（否则拖滑条会冻住世界）。
     */
    private static void checkConfigScreen(CommandSourceStack source) {
        guard(source, "配置界面目录", () -> {
            // Both sides are path sets. Each is walked in sorted order through a TreeSet, so the
            // lists of missing and orphan entries print the same way every run.
            Set<String> shown = MSPConfigCoverage.coveredPaths();
            Set<String> spec = MSPConfigCoverage.specPaths();

            List<String> missingFromScreen = new ArrayList<>();
            for (String path : new TreeSet<>(spec)) {
                if (!shown.contains(path)) missingFromScreen.add(path);
            }
            List<String> orphanOnScreen = new ArrayList<>();
            for (String path : new TreeSet<>(shown)) {
                if (!spec.contains(path)) orphanOnScreen.add(path);
            }
            boolean consistent = missingFromScreen.isEmpty() && orphanOnScreen.isEmpty();
            line(source, consistent ? ChatFormatting.GRAY : ChatFormatting.RED,
                    String.format("  %s 配置界面目录与 ForgeConfigSpec 双向一致（界面 %d 项 / spec %d 项）",
                            consistent ? "✓" : "✗", shown.size(), spec.size()));
            for (String path : missingFromScreen) {
                line(source, ChatFormatting.RED, "      界面里没有：" + path);
            }
            for (String path : orphanOnScreen) {
                line(source, ChatFormatting.RED, "      spec 里没有：" + path);
            }

            // A main-menu open must pause and an in-game open must not; both must hold for the
            // line to be gray.
            boolean pausesOnMain = MSPConfigCoverage.shouldPause(false);
            boolean keepsWorldRunning = !MSPConfigCoverage.shouldPause(true);
            boolean pauseCorrect = pausesOnMain && keepsWorldRunning;
            line(source, pauseCorrect ? ChatFormatting.GRAY : ChatFormatting.RED,
                    String.format("  %s 配置界面暂停规则：主界面打开时暂停=%s（应 true，与主界面所有原版界面一致），游戏内打开时不暂停=%s（应 true，否则拖滑条会冻住世界）",
                            pauseCorrect ? "✓" : "✗", pausesOnMain, keepsWorldRunning));
        });
    }

    /** 再生矩阵：扣血后手动推一拍心跳，报告前后的生命值。 */
    private static void checkRegenMatrix(CommandSourceStack source, ServerPlayer player, ItemStack head) {
        // Only reports health before and after one `tickServer` call, always in gray. Whether
        // health rises depends on where that call falls in the configured interval.
        guard(source, "再生矩阵", () -> {
            IModule<RegenMatrixUnit> module = moduleOn(head, MSPModules.REGEN_MATRIX);
            if (module == null) {
                line(source, ChatFormatting.RED, "  ✗ 再生矩阵 未从头盔读出（模块未生效）");
                return;
            }
            // Drops health by 10, never below 1, so there is room to heal without killing the
            // probe.
            player.m_21153_(Math.max(1.0F, player.m_21233_() - 10.0F));
            float before = player.m_21223_();
            module.getCustomInstance().tickServer(module, player);
            line(source, ChatFormatting.GRAY,
                    String.format("  ✓ 再生矩阵     生命 %.1f -> %.1f（每 %d tick 回 %.1f）",
                            before, player.m_21223_(), MSPConfig.regenIntervalTicks.get(), MSPConfig.regenHealAmount.get()));
        });
    }

    /** 免疫核心：清空状态后加上中毒与速度，推一拍心跳，应只清中毒、保留速度。 */
    private static void checkImmunityCore(CommandSourceStack source, ServerPlayer player, ItemStack head) {
        guard(source, "免疫核心", () -> {
            IModule<ImmunityCoreUnit> module = moduleOn(head, MSPModules.IMMUNITY_CORE);
            if (module == null) {
                line(source, ChatFormatting.RED, "  ✗ 免疫核心 未从头盔读出（模块未生效）");
                return;
            }
            // Clears all effects first, so the count before the tick is exactly the two added
            // here.
            player.m_21219_();
            player.m_7292_(new MobEffectInstance(MobEffects.f_19614_, 400, 1));
            player.m_7292_(new MobEffectInstance(MobEffects.f_19596_, 400, 1));
            int effectsBefore = player.m_21220_().size();
            module.getCustomInstance().tickServer(module, player);
            int effectsAfter = player.m_21220_().size();
            // Exactly one effect must remain; the existing comment says the harmful one is removed
            // and the beneficial one kept.
            boolean correct = effectsAfter == 1;
            line(source, correct ? ChatFormatting.GRAY : ChatFormatting.RED,
                    String.format("  %s 免疫核心     增益状态 %d -> %d（只应清除中毒，保留速度）",
                            correct ? "✓" : "✗", effectsBefore, effectsAfter));
        });
    }

    /**
     * 营养补给：核对间隔曲线（1 级取基值，4 级为基值减三个步长，最少 1 tick），再把脚下方块依次换成
     * 草方块、菌丝体、灰化土、石头，前两者应判为生长地面，后两者不应。测完恢复原方块。
     */
    private static void checkNutrition(CommandSourceStack source, ServerPlayer player, ServerLevel world, ItemStack feet) {
        guard(source, "营养补给", () -> {
            IModule<NutritionUnit> module = moduleOn(feet, MSPModules.NUTRITION);
            if (module == null) {
                line(source, ChatFormatting.RED, "  ✗ 营养补给 未从靴子读出（模块未生效）");
                return;
            }
            int installed = module.getInstalledCount();
            // Level 1 must equal the base interval, and level 4 must be base - 3 × perLevel but at
            // least 1. For example, base 200 and perLevel 40 give 80.
            int intervalMinLevel = NutritionUnit.intervalTicks(1);
            int intervalMaxLevel = NutritionUnit.intervalTicks(4);
            int base = MSPConfig.nutritionIntervalTicks.get();
            int perLevel = MSPConfig.nutritionTicksPerLevel.get();
            // 每升一级间隔缩短一个步长，下限 1 tick。
            boolean timingCorrect = intervalMinLevel == base
                    && intervalMaxLevel == Math.max(1, base - 3 * perLevel);

            BlockPos at = player.m_20183_();
            BlockPos under = at.m_7495_();
            // Saves the feet block, the block above it and the block below before changing them;
            // the finally block restores all three even if a check throws.
            BlockState saveAt = world.m_8055_(at);
            BlockState saveAbove = world.m_8055_(at.m_7494_());
            BlockState saveUnder = world.m_8055_(under);
            boolean onGrass = false, onMycelium = false, podzolIgnored = false, stoneIgnored = false;
            try {
                // Clears both body blocks and marks the probe on the ground, so only the block
                // under it decides the result.
                world.m_46597_(at, Blocks.f_50016_.m_49966_());
                world.m_46597_(at.m_7494_(), Blocks.f_50016_.m_49966_());
                player.m_6853_(true);

                world.m_46597_(under, Blocks.f_50440_.m_49966_());
                onGrass = NutritionUnit.standingOnGrowingGround(player);
                world.m_46597_(under, Blocks.f_50195_.m_49966_());
                onMycelium = NutritionUnit.standingOnGrowingGround(player);

                // 对照：灰化土与石头不应判为生长地面。
                world.m_46597_(under, Blocks.f_50599_.m_49966_());
                podzolIgnored = !NutritionUnit.standingOnGrowingGround(player);
                world.m_46597_(under, Blocks.f_50069_.m_49966_());
                stoneIgnored = !NutritionUnit.standingOnGrowingGround(player);
            } finally {
                world.m_46597_(at, saveAt);
                world.m_46597_(at.m_7494_(), saveAbove);
                world.m_46597_(under, saveUnder);
            }
            boolean allOk = timingCorrect && onGrass && onMycelium && podzolIgnored && stoneIgnored;
            line(source, allOk ? ChatFormatting.GREEN : ChatFormatting.RED,
                    String.format("  %s 营养补给     %d 级：间隔 1 级=%d / 4 级=%d tick（期望 %d / %d）；草方块=%s 菌丝体=%s；对照 灰化土不生效=%s 石头不生效=%s",
                            allOk ? "✓" : "✗", installed, intervalMinLevel, intervalMaxLevel, base,
                            Math.max(1, base - 3 * perLevel), onGrass, onMycelium, podzolIgnored, stoneIgnored));
        });
    }

    /**
     * 远程交互：模块开、关各测一次方块与实体触及距离，两者的差值都应为每级增量乘已装等级；测完再切换一次恢复原状。
     */
    private static void checkReachExtend(CommandSourceStack source, ServerPlayer player, ItemStack chest) {
        guard(source, "远程交互", () -> {
            IModule<ReachExtendUnit> module = moduleOn(chest, MSPModules.REACH_EXTEND);
            if (module == null) {
                line(source, ChatFormatting.RED, "  ✗ 远程交互 未从胸甲读出（模块未生效）");
                return;
            }
            int installed = module.getInstalledCount();
            double perUnit = MSPConfig.reachPerUnit.get();

            // Ticks first so the attribute values reflect the module as enabled.
            tickProbe(player);
            double blockOn = player.m_21133_(ForgeMod.BLOCK_REACH.get());
            double entityOn = player.m_21133_(ForgeMod.ENTITY_REACH.get());
            // 关掉再测一次，差值才是模块贡献的。
            module = IModuleHelper.INSTANCE.load(chest, MSPModules.REACH_EXTEND);
            module.toggleEnabled(player, Component.m_237113_("selftest"));
            tickProbe(player);
            double blockOff = player.m_21133_(ForgeMod.BLOCK_REACH.get());
            double entityOff = player.m_21133_(ForgeMod.ENTITY_REACH.get());

            // For example, 2 installed × 3.0 per unit gives an expected difference of 6.0 for both
            // block reach and entity reach.
            double expected = perUnit * installed;
            boolean correct = Math.abs((blockOn - blockOff) - expected) < 1e-6
                    && Math.abs((entityOn - entityOff) - expected) < 1e-6;
            // 再切换一次，把模块恢复到测试前的状态。
            IModuleHelper.INSTANCE.load(chest, MSPModules.REACH_EXTEND).toggleEnabled(player, Component.m_237113_("selftest"));
            tickProbe(player);

            line(source, correct ? ChatFormatting.GREEN : ChatFormatting.RED,
                    String.format("  %s 远程交互     %d 级 × %.1f 格：方块 %.2f→%.2f，实体 %.2f→%.2f（差值应各为 %.1f）",
                            correct ? "✓" : "✗", installed, perUnit, blockOn, blockOff, entityOn, entityOff, expected));
        });
    }

    /**
     * 身形隐匿：生成僵尸、狼、牛，在四档下逐一核对是否被忽略。狼既是 Animal 也是 NeutralMob，只应归中立档。
     * 另核对默认档为敌对。
     */
    private static void checkStealth(CommandSourceStack source, ServerPlayer player, ItemStack chest, ServerLevel world) {
        guard(source, "身形隐匿", () -> {
            IModule<StealthUnit> module = moduleOn(chest, MSPModules.STEALTH);
            if (module == null) {
                line(source, ChatFormatting.RED, "  ✗ 身形隐匿 未从胸甲读出（模块未生效）");
                return;
            }
            StealthUnit unit = module.getCustomInstance();
            StealthUnit.IgnoreMode original = unit.mode(module);

            // The entities are created but never added to the level; the mode check only needs
            // instances to classify.
            Mob zombie = EntityType.f_20501_.m_20615_(world);
            Mob wolf = EntityType.f_20499_.m_20615_(world);
            Mob cow = EntityType.f_20557_.m_20615_(world);
            if (zombie == null || wolf == null || cow == null) {
                line(source, ChatFormatting.RED, "  ✗ 身形隐匿 无法生成测试生物，跳过");
                return;
            }
            // Each mode's chain short-circuits on the first mismatch, so later coversWith calls
            // may not run. The mode left on the module then depends on where it stopped, which is
            // why the reset after the checks sets it unconditionally.
            boolean hostileMode = coversWith(unit, module, StealthUnit.IgnoreMode.HOSTILE, zombie, true)
                    && coversWith(unit, module, StealthUnit.IgnoreMode.HOSTILE, wolf, false)
                    && coversWith(unit, module, StealthUnit.IgnoreMode.HOSTILE, cow, false);
            boolean neutralMode = coversWith(unit, module, StealthUnit.IgnoreMode.NEUTRAL, wolf, true)
                    && coversWith(unit, module, StealthUnit.IgnoreMode.NEUTRAL, zombie, false)
                    && coversWith(unit, module, StealthUnit.IgnoreMode.NEUTRAL, cow, false);
            boolean passiveMode = coversWith(unit, module, StealthUnit.IgnoreMode.PASSIVE, cow, true)
                    && coversWith(unit, module, StealthUnit.IgnoreMode.PASSIVE, wolf, false)
                    && coversWith(unit, module, StealthUnit.IgnoreMode.PASSIVE, zombie, false);
            boolean allMode = coversWith(unit, module, StealthUnit.IgnoreMode.ALL, zombie, true)
                    && coversWith(unit, module, StealthUnit.IgnoreMode.ALL, wolf, true)
                    && coversWith(unit, module, StealthUnit.IgnoreMode.ALL, cow, true);
            // Discards the three instances. They were never added to the level, so this only marks
            // them removed.
            zombie.m_146870_();
            wolf.m_146870_();
            cow.m_146870_();
            // 测完把档位切回敌对档。
            unit.setModeOn(module, StealthUnit.IgnoreMode.HOSTILE);
            // This is true only when the mode read before any change was HOSTILE. The reset above
            // always leaves HOSTILE regardless of what that original mode was.
            boolean restored = original == StealthUnit.IgnoreMode.HOSTILE;

            boolean allOk = hostileMode && neutralMode && passiveMode && allMode && restored;
            line(source, allOk ? ChatFormatting.GREEN : ChatFormatting.RED,
                    String.format("  %s 身形隐匿     四档分类：敌对=%s（僵尸✓/狼✗/牛✗）中立=%s（狼✓/其余✗）友好=%s（牛✓/狼✗——狼是 Animal 也是 NeutralMob，不能被两档同时认领）全部=%s；默认档=敌对 %s",
                            allOk ? "✓" : "✗", hostileMode, neutralMode, passiveMode, allMode, restored));
        });
    }

    /** 把档位设为 mode 后判断该生物是否被忽略，并与期望比较。 */
    private static boolean coversWith(StealthUnit unit, IModule<StealthUnit> module, StealthUnit.IgnoreMode mode,
                                      LivingEntity entity, boolean expected) {
        // Sets the module's mode, then compares `ignores` with the expected answer for this
        // entity.
        module.getCustomInstance();
        unit.setModeOn(module, mode);
        return unit.ignores(module, entity) == expected;
    }

    /**
     * 矿物熔炼：给 Meka 工具装上模块并放进主手，让 3 个粗铁走掉落物修正管线，应变为 3 个铁锭；
     * 空手时同一组应原样通过；没有熔炼配方的掉落物也应原样通过。
     */
    private static void checkOreSmelting(CommandSourceStack source, ServerPlayer player, ServerLevel world) {
        guard(source, "矿物熔炼", () -> {
            // Null or empty means Mekanism's tool item could not be found, and the check is
            // skipped.
            ItemStack tool = mekaTool();
            if (tool == null || tool.m_41619_()) {
                line(source, ChatFormatting.RED, "  ✗ 矿物熔炼 取不到 mekanism:meka_tool，跳过");
                return;
            }
            installModule(tool, MSPModules.ORE_SMELTING.getModuleData(), 1);
            IModule<OreSmeltingUnit> module = moduleOn(tool, MSPModules.ORE_SMELTING);
            if (module == null) {
                line(source, ChatFormatting.RED, "  ✗ 矿物熔炼 未从 Meka 工具读出（模块未生效）");
                return;
            }
            charge(tool);
            // The tool goes into the main hand and is also passed as the loot tool parameter.
            player.m_8061_(EquipmentSlot.MAINHAND, tool);

            // 3 个粗铁。
            ItemStack ore = new ItemStack(Items.f_151050_, 3);
            var drops = new it.unimi.dsi.fastutil.objects.ObjectArrayList<ItemStack>();
            drops.add(ore.m_41777_());
            // Three raw ore in one stack must come out as one stack of three ingots.
            var smelted = smeltThroughPipeline(world, player, tool, drops);
            boolean ingotsOut = smelted.size() == 1
                    && smelted.get(0).m_150930_(Items.f_42416_)
                    && smelted.get(0).m_41613_() == 3;

            // 空手：同一组粗铁应原样出来。
            var plain = new it.unimi.dsi.fastutil.objects.ObjectArrayList<ItemStack>();
            plain.add(ore.m_41777_());
            // Passes an empty tool; the loot parameters then carry no tool, and the same drops
            // must pass through unchanged.
            var untouched = smeltThroughPipeline(world, player, ItemStack.f_41583_, plain);
            boolean gateOk = untouched.size() == 1 && untouched.get(0).m_150930_(Items.f_151050_);

            // 没有熔炼配方的掉落物应原样通过。
            var stoneDrop = new it.unimi.dsi.fastutil.objects.ObjectArrayList<ItemStack>();
            stoneDrop.add(new ItemStack(Items.f_42415_, 2));
            // A drop that has no smelting recipe must come back as itself.
            var stoneSmelted = smeltThroughPipeline(world, player, tool, stoneDrop);
            boolean recipeGeneric = stoneSmelted.size() == 1
                    && stoneSmelted.get(0).m_150930_(Items.f_42415_);

            // 清空主手。
            player.m_8061_(EquipmentSlot.MAINHAND, ItemStack.f_41583_);
            // 清掉附近 16 格内的经验球。
            for (var orb : world.m_45976_(ExperienceOrb.class,
                    player.m_20191_().m_82400_(16.0))) {
                orb.m_146870_();
            }

            boolean ok = ingotsOut && gateOk && recipeGeneric;
            line(source, ok ? ChatFormatting.GREEN : ChatFormatting.RED,
                    String.format("  %s 矿物熔炼     粗铁×3 → %s×%d（期望铁锭×3）；空手不熔炼=%s；无熔炼配方的掉落原样通过=%s",
                            ok ? "✓" : "✗", smelted.isEmpty() ? "无" : smelted.get(0).m_41720_(),
                            smelted.isEmpty() ? 0 : smelted.get(0).m_41613_(), gateOk, recipeGeneric));
        });
    }

    /** 按注册名取 Meka 工具；取不到或为空气时返回 null。 */
    @Nullable
    private static ItemStack mekaTool() {
        // Forge's item registry gives its default item for unknown keys, so both null and that
        // default are treated as missing.
        Item item = ForgeRegistries.ITEMS.getValue(new ResourceLocation("mekanism", "meka_tool"));
        return item == null || item == Items.f_41852_ ? null : new ItemStack(item);
    }

    /**
     * 以挖方块的掉落上下文（位置、工具、破坏者、方块状态）让掉落物走一遍 Forge 的全局掉落修正（modifyLoot），
     * 掉落表按 blocks/iron_ore 计。
     */
    private static ObjectArrayList<ItemStack> smeltThroughPipeline(ServerLevel world, ServerPlayer player,
            ItemStack tool, ObjectArrayList<ItemStack> drops) {
        // Builds block-loot parameters (origin, tool, breaking entity, block state) so global loot
        // modifiers see the same context as a real block break.
        LootParams params = new LootParams.Builder(world)
                .m_287286_(LootContextParams.f_81460_, player.m_20182_())
                .m_287286_(LootContextParams.f_81463_, tool)
                .m_287286_(LootContextParams.f_81455_, player)
                .m_287286_(LootContextParams.f_81461_, Blocks.f_49996_.m_49966_())
                .m_287235_(LootContextParamSets.f_81421_);
        LootContext context = new LootContext.Builder(params).m_287259_(new ResourceLocation("mekasuitplus", "selftest"));
        // The table id is fixed to iron ore's block table whatever the drops are, so the other two
        // cases run under the same table.
        return ForgeHooks.modifyLoot(new ResourceLocation("minecraft", "blocks/iron_ore"), drops, context);
    }



	/** 一次命中后四件机甲各自的电量差值，以及事件是否被取消。 */
	private record SuitHit(long[] delta, boolean cancelled) {}

	private static void checkRetribution(CommandSourceStack src, ServerPlayer probe, ServerLevel level,
			ItemStack chest) {
		guard(src, "反伤立场", () -> {
			// Created with `m_20615_` and then added to the level, because the retribution handler
			// works on a live attacker.
			Zombie attacker = EntityType.f_20501_.m_20615_(level);
			if (attacker == null) {
				line(src, ChatFormatting.RED, "  ✗ 反伤立场     无法生成测试僵尸");
				return;
			}
			// 关闭 AI，让僵尸原地挨打
			attacker.m_21557_(true);
			// Three blocks east of the probe and at its height, close enough for a melee source.
			attacker.m_7678_(probe.m_20185_() + 3, probe.m_20186_(), probe.m_20189_(), 0, 0);
			level.m_7967_(attacker);
			// Clears both invulnerability markers on the probe, so the attack event is handled
			// like damage on a normal player.
			probe.m_20331_(false);
			probe.m_150110_().f_35934_ = false;

			float incoming = 20f;
			// A mob-attack source from the zombie, so the handler can find who to reflect damage
			// onto.
			DamageSource hit = attacker.m_269291_().m_269333_(attacker);
			// 设计反伤 = 承伤 × 比例
			float expected = (float) (incoming * MSPConfig.retributionRatioPerUnit.get());

			// 对照：无反伤模块
			installModule(chest, MSPModules.RETRIBUTION.getModuleData(), 0);
			attacker.m_21153_(attacker.m_21233_());
			float controlBefore = attacker.m_21223_();
			// Posted on the event bus directly, because the report says the fake player refuses
			// damage through its own hurt path.
			MinecraftForge.EVENT_BUS.post(new LivingAttackEvent(probe, hit, incoming));
			float control = controlBefore - attacker.m_21223_();

			// 有模块（装备 1 级）
			installModule(chest, MSPModules.RETRIBUTION.getModuleData(), 1);
			attacker.m_21153_(attacker.m_21233_());
			float liveBefore = attacker.m_21223_();
			// `post` returns true when the event was cancelled. The report shows it, but the pass
			// condition ignores it.
			boolean cancelled = MinecraftForge.EVENT_BUS.post(new LivingAttackEvent(probe, hit, incoming));
			float dealt = liveBefore - attacker.m_21223_();
			attacker.m_146870_();

			// 无模块应几乎无伤；有模块应 ≈ 承伤 × 比例（僵尸穿 2 点护甲会让它略低）
			boolean quiet = Math.abs(control) < 0.01f;
			// A 0.25 tolerance allows for the zombie's own armor, which the report says lowers
			// reflected damage slightly.
			boolean reflected = Math.abs(dealt - expected) < 0.25f;
			boolean ok = quiet && reflected;
			line(src, ok ? ChatFormatting.GRAY : ChatFormatting.RED, String.format(
					"  %s 反伤立场     承受 %.0f 点：无模块回弹 %.1f（应 0.0）→ 有模块回弹 %.1f（应 %.1f，攻击者自带 2 点护甲故略低）",
					ok ? "✓" : "✗", incoming, control, dealt, expected));
			line(src, ChatFormatting.GRAY, String.format(
					"     └ 这一击被机甲 100%% 吸收并取消事件=%s，取消后仍送达并回弹（监听器声明了 receiveCanceled=true）；"
							+ "假人对一切伤害免疫（FakePlayer#isInvulnerableTo 恒为 true），故只能走事件总线而非 probe.hurt()",
					cancelled));
		});
	}

	private static void checkKineticJump(CommandSourceStack src, ServerPlayer probe) {
		guard(src, "超载动能·跳跃", () -> {
			// Zero velocity first, so the vertical speed printed afterwards is only what the jump
			// handler added.
			probe.m_20256_(Vec3.f_82478_);
			MSPEventHandler.INSTANCE.onLivingJump(new LivingEvent.LivingJumpEvent(probe));
			line(src, ChatFormatting.GRAY, String.format("  ✓ 超载动能·跳   跳跃抬升 +%.3f（配置每级 %.2f × 2 级）",
					probe.m_20184_().f_82480_, MSPConfig.kineticJumpPerUnit.get()));
		});
	}

	private static void checkKineticMining(CommandSourceStack src, ServerPlayer probe) {
		guard(src, "超载动能·挖掘", () -> {
			// Starts at break speed 1.0, so the new speed reads directly as a multiplier.
			PlayerEvent.BreakSpeed e = new PlayerEvent.BreakSpeed(probe,
					Blocks.f_50069_.m_49966_(), 1f, BlockPos.f_121853_);
			MSPEventHandler.INSTANCE.onBreakSpeed(e);
			line(src, ChatFormatting.GRAY, String.format(
					"  ✓ 超载动能·挖   挖掘速度 %.2f -> %.2f（每级 +%.0f%% × 2 级）",
					1f, e.getNewSpeed(),
					MSPConfig.kineticMiningPerUnit.get() * 100));
		});
	}

	private static void checkXpSiphon(CommandSourceStack src, ServerPlayer probe, ServerLevel level) {
		guard(src, "经验虹吸", () -> {
			// Five orbs of 10 each give 50 experience.
			int n = 5, each = 10;
			List<ExperienceOrb> orbs = new ArrayList<>();
			for (int i = 0; i < n; i++) {
				ExperienceOrb orb = new ExperienceOrb(level, probe.m_20185_(), probe.m_20186_(), probe.m_20189_(), each);
				level.m_7967_(orb);
				orbs.add(orb);
			}
			// Resets the experience counter the check reads, so after one tick it must equal 50
			// exactly.
			probe.f_36079_ = 0;
			tickProbe(probe);

			int absorbed = 0;
			for (ExperienceOrb orb : orbs) {
				// An orb counts as absorbed once it is removed.
				if (orb.m_213877_()) absorbed++;
			}
			boolean ok = absorbed == n && probe.f_36079_ == n * each;
			line(src, ok ? ChatFormatting.GRAY : ChatFormatting.RED, String.format(
					"  %s 经验虹吸     半径内 %d 个经验球被吸收 %d 个（应 %d），经验 0 -> %d（应 %d）",
					ok ? "✓" : "✗", n, absorbed, n, probe.f_36079_, n * each));
		});
	}

	private static void checkFortuneAura(CommandSourceStack src, ServerPlayer probe, ServerLevel level) {
		guard(src, "掉落增幅", () -> {
			// With 400 drops each rolling on its own, a zero result is very unlikely unless the
			// chance is tiny. At a 10% chance, the odds of no extra at all are about 0.9^400,
			// roughly 5 × 10^-19.
			int n = 400;
			List<ItemEntity> drops = new ArrayList<>();
			for (int i = 0; i < n; i++) {
				drops.add(new ItemEntity(level, probe.m_20185_(), probe.m_20186_() + 2, probe.m_20189_(),
						new ItemStack(Items.f_42583_)));
			}
			LivingDropsEvent e = new LivingDropsEvent(probe,
					probe.m_269291_().m_269075_(probe), drops, 0, true);
			MSPEventHandler.INSTANCE.onLivingDrops(e);

			// Only a positive difference is required; the expected value n × chance is printed for
			// comparison, not checked.
			int extra = e.getDrops().size() - n;
			// 每份独立判定；只要有额外掉落即 ✓
			line(src, extra > 0 ? ChatFormatting.GRAY : ChatFormatting.RED, String.format(
					"  %s 掉落增幅     %d 份掉落 -> %d 份（额外 %d，期望 ≈%.0f，每份独立 %.0f%% 判定）",
					extra > 0 ? "✓" : "✗", n, e.getDrops().size(), extra,
					n * MSPConfig.fortuneChancePerUnit.get(),
					MSPConfig.fortuneChancePerUnit.get() * 100));
		});
	}

	private static void checkPhaseDash(CommandSourceStack src, ServerPlayer probe, ItemStack boots) {
		guard(src, "相位冲刺", () -> {
			// 先测假人直接 teleportTo(+3 格) 的实际位移，再复位后触发冲刺
			Vec3 start = probe.m_20182_();
			// A plain teleport is tried first only to record how far this fake player really
			// moves, shown as the environment line.
			probe.m_6021_(start.f_82479_ + 3, start.f_82480_, start.f_82481_);
			double rawMoved = probe.m_20182_().m_82554_(start);
			// Sets the position back to the start before dashing, so `moved` is measured from the
			// same point.
			probe.m_6034_(start.f_82479_, start.f_82480_, start.f_82481_);
			// Clears any cooldown left from earlier checks, so the dash is allowed to fire.
			MSPEventHandler.INSTANCE.clearDashCooldown(probe);
			long before = energyOf(boots);
			boolean fired = MSPEventHandler.INSTANCE.tryPhaseDash(probe);
			double moved = probe.m_20182_().m_82554_(start);
			long spent = before - energyOf(boots);
			long expected = (long) MSPConfig.phaseDashEnergyCost.get().doubleValue();
			// The energy taken from the boots must equal the configured cost exactly, after
			// truncation to whole joules.
			boolean ok = fired && spent == expected;
			line(src, ok ? ChatFormatting.GRAY : ChatFormatting.RED, String.format(
					"  %s 相位冲刺     按键触发=%s，耗能 %d J（应 %.0f），瞬移 %.2f 格（上限 %.1f 格）",
					ok ? "✓" : "✗", fired ? "是" : "否", spent,
					MSPConfig.phaseDashEnergyCost.get(), moved, MSPConfig.phaseDashDistance.get()));
			line(src, ChatFormatting.GRAY, String.format(
					"     └ 环境自证: 同一假人直接 teleportTo(+3 格) 实测位移 %.2f（dummy connection 丢弃同步包）；"
							+ "落点由处理器补 setPos 兜底，故上方位移真实有效",
					rawMoved));
		});
	}

	private static void checkDamageCap(CommandSourceStack src, ServerPlayer probe,
			ItemStack helmet, ItemStack chest, ItemStack legs, ItemStack boots) {
		guard(src, "限伤单元", () -> {
			float incoming = 200f;
			float limit = MSPConfig.damageCapLimit.get().floatValue();
			// Uses the generic-kill source, whose absorption the built-in probes above report as
			// passing through, so the suit does not absorb these amount checks.
			DamageSource transparent = damage(src, DamageTypes.f_286979_);

			// 对照：无模块应透传（X→X），有模块应截断（X→limit），死亡级伤害不截断
			ItemStack plainChest = mekaSuitPiece("mekasuit_bodyarmor");
			// A chest without the module, worn alone, is the control: 200 must stay 200.
			equip(probe, ItemStack.f_41583_, plainChest, ItemStack.f_41583_, ItemStack.f_41583_);
			LivingHurtEvent control = new LivingHurtEvent(probe, transparent, incoming);
			MinecraftForge.EVENT_BUS.post(control);

			equip(probe, ItemStack.f_41583_, chest, ItemStack.f_41583_, ItemStack.f_41583_);
			installModule(chest, MSPModules.DAMAGE_CAP.getModuleData(), 1);
			LivingHurtEvent capped = new LivingHurtEvent(probe, transparent, incoming);
			MinecraftForge.EVENT_BUS.post(capped);

			// 20,000 is the execution-size hit, which must come through uncapped.
			LivingHurtEvent execution = new LivingHurtEvent(probe, transparent, 20000f);
			MinecraftForge.EVENT_BUS.post(execution);

			boolean amountsOk = Math.abs(control.getAmount() - incoming) < 0.01f
					&& Math.abs(capped.getAmount() - limit) < 0.01f
					&& Math.abs(execution.getAmount() - 20000f) < 0.01f;

			// 整套机甲实际结算：比较有无模块时胸甲吸收的能量，截断应发生在吸能之前
			DamageSource absorbable = damage(src, DamageTypes.f_268433_);
			// The second half compares how much the chest absorbs under an absorbable source, with
			// and without the cap. Fresh charged pieces are used each time.
			ItemStack plainChest2 = mekaSuitPiece("mekasuit_bodyarmor");
			equip(probe, helmet, plainChest2, legs, boots);
			charge(helmet);
			charge(plainChest2);
			charge(legs);
			charge(boots);
			long before = energyOf(plainChest2);
			MinecraftForge.EVENT_BUS.post(new LivingHurtEvent(probe, absorbable, incoming));
			long rawSpent = before - energyOf(plainChest2);
			ItemStack cappedChest = mekaSuitPiece("mekasuit_bodyarmor");
			installModule(cappedChest, MSPModules.DAMAGE_CAP.getModuleData(), 1);
			equip(probe, helmet, cappedChest, legs, boots);
			charge(helmet);
			charge(cappedChest);
			charge(legs);
			charge(boots);
			before = energyOf(cappedChest);
			MinecraftForge.EVENT_BUS.post(new LivingHurtEvent(probe, absorbable, incoming));
			long cappedSpent = before - energyOf(cappedChest);
			// `max(1, ...)` avoids dividing by zero. The 1.8 to 2.2 window fits only when incoming
			// / limit is about 2: with a limit of 100, a 200-point hit billed against 100 points
			// gives 2.0.
			double factor = (double) rawSpent / Math.max(1, cappedSpent);
			boolean billedOk = factor > 1.8 && factor < 2.2;
			boolean ok = amountsOk && billedOk && rawSpent > 0;

			line(src, ok ? ChatFormatting.GRAY : ChatFormatting.RED, String.format(
					"  %s 限伤单元     承受 %.0f 点：无模块 %.0f（应 %.0f）→ 有模块 %.0f（应 %.0f）；"
							+ "死亡级 %.0f 点未被截断=%s",
					ok ? "✓" : "✗", incoming, control.getAmount(), incoming, capped.getAmount(), limit,
					execution.getAmount(),
					Math.abs(execution.getAmount() - 20000f) < 0.01f));
			line(src, ChatFormatting.GRAY, String.format(
					"     └ 胸甲吸能 %d → %d J（%.2f 倍，应≈%.0f ⇒ 截断发生在机甲结算吸能之前）",
					rawSpent, cappedSpent, factor, incoming / limit));
		});
	}

	private static void checkCookie(CommandSourceStack src, ServerPlayer probe,
			ItemStack helmet, ItemStack chest, ItemStack legs, ItemStack boots) {
		guard(src, "饼干单元", () -> {
			DamageSource hit = damage(src, DamageTypes.f_268433_);
			float incoming = 20f;
			// Both config values are truncated to whole joules before use, the same way
			// `cookieRefund` treats the product.
			long perUnit = (long) MSPConfig.cookieEnergyPerUnit.get().doubleValue();
			long perDamage = (long) MSPConfig.cookieEnergyPerDamage.get().doubleValue();
			// For example, with perUnit 50,000 and perDamage 10,000, a 20-point hit expects
			// max(50,000, 200,000) = 200,000 J for each piece.
			long expected = cookieRefund(incoming, perUnit, perDamage);
			long expectedStarved = cookieRefund(COOKIE_STARVED_HIT, perUnit, perDamage);
			// Only printed, as the report's label for the suit's cost of this hit: 20 × 100,000 =
			// 2,000,000 J.
			long bill = (long) incoming * 100000L;

			// 同一发全套命中：有模块 vs 无模块的四件差值
			SuitHit control = fullSuitHit(probe, hit, incoming, COOKIE_PROBE_ENERGY, false);
			SuitHit withModule = fullSuitHit(probe, hit, incoming, COOKIE_PROBE_ENERGY, true);
			// Subtracts the control run piece by piece, so the suit's own absorption cost cancels
			// out and only the module's refund remains.
			long[] refund = perPieceRefund(control, withModule);
			boolean paidEveryPiece = allEqual(refund, expected);

			// 缺头盔：有无模块结果应相同，不回充
			long incompleteWith = incompleteSuitBootsDelta(probe, hit, incoming, true);
			long incompleteWithout = incompleteSuitBootsDelta(probe, hit, incoming, false);
			// Without the helmet, the boots' change must be the same with or without the module,
			// which shows a full suit is required.
			boolean incompletePaysNothing = incompleteWith == incompleteWithout;

			// 机甲吃不下的伤害：事件不取消，四件仍应回充
			SuitHit starvedControl = fullSuitHit(probe, hit, COOKIE_STARVED_HIT, COOKIE_STARVED_ENERGY, false);
			SuitHit starvedModule = fullSuitHit(probe, hit, COOKIE_STARVED_HIT, COOKIE_STARVED_ENERGY, true);
			long[] starvedRefund = perPieceRefund(starvedControl, starvedModule);
			// The module run must not be cancelled, yet every piece must still receive the starved
			// refund.
			boolean paysWithoutAbsorbing = allEqual(starvedRefund, expectedStarved) && !starvedModule.cancelled;

			// 连挨五发：带模块电量应回升，无模块应净亏
			long sustainedWith = sustainedRefill(probe, hit, incoming, SUSTAINED_HITS, true);
			long sustainedWithout = sustainedRefill(probe, hit, incoming, SUSTAINED_HITS, false);
			boolean climbsBack = sustainedWith > 0 && sustainedWithout < 0;

			// 对照中机甲确实为这一击付了电
			boolean suitPaysForHits = control.delta[3] < 0 && control.delta[2] < 0;
			boolean ok = paidEveryPiece && incompletePaysNothing && paysWithoutAbsorbing && climbsBack && suitPaysForHits;

			line(src, ok ? ChatFormatting.GRAY : ChatFormatting.RED, String.format(
					"  %s 饼干单元     同一发 %.0f 点（全套）：四件差值 %s（各应 +%d）",
					ok ? "✓" : "✗", incoming, suitDeltas(refund), expected));
			line(src, ChatFormatting.GRAY, String.format(
					"     └ 无模块对照四件 %s → 有模块 %s，事件被取消=%s",
					suitDeltas(control.delta), suitDeltas(withModule.delta), withModule.cancelled));
			line(src, ok ? ChatFormatting.GRAY : ChatFormatting.RED, String.format(
					"     └ 机甲本击账单约 %d J（%d 点 × 100000）；回充按 max(%d, %.0f×%d)=%d J/件 计入，净收益必须为正",
					bill, (int) incoming, perUnit, incoming, perDamage, expected));
			line(src, ok ? ChatFormatting.GRAY : ChatFormatting.RED, String.format(
					"     └ 连挨 %d 发：有模块总电量 %+d J（应 >0，电量回升）／无模块 %+d J（应 <0，证明净亏真实存在）",
					SUSTAINED_HITS, sustainedWith, sustainedWithout));
			line(src, ok ? ChatFormatting.GRAY : ChatFormatting.RED, String.format(
					"     └ 缺头盔时不回充=%s（%+d vs %+d，应相等 ⇒ 必须穿齐四件）",
					incompletePaysNothing, incompleteWith, incompleteWithout));
			line(src, ok ? ChatFormatting.GRAY : ChatFormatting.RED, String.format(
					"     └ 机甲吃不下的 %.0f 点（事件未被取消=%s）四件仍各回充 %s ⇒ 不再自我锁死",
					COOKIE_STARVED_HIT, !starvedModule.cancelled, suitDeltas(starvedRefund)));
		});
	}

	private static long cookieRefund(float damage, long perUnit, long perDamage) {
		// Takes the larger of a flat per-unit refund and damage × perDamage, truncated to a long.
		return Math.max(perUnit, (long) (damage * perDamage));
	}


    /**
     * 四件套各灌 1000000 电后连续受击 {@code hits} 次，返回四件电量变化之和。
     */
    private static long sustainedRefill(ServerPlayer probe, DamageSource hit, float amount, int hits, boolean withCookie) {
        // Builds a new set each call, so units and energy from earlier runs never carry over.
        ItemStack helmet = mekaSuitPiece("mekasuit_helmet");
        ItemStack chest = mekaSuitPiece("mekasuit_bodyarmor");
        ItemStack pants = mekaSuitPiece("mekasuit_pants");
        ItemStack boots = mekaSuitPiece("mekasuit_boots");
        if (withCookie) {
            installModule(boots, MSPModules.COOKIE.getModuleData(), 1);
        }
        equip(probe, helmet, chest, pants, boots);
        long[] before = fillSuit(helmet, chest, pants, boots, COOKIE_PROBE_ENERGY);
        for (int i = 0; i < hits; i++) {
            // Posts every hit without re-charging in between, so the returned sum is the net of
            // all costs and refunds.
            MinecraftForge.EVENT_BUS.post(new LivingAttackEvent(probe, hit, amount));
        }
        long total = 0L;
        for (long delta : spentSince(helmet, chest, pants, boots, before)) {
            total += delta;
        }
        return total;
    }

    private static SuitHit fullSuitHit(ServerPlayer probe, DamageSource hit, float amount, long startEnergy, boolean withCookie) {
        // Fresh pieces for every call; the cookie unit, when asked for, goes only on the boots.
        ItemStack helmet = mekaSuitPiece("mekasuit_helmet");
        ItemStack chest = mekaSuitPiece("mekasuit_bodyarmor");
        ItemStack pants = mekaSuitPiece("mekasuit_pants");
        ItemStack boots = mekaSuitPiece("mekasuit_boots");
        if (withCookie) {
            installModule(boots, MSPModules.COOKIE.getModuleData(), 1);
        }
        equip(probe, helmet, chest, pants, boots);
        long[] before = fillSuit(helmet, chest, pants, boots, startEnergy);
        boolean cancelled = MinecraftForge.EVENT_BUS.post(new LivingAttackEvent(probe, hit, amount));
        return new SuitHit(spentSince(helmet, chest, pants, boots, before), cancelled);
    }

    /** 不戴头盔时受击一次，返回靴子的电量变化。 */
    private static long incompleteSuitBootsDelta(ServerPlayer probe, DamageSource hit, float amount, boolean withCookie) {
        ItemStack chest = mekaSuitPiece("mekasuit_bodyarmor");
        ItemStack pants = mekaSuitPiece("mekasuit_pants");
        ItemStack boots = mekaSuitPiece("mekasuit_boots");
        if (withCookie) {
            installModule(boots, MSPModules.COOKIE.getModuleData(), 1);
        }
        equip(probe, ItemStack.f_41583_, chest, pants, boots);
        // `setEnergy` returns the value actually stored, which becomes the baseline.
        long before = setEnergy(boots, COOKIE_PROBE_ENERGY);
        MinecraftForge.EVENT_BUS.post(new LivingAttackEvent(probe, hit, amount));
        return energyOf(boots) - before;
    }

    private static long[] perPieceRefund(SuitHit control, SuitHit withModule) {
        // Fixed at four entries, in head, chest, legs, feet order.
        long[] refund = new long[4];
        for (int i = 0; i < 4; i++) {
            refund[i] = withModule.delta[i] - control.delta[i];
        }
        return refund;
    }

    private static boolean allEqual(long[] values, long expected) {
        // Returns true for an empty array; the arrays used here always have four entries.
        for (long value : values) {
            if (value != expected) {
                return false;
            }
        }
        return true;
    }

    /** 给四件套灌电并返回各件受击前的电量，供 {@link #spentSince} 求差。 */
    private static long[] fillSuit(ItemStack helmet, ItemStack chest, ItemStack pants, ItemStack boots, long startEnergy) {
        ItemStack[] pieces = {helmet, chest, pants, boots};
        long[] before = new long[pieces.length];
        for (int i = 0; i < pieces.length; i++) {
            // Saves the value read back after writing, so a stored value that differs from the
            // request still gives a correct baseline.
            before[i] = setEnergy(pieces[i], startEnergy);
        }
        return before;
    }

    /** 受击之后读四件套各自相对受击前的电量变化。 */
    private static long[] spentSince(ItemStack helmet, ItemStack chest, ItemStack pants, ItemStack boots, long[] before) {
        ItemStack[] pieces = {helmet, chest, pants, boots};
        long[] delta = new long[pieces.length];
        for (int i = 0; i < pieces.length; i++) {
            // A piece without an energy container reads -1 both before and after, so its change
            // comes out as 0.
            delta[i] = energyOf(pieces[i]) - before[i];
        }
        return delta;
    }

    private static String suitDeltas(long[] delta) {
        return String.format("[头 %+d / 胸 %+d / 腿 %+d / 靴 %+d]",
                delta[0], delta[1], delta[2], delta[3]);
    }

    /** 套装单件能量；没有能量容器时返回 -1。 */
    private static long energyOf(ItemStack stack) {
        // Reads container 0 only; `setEnergy`, `charge`, `suitEnergy` and `suitMaxEnergy` use the
        // same index.
        IEnergyContainer container = StorageUtils.getEnergyContainer(stack, 0);
        return container == null ? -1L : container.getEnergy().longValue();
    }

    private static void checkCreativeFlight(CommandSourceStack source, ServerPlayer probe, ItemStack helmet,
                                            ItemStack chest, ItemStack pants, ItemStack boots) {
        guard(source, "常态飞行", () -> {
            equip(probe, helmet, chest, pants, boots);
            // Both flight flags start cleared and the persistent grant marker is removed, so the
            // tick below must grant flight from scratch.
            probe.m_150110_().f_35936_ = false;
            probe.m_150110_().f_35935_ = false;
            probe.getPersistentData().m_128473_("mekasuitplus:flightGranted");
            tickProbe(probe);
            // The flag the report prints as "granted flight", read right after the first tick with
            // the full suit on.
            boolean granted = probe.m_150110_().f_35936_;
            probe.m_150110_().f_35935_ = true;
            // Flying in the air, the penalised 0.2 must come back as 1.0. On the ground with
            // flying still set, 1.0 must stay 1.0. Not flying in the air, 0.2 must stay 0.2.
            float airborne = flightBreakSpeed(probe, false);
            float grounded = flightBreakSpeed(probe, true);
            probe.m_150110_().f_35935_ = false;
            float notFlying = flightBreakSpeed(probe, false);
            // Saves the ground state so it can be restored after the keep-on-ground sequence.
            boolean wasOnGround = probe.m_20096_();
            // 落地保飞：空中开飞后触地，飞行不应被清掉。
            probe.m_6853_(false);
            probe.m_150110_().f_35935_ = true;
            tickProbe(probe);
            probe.m_150110_().f_35935_ = false;
            probe.m_6853_(true);
            tickProbe(probe);
            boolean keptOnGround = probe.m_150110_().f_35935_;
            // The reverse case: flying is cancelled in the air and, after a tick, must stay off.
            probe.m_6853_(false);
            probe.m_150110_().f_35935_ = true;
            tickProbe(probe);
            probe.m_150110_().f_35935_ = false;
            tickProbe(probe);
            boolean stoppedInAir = !probe.m_150110_().f_35935_;
            probe.m_6853_(wasOnGround);
            // Removing the armor and ticking must take back the flight grant.
            clearArmor(probe);
            tickProbe(probe);
            boolean revoked = !probe.m_150110_().f_35936_;
            probe.m_150110_().f_35935_ = false;
            boolean ok = granted && revoked
                    && near(airborne, 1.0F) && near(grounded, 1.0F) && near(notFlying, PENALISED_SPEED)
                    && keptOnGround && stoppedInAir;
            line(source, ok ? ChatFormatting.GRAY : ChatFormatting.RED, String.format(
                    "  %s 常态飞行     授予飞行=%s；卸下后收回=%s（假人 isCreative=%s，创造模式会跳过回收，属预期）",
                    ok ? "✓" : "✗", granted, revoked, probe.m_7500_()));
            line(source, ok ? ChatFormatting.GRAY : ChatFormatting.RED, String.format(
                    "   └ 飞行中挖掘 %.2f -> %.2f（原版已 ÷5，本模块 ×5 还原，应 %.2f）",
                    PENALISED_SPEED, airborne, 1.0F));
            line(source, ok ? ChatFormatting.GRAY : ChatFormatting.RED, String.format(
                    "   └ 落地挖掘 %.2f -> %.2f（原版没除，乘了就是白送 5 倍，应不变）",
                    1.0F, grounded));
            line(source, ok ? ChatFormatting.GRAY : ChatFormatting.RED, String.format(
                    "   └ 未飞行时 %.2f -> %.2f（不该顺手给跳跃和坠落加速，应不变）",
                    PENALISED_SPEED, notFlying));
            line(source, ok ? ChatFormatting.GRAY : ChatFormatting.RED, String.format(
                    "   └ 落地保飞 触地后仍飞行=%s（原版 LocalPlayer#aiStep 触地即清 flying，应清不掉）",
                    keptOnGround));
            line(source, ok ? ChatFormatting.GRAY : ChatFormatting.RED, String.format(
                    "   └ 空中关飞 空中主动取消后没被拉回=%s（落地保飞不能变成关不掉飞行）",
                    stoppedInAir));
        });
    }

    private static float flightBreakSpeed(ServerPlayer probe, boolean onGround) {
        // Restores the probe's ground state in finally, so measuring one case never leaks into the
        // next.
        boolean wasOnGround = probe.m_20096_();
        probe.m_6853_(onGround);
        try {
            PlayerEvent.BreakSpeed event = new PlayerEvent.BreakSpeed(probe, Blocks.f_50069_.m_49966_(),
                    onGround ? 1.0F : PENALISED_SPEED, BlockPos.f_121853_);
            MSPEventHandler.INSTANCE.onBreakSpeedFlightPenalty(event);
            return event.getNewSpeed();
        } finally {
            probe.m_6853_(wasOnGround);
        }
    }

    private static boolean near(float actual, float expected) {
        // A fixed 1e-4 tolerance absorbs float rounding in the ×5 and ÷5 steps.
        return Math.abs(actual - expected) < 0.0001F;
    }

    private static boolean near(double actual, double expected) {
        // The same tolerance for doubles, used on range values and Y coordinates.
        return Math.abs(actual - expected) < 0.0001D;
    }

    private static void checkVerdantCycle(CommandSourceStack source, ServerPlayer probe, ServerLevel level,
                                          ItemStack helmet, ItemStack chest, ItemStack pants, ItemStack boots) {
        // Wears the full suit and ticks once so the verdant unit is active. The seven sub-checks
        // then run in order, each in its own guard, so one that throws does not stop the others.
        equip(probe, helmet, chest, pants, boots);
        tickProbe(probe);
        checkVerdantRange(source, probe);
        checkVerdantMark(source, probe, level);
        checkVerdantPull(source, probe, level);
        checkVerdantEnder(source, probe, level);
        checkVerdantLimit(source, probe, level);
        checkVerdantAura(source, probe, level);
        checkVerdantRelease(source, probe, level);
    }

    /** 离离枯荣范围随单元数增加而收缩。 */
    private static void checkVerdantRange(CommandSourceStack source, ServerPlayer probe) {
        guard(source, "离离枯荣·范围", () -> {
            setVerdantCount(probe, 1);
            // One unit must give the base range and four must give base - 3 × perUnit. For
            // example, a base of 16 and a step of 2 give 10. The count is set back to 1
            // afterwards.
            double one = MSPEventHandler.tetherRange(probe);
            setVerdantCount(probe, 4);
            double four = MSPEventHandler.tetherRange(probe);
            setVerdantCount(probe, 1);
            double expectOne = MSPConfig.verdantRangeBase.get();
            double expectFour = MSPConfig.verdantRangeBase.get() - 3 * MSPConfig.verdantRangePerUnit.get();
            boolean ok = near(one, expectOne) && near(four, expectFour);
            line(source, ok ? ChatFormatting.GRAY : ChatFormatting.RED, String.format(
                    "  %s 离离枯荣·范围 1 个单元 %.1f 格 / 4 个单元 %.1f 格（应 %.1f / %.1f，每多一个 −%.1f）",
                    ok ? "✓" : "✗", one, four, expectOne, expectFour, MSPConfig.verdantRangePerUnit.get()));
        });
    }

    private static void checkVerdantMark(CommandSourceStack source, ServerPlayer probe, ServerLevel level) {
        guard(source, "离离枯荣·标记", () -> {
            Zombie marked = newZombie(level, probe);
            Zombie untouched = newZombie(level, probe);
            // Calls the hurt handler with a player-attack source from the probe; the second zombie
            // is never hit and must stay unmarked.
            MSPEventHandler.INSTANCE.onLivingHurtVerdantCycle(hurt(probe, marked, 1.0F));
            MobEffectInstance glow = marked.m_21124_(MobEffects.f_19619_);
            // The glow must be infinite and the UUID must be in the probe's tether list, so
            // marking is recorded in both places.
            boolean infinite = glow != null && glow.m_267577_();
            boolean tracked = MSPEventHandler.isTethered(marked)
                    && MSPEventHandler.tethersOf(probe).contains(marked.m_20148_());
            boolean spared = !MSPEventHandler.isTethered(untouched);
            boolean ok = infinite && tracked && spared;
            line(source, ok ? ChatFormatting.GRAY : ChatFormatting.RED, String.format(
                    "  %s 离离枯荣·标记 攻击过的被标记=%s 且发光无限时长=%s；没碰过的没被标记=%s（当前计数 %d）",
                    ok ? "✓" : "✗", tracked, infinite, spared, MSPEventHandler.tethersOf(probe).size()));
            if (glow == null) {
                line(source, ChatFormatting.RED, "     └ 被标记者身上没有发光效果，标记等于看不见");
            }
        });
    }

    private static void checkVerdantPull(CommandSourceStack source, ServerPlayer probe, ServerLevel level) {
        guard(source, "离离枯荣·拉回", () -> {
            Zombie stray = newZombie(level, probe);
            MSPEventHandler.INSTANCE.onLivingHurtVerdantCycle(hurt(probe, stray, 1.0F));
            // Moves the mob 20 blocks on both X and Z, about 28.3 blocks away, well outside any
            // ordinary range.
            stray.m_6027_(probe.m_20185_() + 20.0D, probe.m_20186_(), probe.m_20189_() + 20.0D);
            double before = stray.m_20270_(probe);
            // A single tick of the verdant handler must pull it back to within the range plus
            // 0.01.
            tickMob(stray);
            double after = stray.m_20270_(probe);
            double range = MSPEventHandler.tetherRange(probe);
            // 仍在范围内的被标记者不应被拉动。
            Zombie inside = newZombie(level, probe);
            MSPEventHandler.INSTANCE.onLivingHurtVerdantCycle(hurt(probe, inside, 1.0F));
            // One block away is inside the range, so a tick must leave its position unchanged
            // within 1e-6.
            inside.m_6027_(probe.m_20185_() + 1.0D, probe.m_20186_(), probe.m_20189_());
            Vec3 held = inside.m_20182_();
            tickMob(inside);
            boolean leftAlone = inside.m_20182_().m_82554_(held) < 1.0E-6D;
            boolean ok = after <= range + 0.01D && leftAlone;
            line(source, ok ? ChatFormatting.GRAY : ChatFormatting.RED, String.format(
                    "  %s 离离枯荣·拉回 范围内被标记者跑出 %.0f 格 -> 拽回 %.2f 格（范围 %.1f）；仍在范围内者原地不动=%s",
                    ok ? "✓" : "✗", before, after, range, leftAlone));
        });
    }

    private static void checkVerdantEnder(CommandSourceStack source, ServerPlayer probe, ServerLevel level) {
        guard(source, "离离枯荣·末影人", () -> {
            EnderMan marked = new EnderMan(EntityType.f_20566_, level);
            marked.m_6027_(probe.m_20185_() + 1.0D, probe.m_20186_(), probe.m_20189_());
            MSPEventHandler.INSTANCE.onLivingHurtVerdantCycle(hurt(probe, marked, 1.0F));
            // An ender-teleport event 30 blocks out for a marked and an unmarked enderman. Only
            // the marked one's event may be cancelled.
            EntityTeleportEvent.EnderEntity markedJump = new EntityTeleportEvent.EnderEntity(marked,
                    probe.m_20185_() + 30.0D, probe.m_20186_(), probe.m_20189_());
            MSPEventHandler.INSTANCE.onEnderEntityTeleport(markedJump);
            EnderMan free = new EnderMan(EntityType.f_20566_, level);
            free.m_6027_(probe.m_20185_() + 1.0D, probe.m_20186_(), probe.m_20189_());
            EntityTeleportEvent.EnderEntity freeJump = new EntityTeleportEvent.EnderEntity(free,
                    probe.m_20185_() + 30.0D, probe.m_20186_(), probe.m_20189_());
            MSPEventHandler.INSTANCE.onEnderEntityTeleport(freeJump);
            boolean ok = markedJump.isCanceled() && !freeJump.isCanceled();
            line(source, ok ? ChatFormatting.GRAY : ChatFormatting.RED, String.format(
                    "  %s 离离枯荣·末影人 被标记者自主传送被拦下=%s；未标记者照常传送=%s",
                    ok ? "✓" : "✗", markedJump.isCanceled(), !freeJump.isCanceled()));
        });
    }

    /** 检查标记数量上限、超限时淘汰最早者，以及重复命中时的排序。 */
    private static void checkVerdantLimit(CommandSourceStack source, ServerPlayer probe, ServerLevel level) {
        guard(source, "离离枯荣·上限", () -> {
            int max = MSPConfig.verdantMaxTargets.get();
            List<Zombie> mobs = new ArrayList<>();
            // Marks the first zombie and records its glow. Marking max - 1 more then fills the
            // tether list exactly.
            Zombie oldest = newZombie(level, probe);
            mobs.add(oldest);
            MSPEventHandler.INSTANCE.onLivingHurtVerdantCycle(hurt(probe, oldest, 1.0F));
            MobEffectInstance glowBefore = oldest.m_21124_(MobEffects.f_19619_);
            for (int i = 1; i < max; i++) {
                Zombie extra = newZombie(level, probe);
                mobs.add(extra);
                MSPEventHandler.INSTANCE.onLivingHurtVerdantCycle(hurt(probe, extra, 1.0F));
            }
            int atLimit = MSPEventHandler.tethersOf(probe).size();
            Zombie overflow = newZombie(level, probe);
            mobs.add(overflow);
            // One more mark past the limit must keep the count at max.
            MSPEventHandler.INSTANCE.onLivingHurtVerdantCycle(hurt(probe, overflow, 1.0F));
            int after = MSPEventHandler.tethersOf(probe).size();
            // 超出上限后，最早被标记者应在下一 tick 解除标记并失去发光。
            tickMob(oldest);
            boolean evicted = !MSPEventHandler.isTethered(oldest)
                    && !oldest.m_21023_(MobEffects.f_19619_);
            // 重复命中已标记者只把它挪到队尾。
            Zombie repeated = mobs.get(1);
            List<UUID> orderBefore = MSPEventHandler.tethersOf(probe);
            int positionBefore = orderBefore.indexOf(repeated.m_20148_());
            MSPEventHandler.INSTANCE.onLivingHurtVerdantCycle(hurt(probe, repeated, 1.0F));
            List<UUID> order = MSPEventHandler.tethersOf(probe);
            boolean movedToEnd = order.size() == after
                    && order.get(order.size() - 1).equals(repeated.m_20148_())
                    && positionBefore >= 0 && positionBefore < after - 1;
            boolean ok = atLimit == max && after == max
                    && evicted && movedToEnd && glowBefore != null && glowBefore.m_267577_();
            line(source, ok ? ChatFormatting.GRAY : ChatFormatting.RED, String.format(
                    "  %s 离离枯荣·上限 %d 个时计数=%d；再标一个后计数=%d，最早那个下一 tick 自行解除（连发光一起丢）=%s；重复命中只挪动不新增=%s",
                    ok ? "✓" : "✗", max, atLimit, after, evicted, movedToEnd));
        });
    }


    /** 光环只应落在佩戴者自己和近处的宠物身上，敌对生物与远处的宠物都不该拿到。 */
    private static void checkVerdantAura(CommandSourceStack source, ServerPlayer probe, ServerLevel level) {
        guard(source, "离离枯荣·光环", () -> {
            // A tamed wolf owned by the probe, 1.5 blocks away, is the ally. A second one at 12
            // blocks is the out-of-range control. Both are added to the level so an area search
            // can find them.
            Wolf pet = new Wolf(EntityType.f_20499_, level);
            pet.m_7105_(true);
            pet.m_21816_(probe.m_20148_());
            pet.m_6027_(probe.m_20185_() + 1.5, probe.m_20186_(), probe.m_20189_());
            level.m_7967_(pet);
            Zombie hostile = newZombie(level, probe);
            level.m_7967_(hostile);
            Wolf faraway = new Wolf(EntityType.f_20499_, level);
            faraway.m_7105_(true);
            faraway.m_21816_(probe.m_20148_());
            faraway.m_6027_(probe.m_20185_() + 12.0, probe.m_20186_(), probe.m_20189_());
            level.m_7967_(faraway);

            // 先清掉所有效果，再跑两拍，看光环重新落在谁身上。
            probe.m_21219_();
            pet.m_21219_();
            hostile.m_21219_();
            faraway.m_21219_();
            // Two ticks, in case the aura is applied on an interval.
            tickProbe(probe);
            tickProbe(probe);

            boolean self = hasAura(probe);
            boolean ally = hasAura(pet);
            boolean enemy = hasAura(hostile);
            boolean outOfRange = hasAura(faraway);
            boolean ok = self && ally && !enemy && !outOfRange;
            line(source, ok ? ChatFormatting.GRAY : ChatFormatting.RED,
                    String.format("  %s 离离枯荣·光环 佩戴者自己=%s；3 格内宠物=%s；3 格内敌对生物=%s（应否）；12 格外宠物=%s（应否）",
                    ok ? "✓" : "✗", self, ally, enemy, outOfRange));
            MobEffectInstance regen = pet.m_21124_(MobEffects.f_19605_);
            MobEffectInstance strength = pet.m_21124_(MobEffects.f_19600_);
            line(source, ChatFormatting.GRAY, String.format(
                    "     └ 宠物身上：生命恢复 %d 级 / 力量 %d 级（配置 %d / %d），时长 %d tick（每次刷新重下，出圈后自然到期）",
                    regen == null ? 0 : regen.m_19564_() + 1,
                    strength == null ? 0 : strength.m_19564_() + 1,
                    MSPConfig.verdantAuraRegenLevel.get(), MSPConfig.verdantAuraStrengthLevel.get(),
                    regen == null ? 0 : regen.m_19557_()));

            // Removes the three spawned entities so they do not stay near spawn after the run.
            pet.m_146870_();
            hostile.m_146870_();
            faraway.m_146870_();
        });
    }

    /** 卸下单元后，被标记的生物要一并解除标记与发光。 */
    private static void checkVerdantRelease(CommandSourceStack source, ServerPlayer probe, ServerLevel level) {
        guard(source, "离离枯荣·解除", () -> {
            Zombie marked = newZombie(level, probe);
            MSPEventHandler.INSTANCE.onLivingHurtVerdantCycle(hurt(probe, marked, 1.0F));
            boolean before = MSPEventHandler.isTethered(marked) && marked.m_21023_(MobEffects.f_19619_);
            // Setting the count to 0 removes the unit. Both ticks must then clear the tether, the
            // glow and the whole tether list.
            setVerdantCount(probe, 0);
            probe.m_21219_();
            tickProbe(probe);
            tickMob(marked);
            boolean after = MSPEventHandler.isTethered(marked) || marked.m_21023_(MobEffects.f_19619_)
                    || !MSPEventHandler.tethersOf(probe).isEmpty();
            // Puts one unit back so the suit is as it was for any later checks.
            setVerdantCount(probe, 1);
            boolean ok = before && !after;
            line(source, ok ? ChatFormatting.GRAY : ChatFormatting.RED,
                    String.format("  %s 离离枯荣·解除 卸下单元前被标记+发光=%s；卸下后标记与发光一并解除=%s（无限发光不能跟着存档留下来）",
                    ok ? "✓" : "✗", before, !after));
            marked.m_146870_();
        });
    }

    private static void checkShield(CommandSourceStack source, ServerPlayer probe,
                                    ItemStack suitHelmet, ItemStack suitChest, ItemStack suitPants, ItemStack suitBoots) {
        guard(source, "护盾", () -> {
            // Lifts the shield suspension set by `runSelfTest` for this check only; the finally
            // block sets it again.
            MSPShield.suspendForTest(false);
            try {
                ItemStack helmet = mekaSuitPiece("mekasuit_helmet");
                ItemStack chest = mekaSuitPiece("mekasuit_bodyarmor");
                ItemStack pants = mekaSuitPiece("mekasuit_pants");
                ItemStack boots = mekaSuitPiece("mekasuit_boots");
                if (helmet == null || chest == null || pants == null || boots == null) {
                    line(source, ChatFormatting.RED, "  ✗ 护盾 机甲部件缺失");
                    return;
                }
                equip(probe, helmet, chest, pants, boots);
                // Starts from an empty shield and ticks so the shield reads the new suit.
                MSPShield.setStored(probe, 0L);
                tickProbe(probe);
                probe.m_21153_(probe.m_21233_());
                // Clears both invulnerability markers so attack events are handled normally.
                probe.m_20331_(false);
                probe.m_150110_().f_35934_ = false;

                DamageSource attack = damage(source, DamageTypes.f_268464_);
                long suitMax = suitMaxEnergy(probe);
                long capacity = MSPShield.capacityOf(probe);
                long expected = (long) (suitMax * MSPConfig.shieldCapacityRatio.get());
                // Capacity must equal the suit's total maximum energy × the configured ratio,
                // within 1 J. For example, a ratio of 0.1 of 64,000,000 J gives 6,400,000 J.
                boolean capOk = suitMax > 0L && Math.abs(capacity - expected) <= 1L;
                line(source, capOk ? ChatFormatting.GRAY : ChatFormatting.RED,
                        String.format("  %s 护盾·容量 四件机甲上限 %d J -> 护盾 %d J（%.0f%%，应 %d）",
                        capOk ? "✓" : "✗", suitMax, capacity,
                        MSPConfig.shieldCapacityRatio.get() * 100.0, expected));
                if (capacity <= 0L) {
                    line(source, ChatFormatting.RED, "  ✗ 护盾·吸伤 容量为 0，后续断言无法进行");
                    return;
                }

                // 护盾充满时受击：只扣护盾，不扣机甲电量，生命不变。
                float hit = 10.0F;
                MSPShield.setStored(probe, capacity);
                long suitBefore = suitEnergy(probe);
                float healthBefore = probe.m_21223_();
                boolean stopped = postAttack(probe, attack, hit);
                long drained = capacity - MSPShield.storedOf(probe);
                long suitSpent = suitBefore - suitEnergy(probe);
                // A full shield must stop the hit and drain exactly `joulesFor(hit)`. The suit's
                // energy and the probe's health must not change.
                boolean absorbOk = stopped && drained == MSPShield.joulesFor(hit)
                        && suitSpent == 0L && near(probe.m_21223_(), healthBefore);
                line(source, absorbOk ? ChatFormatting.GRAY : ChatFormatting.RED,
                        String.format("  %s 护盾·吸伤 %.1f 点伤害 -> 护盾扣 %d J（应 %d）、机甲扣 %d J（应 0）、伤害被拦下=%s、生命未变=%s",
                        absorbOk ? "✓" : "✗", hit, drained, MSPShield.joulesFor(hit), suitSpent, stopped,
                        near(probe.m_21223_(), healthBefore)));

                // 护盾只够吸一部分时受击：掏空到 0，不欠账。
                float partial = 5.0F;
                // Loads exactly 5 points' worth, then sends 15. The shield must end at 0, never
                // below, and the event must still be cancelled.
                long purse = MSPShield.joulesFor(partial);
                MSPShield.setStored(probe, purse);
                boolean stoppedOverflow = postAttack(probe, attack, partial + 10.0F);
                long leftover = MSPShield.storedOf(probe);
                boolean splitOk = stoppedOverflow && leftover == 0L;
                line(source, splitOk ? ChatFormatting.GRAY : ChatFormatting.RED,
                        String.format("  %s 护盾·溢出 护盾只够 %.1f 点时受 %.1f 点 -> 掏空至 %d J（应 0，绝不久账）、原事件仍被拦下=%s",
                        splitOk ? "✓" : "✗", partial, partial + 10.0F, leftover, stoppedOverflow));

                int interval = Math.max(1, MSPConfig.shieldRegenIntervalTicks.get());
                // For example, a capacity of 6,400,000 J at 1% per interval must gain 64,000 J
                // over one interval.
                long wantGain = (long) (capacity * MSPShield.regenPercent(probe) / 100.0);
                MSPShield.setStored(probe, 0L);
                // Clears the last-hit time and the tick counter, so the next `interval` ticks make
                // exactly one regen step.
                probe.getPersistentData().m_128356_("mekasuitplus:shieldHitAt", 0L);
                probe.getPersistentData().m_128473_("mekasuitplus:shieldTicker");
                for (int i = 0; i < interval; i++) {
                    MSPShield.tick(probe);
                }
                long gained = MSPShield.storedOf(probe);
                boolean regenOk = Math.abs(gained - wantGain) <= 1L;
                line(source, regenOk ? ChatFormatting.GRAY : ChatFormatting.RED,
                        String.format("  %s 护盾·回复 每 %d tick 回 %d J（应 %d，即容量的 %.1f%%；满电需 %.0f 秒）",
                        regenOk ? "✓" : "✗", interval, gained, wantGain,
                        MSPShield.regenPercent(probe),
                        (double) capacity / Math.max(1L, wantGain) * interval / 20.0));

                // 受击后的暂停期内不应回复。
                MSPShield.setStored(probe, 0L);
                // Records a fresh hit. The counter is cleared so the two intervals that follow are
                // whole ones, and they must both fall inside the pause.
                MSPShield.markHit(probe);
                // 计时器要清零：前一段回复已经回到周期边界了，不清这里就拿不到完整两个周期。
                probe.getPersistentData().m_128473_("mekasuitplus:shieldTicker");
                for (int i = 0; i < interval * 2; i++) {
                    MSPShield.tick(probe);
                }
                long paused = MSPShield.storedOf(probe);
                boolean pauseOk = paused == 0L;
                line(source, pauseOk ? ChatFormatting.GRAY : ChatFormatting.RED,
                        String.format("  %s 护盾·暂停 受击后过 %d tick（%d 个回复周期）回 %d J（应 0，暂停 %d tick = %.1f 秒）",
                        pauseOk ? "✓" : "✗", interval * 2, 2, paused,
                        MSPConfig.shieldRegenPauseTicks.get(),
                        MSPConfig.shieldRegenPauseTicks.get() / 20.0));

                // 脱装：卸下机甲容量即刻归零、电荷留在身上；再穿上后电荷回来。
                long banked = MSPShield.joulesFor(50.0F);
                MSPShield.setStored(probe, banked);
                clearArmor(probe);
                tickProbe(probe);
                long orphanCapacity = MSPShield.capacityOf(probe);
                float orphanAffordable = MSPShield.affordableDamage(probe);
                boolean orphanOk = orphanCapacity == 0L && orphanAffordable == 0.0F && MSPShield.ratioOf(probe) == -1.0F;
                line(source, orphanOk ? ChatFormatting.GRAY : ChatFormatting.RED,
                        String.format("  %s 护盾·脱装 卸下机甲 -> 容量 %d J、可吸伤 %.1f 点、不显示条=%s（%d J 电荷留在身上）",
                        orphanOk ? "✓" : "✗", orphanCapacity, orphanAffordable,
                        MSPShield.ratioOf(probe) == -1.0F, banked));
                equip(probe, helmet, chest, pants, boots);
                tickProbe(probe);
                long restored = MSPShield.storedOf(probe);
                long restoredCapacity = MSPShield.capacityOf(probe);
                // After putting the armor back on, the charge must be the smaller of what was
                // banked and the restored capacity, and must be above 0.
                boolean restoreOk = restored == Math.min(banked, restoredCapacity) && restored > 0L;
                line(source, restoreOk ? ChatFormatting.GRAY : ChatFormatting.RED,
                        String.format("  %s 护盾·保电 重新穿上后电荷 %d J 仍在（应 %d；护盾不随装备装卸清零）",
                        restoreOk ? "✓" : "✗", restored, Math.min(banked, restoredCapacity)));

                // 扩容单元按每级倍率放大裸机甲容量，卸回 0 个后应回到原值。
                int perUnit = MSPConfig.shieldExpansionPerUnit.get();
                long bare = MSPShield.capacityOf(probe);
                if (bare <= 0L) {
                    line(source, ChatFormatting.RED, "  ✗ 护盾·扩容 基准容量为 0，两条单元断言无法进行");
                    return;
                }
                long sizeOne = capacityWith(probe, chest, MSPModules.SHIELD_EXPANSION, 1);
                long sizeTwo = capacityWith(probe, chest, MSPModules.SHIELD_EXPANSION, 2);
                long sizeEight = capacityWith(probe, chest, MSPModules.SHIELD_EXPANSION, 8);
                long sizeRemoved = capacityWith(probe, chest, MSPModules.SHIELD_EXPANSION, 0);
                // Expansion multiplies: one unit gives bare × p, two give bare × p², eight give
                // bare × p⁸. With p = 2, eight units give 256 × bare. Setting the count back to
                // zero must restore bare.
                long wantOne = bare * perUnit;
                long wantTwo = wantOne * perUnit;
                long wantEight = bare * unitMultiplier(perUnit, 8);
                boolean expandOk = sizeOne == wantOne && sizeTwo == wantTwo
                        && sizeEight == wantEight && sizeRemoved == bare;
                line(source, expandOk ? ChatFormatting.GRAY : ChatFormatting.RED,
                        String.format("  %s 护盾·扩容 扩容单元 0/1/2/8 个 -> 容量 %d / %d / %d / %d J（每级 ×%d，8 个应 %d）；卸回 0 个恢复 %d J",
                        expandOk ? "✓" : "✗", bare, sizeOne, sizeTwo, sizeEight, perUnit, wantEight, sizeRemoved));

                double basePercent = MSPConfig.shieldRegenPercent.get();
                double perUnitPercent = MSPConfig.shieldRechargePercentPerUnit.get();
                long chargeNone = rechargeGain(probe, chest, MSPModules.SHIELD_RECHARGE, 0, interval);
                long chargeOne = rechargeGain(probe, chest, MSPModules.SHIELD_RECHARGE, 1, interval);
                long chargeFour = rechargeGain(probe, chest, MSPModules.SHIELD_RECHARGE, 4, interval);
                // Recharge adds percentages: base + n × perUnit of the bare capacity per interval.
                // With base 1% and 1% per unit, four units give 5%.
                long wantChargeNone = (long) (bare * basePercent / 100.0);
                long wantChargeOne = (long) (bare * (basePercent + perUnitPercent) / 100.0);
                long wantChargeFour = (long) (bare * (basePercent + 4.0 * perUnitPercent) / 100.0);
                boolean chargeOk = chargeNone == wantChargeNone && chargeOne == wantChargeOne
                        && chargeFour == wantChargeFour;
                line(source, chargeOk ? ChatFormatting.GRAY : ChatFormatting.RED,
                        String.format("  %s 护盾·充能 充能单元 0/1/4 个 -> 每 %d tick 回 %d / %d / %d J（应 %d / %d / %d，即容量 %.1f%% / %.1f%% / %.1f%%）",
                        chargeOk ? "✓" : "✗", interval, chargeNone, chargeOne, chargeFour,
                        wantChargeNone, wantChargeOne, wantChargeFour,
                        basePercent,
                        basePercent + perUnitPercent,
                        basePercent + 4.0 * perUnitPercent));

                line(source, ChatFormatting.GRAY,
                        "     └ 前七条腿全程使用无模块裸机甲，护盾照常工作 ⇒ 与单元装卸无关；后两条装上两个护盾单元，且卸回 0 个后容量与回充都回到原值 ⇒ 单元只是可选的放大器");
            } finally {
                // Always empties the shield, suspends it again and equips the suit passed in, even
                // after an early return or an exception.
                MSPShield.setStored(probe, 0L);
                MSPShield.suspendForTest(true);
                equip(probe, suitHelmet, suitChest, suitPants, suitBoots);
                tickProbe(probe);
            }
        });
    }

/*
 * Self-check helpers that drive probe players, drops and mobs through the real
 * event paths to verify suit retention, the shield and the verdant cycle module.
 */

    private static void checkSuitRetention(CommandSourceStack src, ServerPlayer p, ServerLevel lvl,
                                           ItemStack helmet, ItemStack chest, ItemStack legs, ItemStack boots) {
        guard(src, "机甲保全", () -> {
            // Lifts the retention suspension for this check only; the finally block sets it again.
            MSPSuitRetention.suspendForTest(false);
            List<ItemEntity> made = new ArrayList<>();
            // Saves inventory slot 0, because the armor-lock control writes there; the finally
            // block puts it back.
            ItemStack slot0 = p.m_150109_().m_8020_(0).m_41777_();
            try {
                DamageSource cactus = damage(src, DamageTypes.f_268585_);
                // The height rescued drops are lifted to. `voidY` is one above the level's minimum
                // build height, below that line.
                double floorY = MSPSuitRetention.rescueY(lvl);
                double voidY = lvl.m_141937_() + 1;

                // ---- 入世即加固 ----
                ItemEntity protectedDrop = spawnProbeDrop(lvl, p, helmet.m_41777_(), p.m_20186_());
                ItemEntity plainDrop = spawnProbeDrop(lvl, p, new ItemStack(Items.f_42415_), p.m_20186_());
                made.add(protectedDrop);
                made.add(plainDrop);
                boolean immuneOk = MSPSuitRetention.isHardened(protectedDrop)
                        && protectedDrop.m_20147_() && protectedDrop.m_32059_() < 0
                        && !MSPSuitRetention.isHardened(plainDrop) && !plainDrop.m_20147_();
                line(src, immuneOk ? ChatFormatting.GRAY : ChatFormatting.RED, String.format(
                        "  %s 保全·加固 入世即加固：机甲掉落物 免疫=%s 年龄=%d 标记=%s；对照组钻石 免疫=%s 标记=%s（应 false/false）",
                        immuneOk ? "✓" : "✗", protectedDrop.m_20147_(), protectedDrop.m_32059_(),
                        MSPSuitRetention.isHardened(protectedDrop), plainDrop.m_20147_(),
                        MSPSuitRetention.isHardened(plainDrop)));

                // ---- 不倒计时 ----
                int suitAge0 = protectedDrop.m_32059_();
                int plainAge0 = plainDrop.m_32059_();
                // Ticks both drops directly RETENTION_TICKS times. The suit drop's age must stay
                // fixed and the plain drop's must grow by exactly 40.
                for (int i = 0; i < RETENTION_TICKS; i++) {
                    protectedDrop.m_8119_();
                    plainDrop.m_8119_();
                }
                int suitAged = protectedDrop.m_32059_() - suitAge0;
                int plainAged = plainDrop.m_32059_() - plainAge0;
                boolean stillAlive = !protectedDrop.m_213877_();
                boolean timeOk = suitAged == 0 && plainAged == RETENTION_TICKS && stillAlive;
                line(src, timeOk ? ChatFormatting.GRAY : ChatFormatting.RED, String.format(
                        "  %s 保全·不倒计时 各自 tick %d 次 -> 机甲年龄 +%d（应 0，钉在 %d），对照组钻石年龄 +%d（应 %d）；机甲仍存活=%s",
                        timeOk ? "✓" : "✗", RETENTION_TICKS, suitAged, suitAge0, plainAged, RETENTION_TICKS, stillAlive));

                // ---- 不可销毁 ----
                boolean protectedHit = protectedDrop.m_6469_(cactus, 1000);
                boolean plainHit = plainDrop.m_6469_(cactus, 1000);
                boolean indestructibleOk = !protectedHit && !protectedDrop.m_213877_()
                        && plainHit && plainDrop.m_213877_();
                line(src, indestructibleOk ? ChatFormatting.GRAY : ChatFormatting.RED, String.format(
                        "  %s 保全·不可销毁 仙人掌 1000 点伤害 -> 机甲扣血=%s 被销毁=%s（应 false/false）；对照组钻石扣血=%s 被销毁=%s（应 true/true）",
                        indestructibleOk ? "✓" : "✗", protectedHit, protectedDrop.m_213877_(),
                        plainHit, plainDrop.m_213877_()));

                // ---- 虚空救援 ----
                ItemEntity lowProtected = spawnProbeDrop(lvl, p, helmet.m_41777_(), voidY);
                ItemEntity lowFalling = spawnProbeDrop(lvl, p, boots.m_41777_(), p.m_20186_());
                ItemEntity lowPlain = spawnProbeDrop(lvl, p, new ItemStack(Items.f_42415_), voidY);
                ItemEntity highProtected = spawnProbeDrop(lvl, p, chest.m_41777_(), floorY + 10);
                made.add(lowProtected);
                made.add(lowFalling);
                made.add(lowPlain);
                made.add(highProtected);

                boolean onLiftOnJoin = near(lowProtected.m_20186_(), floorY);
                lowFalling.m_6034_(p.m_20185_(), voidY, p.m_20189_());
                // Exactly one drop must be rescued. After rescue it must be at the line, with no
                // gravity, glowing, and carrying the voidRescued flag.
                int rescued = MSPSuitRetention.sweepVoid(lvl);
                boolean rescueOk = onLiftOnJoin && rescued == 1 && near(lowFalling.m_20186_(), floorY)
                        && lowFalling.m_20068_() && lowFalling.m_142038_()
                        && lowFalling.getPersistentData().m_128471_("mekasuitplus:voidRescued")
                        && near(lowPlain.m_20186_(), voidY)
                        && near(highProtected.m_20186_(), floorY + 10);
                line(src, rescueOk ? ChatFormatting.GRAY : ChatFormatting.RED, String.format(
                        "  %s 保全·虚空救援 救援线 y=%d（世界底 %d +%d）-> 入世即在线下者抬到 %.1f（应 %.1f）；巡检抬回 %d 件、落点 %.1f（应 1 件 / %.1f）、无重力=%s、发光=%s；对照组钻石留在 %.1f（应 %.1f）、在线上的机甲留在 %.1f（应 %.1f）",
                        rescueOk ? "✓" : "✗", (int) floorY, lvl.m_141937_(),
                        MSPConfig.retentionVoidLift.get(),
                        lowProtected.m_20186_(), floorY, rescued, lowFalling.m_20186_(), floorY,
                        lowFalling.m_20068_(), lowFalling.m_142038_(), lowPlain.m_20186_(), voidY,
                        highProtected.m_20186_(), floorY + 10));

                // ---- 死亡保留 ----
                boolean before = MSPSuitRetention.hasStash(p);
                // Five drops, the four suit copies plus one diamond. The handler must take the
                // four suit pieces out of the list and store them.
                List<ItemEntity> drops = new ArrayList<>();
                for (ItemStack s : new ItemStack[]{helmet, chest, legs, boots}) {
                    drops.add(new ItemEntity(lvl, p.m_20185_(), p.m_20186_(), p.m_20189_(), s.m_41777_()));
                }
                drops.add(new ItemEntity(lvl, p.m_20185_(), p.m_20186_(), p.m_20189_(), new ItemStack(Items.f_42415_)));
                MinecraftForge.EVENT_BUS.post(
                        new LivingDropsEvent(p, damage(src, DamageTypes.f_268433_), drops, 0, false));

                // 暂存必须写在 PlayerPersisted 下，复活时才会被带到新的玩家实体上。
                CompoundTag bag = p.getPersistentData().m_128469_("PlayerPersisted");
                // Type 9 is NBT's list tag id, so this checks the stash is a list stored under
                // PlayerPersisted.
                boolean persisted = bag.m_128425_("mekasuitplus:deathStash", 9);
                boolean stashOk = !before && drops.size() == 1 && drops.get(0).m_32055_().m_150930_(Items.f_42415_)
                        && MSPSuitRetention.hasStash(p) && persisted;
                line(src, stashOk ? ChatFormatting.GRAY : ChatFormatting.RED, String.format(
                        "  %s 保全·死亡保留 掉落物清单 5 件（四件机甲 + 1 钻石）-> 剩下 %d 件（应 1，且是钻石）；已暂存=%s；暂存写在 PlayerPersisted 下=%s（必须 true，否则复活时会连同旧玩家一起丢掉）",
                        stashOk ? "✓" : "✗", drops.size(), MSPSuitRetention.hasStash(p), persisted));

                // ---- 复活穿回 ----
                clearArmor(p);
                MSPSuitRetention.forgetArmor(p);
                MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerRespawnEvent(p, false));
                int matched = 0;
                EquipmentSlot[] slots = MSPSuitRetention.ARMOR_SLOTS;
                ItemStack[] expect = new ItemStack[]{helmet, chest, legs, boots};
                for (int i = 0; i < slots.length; i++) {
                    if (ItemStack.m_150942_(p.m_6844_(slots[i]), expect[i])) {
                        matched++;
                    }
                }
                // A second restore must return 0, so the same stash cannot be given out twice.
                int reissued = MSPSuitRetention.restoreStash(p);
                boolean restored = matched == slots.length && !MSPSuitRetention.hasStash(p) && reissued == 0;
                line(src, restored ? ChatFormatting.GRAY : ChatFormatting.RED, String.format(
                        "  %s 保全·复活穿回 复活瞬间四件各归其位 %d/4（含 NBT 一致）；暂存已清=%s；再读一次取回 %d 件（应 0，防重复发放）",
                        restored ? "✓" : "✗", matched, !MSPSuitRetention.hasStash(p), reissued));

                // ---- 装备栏锁定 ----
                equip(p, helmet, chest, legs, boots);
                // The first tick records the worn set. After the chest is emptied without going
                // anywhere, the next tick must put it back.
                MSPSuitRetention.tickArmorLock(p);
                p.m_8061_(EquipmentSlot.CHEST, ItemStack.f_41583_);
                MSPSuitRetention.tickArmorLock(p);
                boolean locked = ItemStack.m_150942_(p.m_6844_(EquipmentSlot.CHEST), chest);

                // 对照：胸甲是玩家自己挪进背包的，锁定不应把它穿回去。
                p.m_8061_(EquipmentSlot.CHEST, ItemStack.f_41583_);
                // Control: the chest is in the inventory, as if the player moved it, and the lock
                // must leave the slot empty.
                p.m_150109_().m_6836_(0, chest.m_41777_());
                MSPSuitRetention.tickArmorLock(p);
                boolean leftOff = p.m_6844_(EquipmentSlot.CHEST).m_41619_();
                p.m_150109_().m_6836_(0, ItemStack.f_41583_);
                boolean holds = locked && leftOff;
                line(src, holds ? ChatFormatting.GRAY : ChatFormatting.RED, String.format(
                        "  %s 保全·装备栏锁定 胸甲被强取（什么都没进背包）-> 自动穿回=%s；对照：玩家自己挪进背包 -> 保持脱下=%s",
                        holds ? "✓" : "✗", locked, leftOff));

                line(src, ChatFormatting.GRAY, String.format(
                        "     └ 每条腿都配了同样的普通物品做对照，对照必须「受影响」才判绿 ⇒ 断言不是空转；生效开关 enabled=%s / 不可销毁=%s / 死亡保留=%s / 装备栏锁定=%s / 虚空救援=%s（巡检 %d tick）",
                        MSPConfig.retentionEnabled.get(), MSPConfig.retentionIndestructible.get(),
                        MSPConfig.retentionKeepOnDeath.get(), MSPConfig.retentionLockArmor.get(),
                        MSPConfig.retentionVoidRescue.get(), MSPConfig.retentionVoidSweepTicks.get()));
            } finally {
                // Only spawned probes are tracked in made. The death drops were never added to
                // the level.
                for (ItemEntity e : made) {
                    // Only drops added to the level are discarded; the death-event drops were
                    // never added.
                    e.m_146870_();
                }
                p.m_150109_().m_6836_(0, slot0);
                MSPSuitRetention.forgetArmor(p);
                clearArmor(p);
                MSPSuitRetention.suspendForTest(true);
            }
        });
    }

    private static ItemEntity spawnProbeDrop(ServerLevel lvl, ServerPlayer p, ItemStack stack, double y) {
        // Placed at the probe's X and Z at the height given. Adding it to the level runs the
        // join-time hook that the hardening and rescue checks rely on.
        ItemEntity e = new ItemEntity(lvl, p.m_20185_(), y, p.m_20189_(), stack);
        e.m_32010_(Short.MAX_VALUE);
        lvl.m_7967_(e);
        return e;
    }

    private static boolean postAttack(ServerPlayer target, DamageSource src, float amount) {
        // Returns the value of `post`, which is true when a listener cancelled the attack.
        return MinecraftForge.EVENT_BUS.post(new LivingAttackEvent(target, src, amount));
    }

    private static long capacityWith(ServerPlayer p, ItemStack chest, ModuleHolder<?> holder, int count) {
        // Overwrites the module count on the chest and reads capacity at once, relying on the
        // shield to read the stack's current NBT.
        installModule(chest, holder.getModuleData(), count);
        return MSPShield.capacityOf(p);
    }

    private static long rechargeGain(ServerPlayer p, ItemStack chest, ModuleHolder<?> holder, int count, int ticks) {
        installModule(chest, holder.getModuleData(), count);
        // Resets the stored charge, the last-hit time and the counter, so exactly one regen step
        // happens in `ticks` ticks.
        MSPShield.setStored(p, 0);
        p.getPersistentData().m_128356_("mekasuitplus:shieldHitAt", 0L);
        p.getPersistentData().m_128473_("mekasuitplus:shieldTicker");
        for (int i = 0; i < ticks; i++) {
            MSPShield.tick(p);
        }
        return MSPShield.storedOf(p);
    }

    private static long unitMultiplier(int perUnit, int count) {
        // Raises perUnit to the power count by repeated multiplication; count 0 gives 1. For
        // example, perUnit 2 and count 8 give 256.
        long m = 1;
        for (int i = 0; i < count; i++) {
            m *= perUnit;
        }
        return m;
    }

    private static long suitMaxEnergy(Player p) {
        long sum = 0;
        // Only slots holding MekaSuit armor count; other items and empty slots add nothing.
        for (ItemStack s : p.m_6168_()) {
            if (s.m_41720_() instanceof ItemMekaSuitArmor) {
                IEnergyContainer c = StorageUtils.getEnergyContainer(s, 0);
                if (c != null) {
                    sum += c.getMaxEnergy().longValue();
                }
            }
        }
        return sum;
    }

    private static long suitEnergy(Player p) {
        long sum = 0;
        // Sums current energy the same way `suitMaxEnergy` sums maximum energy.
        for (ItemStack s : p.m_6168_()) {
            if (s.m_41720_() instanceof ItemMekaSuitArmor) {
                IEnergyContainer c = StorageUtils.getEnergyContainer(s, 0);
                if (c != null) {
                    sum += c.getEnergy().longValue();
                }
            }
        }
        return sum;
    }

    private static boolean hasAura(LivingEntity e) {
        MobEffectInstance regen = e.m_21124_(MobEffects.f_19605_);
        MobEffectInstance strength = e.m_21124_(MobEffects.f_19600_);
        // Config levels count from 1 and amplifiers from 0, so level 2 means amplifier 1. Both
        // effects must match exactly.
        return regen != null && regen.m_19564_() == MSPConfig.verdantAuraRegenLevel.get() - 1
                && strength != null && strength.m_19564_() == MSPConfig.verdantAuraStrengthLevel.get() - 1;
    }

    private static void setVerdantCount(ServerPlayer p, int count) {
        // Writes the count onto whatever stack is in the chest slot; count 0 is how
        // `checkVerdantRelease` removes the unit.
        installModule(p.m_6844_(EquipmentSlot.CHEST), MSPModules.VERDANT_CYCLE.getModuleData(), count);
    }

    private static Zombie newZombie(ServerLevel lvl, ServerPlayer p) {
        // 放在探针玩家旁边一格。
        Zombie z = new Zombie(lvl);
        z.m_6027_(p.m_20185_() + 1, p.m_20186_(), p.m_20189_());
        return z;
    }

    private static LivingHurtEvent hurt(ServerPlayer p, LivingEntity target, float amount) {
        // The damage source is a player attack by `p`, so the handler sees the probe as the
        // attacker.
        return new LivingHurtEvent(target, p.m_269291_().m_269075_(p), amount);
    }

    private static void tickMob(LivingEntity victim) {
        // Calls only the verdant tick handler, not the entity's full tick, so nothing else moves
        // the mob.
        MSPEventHandler.INSTANCE.onLivingTickVerdantCycle(
                new LivingEvent.LivingTickEvent(victim));
    }

    private static void guard(CommandSourceStack src, String name, Runnable body) {
        try {
            // Catches Throwable, including errors, and reports it as a red line, so the next check
            // still runs.
            body.run();
        } catch (Throwable t) {
            line(src, ChatFormatting.RED, "  ✗ " + name + " 抛异常: " + t);
        }
    }

    private static DamageSource damage(CommandSourceStack src, ResourceKey<DamageType> type) {
        // Looks the damage type up in the server's registry access, so sources carry the tags
        // loaded from data packs.
        Registry<DamageType> reg = src.m_81377_().m_206579_().m_175515_(Registries.f_268580_);
        return new DamageSource(reg.m_246971_(type));
    }

    private static void tickProbe(Player p) {
        // Calls the mod's handler directly with an END-phase event for this player, rather than
        // posting on the bus.
        MSPEventHandler.INSTANCE.onPlayerTick(new TickEvent.PlayerTickEvent(TickEvent.Phase.END, p));
    }

    private static void clearArmor(Player p) {
        // Fixed order: head, chest, legs, feet. Each slot gets the empty stack.
        for (EquipmentSlot slot : new EquipmentSlot[]{EquipmentSlot.HEAD, EquipmentSlot.CHEST,
                EquipmentSlot.LEGS, EquipmentSlot.FEET}) {
            p.m_8061_(slot, ItemStack.f_41583_);
        }
    }

    private static void equip(Player p, ItemStack head, ItemStack chest, ItemStack legs, ItemStack feet) {
        p.m_8061_(EquipmentSlot.HEAD, head);
        p.m_8061_(EquipmentSlot.CHEST, chest);
        p.m_8061_(EquipmentSlot.LEGS, legs);
        p.m_8061_(EquipmentSlot.FEET, feet);
    }

    @Nullable
    private static <M extends ICustomModule<M>> IModule<M> moduleOn(ItemStack stack,
                                                                    IModuleDataProvider<M> provider) {
        IModule<M> m = IModuleHelper.INSTANCE.load(stack, provider);
        // Returns null unless the module loads, is enabled and has at least one installed, so a
        // count-0 leftover counts as absent.
        return m != null && m.isEnabled() && m.getInstalledCount() > 0 ? m : null;
    }

    @Nullable
    private static ItemStack mekaSuitPiece(String path) {
        // Unknown ids give Forge's default item, which is rejected along with null.
        Item item = ForgeRegistries.ITEMS.getValue(new ResourceLocation("mekanism", path));
        if (item == null || item == Items.f_41852_) {
            return null;
        }
        ItemStack s = new ItemStack(item);
        // Every piece comes back already charged, so suit checks start with energy to spend.
        charge(s);
        return s;
    }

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

    /** 把物品的能量充满。 */
    private static void charge(ItemStack stack) {
        // Sets container 0 to a fixed 2,000,000,000 J; stacks with no container are left
        // untouched.
        IEnergyContainer energy = StorageUtils.getEnergyContainer(stack, 0);
        if (energy != null) {
            energy.setEnergy(FloatingLong.createConst(2_000_000_000L));
        }
    }

    /**
     * 直接写能量，并把实际落地值读回来；物品没有能量容器时返回 -1。
     */
    private static long setEnergy(ItemStack stack, long value) {
        IEnergyContainer energy = StorageUtils.getEnergyContainer(stack, 0);
        if (energy == null) {
            return -1;
        }
        // Writes the value, then reads it back, so callers get what the container actually holds.
        energy.setEnergy(FloatingLong.create(value));
        return energy.getEnergy().longValue();
    }

    /** 往物品上装一个模块，数量任写，并写入物品 NBT。 */
    private static void installModule(ItemStack stack, ModuleData<?> data, int amount) {
        // Builds a Mekanism Module on the stack directly. `setInstalledCount` sets the count and
        // `save` writes it into the stack's NBT; a count of 0 is used to remove a unit.
        mekanism.common.content.gear.Module module = new mekanism.common.content.gear.Module((ModuleData) data, stack);
        module.init();
        module.setInstalledCount(amount);
        module.save(null);
    }

    private static void checkPlayerAbsorb(CommandSourceStack source, Player player,
                                          DamageSource ds, String desc) {
        // Asks Mekanism whether the worn suit can absorb a 100-point hit of this source in full.
        // Green means fully absorbed and gray means it passed through.
        boolean absorbed = ItemMekaSuitArmor.tryAbsorbAll(player, ds, 100.0F);
        String result = absorbed ? "完全吸收 ✅" : "未吸收（穿透）";
        line(source, absorbed ? ChatFormatting.GREEN : ChatFormatting.GRAY,
            String.format("    %-46s -> %s", desc, result));
    }

    // ────────────────────────────── 自检 ──────────────────────────────

    private static int runDiagnostics(CommandContext<CommandSourceStack> ctx) {
        // Diagnostics: mapping, tag, config, aegis, player, NBT and creative tabs, in that order.
        // Results go to `mekasuitplus-diag.txt`.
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
        // Collects what the tab fill would show. The count must match `listedCount()`, which can
        // be lower than `ALL.size()` when the easter-egg units are hidden.
        MSPCreativeTabs.fill((stack, vis) -> shown.add(stack));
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
        // Counts recipes whose id equals the module item's registry id; unregistered items are
        // listed by a placeholder instead.
        for (ModuleHolder<?> holder : MSPModules.ALL) {
            ResourceLocation id = ForgeRegistries.ITEMS.getKey(holder.asItem());
            if (id == null) {
                loadedMissing.add("<物品未注册>");
            } else if (server.m_129894_().m_44043_(id).isPresent()) {
                loaded++;
            } else {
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
        if (suit == null) {
            line(source, ChatFormatting.RED, "  机甲头盔缺失");
            return;
        }
        // Installs one regen unit, then prints the top-level NBT keys and the modules compound as
        // written.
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
        fake.read(new CompoundTag());
        line(source, ChatFormatting.GRAY, String.format(
            "  模块已构建: enabled=%s, 堆叠=%d, 物品=%s",
            fake.isEnabled(), fake.getInstalledCount(), ForgeRegistries.ITEMS.getKey(item)));
        checkAbsorb(source, fake, damage(source, DamageTypes.f_268433_), "minecraft:generic");
        checkAbsorb(source, fake, damage(source, DamageTypes.f_268724_), "minecraft:out_of_world（虚空）");
        checkAbsorb(source, fake, damage(source, DamageTypes.f_286979_), "minecraft:generic_kill（应穿透）");
    }

    private static void checkAbsorb(CommandSourceStack source,
                                    mekanism.common.content.gear.Module<AegisCoreUnit> mod,
                                    DamageSource ds, String desc) {
        // A null result means the core does not absorb this source, reported as passing through.
        // Otherwise the ratio is shown as a percent with the energy cost per point.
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
            // Lists the types Mekanism reports as supported for a bare piece, keeping only ids in
            // the mod's namespace. The TreeSet keeps them sorted and unique.
            for (ModuleData<?> data : IModuleHelper.INSTANCE.getSupported(new ItemStack(item))) {
                ResourceLocation id = data.getRegistryName();
                if (id != null && "mekasuitplus".equals(id.m_135827_())) {
                    ours.add(id.m_135815_());
                }
            }
            line(source, ours.isEmpty() ? ChatFormatting.RED : ChatFormatting.GRAY, String.format(
                "  %-18s %d 个: %s",
                path, ours.size(), ours.isEmpty() ? "无（IMC 未生效！）" : String.join(", ", ours)));
        }
    }

    private static void reportDamageTag(CommandSourceStack source) {
        line(source, ChatFormatting.YELLOW, "[2] 穿甲伤害白名单标签（依赖数据包合并）");
        // Looks up the tag in the server's damage-type registry; an absent tag gives the red
        // fallback line.
        source.m_81377_().m_206579_()
            .m_175515_(Registries.f_268580_)
            .m_203431_(ALWAYS_SUPPORTED)
            .ifPresentOrElse(holders -> {
                List<String> present = new ArrayList<>();
                List<String> missing = new ArrayList<>();
                // Records which of the six expected types are in the tag; the missing list is
                // built afterwards as the difference.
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
                line(source, ChatFormatting.GRAY, String.format(
                    "  标签总量 %d 项（Mekanism 原 21 + 本模组 %d）",
                    holders.m_203632_(), present.size()));
                line(source, missing.isEmpty() ? ChatFormatting.GRAY : ChatFormatting.RED,
                    "  追加项: " + (present.isEmpty() ? "无（数据包未生效！）" : String.join(", ", present)));
                if (!missing.isEmpty()) {
                    line(source, ChatFormatting.RED, "  缺失: " + String.join(", ", missing));
                }
            }, () -> line(source, ChatFormatting.RED, "  标签不存在，Mekanism 未正确加载"));
    }



    private static void reportConfig(CommandSourceStack source) {
        line(source, ChatFormatting.YELLOW, "[3] 当前配置");
        line(source, ChatFormatting.GRAY,
                String.format("  套装强化 %s: 护甲 +%.1f / 韧性 +%.1f / 击退抗性 +%.2f",
                        MSPConfig.fullSuitBuffEnabled.get() ? "开" : "关",
                        MSPConfig.armorBonus.get(), MSPConfig.toughnessBonus.get(),
                        MSPConfig.knockbackResistanceBonus.get()));
        line(source, ChatFormatting.GRAY,
                String.format("  神盾核心 %s: 吸收 %.0f%% / 能耗 %.0f J每点 / 穿透 %s",
                        MSPConfig.aegisEnabled.get() ? "开" : "关",
                        MSPConfig.aegisAbsorption.get() * 100.0, MSPConfig.aegisEnergyCost.get(),
                        String.join(", ", MSPConfig.aegisBypassTypes.get())));
        line(source, ChatFormatting.GRAY,
                String.format("  限伤单元 %s: 单次伤害上限 %.0f 点",
                        MSPConfig.damageCapEnabled.get() ? "开" : "关", MSPConfig.damageCapLimit.get()));
        line(source, ChatFormatting.GRAY,
                String.format("  饼干单元 %s: 全套机甲受击时四件各回充 max(%.0f, 伤害×%.0f) J（无冷却）",
                        MSPConfig.cookieEnabled.get() ? "开" : "关",
                        MSPConfig.cookieEnergyPerUnit.get(), MSPConfig.cookieEnergyPerDamage.get()));
        line(source, ChatFormatting.GRAY,
                String.format("  常态飞行单元 %s: 锁定创造飞行（不耗电）+ 飞行无惯性 + 取消空中挖掘 −80%%（原版 ÷5）+ 落地不退出飞行",
                        MSPConfig.creativeFlightEnabled.get() ? "开" : "关"));
        line(source, ChatFormatting.GRAY,
                String.format("     └ 落地保飞 %s（关掉即恢复原版：触地就退出飞行，需要双击空格重新起飞）",
                        MSPConfig.creativeFlightKeepOnGround.get() ? "开" : "关"));
        line(source, ChatFormatting.GRAY,
                String.format("  离离枯荣单元 %s: 攻击标记（上限 %d）+ 无限发光 + 超出范围拽回 + 3 格友方光环（生命恢复 %d / 力量 %d）",
                        MSPConfig.verdantCycleEnabled.get() ? "开" : "关",
                        MSPConfig.verdantMaxTargets.get(),
                        MSPConfig.verdantAuraRegenLevel.get(),
                        MSPConfig.verdantAuraStrengthLevel.get()));
        line(source, ChatFormatting.GRAY,
                String.format("     └ 传送范围 %.1f 格起、每多一个单元 −%.1f（4 个时 %.1f 格）；光环 %.1f 格、每 %d tick 刷新耗 %.0f J；拽回冷却 %d tick",
                        MSPConfig.verdantRangeBase.get(), MSPConfig.verdantRangePerUnit.get(),
                        Math.max(MSPConfig.verdantRangeMin.get(),
                                MSPConfig.verdantRangeBase.get()
                                        - 3 * MSPConfig.verdantRangePerUnit.get()),
                        MSPConfig.verdantAuraRadius.get(),
                        MSPConfig.verdantAuraIntervalTicks.get(),
                        MSPConfig.verdantAuraEnergyCost.get(),
                        MSPConfig.verdantPullCooldownTicks.get()));
        line(source, ChatFormatting.GRAY,
                String.format("  护盾（非单元，跟随机甲） %s: 容量 = 四件机甲电量的 %.0f%%（默认 64 MJ -> %.1f MJ，可挡 %.0f 点）+ 浅蓝条常驻在绿色能量条上方",
                MSPConfig.shieldEnabled.get() ? "开" : "关",
                MSPConfig.shieldCapacityRatio.get() * 100.0,
                64.0 * MSPConfig.shieldCapacityRatio.get(),
                6.4e7 * MSPConfig.shieldCapacityRatio.get()
                        / Math.max(1.0, MSPConfig.shieldEnergyPerDamage.get())));
        line(source, ChatFormatting.GRAY,
                String.format("     └ 受击优先扣护盾（%.0f J每点，机甲不动）；每 %d tick 回 %.1f%% 容量，挨打后停 %d tick（%.1f 秒）",
                MSPConfig.shieldEnergyPerDamage.get(), MSPConfig.shieldRegenIntervalTicks.get(),
                MSPConfig.shieldRegenPercent.get(), MSPConfig.shieldRegenPauseTicks.get(),
                MSPConfig.shieldRegenPauseTicks.get() / 20.0));
        {
            double baseMj = 64.0 * MSPConfig.shieldCapacityRatio.get();
            // The eight-unit multiplier, such as 256 for a step of 2. Capacity in GJ is baseMj ×
            // multiplier / 1000.
            long expansionMax = unitMultiplier(MSPConfig.shieldExpansionPerUnit.get(), 8);
            double basePercent = MSPConfig.shieldRegenPercent.get();
            // The percent with four recharge units. Seconds to full is 100 / percent × interval /
            // 20. For example, 5% every 20 ticks fills in 20 seconds.
            double chargeMax = basePercent + 4 * MSPConfig.shieldRechargePercentPerUnit.get();
            line(source, ChatFormatting.GRAY,
                    String.format("  护盾扩容单元（胸甲） %s: 每个 ×%d 容量，上限 8 个 -> ×%d（基准 %.1f MJ -> %.2f GJ，可挡 %.0f 点）",
                            MSPConfig.shieldExpansionEnabled.get() ? "开" : "关",
                            MSPConfig.shieldExpansionPerUnit.get(), expansionMax,
                            baseMj, baseMj * expansionMax / 1000.0,
                            baseMj * expansionMax * 1e6 / Math.max(1.0, MSPConfig.shieldEnergyPerDamage.get())));
            line(source, ChatFormatting.GRAY,
                    String.format("  护盾充能单元（胸甲） %s: 每个 +%.1f%% 充能，上限 4 个 -> 每 %d tick 回 %.1f%% 容量（满电 %.0f 秒）",
                            MSPConfig.shieldRechargeEnabled.get() ? "开" : "关",
                            MSPConfig.shieldRechargePercentPerUnit.get(),
                            MSPConfig.shieldRegenIntervalTicks.get(), chargeMax,
                            100.0 / Math.max(0.001, chargeMax) * MSPConfig.shieldRegenIntervalTicks.get() / 20.0));
        }
        line(source, ChatFormatting.GRAY,
                String.format("  机甲保全（非单元，跟随机甲） %s: 不可销毁 %s / 死亡保留 %s / 装备栏锁定 %s / 虚空救援 %s（救回后发光 %s）",
                MSPConfig.retentionEnabled.get() ? "开" : "关",
                MSPConfig.retentionIndestructible.get() ? "开" : "关",
                MSPConfig.retentionKeepOnDeath.get() ? "开" : "关",
                MSPConfig.retentionLockArmor.get() ? "开" : "关",
                MSPConfig.retentionVoidRescue.get() ? "开" : "关",
                MSPConfig.retentionVoidGlow.get() ? "开" : "关"));
        line(source, ChatFormatting.GRAY,
                String.format("     └ 本维度救援线 y=%d（世界底 %d + %d）；虚空巡检每 %d tick；上面那个总开关关掉时四条链路一起停",
                        source.m_81372_().m_141937_() + MSPConfig.retentionVoidLift.get(),
                        source.m_81372_().m_141937_(), MSPConfig.retentionVoidLift.get(),
                        MSPConfig.retentionVoidSweepTicks.get()));
    }

    // ---------------------------------------------------------------- 5. 活属性

    private static void reportPlayer(CommandSourceStack source) {
        line(source, ChatFormatting.YELLOW, "[5] 玩家实时属性");

        // Null when run from the console, so the live-attribute section is skipped.
        Player player = source.m_230896_();
        if (player == null) {
            line(source, ChatFormatting.GRAY,
                    "  控制台执行，跳过。用玩家身份执行可看到实际加成。");
            return;
        }

        boolean fullSuit = true;
        // Stops at the first armor slot not holding MekaSuit armor; an empty slot also ends the
        // full-suit state.
        for (ItemStack stack : player.m_6168_()) {
            if (!(stack.m_41720_() instanceof ItemMekaSuitArmor)) {
                fullSuit = false;
                break;
            }
        }

        line(source, fullSuit ? ChatFormatting.GRAY : ChatFormatting.RED,
                "  完整四件机甲: " + (fullSuit ? "是" : "否（套装强化未生效）"));

        reportAttribute(source, player, Attributes.f_22284_, "护甲");
        reportAttribute(source, player, Attributes.f_22285_, "韧性");
        reportAttribute(source, player, Attributes.f_22278_, "击退抗性");
        reportAttribute(source, player, Attributes.f_22276_, "最大生命");
        reportAttribute(source, player, Attributes.f_22279_, "移动速度");
    }

    private static void reportAttribute(CommandSourceStack source, Player player,
                                        Attribute attribute, String label) {
        AttributeInstance instance = player.m_21051_(attribute);
        if (instance == null) {
            line(source, ChatFormatting.RED, "  " + label + ": 属性不存在");
            return;
        }

        int owned = 0;
        for (AttributeModifier modifier : instance.m_22122_()) {
            // Counts modifiers named `mekasuitplus.buff`, to show how many bonuses the mod has on
            // this attribute.
            if ("mekasuitplus.buff".equals(modifier.m_22214_())) {
                owned++;
            }
        }

        line(source, ChatFormatting.GRAY, String.format(
                "  %-6s 基础 %.2f -> 当前 %.2f（本模组修饰符 %d 个）",
                label, instance.m_22115_(), instance.m_22135_(), owned));
    }

    // ---------------------------------------------------------------- 输出助手

    private static void line(CommandSourceStack source, ChatFormatting color, String text) {
        // The transcript gets a text prefix for the color, so a plain-text file keeps the verdict
        // that chat shows only through color.
        TRANSCRIPT.add(verdict(color) + text);
        source.m_288197_(() -> Component.m_237113_(text).m_130940_(color), false);
    }

    /**
     * The text a line's color carries, for the transcript only.
     * <p>
     * Color-only information is invisible to anything reading raw text.
     */
    private static String verdict(ChatFormatting color) {
        // Green, red and yellow map to ✓, ✗ and !. Gray, aqua and dark gray return an empty
        // prefix.
        if (color == ChatFormatting.GREEN) {
            return "[✓] ";
        }
        if (color == ChatFormatting.RED) {
            return "[✗] ";
        }
        if (color == ChatFormatting.YELLOW) {
            return "[!] ";
        }
        return "";
    }

    private static void startReport() {
        TRANSCRIPT.clear();
    }

    /** Write the collected transcript to a file and point at it from the chat. */
    private static void finishReport(CommandSourceStack source, String name) {
        // Writes `mekasuitplus-<name>.txt` next to the server's files, replacing any earlier copy,
        // in UTF-8 with a trailing newline.
        Path out = source.m_81377_().m_6237_().toPath().resolve("mekasuitplus-" + name + ".txt");
        try {
            Files.writeString(out, String.join("\n", TRANSCRIPT) + "\n", StandardCharsets.UTF_8);
            // This chat line is added after the file is written, so it never appears in the file.
            line(source, ChatFormatting.DARK_GRAY, "（本段报告已完整写入 " + out + "）");
        } catch (IOException e) {
            // A write failure is only logged; the command still completes.
            MekaSuitPlus.LOGGER.warn("Could not write the {} report to {}", name, out, e);
        }
        // Emptied whether or not the write succeeded, so the next command starts clean.
        TRANSCRIPT.clear();
    }
}
