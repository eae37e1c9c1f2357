/*
 * Runs each sidebar panel of the space menu inside a started game and checks its server-side
 * behaviour along the paths a player would use. Each test opens the space with its key binding and
 * sends an OPEN SpaceActionPacket for one panel id. It then moves stacks with simulated PICKUP and
 * QUICK_MOVE clicks, flips panel options with further action packets and advances the world with
 * game.tick. The game, player and menu fields are shared by every helper, and menu is set only by
 * open, so slot helpers must run after it. Server state is read straight from the panels and the
 * space, and what reached the client is read through client().
 */
package host;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.brivabex.mekasuitplus.menu.SpaceMenu;
import com.brivabex.mekasuitplus.menu.space.AnvilPanel;
import com.brivabex.mekasuitplus.menu.space.BeaconPanel;
import com.brivabex.mekasuitplus.menu.space.BrewingPanel;
import com.brivabex.mekasuitplus.menu.space.CraftingPanel;
import com.brivabex.mekasuitplus.menu.space.FurnacePanel;
import com.brivabex.mekasuitplus.menu.space.GrindstonePanel;
import com.brivabex.mekasuitplus.menu.space.PanelSlot;
import com.brivabex.mekasuitplus.menu.space.SmithingPanel;
import com.brivabex.mekasuitplus.network.MSPNetwork;
import com.brivabex.mekasuitplus.network.SpaceActionPacket;
import com.brivabex.mekasuitplus.space.SpaceBeaconAura;

import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import mekanism.common.util.StorageUtils;
import net.minecraft.client.Minecraft;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.EnchantedBookItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.alchemy.PotionUtils;
import net.minecraft.world.item.alchemy.Potions;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.EnchantmentInstance;
import net.minecraft.world.item.enchantment.Enchantments;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Issue 6, jobs 32-38: each panel of the space as the server runs it, opened by the space key, driven by clicks and SpaceActionPackets. */
class SpacePanelsTest {
    /**
     * A fresh game per test, started in a JUnit temporary directory and stopped after it, so no
     * world state carries from one test to the next.
     */
    private Game game;
    private ServerPlayer player;
    /**
     * Assigned only by open(); until then index, put, take and shift have no menu to act on.
     */
    private SpaceMenu menu;

    @BeforeEach
    void start(@TempDir Path dir) {
        game = Game.start(dir);
        player = game.player;
    }

    @AfterEach
    void stop() {
        game.stop();
    }

    /**
     * The unchecked cast lets each test bind the panel to its own type; a mismatched type
     * parameter surfaces only when the test first uses the panel, as a ClassCastException.
     */
    @SuppressWarnings("unchecked")
    private <P> P open(int panel) {
        game.run("key key.mekasuitplus.space");
        // The cast fails if the key did not leave a SpaceMenu open on the server player.
        menu = (SpaceMenu) player.f_36096_;
        // State is read right after this call, so the tests count on the packet being handled
        // before sendToServer returns.
        act(SpaceActionPacket.OPEN, panel);
        return (P) menu.panelById(panel);
    }

    /**
     * The int's meaning depends on the action: a panel id for OPEN, a requested radius for
     * beacon_radius and 0 for the plain toggles.
     */
    private void act(String action, int value) {
        MSPNetwork.CHANNEL.sendToServer(new SpaceActionPacket(action, value));
    }

    /**
     * Position in the menu's slot list, which is the index a click takes; a slot not in this menu
     * gives -1.
     */
    private int index(Slot slot) {
        return menu.f_38839_.indexOf(slot);
    }

    /** The player picks {@code stack} up from the inventory and drops it on {@code slot}; returns what stays on the cursor. */
    private ItemStack put(Slot slot, ItemStack stack) {
        // Inventory slot 9 must be the one shown at playerSlotStart() for the first click to lift
        // the stack.
        player.m_150109_().m_6836_(9, stack);
        menu.m_150399_(menu.playerSlotStart(), 0, ClickType.PICKUP, player);
        menu.m_150399_(index(slot), 0, ClickType.PICKUP, player);
        ItemStack left = menu.m_142621_();
        // Clearing the cursor keeps a refused stack out of the next click; it is returned instead,
        // so three diamonds refused by the beacon slot come back with count 3.
        menu.m_142503_(ItemStack.f_41583_);
        return left;
    }

