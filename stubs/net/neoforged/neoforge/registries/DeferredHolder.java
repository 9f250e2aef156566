// Stand-in for NeoForge's DeferredHolder (the real one is not served by any registry): a registry entry looked up once it is registered.
package net.neoforged.neoforge.registries;

import java.util.function.Supplier;

import javax.annotation.Nullable;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;

public class DeferredHolder<R, T extends R> implements Holder<R>, Supplier<T> {
    private final ResourceKey<? extends Registry<R>> registryKey;
    private final ResourceKey<R> key;
    @Nullable
    private T value;

    protected DeferredHolder(ResourceKey<? extends Registry<R>> registryKey, Identifier id) {
        this.registryKey = registryKey;
        this.key = ResourceKey.create(registryKey, id);
    }

    public static <R, T extends R> DeferredHolder<R, T> create(ResourceKey<? extends Registry<R>> registryKey, Identifier id) {
        return new DeferredHolder<>(registryKey, id);
    }

    @SuppressWarnings("unchecked")
    @Override
    public T value() {
        if (value == null) {
            Registry<R> registry = Registry.byKey(registryKey);
            R found = registry == null ? null : registry.getValue(key.identifier());
            if (found == null) {
                // An unbound value throws IllegalStateException in this stub, where NeoForge's
                // DeferredHolder throws NullPointerException.
                throw new IllegalStateException("Trying to access unbound value: " + key);
            }
            value = (T) found;
        }
        return value;
    }

    @Override
    public T get() {
        return value();
    }

    public boolean isBound() {
        Registry<R> registry = Registry.byKey(registryKey);
        return value != null || (registry != null && registry.containsKey(key.identifier()));
    }

    public Identifier getId() {
        return key.identifier();
    }

    @Override
    public boolean is(TagKey<R> tag) {
        Registry<R> registry = Registry.byKey(registryKey);
        return registry != null && isBound() && registry.isIn(tag, value());
    }

    @Override
    public String toString() {
        return "DeferredHolder{" + key + "}";
    }
}
