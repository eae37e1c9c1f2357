// Stand-in for Forge (net.minecraftforge.registries.RegistryObject), not the real thing: only what the mod calls.
package net.minecraftforge.registries;

import java.util.Objects;
import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;

/** A handle to a registry entry: filled by its DeferredRegister, or looked up in a registry when first read. */
public final class RegistryObject<T> implements Supplier<T> {
    private final ResourceLocation name;
    private final IForgeRegistry<? super T> registry;
    private T value;

    RegistryObject(ResourceLocation name) {
        this(name, null);
    }

    private RegistryObject(ResourceLocation name, IForgeRegistry<? super T> registry) {
        this.name = name;
        this.registry = registry;
    }

    public static <T, U extends T> RegistryObject<U> create(ResourceLocation name, IForgeRegistry<T> registry) {
        return new RegistryObject<>(name, registry);
    }

    /** The registered value; throws while it has not been registered. */
    @Override
    @SuppressWarnings("unchecked")
    public T get() {
        // Here, the lookup runs on the first get() and keeps the first value found for good.
        // Forge's RegistryObject is instead refreshed whenever its registry changes.
        if (value == null && registry != null) {
            value = (T) registry.getValue(name);
        }
        return Objects.requireNonNull(value, () -> "Registry Object not present: " + name);
    }

    public ResourceLocation getId() {
        return name;
    }

    void updateReference(T newValue) {
        value = newValue;
    }

    @Override
    public String toString() {
        return "RegistryObject[" + name + "]";
    }
}
