// Stand-in for Forge (net.minecraftforge.network.NetworkRegistry), not the real thing: only what the mod calls.
package net.minecraftforge.network;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Predicate;
import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.simple.SimpleChannel;

/** All channels by name. */
public final class NetworkRegistry {
    private static final Map<ResourceLocation, SimpleChannel> CHANNELS = new LinkedHashMap<>();

    private NetworkRegistry() {
    }

    private static synchronized SimpleChannel add(SimpleChannel channel) {
        if (CHANNELS.putIfAbsent(channel.getName(), channel) != null) {
            throw new IllegalArgumentException("Network channel " + channel.getName() + " is registered twice");
        }
        return channel;
    }

    public static class ChannelBuilder {
        private ResourceLocation name;
        private Supplier<String> networkProtocolVersion;
        private Predicate<String> clientAcceptedVersions;
        private Predicate<String> serverAcceptedVersions;

        public static ChannelBuilder named(ResourceLocation name) {
            ChannelBuilder builder = new ChannelBuilder();
            builder.name = name;
            return builder;
        }

        public ChannelBuilder networkProtocolVersion(Supplier<String> version) {
            networkProtocolVersion = version;
            return this;
        }

        public ChannelBuilder clientAcceptedVersions(Predicate<String> accepted) {
            clientAcceptedVersions = accepted;
            return this;
        }

        public ChannelBuilder serverAcceptedVersions(Predicate<String> accepted) {
            serverAcceptedVersions = accepted;
            return this;
        }

        /** Both sides run this same build, so each must accept the version it announces itself. */
        public SimpleChannel simpleChannel() {
            String version = networkProtocolVersion.get();
            // Checked once here against its own version; Forge instead tests the other side's
            // announced version during the connection handshake and rejects a mismatch there.
            if (!clientAcceptedVersions.test(version) || !serverAcceptedVersions.test(version)) {
                throw new IllegalStateException("Channel " + name + " does not accept its own protocol version " + version);
            }
            return add(new SimpleChannel(name));
        }
    }
}
