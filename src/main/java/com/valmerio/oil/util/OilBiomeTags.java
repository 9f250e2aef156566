/*
 * Holds biome tag keys in the shared "c" namespace, which the machine logic checks to pick climate
 * multipliers.
 */
package com.valmerio.oil.util;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.biome.Biome;

public final class OilBiomeTags {
    public static final TagKey<Biome> IS_DESERT = commonTag("is_desert");
    public static final TagKey<Biome> IS_OCEAN = commonTag("is_ocean");
    public static final TagKey<Biome> IS_COLD = commonTag("is_cold");
    public static final TagKey<Biome> IS_HOT = commonTag("is_hot");
    public static final TagKey<Biome> IS_WET = commonTag("is_wet");

    private OilBiomeTags() {
    }

    /**
     * Builds a biome-registry tag key for the given path under the "c" namespace.
     */
    private static TagKey<Biome> commonTag(String path) {
        return TagKey.create(Registries.BIOME, Identifier.fromNamespaceAndPath("c", path));
    }
}
