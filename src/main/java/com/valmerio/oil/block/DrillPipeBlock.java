/*
 * Ordinary block whose only change is its ambient-occlusion shade value.
 */
package com.valmerio.oil.block;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

public class DrillPipeBlock extends Block {
    public static final MapCodec<DrillPipeBlock> CODEC = simpleCodec(DrillPipeBlock::new);

    public DrillPipeBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    protected MapCodec<? extends Block> codec() {
        return CODEC;
    }

    @Override
    protected float getShadeBrightness(BlockState state, BlockGetter level, BlockPos pos) {
        // This is brighter than the 0.2 used for full-cube blocks, so faces next to drill pipe are
        // darkened less.
        return 0.8F;
    }
}
