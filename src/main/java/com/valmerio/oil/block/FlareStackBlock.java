/*
 * Flare stack block: it creates a FlareStackBlockEntity, ticks it on the server, and carries four
 * state properties. These are an active flag, a formed flag, a tier from 0 to 2 and a part index
 * from 0 to 92, all starting at false or 0.
 */
package com.valmerio.oil.block;

import com.mojang.serialization.MapCodec;
import com.valmerio.oil.blockentity.FlareStackBlockEntity;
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

public class FlareStackBlock extends AbstractMachineBlock {
    public static final MapCodec<FlareStackBlock> CODEC = simpleCodec(FlareStackBlock::new);
    public static final BooleanProperty ACTIVE = BooleanProperty.create("active");
    public static final BooleanProperty FORMED = BooleanProperty.create("formed");
    public static final IntegerProperty FORMED_TIER = IntegerProperty.create("formed_tier", 0, 2);
    /**
     * The part index has 93 values. With the two booleans and three tiers, these properties alone
     * give 2 × 2 × 3 × 93 = 1116 combinations for each combination of the parent's properties.
     */
    public static final IntegerProperty FORMED_PART = IntegerProperty.create("formed_part", 0, 92);

    public FlareStackBlock(BlockBehaviour.Properties properties) {
        super(properties);
        // Each setValue needs its property already added in createBlockStateDefinition, which runs
        // before this point; an unknown property throws.
        this.registerDefaultState(this.stateDefinition.any()
                .setValue(ACTIVE, false)
                .setValue(FORMED, false)
                .setValue(FORMED_TIER, 0)
                .setValue(FORMED_PART, 0));
    }

    @Override
    protected MapCodec<? extends BaseEntityBlock> codec() {
        return CODEC;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        super.createBlockStateDefinition(builder);
        // Added after the parent's properties, so both sets end up in the state.
        builder.add(ACTIVE, FORMED, FORMED_TIER, FORMED_PART);
    }

    @Nullable
    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new FlareStackBlockEntity(pos, state);
    }

    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        // Null on the client, and null for any type other than the flare stack type.
        return level.isClientSide() ? null : createTickerHelper(type, ModBlockEntities.FLARE_STACK.get(), FlareStackBlockEntity::serverTick);
    }
}
