// Stand-in for Minecraft's RegistryAccess (the real one is not served by any registry): the registries a level works with.
package net.minecraft.core;

public interface RegistryAccess extends HolderLookup.Provider {
}
