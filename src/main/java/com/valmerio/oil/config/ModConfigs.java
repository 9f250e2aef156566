/*
 * Declares the mod's server configuration. Every value is defined on one shared builder in field
 * order, and SERVER_SPEC is built from it after all of them, so BUILDER must stay the first field
 * and the spec the last. Each entry has a dotted key that places it in a section of the file, a
 * default, and for numbers an allowed range. register attaches the spec to the mod container, and
 * callers read values through these static handles at runtime.
 */
package com.valmerio.oil.config;

import com.valmerio.oil.ValmeRioOilMod;

import net.neoforged.fml.ModContainer;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.common.ModConfigSpec;

public final class ModConfigs {
    /**
     * Static fields initialise top to bottom, so this builder must exist before any define call
     * below.
     */
    private static final ModConfigSpec.Builder BUILDER = new ModConfigSpec.Builder();

    /**
     * The key string is what appears in the config file. Changing it means existing files no
     * longer supply that value, while renaming the Java field has no such effect.
     */
    public static final ModConfigSpec.IntValue MIN_SOURCE_YIELD = BUILDER
            .defineInRange("deposits.minSourceYieldMbPerCycle", 60, 1, 10_000);
    /**
     * The minimum and maximum yield each accept 1 to 10,000, and each range is checked on its own.
     */
    public static final ModConfigSpec.IntValue MAX_SOURCE_YIELD = BUILDER
            .defineInRange("deposits.maxSourceYieldMbPerCycle", 300, 1, 10_000);
    /**
     * Both of these are fractions between 0 and 1. The floor default of 0.10 is one tenth.
     */
    public static final ModConfigSpec.DoubleValue SOURCE_DECAY_PER_CYCLE = BUILDER
            .defineInRange("deposits.sourceDecayPerCycle", 0.00035, 0.0, 1.0);
    public static final ModConfigSpec.DoubleValue SOURCE_FLOW_FLOOR = BUILDER
            .defineInRange("deposits.sourceFlowFloorPercent", 0.10, 0.0, 1.0);

    public static final ModConfigSpec.IntValue SURVEY_RADIUS = BUILDER
            .defineInRange("survey.radius", 12, 1, 64);
    /**
     * Measured in ticks: the default of 40 is two seconds at the standard 20 ticks per second, and
     * 0 is allowed.
     */
    public static final ModConfigSpec.IntValue SURVEY_COOLDOWN = BUILDER
            .defineInRange("survey.cooldownTicks", 40, 0, 20_000);
    public static final ModConfigSpec.BooleanValue GIVE_FIELD_MANUAL_ON_FIRST_JOIN = BUILDER
            .define("guide.giveFieldManualOnFirstJoin", true);
    public static final ModConfigSpec.BooleanValue OIL_WORLDGEN_ENABLED = BUILDER
            .define("worldgen.oilWorldgenEnabled", true);
    public static final ModConfigSpec.BooleanValue DESERT_OIL_FIELDS_ENABLED = BUILDER
            .define("worldgen.desertOilFieldsEnabled", true);
    public static final ModConfigSpec.BooleanValue OCEAN_GUSHERS_ENABLED = BUILDER
            .define("worldgen.oceanGushersEnabled", true);
    /**
     * Attempt counts may be zero, with ceilings of 32 for desert fields and 16 for ocean gushers.
     */
    public static final ModConfigSpec.IntValue DESERT_FIELD_ATTEMPTS = BUILDER
            .defineInRange("worldgen.desertFieldAttempts", 5, 0, 32);
    public static final ModConfigSpec.IntValue OCEAN_GUSHER_ATTEMPTS = BUILDER
            .defineInRange("worldgen.oceanGusherAttempts", 1, 0, 16);

    /**
     * The tank capacity in mB must be at least 1,000, and the same floor applies to the
     * distillation tank.
     */
    public static final ModConfigSpec.IntValue PUMPJACK_TANK_CAPACITY = BUILDER
            .defineInRange("pumpjack.tankCapacityMb", 16_000, 1_000, 128_000);
    /**
     * In ticks, so the default of 20 is one cycle per second at the normal tick rate.
     */
    public static final ModConfigSpec.IntValue PUMPJACK_CYCLE_INTERVAL = BUILDER
            .defineInRange("pumpjack.cycleIntervalTicks", 20, 1, 1_200);
    public static final ModConfigSpec.BooleanValue PUMPJACK_CHUNKLOADING = BUILDER
            .define("pumpjack.chunkloadingEnabled", true);
    /**
     * Measured in chunks and limited to 0 to 2.
     */
    public static final ModConfigSpec.IntValue PUMPJACK_CHUNK_RADIUS = BUILDER
            .defineInRange("pumpjack.chunkloadingRadius", 1, 0, 2);