    /** A plain click on {@code slot} with an empty cursor; returns what was picked up. */
    private ItemStack take(Slot slot) {
        // Result slots that refuse the pickup, such as an anvil the player cannot pay for, leave
        // the cursor empty, so the returned stack is empty.
        menu.m_150399_(index(slot), 0, ClickType.PICKUP, player);
        ItemStack taken = menu.m_142621_();
        menu.m_142503_(ItemStack.f_41583_);
        return taken;
    }

    /**
     * Where a QUICK_MOVE lands depends on the menu's routing (space, inventory or the open panel),
     * which is what the tests check afterwards.
     */
    private void shift(Slot slot) {
        menu.m_150399_(index(slot), 0, ClickType.QUICK_MOVE, player);
    }

    /** What the client's menu got through the data slots. */
    private SpaceMenu client() {
        // The client player's open menu is a separate instance that is filled only by synced data,
        // so checks on it need a tick first.
        return (SpaceMenu) Minecraft.m_91087_().f_91074_.f_36096_;
    }

    /**
     * Reads energy container 0 of the chest item, so the tests equip and charge the suit before
     * calling it.
     */
    private long energy() {
        return StorageUtils.getEnergyContainer(player.m_6844_(EquipmentSlot.CHEST), 0).getEnergy().longValue();
    }

    @Test
    void craftingRefillsFromTheSpaceOutputsToItAndFills() {
        CraftingPanel craft = open(CraftingPanel.ID);
        // Keeps only this panel's slots, in menu order: the first nine are the grid cells and the
        // tenth is the result.
        List<Slot> slots = menu.f_38839_.stream().filter(s -> s instanceof PanelSlot p && p.panel() == craft).toList();
        Slot cell = slots.get(0);
        Slot result = slots.get(9);
        put(cell, new ItemStack(Items.f_41837_, 1));
        assertEquals(4, result.m_7993_().m_41613_(), "a log crafts four planks");
        // The 600 limit matches the accessibleSlots count asserted in the screen tests.
        menu.space().insertInto(new ItemStack(Items.f_41837_, 20), 600);
        // Toggles output so that shift-crafted results go into the space rather than the
        // inventory.
        act("craft_output", 0);
        // Worked numbers: 1 log in the cell plus 20 in the space gives 21 logs. A stack of 64
        // planks uses 16 of them, and the refill empties the space, leaving 21 - 16 = 5 in the
        // cell.
        shift(result);
        assertEquals(64, menu.space().m_18947_(Items.f_42647_), "one shift-click crafts a stack, straight into the space");
        assertEquals(0, menu.space().m_18947_(Items.f_41837_), "the grid refilled itself from the space");
        assertEquals(5, cell.m_7993_().m_41613_(), "21 logs, 16 crafted");

        // The first packet turns auto-refill off, and the second flips output back so the next
        // take lands on the cursor.
        act("craft_auto", 0);
        act("craft_output", 0);
        // One craft of four planks uses a log, taking the cell from 5 to 4 with no refill.
        assertEquals(4, take(result).m_41613_());
        assertEquals(4, cell.m_7993_().m_41613_(), "auto-refill off: the cell is not topped up");
        // Ten logs in hotbar slot 0, which craft_fill adds to the cell: 4 + 10 = 14.
        player.m_150109_().m_6836_(0, new ItemStack(Items.f_41837_, 10));
        act("craft_fill", 0);
        assertEquals(14, cell.m_7993_().m_41613_(), "fill tops the cell up from the inventory");
    }

