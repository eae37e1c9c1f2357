/*
 * Client request to fill the Space menu's crafting panel from a recipe, with each cell carrying
 * its list of acceptable stacks, plus a maxTransfer flag. encodeCells and decodeCells define the
 * cell layout: a cell count, then each cell's candidate count and stacks. SpaceRecipeProbePacket
 * reuses both methods. The handler checks that the sender owns the open SpaceMenu and that the
 * menu has a CraftingPanel, then opens that panel and calls fillFromRecipe.
 */
package com.brivabex.mekasuitplus.network;

import com.brivabex.mekasuitplus.menu.SpaceMenu;
import com.brivabex.mekasuitplus.menu.space.CraftingPanel;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.network.NetworkEvent;

/**
 * 太空NG菜单——配方填入（C2S）：携带该配方按格的候选堆栈（每个候选数量为 1），
 * 由服务端切到合成面板并把每格填成该配方的材料。
 */
public class SpaceRecipePacket {

    /**
     * Caps applied by both encodeCells and decodeCells.
     */
    public static final int MAX_CELLS = 9;
    public static final int MAX_CANDIDATES = 16;

    private final List<List<ItemStack>> cells;
    private final boolean maxTransfer;

    public SpaceRecipePacket(List<List<ItemStack>> cells, boolean maxTransfer) {
        this.cells = cells;
        this.maxTransfer = maxTransfer;
    }

    public List<List<ItemStack>> cells() {
        return cells;
    }

    public boolean maxTransfer() {
        return maxTransfer;
    }

    public static void encode(SpaceRecipePacket pkt, FriendlyByteBuf buf) {
        encodeCells(buf, pkt.cells);
        buf.writeBoolean(pkt.maxTransfer);
    }

    public static SpaceRecipePacket decode(FriendlyByteBuf buf) {
        List<List<ItemStack>> cells = decodeCells(buf);
        return new SpaceRecipePacket(cells, buf.readBoolean());
    }

    /** 编码若干格候选表（填入/探测包共用）。 */
    public static void encodeCells(FriendlyByteBuf buf, List<List<ItemStack>> cells) {
        // Extra cells and candidates are cut off, not rejected: a 12-cell list sends its first 9,
        // and a 20-candidate cell sends its first 16.
        int n = Math.min(cells.size(), MAX_CELLS);
        buf.m_130130_(n);
        for (int i = 0; i < n; i++) {
            List<ItemStack> candidates = cells.get(i);
            int m = Math.min(candidates.size(), MAX_CANDIDATES);
            buf.m_130130_(m);
            for (int j = 0; j < m; j++) {
                ItemStack s = candidates.get(j);
                // Each candidate goes out with a count of 1 and empty stacks as the empty stack,
                // so the count received is never more than 1.
                buf.m_130055_(s.m_41619_() ? ItemStack.f_41583_ : s.m_255036_(1));
            }
        }
    }

    public static List<List<ItemStack>> decodeCells(FriendlyByteBuf buf) {
        // The reader applies the same caps, so one packet yields at most 9 × 16 = 144 stacks.
        int n = Math.min(buf.m_130242_(), MAX_CELLS);
        List<List<ItemStack>> cells = new ArrayList<>(n);
        for (int i = 0; i < n; i++) {
            int m = Math.min(buf.m_130242_(), MAX_CANDIDATES);
            List<ItemStack> candidates = new ArrayList<>(m);
            for (int j = 0; j < m; j++) {
                candidates.add(buf.m_130267_());
            }
            cells.add(candidates);
        }
        return cells;
    }

    public static void handle(SpaceRecipePacket pkt, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        context.enqueueWork(() -> {
            ServerPlayer player = context.getSender();
            if (player == null) {
                return;
            }
            if (!(player.f_36096_ instanceof SpaceMenu menu) || !menu.isOwnedBy(player)) {
                return;
            }
            // A menu without a CraftingPanel drops the request before any panel switch.
            if (!(menu.panelById(CraftingPanel.ID) instanceof CraftingPanel crafting)) {
                return;
            }
            menu.setOpenPanel(player, CraftingPanel.ID);
            crafting.fillFromRecipe(player, pkt.cells(), pkt.maxTransfer());
        });
        context.setPacketHandled(true);
    }
}
