// Stand-in for Forge EventBus (net.minecraftforge.eventbus.api.IEventBus), not the real thing: only what the mod calls.
package net.minecraftforge.eventbus.api;

import java.io.Serializable;
import java.util.function.Consumer;

/**
 * Forge's addListener takes a plain Consumer and works out its event type itself, while here a
 * lambda must fit EventListener.
 */
public interface IEventBus {
    /**
     * A Consumer the compiler makes serializable, so that the event type of a lambda or method
     * reference can be read back from its SerializedLambda (a plain Consumer's type argument is erased).
     */
    @FunctionalInterface
    interface EventListener<T> extends Consumer<T>, Serializable {
    }

    /** An instance subscribes its non-static {@link SubscribeEvent} methods; a Class its static ones. */
    void register(Object target);

    <T extends Event> void addListener(EventListener<T> consumer);

    <T extends Event> void addListener(EventPriority priority, boolean receiveCanceled, EventListener<T> consumer);

    /** For a Consumer whose event type cannot be read from the object itself. */
    <T extends Event> void addListener(EventPriority priority, boolean receiveCanceled, Class<T> eventType, Consumer<T> consumer);

    /** Dispatches to every matching listener; true when the event ended cancelled. */
    boolean post(Event event);
}
