// Stand-in for Minecraft (net.minecraft.server.level.ServerPlayerGameMode), not the real thing: only what the mod calls.
package net.minecraft.server.level;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSets;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.ForgeHooks;

/** A server player's hand on the world: breaking a block. */
public class ServerPlayerGameMode {
    private final ServerPlayer player;

    public ServerPlayerGameMode(ServerPlayer player) {
        this.player = player;
    }

    /**
     * destroyBlock: the block becomes air; outside creative its drops (a minimal table: iron ore gives
     * raw iron, stone cobblestone, grass-like blocks dirt, others themselves) go through the global
     * loot modifiers (ForgeHooks.modifyLoot under blocks/<id>) with the held tool, and land at the block.
     */
    public boolean m_9280_(BlockPos pos) {
        ServerLevel level = player.m_284548_();
        BlockState state = level.m_8055_(pos);
        // No BlockEvent.BreakEvent is posted and the held tool takes no damage, both of which
        // Minecraft with Forge does on a survival break.
        if (state.m_60795_() || state.m_60800_(level, pos) < 0 || !level.m_46597_(pos, Blocks.f_50016_.m_49966_())) return false;
        if (player.m_7500_()) return true;
        ResourceLocation id = new ResourceLocation(state.toString());
        // Drops ignore the held tool: stone gives cobblestone even bare-handed or with Silk Touch,
        // where Minecraft's loot tables give nothing or stone.
        Item drop = state.m_60713_(Blocks.f_49996_) ? Items.f_151050_ : state.m_60713_(Blocks.f_50069_) ? Items.f_42594_
                : state.m_60713_(Blocks.f_50440_) || state.m_60713_(Blocks.f_50195_) || state.m_60713_(Blocks.f_50599_) ? Items.f_42329_
                : Items.all().get(id);
        ObjectArrayList<ItemStack> drops = new ObjectArrayList<>();
        if (drop != null && drop != Items.f_41852_) drops.add(new ItemStack(drop));
        Vec3 center = Vec3.m_82512_(pos);
        ResourceLocation table = new ResourceLocation(id.m_135827_(), "blocks/" + id.m_135815_());
        LootParams params = new LootParams.Builder(level).m_287286_(LootContextParams.f_81460_, center)
                .m_287286_(LootContextParams.f_81463_, player.m_21205_()).m_287286_(LootContextParams.f_81455_, player)
                .m_287286_(LootContextParams.f_81461_, state).m_287235_(LootContextParamSets.f_81421_);
        for (ItemStack stack : ForgeHooks.modifyLoot(table, drops, new LootContext.Builder(params).m_287259_(table))) {
            if (stack.m_41619_()) continue;
            ItemEntity item = new ItemEntity(level, center.f_82479_, center.f_82480_, center.f_82481_, stack);
            item.m_32010_(10);
            level.m_7967_(item);
        }
        return true;
    }
}
