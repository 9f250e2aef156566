// Stand-in for Minecraft's ResourceManagerReloadListener (the real one is not served by any registry): told when resources (re)load.
package net.minecraft.server.packs.resources;

public interface ResourceManagerReloadListener {
    void onResourceManagerReload(ResourceManager resourceManager);
}
