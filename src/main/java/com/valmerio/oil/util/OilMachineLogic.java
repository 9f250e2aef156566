/*
 * Turns a machine's position into climate-adjusted costs and finds which multiblock controller a
 * frame block belongs to. The cost methods check the biome's common tags and scale a base value by
 * a configured multiplier, rounding the result and clamping it to at least 1. Frame lookup scans a
 * fixed box of positions around the frame for each machine type in a set order, and asks each
 * candidate controller whether it exposes that frame.
 */
package com.valmerio.oil.util;

import com.valmerio.oil.blockentity.AbstractMachineBlockEntity;
import com.valmerio.oil.blockentity.CombustionEngineBlockEntity;
import com.valmerio.oil.blockentity.DistillationColumnBlockEntity;
import com.valmerio.oil.blockentity.FlareStackBlockEntity;
import com.valmerio.oil.blockentity.PumpjackBlockEntity;
import com.valmerio.oil.config.ModConfigs;
import com.valmerio.oil.registry.ModBlocks;

import net.minecraft.core.BlockPos;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.state.BlockState;

public final class OilMachineLogic {
    private OilMachineLogic() {
    }

    public static boolean isBiome(Level level, BlockPos pos, TagKey<Biome> tag) {
        return level.getBiome(pos).is(tag);
    }

    /**
     * In a wet biome the base cost is scaled by the configured discount; for example, base 10 with
     * discount 0.5 gives 5, and any result below 1 becomes 1.
     */
    public static int waterCostWithBiome(Level level, BlockPos pos, int baseCost) {
        double multiplier = isBiome(level, pos, OilBiomeTags.IS_WET) ? ModConfigs.WET_WATER_DISCOUNT.get() : 1.0;
        return Math.max(1, (int) Math.round(baseCost * multiplier));
    }

    public static int distillationProcessTicks(Level level, BlockPos pos, int baseTicks) {
        // Cold biomes divide by the configured speed, so a speed of 2.0 turns 200 base ticks into
        // 100.
        double multiplier = isBiome(level, pos, OilBiomeTags.IS_COLD) ? 1.0 / ModConfigs.COLD_DISTILLATION_SPEED.get() : 1.0;
        return Math.max(1, (int) Math.round(baseTicks * multiplier));
    }

    public static int distillationEnergyPerTick(Level level, BlockPos pos, int baseEnergy) {
        double multiplier = isBiome(level, pos, OilBiomeTags.IS_HOT) ? ModConfigs.HOT_HEAT_DISCOUNT.get() : 1.0;
        return Math.max(1, (int) Math.round(baseEnergy * multiplier));
    }

    /**
     * Returns the raw multiplier, unrounded, and 1.0 outside ocean biomes.
     */
    public static double engineWearMultiplier(Level level, BlockPos pos) {
        return isBiome(level, pos, OilBiomeTags.IS_OCEAN) ? ModConfigs.OCEAN_SEIZE_MULTIPLIER.get() : 1.0;
    }

    public static boolean isFrame(BlockState state) {
        return state.is(ModBlocks.IRON_FRAME.get())
            || state.is(ModBlocks.GOLD_FRAME.get())
            || state.is(ModBlocks.DIAMOND_FRAME.get());
    }

    /**
     * Tries machine types in a fixed order (engine, distillation column, pumpjack, flare stack)
     * and returns the first controller that claims the frame, or null when none does. If two types
     * could claim it, the earlier one wins.
     */
    public static AbstractMachineBlockEntity findControllerForFrame(Level level, BlockPos framePos) {
        AbstractMachineBlockEntity engine = findCombustionEngine(level, framePos);
        if (engine != null) {
            return engine;
        }
        AbstractMachineBlockEntity distillation = findDistillationColumn(level, framePos);
        if (distillation != null) {
            return distillation;
        }
        AbstractMachineBlockEntity pumpjack = findPumpjack(level, framePos);
        if (pumpjack != null) {
            return pumpjack;
        }
        return findFlareStack(level, framePos);
    }

    private static AbstractMachineBlockEntity findCombustionEngine(Level level, BlockPos framePos) {
        // Searches the 5x5x5 cube centred on the frame, 125 positions in all.
        for (int x = -2; x <= 2; x++) {
            for (int y = -2; y <= 2; y++) {
                for (int z = -2; z <= 2; z++) {
                    if (level.getBlockEntity(framePos.offset(x, y, z)) instanceof CombustionEngineBlockEntity controller && controller.exposesFrame(framePos)) {
                        return controller;
                    }
                }
            }
        }
        return null;
    }

    private static AbstractMachineBlockEntity findDistillationColumn(Level level, BlockPos framePos) {
        // Controllers sit one to four blocks below the frame, within one block horizontally.
        for (int x = -1; x <= 1; x++) {
            for (int y = -4; y <= -1; y++) {
                for (int z = -1; z <= 1; z++) {
                    if (level.getBlockEntity(framePos.offset(x, y, z)) instanceof DistillationColumnBlockEntity controller && controller.exposesFrame(framePos)) {
                        return controller;
                    }
                }
            }
        }
        return null;
    }

    private static AbstractMachineBlockEntity findPumpjack(Level level, BlockPos framePos) {
        // Only the frame's own layer is searched, in a 3x3 square.
        for (int x = -1; x <= 1; x++) {
            for (int z = -1; z <= 1; z++) {
                if (level.getBlockEntity(framePos.offset(x, 0, z)) instanceof PumpjackBlockEntity controller && controller.exposesFrame(framePos)) {
                    return controller;
                }
            }
        }
        return null;
    }

    private static AbstractMachineBlockEntity findFlareStack(Level level, BlockPos framePos) {
        // Checks just the two blocks directly below the frame.
        for (int y = -2; y <= -1; y++) {
            if (level.getBlockEntity(framePos.offset(0, y, 0)) instanceof FlareStackBlockEntity controller && controller.exposesFrame(framePos)) {
                return controller;
            }
        }
        return null;
    }
}
