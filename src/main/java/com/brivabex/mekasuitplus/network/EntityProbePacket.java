/*
 * Carries one entity id from client to server. There, handle checks that the sender's head-slot
 * item has the entity probe module loaded, enabled and installed. It then resolves the id in the
 * sender's level and, if it is a living entity within the configured range, sends the sender a
 * translated chat line with the target's name and block X, Y and Z. encode and decode move only
 * the id, so they must stay in matching order. Every failed check returns silently, and the packet
 * is still marked handled.
 */
package com.brivabex.mekasuitplus.network;

import com.brivabex.mekasuitplus.MSPConfig;
import com.brivabex.mekasuitplus.MSPLang;
import com.brivabex.mekasuitplus.module.MSPModules;
import com.brivabex.mekasuitplus.module.mekasuit.EntityProbeUnit;

import java.util.function.Supplier;

import mekanism.api.gear.IModule;
import mekanism.api.gear.IModuleHelper;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.network.NetworkEvent;

/**
 * 生物探查请求
 * --------------------------------------------------
 * 客户端发出本包，服务端验证头盔上已启用 {@link MSPModules#ENTITY_PROBE} 且目标在范围内后，
 * 把目标生物的名称与坐标发到聊天栏。
 */
public class EntityProbePacket {

    /**
     * Only a lookup key: the server resolves it again, so an unknown or stale id finds nothing and
     * the request is dropped.
     */
    private final int entityId;

    public EntityProbePacket(int entityId) {
        this.entityId = entityId;
    }

    public int entityId() {
        return entityId;
    }

    public static void encode(EntityProbePacket packet, FriendlyByteBuf buf) {
        buf.m_130130_(packet.entityId);
    }

    public static EntityProbePacket decode(FriendlyByteBuf buf) {
        return new EntityProbePacket(buf.m_130242_());
    }

    public static void handle(EntityProbePacket message, Supplier<NetworkEvent.Context> context) {
        NetworkEvent.Context ctx = context.get();
        ctx.enqueueWork(() -> {
            ServerPlayer player = ctx.getSender();
            if (player == null) {
                return;
            }
            ItemStack head = player.m_6844_(EquipmentSlot.HEAD);
            if (head.m_41619_()) {
                return;
            }
            IModule<EntityProbeUnit> probe = IModuleHelper.INSTANCE.load(head, MSPModules.ENTITY_PROBE);
            if (probe == null || !probe.isEnabled() || probe.getInstalledCount() <= 0) {
                return;
            }
            Entity raw = player.m_9236_().m_6815_(message.entityId);
            if (raw instanceof LivingEntity target) {
                double range = MSPConfig.entityProbeRange.get();
                // Compared against range times range, so no square root is taken; with a
                // configured range of 16 the limit is 256.
                if (player.m_20280_(target) > range * range) {
                    return;
                }
                player.m_5661_(Component.m_237110_(MSPLang.PROBE_CHAT.getTranslationKey(),
                        target.m_5446_(), target.m_20183_().m_123341_(), target.m_20183_().m_123342_(),
                        target.m_20183_().m_123343_()), false);
            }
        });
        ctx.setPacketHandled(true);
    }
}
