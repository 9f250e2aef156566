// Stand-in for Minecraft's HolderLookup (the real one is not served by any registry): access to the registries.
package net.minecraft.core;

import net.minecraft.resources.ResourceKey;

public interface HolderLookup {
    interface Provider {
        default <T> Registry<T> lookupOrThrow(ResourceKey<? extends Registry<T>> key) {
            Registry<T> registry = Registry.byKey(key);
            if (registry == null) {
                throw new IllegalStateException("Missing registry: " + key);
            }
            return registry;
        }
    }
}
