/*
 * Pumpjack controller block: it creates a PumpjackBlockEntity, ticks it on the server, and adds a
 * formed flag and a tier from 0 to 2 to its state. These default to unformed at tier 0; this class
 * only declares and defaults them.
 */
package com.valmerio.oil.block;

import com.mojang.serialization.MapCodec;
import com.valmerio.oil.blockentity.PumpjackBlockEntity;
import com.valmerio.oil.registry.ModBlockEntities;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.IntegerProperty;

public class PumpjackControllerBlock extends AbstractMachineBlock {
    public static final MapCodec<PumpjackControllerBlock> CODEC = simpleCodec(PumpjackControllerBlock::new);
    public static final BooleanProperty FORMED = BooleanProperty.create("formed");
    /**
     * The range 0 to 2 inclusive gives three values; anything else throws when set.
     */
    public static final IntegerProperty FORMED_TIER = IntegerProperty.create("formed_tier", 0, 2);

    public PumpjackControllerBlock(BlockBehaviour.Properties properties) {
        super(properties);
        // This works only because both properties were added in createBlockStateDefinition;
        // setValue on an absent property throws.
        this.registerDefaultState(this.stateDefinition.any()
                .setValue(FORMED, false)
                .setValue(FORMED_TIER, 0));
    }

    @Override
    protected MapCodec<? extends BaseEntityBlock> codec() {
        return CODEC;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        // Parent properties go first, so the two added here sit alongside them instead of
        // replacing them.
        super.createBlockStateDefinition(builder);
        builder.add(FORMED, FORMED_TIER);
    }

    @Nullable
    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new PumpjackBlockEntity(pos, state);
    }

    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        // Server only, and null for any type other than the pumpjack type.
        return level.isClientSide() ? null : createTickerHelper(type, ModBlockEntities.PUMPJACK.get(), PumpjackBlockEntity::serverTick);
    }
}