    @Test
    void furnaceCooksFiveLanesOnSuitEnergyWithSearchAndTransfer() {
        game.run("equip chest mekanism:mekasuit_bodyarmor");
        game.run("charge chest 100000");
        FurnacePanel furnace = open(FurnacePanel.ID);
        put(furnace.inputSlot(0), new ItemStack(Items.f_151050_, 2));
        put(furnace.inputSlot(4), new ItemStack(Items.f_151053_, 1));
        // Lanes 0 and 4 both work for these 20 ticks.
        game.tick(20);
        assertEquals(Items.f_42416_, furnace.outputSlot(0).m_7993_().m_41720_(), "20 paid ticks smelt raw iron");
        assertEquals(Items.f_42417_, furnace.outputSlot(1).m_7993_().m_41720_(), "gold goes to the next free output");
        // Worked numbers: 2 lanes × 20 ticks × 100 J = 4000, so 96000 remains.
        assertEquals(100000 - 2 * 20 * 100, energy(), "100 J per tick per working lane");

        menu.space().insertInto(new ItemStack(Items.f_151050_, 30), 600);
        // The offhand stack gives auto search something it must not touch.
        player.m_8061_(EquipmentSlot.OFFHAND, new ItemStack(Items.f_151053_, 3));
        act("furnace_search", 0);
        act("furnace_auto", 0);
        game.tick(1);
        assertEquals(3, player.m_21206_().m_41613_(), "auto search leaves the offhand alone");
        // One of lane 0's two raw iron was smelted, and the top-up of 30 gives 1 + 30 = 31.
        assertEquals(31, furnace.inputSlot(0).m_7993_().m_41613_(), "auto search tops the lane up from the space");
        assertEquals(1, menu.space().m_18947_(Items.f_42416_), "auto transfer sends results to the space");
        assertEquals(1, menu.space().m_18947_(Items.f_42417_));
        assertTrue(furnace.outputSlot(0).m_7993_().m_41619_());

        // 50 J is less than one lane's 100 J per tick, so no lane can run.
        game.run("charge chest 50");
        int progress = furnace.progressOf(0);
        game.tick(5);
        assertEquals(progress, furnace.progressOf(0), "no energy: the lane waits");
        assertTrue(furnace.unpowered());
        // Bit 3 of the panel's state bits is the unpowered flag as the client reads it.
        assertEquals(1 << 3, client().panelStateBits(FurnacePanel.ID) & (1 << 3), "the client sees the unpowered flag");
        // Panel value 5 is the charge figure the client shows.
        assertEquals(0, client().panelValue(FurnacePanel.ID, 5), "and an empty charge");
    }

    @Test
    void anvilRepairsWhenAffordableAndRenames() {
        AnvilPanel anvil = open(AnvilPanel.ID);
        ItemStack sword = new ItemStack(Items.f_42388_);
        // Heavy damage, so the diamond repair has something to restore.
        sword.m_41721_(1000);
        put(anvil.inputSlot(), sword);
        // Four diamonds go in, but only three are needed for a full repair, which sets the cost of
        // 3.
        put(anvil.additionSlot(), new ItemStack(Items.f_42415_, 4));
        assertEquals(0, anvil.resultSlot().m_7993_().m_41773_(), "three diamonds mend the sword");
        assertEquals(3, anvil.cost());
        game.tick(1);
        // Bit 0 of the anvil's state bits marks a cost the player cannot pay; it is checked after
        // a tick so the client has it.
        assertEquals(1, client().panelStateBits(AnvilPanel.ID) & 1, "level 0 cannot pay: the cost shows red");
        assertTrue(take(anvil.resultSlot()).m_41619_(), "and the result cannot be taken");

        // Five levels: paying 3 leaves the 2 asserted below.
        player.m_6749_(5);
        assertEquals(Items.f_42388_, take(anvil.resultSlot()).m_41720_());
        assertEquals(2, player.f_36078_, "three levels paid");
        assertTrue(anvil.inputSlot().m_7993_().m_41619_());
        assertEquals(1, anvil.additionSlot().m_7993_().m_41613_(), "only the diamonds used are eaten");

        // Removes the leftover diamond so that the plain sword has nothing to combine with and
        // only the rename prices the result.
        take(anvil.additionSlot());
        put(anvil.inputSlot(), new ItemStack(Items.f_42388_));
        // This constructor also carries a string, the pending name, and a rename on its own costs
        // 1.
        MSPNetwork.CHANNEL.sendToServer(new SpaceActionPacket("anvil_rename", 0, "Excalibur"));
        assertEquals("Excalibur", anvil.resultSlot().m_7993_().m_41786_().getString());
        assertEquals(1, anvil.cost());
    }

