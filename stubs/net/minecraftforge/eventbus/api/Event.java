// Stand-in for Forge EventBus (net.minecraftforge.eventbus.api.Event), not the real thing: only what the mod calls.
package net.minecraftforge.eventbus.api;

/** Base of every event posted on an {@link IEventBus}. Cancellation is allowed only on {@link Cancelable} events. */
public class Event {
    private boolean canceled;
    private EventPriority phase;

    public Event() {
    }

    public boolean isCancelable() {
        for (Class<?> c = getClass(); c != null && c != Event.class; c = c.getSuperclass()) {
            if (c.isAnnotationPresent(Cancelable.class)) {
                return true;
            }
        }
        return false;
    }

    public boolean isCanceled() {
        return canceled;
    }

    public void setCanceled(boolean cancel) {
        if (!isCancelable()) {
            throw new UnsupportedOperationException("Attempted to call Event#setCanceled() on a non-cancelable event of type: " + getClass().getName());
        }
        canceled = cancel;
    }

    /** The priority band currently being dispatched, or null outside of a post. */
    public EventPriority getPhase() {
        return phase;
    }

    /**
     * This setter makes no check, while Forge's setPhase rejects null and any phase that is not
     * later than the current one.
     */
    public void setPhase(EventPriority value) {
        phase = value;
    }
}
