// Stand-in for Forge (net.minecraftforge.network.NetworkEvent), not the real thing: only what the mod calls.
package net.minecraftforge.network;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;

import net.minecraft.server.level.ServerPlayer;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import net.minecraftforge.eventbus.api.Event;

public class NetworkEvent extends Event {
    private static final Logger LOGGER = LoggerFactory.getLogger(NetworkEvent.class);

    /**
     * Where enqueued work runs on each side: by default at once on the calling thread; the start may
     * point these at the server's and the client's tick queues.
     */
    public static volatile Executor serverExecutor = Runnable::run;
    public static volatile Executor clientExecutor = Runnable::run;

    /** What a packet handler gets: the direction, the sending player on the server, and a way onto the main thread. */
    public static class Context {
        private final NetworkDirection direction;
        private final ServerPlayer sender;
        private boolean packetHandled;

        public Context(NetworkDirection direction, ServerPlayer sender) {
            this.direction = direction;
            this.sender = sender;
        }

        public NetworkDirection getDirection() {
            return direction;
        }

        /** The player who sent a packet to the server; null on the client. */
        public ServerPlayer getSender() {
            return sender;
        }

        public CompletableFuture<Void> enqueueWork(Runnable work) {
            Executor executor = direction.getReceptionSide().isServer() ? serverExecutor : clientExecutor;
            CompletableFuture<Void> done = new CompletableFuture<>();
            // With the default executors the work runs inline before this returns, on whatever
            // thread calls it; Forge schedules it on the side's main thread unless already there.
            executor.execute(() -> {
                try {
                    work.run();
                    done.complete(null);
                } catch (RuntimeException | Error e) {
                    LOGGER.error("Enqueued packet work failed", e);
                    done.completeExceptionally(e);
                }
            });
            return done;
        }

        public boolean getPacketHandled() {
            return packetHandled;
        }

        public void setPacketHandled(boolean handled) {
            packetHandled = handled;
        }
    }
}