    @Test
    void smithingUpgradesAndUsesOneOfEachInput() {
        SmithingPanel smithing = open(SmithingPanel.ID);
        // Two templates and, below, two additions, so that one of each is left after the upgrade.
        put(smithing.templateSlot(), new ItemStack(Items.f_265918_, 2));
        put(smithing.baseSlot(), new ItemStack(Items.f_42415_));
        put(smithing.additionSlot(), new ItemStack(Items.f_42418_, 2));
        assertTrue(smithing.resultSlot().m_7993_().m_41619_(), "a diamond is no base");
        take(smithing.baseSlot());
        put(smithing.baseSlot(), new ItemStack(Items.f_42388_));
        assertEquals(Items.f_42393_, smithing.resultSlot().m_7993_().m_41720_());
        // The shift-click sends the upgraded item to the inventory and takes one template, the
        // base and one addition (2→1, 1→0, 2→1).
        shift(smithing.resultSlot());
        assertEquals(1, player.m_150109_().m_18947_(Items.f_42393_));
        assertEquals(1, smithing.templateSlot().m_7993_().m_41613_());
        assertTrue(smithing.baseSlot().m_7993_().m_41619_());
        assertEquals(1, smithing.additionSlot().m_7993_().m_41613_());
        assertTrue(smithing.resultSlot().m_7993_().m_41619_());
    }

    @Test
    void grindstoneGathersEnchantmentsIntoABook() {
        GrindstonePanel grind = open(GrindstonePanel.ID);
        put(grind.inputASlot(), new ItemStack(Items.f_42388_));
        assertTrue(grind.resultSlot().m_7993_().m_41619_(), "nothing enchanted, nothing to take");
        // The sword is taken back out to enchant it at level 3 against the book's level 5.
        ItemStack sword = take(grind.inputASlot());
        sword.m_41663_(Enchantments.f_44977_, 3);
        put(grind.inputASlot(), sword);
        ItemStack book = new ItemStack(Items.f_42690_);
        EnchantedBookItem.m_41153_(book, new EnchantmentInstance(Enchantments.f_44977_, 5));
        put(grind.inputBSlot(), book);
        game.tick(1);
        // Panel value 0 is the number of gathered enchantments the client shows.
        assertEquals(1, client().panelValue(GrindstonePanel.ID, 0), "the client shows the count");
        Map<?, Integer> got = EnchantmentHelper.m_44831_(take(grind.resultSlot()));
        assertEquals(Map.of(Enchantments.f_44977_, 5), got, "at the higher level of the two");
        assertTrue(EnchantmentHelper.m_44831_(grind.inputASlot().m_7993_()).isEmpty(), "the sword is stripped");
        assertTrue(grind.inputBSlot().m_7993_().m_41619_(), "the book is used up");
    }

