/*
 * Places oil sources below the ocean floor, each with a column of crude oil rising from it to
 * above the water, then schedules fluid ticks so the oil can spread. Each source's yield is drawn
 * from the configured range and stored in its block entity when one is present. The same yield
 * also sets the plume height, so richer sources get taller plumes. Two config switches and a
 * configured attempt count gate the whole feature.
 */
package com.valmerio.oil.worldgen;

import com.mojang.serialization.Codec;
import com.valmerio.oil.blockentity.OilSourceBlockEntity;
import com.valmerio.oil.config.ModConfigs;
import com.valmerio.oil.registry.ModBlocks;
import com.valmerio.oil.registry.ModFluids;

import net.minecraft.core.BlockPos;
import net.minecraft.util.Mth;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraft.world.level.levelgen.feature.FeaturePlaceContext;
import net.minecraft.world.level.levelgen.feature.configurations.NoneFeatureConfiguration;

public class OceanGusherFeature extends Feature<NoneFeatureConfiguration> {
    public OceanGusherFeature(Codec<NoneFeatureConfiguration> codec) {
        super(codec);
    }

    @Override
    public boolean place(FeaturePlaceContext<NoneFeatureConfiguration> context) {
        if (!ModConfigs.OIL_WORLDGEN_ENABLED.get() || !ModConfigs.OCEAN_GUSHERS_ENABLED.get()) {
            return false;
        }

        WorldGenLevel level = context.level();
        BlockPos origin = context.origin();
        int attempts = ModConfigs.OCEAN_GUSHER_ATTEMPTS.get();
        if (attempts <= 0) {
            return false;
        }

        boolean placed = false;
        for (int i = 0; i < attempts; i++) {
            // Only rolls of 0.2 or less go on, so about one attempt in five places a gusher.
            if (context.random().nextFloat() > 0.2F) {
                continue;
            }

            BlockPos candidate = origin.offset(context.random().nextInt(16) - 8, 0, context.random().nextInt(16) - 8);
            // OCEAN_FLOOR_WG stops at the topmost motion-blocking block, while WORLD_SURFACE_WG
            // counts water too, so over the sea the two heights differ.
            int oceanFloorY = level.getHeight(Heightmap.Types.OCEAN_FLOOR_WG, candidate.getX(), candidate.getZ());
            int waterSurfaceY = level.getHeight(Heightmap.Types.WORLD_SURFACE_WG, candidate.getX(), candidate.getZ());

            // The source sits 16 plus 0 to 19 blocks below the floor; a floor at 40 and a roll of
            // 4 give Y 20.
            BlockPos underground = new BlockPos(candidate.getX(), oceanFloorY - 16 - context.random().nextInt(20), candidate.getZ());
            level.setBlock(underground, ModBlocks.OIL_SOURCE.get().defaultBlockState(), Block.UPDATE_CLIENTS);

            int baseYield = Mth.nextInt(context.random(), ModConfigs.MIN_SOURCE_YIELD.get(), ModConfigs.MAX_SOURCE_YIELD.get());
            // Initialization is skipped when the position holds no OilSourceBlockEntity.
            if (level.getBlockEntity(underground) instanceof OilSourceBlockEntity source) {
                source.initialize(baseYield);
            }

            int plumeHeight = plumeHeight(baseYield);
            // Taking the higher of the two heights keeps the top above the water; with floor 40,
            // water 63 and height 6, the top is at Y 69.
            int plumeTopY = Math.max(waterSurfaceY, oceanFloorY) + plumeHeight;
            // Every block from just above the source up to the top is overwritten with crude oil,
            // whether it was rock, sea floor or water.
            for (int y = underground.getY() + 1; y <= plumeTopY; y++) {
                level.setBlock(new BlockPos(candidate.getX(), y, candidate.getZ()), ModBlocks.CRUDE_OIL_BLOCK.get().defaultBlockState(), Block.UPDATE_CLIENTS);
            }

            scheduleCrudeFlow(level, new BlockPos(candidate.getX(), plumeTopY, candidate.getZ()));
            placed = true;
        }

        return placed;
    }

    // Schedules fluid ticks at the plume top and its neighbours so the oil starts spreading
    private static void scheduleCrudeFlow(WorldGenLevel level, BlockPos topPos) {
        // All six ticks share the fluid's own delay, so the top, the block below it and the four
        // side blocks start flowing together.
        int delay = ModFluids.CRUDE_OIL.source().get().getTickDelay(level);
        level.scheduleTick(topPos, ModFluids.CRUDE_OIL.source().get(), delay);
        level.scheduleTick(topPos.below(), ModFluids.CRUDE_OIL.source().get(), delay);
        level.scheduleTick(topPos.north(), ModFluids.CRUDE_OIL.source().get(), delay);
        level.scheduleTick(topPos.south(), ModFluids.CRUDE_OIL.source().get(), delay);
        level.scheduleTick(topPos.east(), ModFluids.CRUDE_OIL.source().get(), delay);
        level.scheduleTick(topPos.west(), ModFluids.CRUDE_OIL.source().get(), delay);
    }

    // Plume rises 3 to 8 blocks above the surface, scaled by how rich the source is
    private static int plumeHeight(int baseYield) {
        int minYield = ModConfigs.MIN_SOURCE_YIELD.get();
        int maxYield = ModConfigs.MAX_SOURCE_YIELD.get();
        // An empty or inverted range would make the divisor zero or negative, so the smallest
        // height is returned instead.
        if (maxYield <= minYield) {
            return 3;
        }

        // Richness maps the yield onto 0 to 1; with min 100, max 500 and yield 300 it is 0.5, and
        // 0.5 × 5 = 2.5 rounds to 3, giving height 6.
        double richness = (baseYield - minYield) / (double) (maxYield - minYield);
        // The clamp keeps the added height between 0 and 5 even for a yield outside the configured
        // range.
        return 3 + Mth.clamp((int) Math.round(richness * 5.0D), 0, 5);
    }
}
