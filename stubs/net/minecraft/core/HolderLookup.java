// Stand-in for Minecraft's HolderLookup (the real one is not served by any registry): access to the registries.
package net.minecraft.core;

public interface HolderLookup {
    /**
     * Minecraft's Provider offers registry lookups; this one has no methods.
     */
    interface Provider {
    }
}
