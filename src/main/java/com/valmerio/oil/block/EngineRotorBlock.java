/*
 * Rotor block backed by an EngineRotorBlockEntity. Unlike the machine blocks, it extends
 * BaseEntityBlock directly and gets its ticker only on the client, where clientTick runs.
 */
package com.valmerio.oil.block;

import com.mojang.serialization.MapCodec;
import com.valmerio.oil.blockentity.EngineRotorBlockEntity;
import com.valmerio.oil.registry.ModBlockEntities;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

public class EngineRotorBlock extends BaseEntityBlock {
    /**
     * The block has no state beyond its properties, so simpleCodec is enough.
     */
    public static final MapCodec<EngineRotorBlock> CODEC = simpleCodec(EngineRotorBlock::new);

    public EngineRotorBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    protected MapCodec<? extends BaseEntityBlock> codec() {
        return CODEC;
    }

    @Nullable
    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new EngineRotorBlockEntity(pos, state);
    }

    // The rotor only spins for show, so it ticks on the client alone
    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        // The server gets null, so nothing about the rotor ticks there. On the client,
        // createTickerHelper still returns null for any type other than the registered rotor type.
        return level.isClientSide() ? createTickerHelper(type, ModBlockEntities.ENGINE_ROTOR.get(), EngineRotorBlockEntity::clientTick) : null;
    }
}