    public static final ModConfigSpec.IntValue DISTILLATION_ENERGY_PER_TICK = BUILDER
            .defineInRange("distillation.energyPerTick", 80, 1, 100_000);
    public static final ModConfigSpec.IntValue DISTILLATION_TANK_CAPACITY = BUILDER
            .defineInRange("distillation.tankCapacityMb", 8_000, 1_000, 128_000);
    public static final ModConfigSpec.IntValue DISTILLATION_BATCH_SIZE = BUILDER
            .defineInRange("distillation.batchSizeMb", 100, 1, 10_000);

    public static final ModConfigSpec.IntValue FLARE_VOID_RATE = BUILDER
            .defineInRange("flare.voidRateMbPerTick", 200, 1, 10_000);

    /**
     * The energy capacity in FE ranges from 1,000 to 10,000,000, and the output values below are
     * FE per tick.
     */
    public static final ModConfigSpec.IntValue ENGINE_ENERGY_CAPACITY = BUILDER
            .defineInRange("engine.energyCapacityFe", 10_000, 1_000, 10_000_000);
    public static final ModConfigSpec.IntValue ENGINE_BASE_OUTPUT = BUILDER
            .defineInRange("engine.baseOutputFePerTick", 320, 1, 1_000_000);
    public static final ModConfigSpec.IntValue ENGINE_IRON_OUTPUT_CAP = BUILDER
            .defineInRange("engine.ironOutputCapFePerTick", 180, 1, 1_000_000);
    public static final ModConfigSpec.IntValue ENGINE_GOLD_OUTPUT_CAP = BUILDER
            .defineInRange("engine.goldOutputCapFePerTick", 420, 1, 1_000_000);
    public static final ModConfigSpec.IntValue ENGINE_DIAMOND_OUTPUT_CAP = BUILDER
            .defineInRange("engine.diamondOutputCapFePerTick", 700, 1, 1_000_000);
    /**
     * The tier multipliers accept 0.1 to 10.0, like most multipliers in this class.
     */
    public static final ModConfigSpec.DoubleValue ENGINE_IRON_OUTPUT_MULTIPLIER = BUILDER
            .defineInRange("engine.ironOutputMultiplier", 0.85, 0.1, 10.0);
    public static final ModConfigSpec.DoubleValue ENGINE_GOLD_OUTPUT_MULTIPLIER = BUILDER
            .defineInRange("engine.goldOutputMultiplier", 1.0, 0.1, 10.0);
    public static final ModConfigSpec.DoubleValue ENGINE_DIAMOND_OUTPUT_MULTIPLIER = BUILDER
            .defineInRange("engine.diamondOutputMultiplier", 1.15, 0.1, 10.0);
    public static final ModConfigSpec.IntValue ENGINE_BASE_WATER_USE = BUILDER
            .defineInRange("engine.baseWaterUseMbPerCycle", 50, 1, 10_000);
    public static final ModConfigSpec.IntValue ENGINE_HEAT_PER_CYCLE = BUILDER
            .defineInRange("engine.heatPerCycle", 8, 1, 10_000);
    public static final ModConfigSpec.IntValue ENGINE_MAX_HEAT = BUILDER
            .defineInRange("engine.maxHeat", 100, 1, 100_000);
    /**
     * Dry heat and both cooling amounts may be zero, unlike heat per cycle, whose minimum is 1.
     */
    public static final ModConfigSpec.IntValue ENGINE_DRY_HEAT_PER_TICK = BUILDER
            .defineInRange("engine.dryHeatPerTick", 1, 0, 1_000);
    public static final ModConfigSpec.IntValue ENGINE_WATER_COOLING_PER_TICK = BUILDER
            .defineInRange("engine.waterCoolingPerTickAtFullTank", 2, 0, 1_000);
    public static final ModConfigSpec.IntValue ENGINE_WATER_COOLING_PER_CYCLE = BUILDER
            .defineInRange("engine.waterCoolingPerCycle", 12, 0, 10_000);
    /**
     * The safe and danger thresholds are fractions in 0 to 1, each checked on its own range.
     */
    public static final ModConfigSpec.DoubleValue ENGINE_SAFE_HEAT_PERCENT = BUILDER
            .defineInRange("engine.safeHeatPercent", 0.40, 0.0, 1.0);
    public static final ModConfigSpec.DoubleValue ENGINE_DANGER_HEAT_PERCENT = BUILDER
            .defineInRange("engine.dangerHeatPercent", 0.75, 0.0, 1.0);
    /**
     * Coolant use and cooling per mB both have a minimum of 1.
     */
    public static final ModConfigSpec.IntValue ENGINE_COOLANT_MB_PER_TICK = BUILDER
            .defineInRange("engine.coolantMbPerTickAtHighHeat", 4, 1, 1_000);
    public static final ModConfigSpec.IntValue ENGINE_COOLING_PER_MB = BUILDER
            .defineInRange("engine.coolingPerMbWater", 1, 1, 1_000);
    public static final ModConfigSpec.DoubleValue ENGINE_GOLD_HEAT_MULTIPLIER = BUILDER
            .defineInRange("engine.goldHeatMultiplier", 1.35, 0.1, 10.0);
    public static final ModConfigSpec.DoubleValue ENGINE_DIAMOND_HEAT_MULTIPLIER = BUILDER
            .defineInRange("engine.diamondHeatMultiplier", 0.75, 0.1, 10.0);
    /**
     * Its floor is 1.0 rather than the 0.1 the other multipliers allow.
     */
    public static final ModConfigSpec.DoubleValue ENGINE_HOT_OUTPUT_BOOST = BUILDER
            .defineInRange("engine.hotOutputBoost", 1.15, 1.0, 10.0);

