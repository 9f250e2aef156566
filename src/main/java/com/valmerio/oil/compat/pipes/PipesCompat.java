/*
 * Holds the mod id of an optional pipes companion mod and asks the mod list whether that mod is
 * loaded.
 */
package com.valmerio.oil.compat.pipes;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModList;

public final class PipesCompat {
    public static final String MOD_ID = "valmerio_pipes";

    private PipesCompat() {
    }

    public static void register(IEventBus modEventBus) {
        // Currently a no-op.
    }

    public static boolean isLoaded() {
        return ModList.get().isLoaded(MOD_ID);
    }
}
