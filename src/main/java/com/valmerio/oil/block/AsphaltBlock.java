/*
 * Plain full block with only default behaviour; the codec rebuilds it from block properties alone.
 */
package com.valmerio.oil.block;

import com.mojang.serialization.MapCodec;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;

public class AsphaltBlock extends Block {
    public static final MapCodec<AsphaltBlock> CODEC = simpleCodec(AsphaltBlock::new);

    public AsphaltBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    protected MapCodec<? extends Block> codec() {
        return CODEC;
    }
}