    @Test
    void brewingNeedsFuelThenFindsCollectsAndOutputs() {
        BrewingPanel brew = open(BrewingPanel.ID);
        // A tick lets the idle state reach the client before it is read.
        game.tick(1);
        assertEquals(0, client().panelValue(BrewingPanel.ID, 0), "an idle stand shows an empty bar");
        put(brew.ingredientSlot(), new ItemStack(Items.f_42588_, 2));
        put(brew.bottleSlot(0), water());
        game.tick(5);
        assertEquals(0, brew.brewProgress(), "no blaze powder, no brew");

        put(brew.fuelSlot(), new ItemStack(Items.f_42593_));
        // With fuel, 101 ticks fill the bar to 100 on the client.
        game.tick(101);
        assertEquals(100, client().panelValue(BrewingPanel.ID, 0), "the bar fills as the brew runs");
        // Panel value 1 is the fuel left: one powder is good for twenty brews, one has started, so
        // 19 remain.
        assertEquals(19, client().panelValue(BrewingPanel.ID, 1), "one powder, twenty brews");
        // The brew finishes within these 300 ticks and uses one of the two ingredients.
        game.tick(300);
        assertEquals(Potions.f_43602_, PotionUtils.m_43579_(brew.bottleSlot(0).m_7993_()));
        assertEquals(1, brew.ingredientSlot().m_7993_().m_41613_());
        shift(brew.bottleSlot(0));
        assertEquals(1, player.m_150109_().m_18947_(Items.f_42589_), "by default a bottle goes to the inventory");

        // Empties the inventory, then puts one water bottle in inventory slot 3 and one in the
        // space, so auto find has a source of each.
        player.m_150109_().m_6211_();
        player.m_150109_().m_6836_(3, water());
        menu.space().insertInto(water(), 600);
        // The three toggles turn on finding bottles, collecting results and sending output to the
        // space.
        act("brew_find", 0);
        act("brew_collect", 0);
        act("brew_output", 0);
        game.tick(1);
        assertEquals(Potions.f_43599_, PotionUtils.m_43579_(brew.bottleSlot(0).m_7993_()), "auto find takes water bottles");
        assertEquals(Potions.f_43599_, PotionUtils.m_43579_(brew.bottleSlot(1).m_7993_()));
        // Long enough for a full brew followed by the collect step.
        game.tick(401);
        assertTrue(brew.bottleSlot(0).m_7993_().m_41619_(), "auto collect empties the stand");
        assertEquals(2, menu.space().m_18947_(Items.f_42589_), "into the space");
        // The brewed potion lands in space slot 0, ahead of the second bottle.
        assertEquals(Potions.f_43602_, PotionUtils.m_43579_(menu.space().m_8020_(0)));
    }

    /**
     * A single water bottle, built fresh on each call so that no two slots share a stack.
     */
    private static ItemStack water() {
        return PotionUtils.m_43549_(new ItemStack(Items.f_42589_), Potions.f_43599_);
    }

    @Test
    void beaconPanelStoresABeaconWhoseAuraNeedsTheSuit() {
        BeaconPanel beacon = open(BeaconPanel.ID);
        assertEquals(3, put(beacon.beaconSlot(), new ItemStack(Items.f_42415_, 3)).m_41613_(), "only a beacon goes in");
        assertTrue(put(beacon.beaconSlot(), new ItemStack(Items.f_42065_)).m_41619_());
        // A radius of 999 is clamped to the maximum of 50.
        act("beacon_radius", 999);
        assertEquals(50, menu.space().beaconRadius());
        // Closing the screen leaves the beacon stored in the space rather than returning it to the
        // player.
        game.run("press esc");
        assertEquals(Items.f_42065_, menu.space().beacon().m_41720_(), "the beacon stays in the space");

        // Ticks long enough for the aura to have applied, if it applied without the chestpiece.
        game.tick(41);
        assertTrue(player.m_21220_().isEmpty(), "no MekaSuit chestpiece, no aura");
        game.run("equip chest mekanism:mekasuit_bodyarmor");
        game.tick(40);
        // Six effects from the aura list, each with amplifier 1, which is level II.
        assertEquals(6, player.m_21220_().size());
        for (MobEffectInstance effect : player.m_21220_()) {
            assertTrue(SpaceBeaconAura.EFFECTS.contains(effect.m_19544_()));
            assertEquals(1, effect.m_19564_(), "level II");
        }
        assertFalse(player.m_21220_().stream().anyMatch(MobEffectInstance::m_19572_), "no particles");
    }
}
