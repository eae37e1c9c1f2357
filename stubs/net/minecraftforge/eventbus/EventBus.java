// Stand-in for Forge EventBus (net.minecraftforge.eventbus.EventBus), not the real thing: only what the mod calls.
package net.minecraftforge.eventbus;

import java.lang.invoke.SerializedLambda;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/** Listeners kept per priority band in registration order; post walks HIGHEST to LOWEST. */
public class EventBus implements IEventBus {
    private record Listener(Class<?> type, boolean receiveCanceled, Consumer<Event> action) {
    }

    private final String name;
    private final Map<EventPriority, List<Listener>> bands = new EnumMap<>(EventPriority.class);

    public EventBus(String name) {
        this.name = name;
        for (EventPriority p : EventPriority.values()) {
            bands.put(p, new CopyOnWriteArrayList<>());
        }
    }

    @Override
    public void register(Object target) {
        boolean statics = target instanceof Class<?>;
        Class<?> start = statics ? (Class<?>) target : target.getClass();
        List<Method> found = new ArrayList<>();
        for (Class<?> c = start; c != null && c != Object.class; c = statics ? null : c.getSuperclass()) {
            // Declared methods of any access are taken and made accessible below, while Forge's
            // bus registers only public methods.
            for (Method m : c.getDeclaredMethods()) {
                if (m.isAnnotationPresent(SubscribeEvent.class) && Modifier.isStatic(m.getModifiers()) == statics
                        && found.stream().noneMatch(f -> f.getName().equals(m.getName())
                        && java.util.Arrays.equals(f.getParameterTypes(), m.getParameterTypes()))) {
                    found.add(m);
                }
            }
        }
        for (Method m : found) {
            Class<?>[] params = m.getParameterTypes();
            if (params.length != 1 || !Event.class.isAssignableFrom(params[0])) {
                throw new IllegalArgumentException("Method " + m + " has @SubscribeEvent but does not take exactly one Event argument");
            }
            m.setAccessible(true);
            SubscribeEvent sub = m.getAnnotation(SubscribeEvent.class);
            Object owner = statics ? null : target;
            add(sub.priority(), sub.receiveCanceled(), params[0], event -> invoke(m, owner, event));
        }
    }

    private static void invoke(Method m, Object owner, Event event) {
        try {
            m.invoke(owner, event);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException r) throw r;
            if (cause instanceof Error err) throw err;
            throw new RuntimeException(cause);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public <T extends Event> void addListener(EventListener<T> consumer) {
        addListener(EventPriority.NORMAL, false, consumer);
    }

    @Override
    public <T extends Event> void addListener(EventPriority priority, boolean receiveCanceled, EventListener<T> consumer) {
        addListener(priority, receiveCanceled, eventTypeOf(consumer), consumer);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends Event> void addListener(EventPriority priority, boolean receiveCanceled, Class<T> eventType, Consumer<T> consumer) {
        add(priority, receiveCanceled, eventType, event -> consumer.accept((T) event));
    }

    private void add(EventPriority priority, boolean receiveCanceled, Class<?> type, Consumer<Event> action) {
        bands.get(priority).add(new Listener(type, receiveCanceled, action));
    }

    /** Reads the parameter type of the lambda's target method from its SerializedLambda. */
    @SuppressWarnings("unchecked")
    private static <T extends Event> Class<T> eventTypeOf(EventListener<T> consumer) {
        try {
            Method writeReplace = consumer.getClass().getDeclaredMethod("writeReplace");
            writeReplace.setAccessible(true);
            SerializedLambda lambda = (SerializedLambda) writeReplace.invoke(consumer);
            String sig = lambda.getInstantiatedMethodType();
            String desc = sig.substring(sig.indexOf('(') + 1, sig.indexOf(')'));
            if (!desc.startsWith("L") || !desc.endsWith(";")) {
                throw new IllegalArgumentException("Listener does not take one object argument: " + sig);
            }
            ClassLoader loader = consumer.getClass().getClassLoader();
            Class<?> type = Class.forName(desc.substring(1, desc.length() - 1).replace('/', '.'), false, loader);
            if (!Event.class.isAssignableFrom(type)) {
                throw new IllegalArgumentException("Listener argument is not an Event: " + type.getName());
            }
            return (Class<T>) type;
        } catch (ReflectiveOperationException | ClassCastException e) {
            throw new IllegalArgumentException("Cannot find the event type of listener " + consumer
                    + "; use addListener(priority, receiveCanceled, eventType, consumer)", e);
        }
    }

    @Override
    public boolean post(Event event) {
        EventPriority before = event.getPhase();
        try {
            for (EventPriority p : EventPriority.values()) {
                event.setPhase(p);
                for (Listener l : bands.get(p)) {
                    if (l.type().isInstance(event) && (l.receiveCanceled() || !event.isCanceled())) {
                        l.action().accept(event);
                    }
                }
            }
        } finally {
            // Restoring the phase lets the same event be posted again, while Forge leaves it at
            // the last band, so a second post fails there.
            event.setPhase(before);
        }
        return event.isCancelable() && event.isCanceled();
    }

    @Override
    public String toString() {
        return "EventBus[" + name + "]";
    }
}
