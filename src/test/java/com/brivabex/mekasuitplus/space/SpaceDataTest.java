/*
 * Checks that inserting items fills slots in order and that save and load keep the owner, the slot
 * contents and the beacon radius.
 */
package com.brivabex.mekasuitplus.space;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.UUID;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import org.junit.jupiter.api.Test;

class SpaceDataTest {

    @Test
    void insertMergesThenSaveAndLoadKeepSlotsAndBeaconRadius() {
        UUID owner = UUID.randomUUID();
        SpaceData space = new SpaceData(owner, () -> { });
        space.insertInto(new ItemStack(Items.f_42415_, 50), 3000);
        // With 2 as the limit, only slots 0 and 1 take items: slot 0 tops up from 50 to 64 (14
        // items), slot 1 takes 64, and 100 - 78 = 22 come back.
        ItemStack rest = space.insertInto(new ItemStack(Items.f_42415_, 100), 2);
        assertEquals(22, rest.m_41613_(), "two slots of 64 take 128 of 150");
        space.setBeaconRadius(99);

        SpaceData loaded = SpaceData.load(space.save(), () -> { });
        assertEquals(owner, loaded.getOwner());
        assertEquals(64, loaded.m_8020_(0).m_41613_());
        assertEquals(64, loaded.m_8020_(1).m_41613_());
        assertTrue(loaded.m_8020_(2).m_41619_());
        assertEquals(50, loaded.beaconRadius(), "the radius is clamped to 50");
    }
}
