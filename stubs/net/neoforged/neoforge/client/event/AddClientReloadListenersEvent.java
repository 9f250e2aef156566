// Stand-in for NeoForge's AddClientReloadListenersEvent (the real one is not served by any registry): client resource reload listeners, run over the classpath assets.
package net.neoforged.neoforge.client.event;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Predicate;

import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.ResourceManagerReloadListener;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.loading.ClasspathResources;

public class AddClientReloadListenersEvent extends Event {
    private final Map<Identifier, ResourceManagerReloadListener> listeners = new LinkedHashMap<>();

    public AddClientReloadListenersEvent() {
    }

    public void addListener(Identifier id, ResourceManagerReloadListener listener) {
        if (listeners.putIfAbsent(id, listener) != null) {
            throw new IllegalArgumentException("Duplicate client reload listener " + id);
        }
    }

    // The initial resource load: every listener, in registration order, over the assets on the classpath.
    public void runListeners() {
        // A lambda stands in for the whole manager: it can only list classpath assets, without
        // resource packs or the other lookups the game's manager offers.
        ResourceManager resources = AddClientReloadListenersEvent::listAssets;
        listeners.values().forEach(listener -> listener.onResourceManagerReload(resources));
    }

    // assets/<namespace>/<path>/... files as namespace:<path>/... ids
    private static Map<Identifier, Resource> listAssets(String path, Predicate<Identifier> filter) {
        Map<Identifier, Resource> found = new LinkedHashMap<>();
        try {
            for (Map.Entry<String, URL> file : ClasspathResources.list("assets").entrySet()) {
                String[] parts = file.getKey().split("/", 2);
                if (parts.length < 2 || !parts[1].startsWith(path + "/")) {
                    continue;
                }
                Identifier id = Identifier.fromNamespaceAndPath(parts[0], parts[1]);
                URL url = file.getValue();
                if (filter.test(id)) {
                    found.put(id, url::openStream);
                }
            }
        } catch (IOException exception) {
            throw new UncheckedIOException(exception);
        }
        return found;
    }
}
