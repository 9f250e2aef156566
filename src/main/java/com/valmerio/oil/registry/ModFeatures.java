/*
 * Registers two world-generation features, a desert oil field and an ocean gusher, under this
 * mod's namespace. Both take NoneFeatureConfiguration, so their placements pass no settings. The
 * holders resolve only after register has attached the deferred register to the mod event bus.
 */
package com.valmerio.oil.registry;

import com.valmerio.oil.ValmeRioOilMod;
import com.valmerio.oil.worldgen.DesertOilFieldFeature;
import com.valmerio.oil.worldgen.OceanGusherFeature;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraft.world.level.levelgen.feature.configurations.NoneFeatureConfiguration;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ModFeatures {
    private static final DeferredRegister<Feature<?>> FEATURES = DeferredRegister.create(
            Registries.FEATURE,
            ValmeRioOilMod.MODID
    );

    public static final DeferredHolder<Feature<?>, DesertOilFieldFeature> DESERT_OIL_FIELD = FEATURES.register(
            "desert_oil_field",
            () -> new DesertOilFieldFeature(NoneFeatureConfiguration.CODEC)
    );

    public static final DeferredHolder<Feature<?>, OceanGusherFeature> OCEAN_GUSHER = FEATURES.register(
            "ocean_gusher",
            () -> new OceanGusherFeature(NoneFeatureConfiguration.CODEC)
    );

    private ModFeatures() {
    }

    public static void register(IEventBus modEventBus) {
        FEATURES.register(modEventBus);
    }
}
