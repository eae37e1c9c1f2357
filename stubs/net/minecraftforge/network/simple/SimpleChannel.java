// Stand-in for Forge (net.minecraftforge.network.simple.SimpleChannel), not the real thing: only what the mod calls.
package net.minecraftforge.network.simple;

import io.netty.buffer.Unpooled;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

/**
 * Indexed messages on one channel. Every message is encoded to bytes (index byte first), carried to
 * the other side and decoded there before its handler runs, as over a real connection.
 */
public class SimpleChannel {
    /** The server-side player whose client is connected (client and server share one process); null when none. */
    public static volatile Supplier<ServerPlayer> connectedPlayer = () -> null;

    private record MessageType<M>(Class<M> type, int index, NetworkDirection direction, BiConsumer<M, FriendlyByteBuf> encoder,
                                  Function<FriendlyByteBuf, M> decoder, BiConsumer<M, Supplier<NetworkEvent.Context>> consumer) {
    }

    private final ResourceLocation name;
    private final Map<Class<?>, MessageType<?>> byClass = new HashMap<>();
    private final Map<Integer, MessageType<?>> byIndex = new HashMap<>();

    public SimpleChannel(ResourceLocation name) {
        this.name = name;
    }

    public ResourceLocation getName() {
        return name;
    }

    /** The message classes registered so far. */
    public synchronized java.util.Set<Class<?>> messageTypes() {
        return java.util.Set.copyOf(byClass.keySet());
    }

    public <M> MessageBuilder<M> messageBuilder(Class<M> type, int index, NetworkDirection direction) {
        return new MessageBuilder<>(this, type, index, direction);
    }

    private synchronized void register(MessageType<?> message) {
        if (message.index() < 0 || message.index() > 255) {
            throw new IllegalArgumentException("Message index " + message.index() + " does not fit in a byte");
        }
        if (byIndex.containsKey(message.index()) || byClass.containsKey(message.type())) {
            throw new IllegalArgumentException("Message " + message.type().getName() + " or index " + message.index()
                    + " is already registered on " + name);
        }
        byIndex.put(message.index(), message);
        byClass.put(message.type(), message);
    }

    /** Client to server, as the connected player. */
    public <M> void sendToServer(M message) {
        FriendlyByteBuf buf = encode(message);
        ServerPlayer sender = connectedPlayer.get();
        if (sender != null) {
            // The packet is decoded and handled at once on the calling thread, inside this call;
            // in Forge it crosses the connection and is handled later on the network thread.
            receive(buf, NetworkDirection.PLAY_TO_SERVER, sender);
        }
    }

    /** Server to the target's players; only a player with a connected client receives it. */
    public <M> void send(PacketDistributor.PacketTarget target, M message) {
        ServerPlayer connected = connectedPlayer.get();
        for (ServerPlayer player : target.players()) {
            // Players other than the connected one get nothing and no error is raised; Forge sends
            // to each target player's connection.
            if (player != null && player == connected) {
                receive(encode(message), target.getDirection(), null);
            }
        }
    }

    @SuppressWarnings("unchecked")
    public <M> FriendlyByteBuf encode(M message) {
        MessageType<M> type = (MessageType<M>) byClass.get(message.getClass());
        if (type == null) {
            throw new IllegalArgumentException("Invalid message " + message.getClass().getName() + " for channel " + name);
        }
        FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
        buf.unwrap().writeByte(type.index());
        type.encoder().accept(message, buf);
        return buf;
    }

    /** Decodes and handles one packet arriving in the given direction; false when it was not handled. */
    @SuppressWarnings("unchecked")
    public boolean receive(FriendlyByteBuf buf, NetworkDirection direction, ServerPlayer sender) {
        int index = buf.unwrap().readUnsignedByte();
        MessageType<Object> type = (MessageType<Object>) byIndex.get(index);
        if (type == null || type.direction() != direction) {
            // An unknown index or a wrong direction returns false without logging, where Forge
            // logs an error for the invalid message.
            return false;
        }
        Object message = type.decoder().apply(buf);
        NetworkEvent.Context context = new NetworkEvent.Context(direction, sender);
        type.consumer().accept(message, () -> context);
        return context.getPacketHandled();
    }

    public static class MessageBuilder<M> {
        private final SimpleChannel channel;
        private final Class<M> type;
        private final int index;
        private final NetworkDirection direction;
        private BiConsumer<M, FriendlyByteBuf> encoder = (m, b) -> { };
        private Function<FriendlyByteBuf, M> decoder;
        private BiConsumer<M, Supplier<NetworkEvent.Context>> consumer;

        private MessageBuilder(SimpleChannel channel, Class<M> type, int index, NetworkDirection direction) {
            this.channel = channel;
            this.type = type;
            this.index = index;
            this.direction = direction;
        }

        public MessageBuilder<M> encoder(BiConsumer<M, FriendlyByteBuf> encoder) {
            this.encoder = encoder;
            return this;
        }

        public MessageBuilder<M> decoder(Function<FriendlyByteBuf, M> decoder) {
            this.decoder = decoder;
            return this;
        }

        /** The handler runs on the receiving side's main thread; the packet counts as handled. */
        public MessageBuilder<M> consumerMainThread(BiConsumer<M, Supplier<NetworkEvent.Context>> handler) {
            this.consumer = (message, context) -> {
                context.get().enqueueWork(() -> handler.accept(message, context));
                context.get().setPacketHandled(true);
            };
            return this;
        }

        public void add() {
            if (decoder == null || consumer == null) {
                throw new IllegalStateException("Message " + type.getName() + " needs a decoder and a consumer");
            }
            channel.register(new MessageType<>(type, index, direction, encoder, decoder, consumer));
        }
    }
}
