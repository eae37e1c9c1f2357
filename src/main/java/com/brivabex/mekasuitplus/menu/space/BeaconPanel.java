/*
 * Adds a one-slot panel to the Space menu whose slot reads and writes the beacon stored in the
 * space data, plus a slider whose beacon_radius action stores the radius there too. The inner
 * Holder adapts that single stored stack to the Container interface, so each slot operation goes
 * straight to SpaceData rather than to a local copy. values() reports the current radius for
 * syncing and falls back to the default radius when no menu is attached.
 */
package com.brivabex.mekasuitplus.menu.space;

import com.brivabex.mekasuitplus.menu.SpaceMenu;
import com.brivabex.mekasuitplus.space.SpaceConstants;
import com.brivabex.mekasuitplus.space.SpaceData;

import java.util.List;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/** A beacon panel: holds one beacon and sets its radius with a slider. */
public class BeaconPanel extends SpacePanel {

    public static final int ID = 7;

    /** Backed by the beacon stored in {@link SpaceData}. */
    private final Container holder = new Holder();
    private PanelSlot beaconSlot;

    public BeaconPanel() {
        super(ID);
    }

    @Override
    public void addSlots(SpaceMenu menu, int x, int y) {
        // The anonymous subclass keeps the base PanelSlot check and adds the item test, so a stack
        // goes in only when both pass.
        beaconSlot = add(menu, new PanelSlot(menu, this, holder, 0, x + 58, y) {
            @Override
            public boolean m_5857_(ItemStack stack) {
                // Only a beacon may go in.
                return super.m_5857_(stack) && stack.m_150930_(Items.f_42065_);
            }
        });
    }

    public PanelSlot beaconSlot() {
        return beaconSlot;
    }

    public ItemStack beacon() {
        SpaceMenu menu = menu();
        // Without an attached menu there is no space data to read, so the empty stack is returned.
        return menu == null ? ItemStack.f_41583_ : menu.space().beacon();
    }

    public int radius() {
        SpaceMenu menu = menu();
        return menu == null ? SpaceConstants.BEACON_RADIUS_DEFAULT : menu.space().beaconRadius();
    }

    @Override
    public void onAction(SpaceMenu menu, ServerPlayer player, String action, int value, String text) {
        if ("beacon_radius".equals(action)) {
            // The slider value is passed to SpaceData as sent; no range check is done in this
            // panel.
            menu.space().setBeaconRadius(value);
        }
    }

    @Override
    public int[] values() {
        // radius only
        return single(pack(radius(), 0));
    }

    @Override
    public List<PanelLabel> labels() {
        return List.of(
                new PanelLabel("gui.mekasuitplus.space.panel.beacon_radius", 6, 22, 0, -1)
        );
    }

    @Override
    public PanelSlider slider() {
        return new PanelSlider("beacon_radius", 6, 38, 122, 12, 0,
                SpaceConstants.BEACON_RADIUS_MIN, SpaceConstants.BEACON_RADIUS_MAX, "gui.mekasuitplus.space.panel.beacon_slider");
    }

    /**
     * A Container view over SpaceData's single beacon stack. The slot index is ignored, so any
     * index maps to the beacon, and data() requires an attached menu.
     */
    private final class Holder implements Container {

        private SpaceData data() {
            return menu().space();
        }

        @Override
        public int m_6643_() {
            return 1;
        }

        @Override
        public boolean m_7983_() {
            return data().beacon().m_41619_();
        }

        @Override
        public ItemStack m_8020_(int i) {
            return data().beacon();
        }

        @Override
        public ItemStack m_7407_(int i, int amount) {
            SpaceData data = data();
            ItemStack beacon = data.beacon();
            if (beacon.m_41619_() || amount <= 0) {
                return ItemStack.f_41583_;
            }
            // Splitting shrinks the stored stack in place, so the space is cleared through
            // setBeacon when it empties and is otherwise only marked dirty; for example, splitting
            // 1 from a stack of 1 leaves 0 and clears it.
            ItemStack result = beacon.m_41620_(amount);
            if (beacon.m_41619_()) {
                data.setBeacon(ItemStack.f_41583_);
            } else {
                data.m_6596_();
            }
            return result;
        }

        @Override
        public ItemStack m_8016_(int i) {
            SpaceData data = data();
            ItemStack beacon = data.beacon();
            // Hands back the stored stack itself and then clears the space's beacon.
            data.setBeacon(ItemStack.f_41583_);
            return beacon;
        }

        @Override
        public void m_6836_(int i, ItemStack stack) {
            data().setBeacon(stack);
        }

        @Override
        public void m_6596_() {
            data().m_6596_();
        }

        @Override
        public boolean m_6542_(Player player) {
            return true;
        }

        @Override
        public void m_6211_() {
            data().setBeacon(ItemStack.f_41583_);
        }
    }
}
