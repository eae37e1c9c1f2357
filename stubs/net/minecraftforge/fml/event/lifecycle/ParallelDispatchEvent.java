// Stand-in for Forge FML (net.minecraftforge.fml.event.lifecycle.ParallelDispatchEvent), not the real thing: only what the mod calls.
package net.minecraftforge.fml.event.lifecycle;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import net.minecraftforge.eventbus.api.Event;

/** A setup event whose listeners may hand work back to the main thread; the loader runs it after dispatch. */
public class ParallelDispatchEvent extends Event {
    private final List<Runnable> queued = new ArrayList<>();

    public CompletableFuture<Void> enqueueWork(Runnable work) {
        CompletableFuture<Void> done = new CompletableFuture<>();
        synchronized (queued) {
            queued.add(() -> {
                try {
                    work.run();
                    done.complete(null);
                } catch (RuntimeException | Error e) {
                    done.completeExceptionally(e);
                    throw e;
                }
            });
        }
        return done;
    }

    /** Runs the enqueued work in order, on the calling (main) thread. */
    public void runEnqueuedWork() {
        List<Runnable> work;
        synchronized (queued) {
            work = new ArrayList<>(queued);
            queued.clear();
        }
        work.forEach(Runnable::run);
    }
}