    /**
     * Defined under the distillation section even though it is declared after the engine entries.
     * The key, not the field position, sets the section.
     */
    public static final ModConfigSpec.DoubleValue DISTILLATION_GOLD_ENERGY_MULTIPLIER = BUILDER
            .defineInRange("distillation.goldEnergyMultiplier", 0.80, 0.1, 10.0);
    public static final ModConfigSpec.DoubleValue DISTILLATION_DIAMOND_ENERGY_MULTIPLIER = BUILDER
            .defineInRange("distillation.diamondEnergyMultiplier", 0.60, 0.1, 10.0);
    public static final ModConfigSpec.DoubleValue DISTILLATION_GOLD_SPEED_MULTIPLIER = BUILDER
            .defineInRange("distillation.goldSpeedMultiplier", 1.10, 0.1, 10.0);
    public static final ModConfigSpec.DoubleValue DISTILLATION_DIAMOND_SPEED_MULTIPLIER = BUILDER
            .defineInRange("distillation.diamondSpeedMultiplier", 1.30, 0.1, 10.0);
    public static final ModConfigSpec.DoubleValue DISTILLATION_DIAMOND_OUTPUT_MULTIPLIER = BUILDER
            .defineInRange("distillation.diamondOutputMultiplier", 1.10, 0.1, 10.0);

    public static final ModConfigSpec.DoubleValue OCEAN_SEIZE_MULTIPLIER = BUILDER
            .defineInRange("biomes.oceanSeizeMultiplier", 1.25, 0.1, 10.0);
    public static final ModConfigSpec.DoubleValue COLD_DISTILLATION_SPEED = BUILDER
            .defineInRange("biomes.coldDistillationSpeedMultiplier", 1.20, 0.1, 10.0);
    public static final ModConfigSpec.DoubleValue HOT_HEAT_DISCOUNT = BUILDER
            .defineInRange("biomes.hotHeatDiscountMultiplier", 0.80, 0.1, 10.0);
    /**
     * The field is named as a discount, but the file shows the key wetWaterUseMultiplier.
     */
    public static final ModConfigSpec.DoubleValue WET_WATER_DISCOUNT = BUILDER
            .defineInRange("biomes.wetWaterUseMultiplier", 0.50, 0.1, 10.0);

    /**
     * Built after every define call, so any entry defined after this line would not be part of the
     * spec.
     */
    public static final ModConfigSpec SERVER_SPEC = BUILDER.build();

    private ModConfigs() {
    }

    public static void register(ModContainer modContainer) {
        // As a SERVER config the values are kept with each world's save and synced from the server
        // to connected clients.
        modContainer.registerConfig(ModConfig.Type.SERVER, SERVER_SPEC);
        ValmeRioOilMod.LOGGER.info("Registered ValmeRio: Oil server config");
    }
}
