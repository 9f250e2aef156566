// Stand-in for FML's ModList (the real one is not served by any registry): the loaded mod ids plus those named at start.
package net.neoforged.fml;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;

public final class ModList {
    private static final ModList INSTANCE = new ModList();

    private final Set<String> modIds = new LinkedHashSet<>();

    private ModList() {
    }

    public static ModList get() {
        return INSTANCE;
    }

    public boolean isLoaded(String modId) {
        return modIds.contains(modId);
    }

    void add(Collection<String> ids) {
        modIds.addAll(ids);
    }

    // Installs or removes a companion mod between worlds (tests; the start names them on its command line).
    public void setLoaded(String modId, boolean loaded) {
        if (loaded) {
            modIds.add(modId);
        } else {
            modIds.remove(modId);
        }
    }
}
