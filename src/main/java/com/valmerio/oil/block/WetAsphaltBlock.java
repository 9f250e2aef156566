/*
 * Builds a block from its properties through the simple codec; on a random tick it replaces itself
 * with the default state of the asphalt block.
 */
package com.valmerio.oil.block;

import com.mojang.serialization.MapCodec;
import com.valmerio.oil.registry.ModBlocks;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

public class WetAsphaltBlock extends Block {
    public static final MapCodec<WetAsphaltBlock> CODEC = simpleCodec(WetAsphaltBlock::new);

    public WetAsphaltBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    protected MapCodec<? extends Block> codec() {
        return CODEC;
    }

    // Freshly laid asphalt sets into the finished road surface
    @Override
    protected void randomTick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        // The swap is unconditional, so how long the block stays wet depends only on how often it
        // gets random ticks, and it gets none unless its properties enable them. UPDATE_ALL
        // notifies neighbours and sends the change to clients.
        level.setBlock(pos, ModBlocks.ASPHALT.get().defaultBlockState(), Block.UPDATE_ALL);
    }
}
