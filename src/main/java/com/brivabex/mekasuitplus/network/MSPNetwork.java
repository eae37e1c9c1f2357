/*
 * Creates the mod's one SimpleChannel and, in register, binds each message class to a numeric
 * discriminator, a direction, its static encode and decode methods, and a handler run on the main
 * thread. The channel is built when the class loads. register must run once before any of these
 * packets is sent or received, because a class that is not registered has no discriminator on the
 * channel. Sixteen types are registered with ids 0 to 15, split between client-to-server requests
 * and server-to-client syncs.
 */
package com.brivabex.mekasuitplus.network;

import com.brivabex.mekasuitplus.MekaSuitPlus;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.simple.SimpleChannel;

/**
 * Mod 网络通道。所有 C2S/S2C 数据包都在这里注册。
 */
public final class MSPNetwork {

    /**
     * Both sides accept only this exact string, so a client and server whose strings differ are
     * refused the channel; any change to a packet's byte layout needs a new value here so builds
     * with different layouts are told apart instead of misreading each other's bytes.
     */
    private static final String PROTOCOL = "9";

    /**
     * Named mekasuitplus:main; the version supplier and both acceptance predicates all read
     * PROTOCOL, so the three always stay in step.
     */
    public static final SimpleChannel CHANNEL = NetworkRegistry.ChannelBuilder
            .named(new ResourceLocation("mekasuitplus", "main"))
            .clientAcceptedVersions(PROTOCOL::equals)
            .serverAcceptedVersions(PROTOCOL::equals)
            .networkProtocolVersion(() -> PROTOCOL)
            .simpleChannel();

    public static void register() {
        // Discriminators are written on the wire to pick the decoder, so each id must stay unique
        // and stable; reusing or renumbering them makes one side decode a packet as a different
        // type.
        CHANNEL.messageBuilder(PhaseDashPacket.class, 0, NetworkDirection.PLAY_TO_SERVER)
                .encoder(PhaseDashPacket::encode)
                .decoder(PhaseDashPacket::decode)
                .consumerMainThread(PhaseDashPacket::handle)
                .add();

        // PLAY_TO_CLIENT types are sent by the server and decoded on the client, where their
        // handlers update client-side state.
        CHANNEL.messageBuilder(ShieldSyncPacket.class, 1, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(ShieldSyncPacket::encode)
                .decoder(ShieldSyncPacket::decode)
                .consumerMainThread(ShieldSyncPacket::handle)
                .add();

        CHANNEL.messageBuilder(SpaceOpenPacket.class, 2, NetworkDirection.PLAY_TO_SERVER)
                .encoder(SpaceOpenPacket::encode)
                .decoder(SpaceOpenPacket::decode)
                .consumerMainThread(SpaceOpenPacket::handle)
                .add();

        CHANNEL.messageBuilder(SpaceViewPacket.class, 3, NetworkDirection.PLAY_TO_SERVER)
                .encoder(SpaceViewPacket::encode)
                .decoder(SpaceViewPacket::decode)
                .consumerMainThread(SpaceViewPacket::handle)
                .add();

        CHANNEL.messageBuilder(SpaceSyncPacket.class, 4, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(SpaceSyncPacket::encode)
                .decoder(SpaceSyncPacket::decode)
                .consumerMainThread(SpaceSyncPacket::handle)
                .add();

        CHANNEL.messageBuilder(SpaceActionPacket.class, 5, NetworkDirection.PLAY_TO_SERVER)
                .encoder(SpaceActionPacket::encode)
                .decoder(SpaceActionPacket::decode)
                .consumerMainThread(SpaceActionPacket::handle)
                .add();

        CHANNEL.messageBuilder(SpaceRecipePacket.class, 6, NetworkDirection.PLAY_TO_SERVER)
                .encoder(SpaceRecipePacket::encode)
                .decoder(SpaceRecipePacket::decode)
                .consumerMainThread(SpaceRecipePacket::handle)
                .add();

        CHANNEL.messageBuilder(SpaceRecipeProbePacket.class, 7, NetworkDirection.PLAY_TO_SERVER)
                .encoder(SpaceRecipeProbePacket::encode)
                .decoder(SpaceRecipeProbePacket::decode)
                .consumerMainThread(SpaceRecipeProbePacket::handle)
                .add();

        CHANNEL.messageBuilder(SpaceRecipeAnswerPacket.class, 8, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(SpaceRecipeAnswerPacket::encode)
                .decoder(SpaceRecipeAnswerPacket::decode)
                .consumerMainThread(SpaceRecipeAnswerPacket::handle)
                .add();

        CHANNEL.messageBuilder(WaypointActionPacket.class, 9, NetworkDirection.PLAY_TO_SERVER)
                .encoder(WaypointActionPacket::encode)
                .decoder(WaypointActionPacket::decode)
                .consumerMainThread(WaypointActionPacket::handle)
                .add();

        CHANNEL.messageBuilder(WaypointSyncPacket.class, 10, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(WaypointSyncPacket::encode)
                .decoder(WaypointSyncPacket::decode)
                .consumerMainThread(WaypointSyncPacket::handle)
                .add();

        // Entity probe and missile lock each send only an entity id; their handlers re-check
        // modules and range on the server rather than relying on the client.
        CHANNEL.messageBuilder(EntityProbePacket.class, 11, NetworkDirection.PLAY_TO_SERVER)
                .encoder(EntityProbePacket::encode)
                .decoder(EntityProbePacket::decode)
                .consumerMainThread(EntityProbePacket::handle)
                .add();

        CHANNEL.messageBuilder(WaypointOpenPacket.class, 12, NetworkDirection.PLAY_TO_SERVER)
                .encoder(WaypointOpenPacket::encode)
                .decoder(WaypointOpenPacket::decode)
                .consumerMainThread(WaypointOpenPacket::handle)
                .add();

        CHANNEL.messageBuilder(MissileLockPacket.class, 13, NetworkDirection.PLAY_TO_SERVER)
                .encoder(MissileLockPacket::encode)
                .decoder(MissileLockPacket::decode)
                .consumerMainThread(MissileLockPacket::handle)
                .add();

        CHANNEL.messageBuilder(MissileFirePacket.class, 14, NetworkDirection.PLAY_TO_SERVER)
                .encoder(MissileFirePacket::encode)
                .decoder(MissileFirePacket::decode)
                .consumerMainThread(MissileFirePacket::handle)
                .add();

        CHANNEL.messageBuilder(MissileLockSyncPacket.class, 15, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(MissileLockSyncPacket::encode)
                .decoder(MissileLockSyncPacket::decode)
                .consumerMainThread(MissileLockSyncPacket::handle)
                .add();

        // The packet count and names in this message are typed by hand, so adding or removing a
        // registration also means editing this text.
        MekaSuitPlus.LOGGER.info("Network channel ready (protocol {}, 16 packets: phase dash, shield sync, space open/view/sync/action/recipe/probe/answer, waypoint open/action/sync, entity probe, missile lock/fire/sync)", PROTOCOL);
    }

    /**
     * Private constructor: only the static channel and register are used.
     */
    private MSPNetwork() {
    }
}
