/*
 * Places buried oil sources in a 16 by 16 area around the feature origin, gated by two config
 * switches and a configured attempt count. Each attempt that passes a random roll picks a column
 * and turns a solid block 8 to 31 blocks below the origin height into an oil source. It then tries
 * to put a seep on that column's surface.
 */
package com.valmerio.oil.worldgen;

import com.mojang.serialization.Codec;
import com.valmerio.oil.config.ModConfigs;
import com.valmerio.oil.registry.ModBlocks;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraft.world.level.levelgen.feature.FeaturePlaceContext;
import net.minecraft.world.level.levelgen.feature.configurations.NoneFeatureConfiguration;

public class DesertOilFieldFeature extends Feature<NoneFeatureConfiguration> {
    public DesertOilFieldFeature(Codec<NoneFeatureConfiguration> codec) {
        super(codec);
    }

    @Override
    public boolean place(FeaturePlaceContext<NoneFeatureConfiguration> context) {
        // If either switch is off, the feature is disabled, and returning false reports that
        // nothing was placed.
        if (!ModConfigs.OIL_WORLDGEN_ENABLED.get() || !ModConfigs.DESERT_OIL_FIELDS_ENABLED.get()) {
            return false;
        }

        WorldGenLevel level = context.level();
        BlockPos origin = context.origin();
        int attempts = ModConfigs.DESERT_FIELD_ATTEMPTS.get();
        // With zero or negative attempts the loop would not run anyway, so returning early only
        // skips the setup.
        if (attempts <= 0) {
            return false;
        }

        boolean placed = false;
        for (int i = 0; i < attempts; i++) {
            // nextFloat() gives a value in [0,1), so only rolls of 0.35 or less go on; 10 attempts
            // yield about 3.5 sources on average.
            if (context.random().nextFloat() > 0.35F) {
                continue;
            }

            // nextInt(16) - 8 gives offsets from -8 to 7 on X and Z, while Y stays at the origin
            // height.
            BlockPos candidate = origin.offset(context.random().nextInt(16) - 8, 0, context.random().nextInt(16) - 8);
            // The depth is 8 plus 0 to 23, so the source lands 8 to 31 blocks below the origin; a
            // roll of 5 puts it 13 below.
            BlockPos underground = candidate.below(8 + context.random().nextInt(24));
            // Non-solid states such as air or fluid are skipped, so a source is only ever set in
            // place of a solid block.
            if (!level.getBlockState(underground).isSolid()) {
                continue;
            }

            level.setBlock(underground, ModBlocks.OIL_SOURCE.get().defaultBlockState(), Block.UPDATE_CLIENTS);

            // Mark the buried source with a seep on the surface above it, if there is room
            BlockPos seep = candidate.atY(level.getHeight(Heightmap.Types.WORLD_SURFACE_WG, candidate.getX(), candidate.getZ()));
            BlockState seepState = ModBlocks.OIL_SEEP.get().defaultBlockState();
            // The seep needs an empty surface block where its state can survive; if it is missing,
            // the buried source still counts.
            if (level.isEmptyBlock(seep) && seepState.canSurvive(level, seep)) {
                level.setBlock(seep, seepState, Block.UPDATE_CLIENTS);
            }

            // Once any source has been set this stays true, whether or not its seep was placed.
            placed = true;
        }

        return placed;
    }
}
