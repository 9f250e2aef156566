package com.valmerio.oil.block;

import com.mojang.serialization.MapCodec;
import com.valmerio.oil.blockentity.CombustionEngineBlockEntity;
import com.valmerio.oil.registry.ModBlockEntities;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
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
import net.minecraft.world.phys.BlockHitResult;

public class CombustionEngineControllerBlock extends AbstractMachineBlock {
    public static final MapCodec<CombustionEngineControllerBlock> CODEC = simpleCodec(CombustionEngineControllerBlock::new);
    public static final BooleanProperty ACTIVE = BooleanProperty.create("active");
    public static final BooleanProperty FORMED = BooleanProperty.create("formed");
    public static final BooleanProperty HOT = BooleanProperty.create("hot");
    /**
     * Every value the engine entity sets must fall in these ranges, because setting a value
     * outside them throws IllegalArgumentException. The frame block allows parts up to 92, one
     * more than here.
     */
    public static final IntegerProperty FORMED_TIER = IntegerProperty.create("formed_tier", 0, 2);
    public static final IntegerProperty FORMED_PART = IntegerProperty.create("formed_part", 0, 91);

    public CombustionEngineControllerBlock(BlockBehaviour.Properties properties) {
        super(properties);
        // New controllers start idle, unformed and cold.
        this.registerDefaultState(this.stateDefinition.any()
                .setValue(ACTIVE, false)
                .setValue(FORMED, false)
                .setValue(HOT, false)
                .setValue(FORMED_TIER, 0)
                .setValue(FORMED_PART, 0));
    }

    @Override
    protected MapCodec<? extends BaseEntityBlock> codec() {
        return CODEC;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        // Keeps the parent's properties before adding the engine's own.
        super.createBlockStateDefinition(builder);
        builder.add(ACTIVE, FORMED, HOT, FORMED_TIER, FORMED_PART);
    }

    @Nullable
    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new CombustionEngineBlockEntity(pos, state);
    }

    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        // Only the server ticks the engine; the client gets no ticker.
        return level.isClientSide() ? null : createTickerHelper(type, ModBlockEntities.COMBUSTION_ENGINE.get(), CombustionEngineBlockEntity::serverTick);
    }

    @Override
    protected InteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hitResult) {
        // An iron ingot is claimed on both sides so the client does not go on to use the item.
        // Only the server passes it to the engine.
        if (stack.is(Items.IRON_INGOT)) {
            if (!level.isClientSide() && level.getBlockEntity(pos) instanceof CombustionEngineBlockEntity engine) {
                engine.tryHandleHeldItem(player, hand, stack);
            }
            return InteractionResult.CONSUME;
        }
        return super.useItemOn(stack, state, level, pos, player, hand, hitResult);
    }

    @Override
    public void animateTick(BlockState state, Level level, BlockPos pos, RandomSource random) {
        // Particles appear only while the engine is running.
        if (!state.getValue(ACTIVE)) {
            return;
        }
        // Falls back to the controller's own position when no engine entity is present.
        BlockPos center = pos;
        if (level.getBlockEntity(pos) instanceof CombustionEngineBlockEntity engine) {
            center = engine.getStructureCenter();
        }
        boolean hot = state.getValue(HOT);
        // A hot engine emits twice as many particles.
        int particleCount = hot ? 8 : 4;
        for (int i = 0; i < particleCount; i++) {
            // Faces 0 to 5 are -x, +x, -z, +z, +y and -y.
            int face = random.nextInt(6);
            double x = center.getX() + 0.5D;
            double y = center.getY() + 0.5D;
            double z = center.getZ() + 0.5D;
            // An extent of 1.6 puts particles just outside a 3-wide cube (half-width 1.5). A
            // spread of 2.9 gives offsets from -1.45 to 1.45, which keeps them within that face.
            double extent = 1.6D;
            double spread = 2.9D;
            double offset = random.nextDouble() * spread - spread * 0.5D;
            double offset2 = random.nextDouble() * spread - spread * 0.5D;
            if (face == 0) {
                x -= extent;
                y += offset;
                z += offset2;
            } else if (face == 1) {
                x += extent;
                y += offset;
                z += offset2;
            } else if (face == 2) {
                x += offset;
                y += offset2;
                z -= extent;
            } else if (face == 3) {
                x += offset;
                y += offset2;
                z += extent;
            } else if (face == 4) {
                x += offset;
                y += extent;
                z += offset2;
            } else {
                x += offset;
                y -= extent;
                z += offset2;
            }
            // When hot, one in three puffs is large smoke. Upward speed ranges from 0.025 to 0.05.
            level.addParticle(hot && random.nextInt(3) == 0 ? ParticleTypes.LARGE_SMOKE : ParticleTypes.SMOKE,
                    x, y, z, 0.0D, 0.025D + random.nextDouble() * 0.025D, 0.0D);
            // When hot, there is a one-in-four chance of a flame just below each puff.
            if (hot && random.nextInt(4) == 0) {
                level.addParticle(ParticleTypes.FLAME, x, y - 0.05D, z, 0.0D, 0.015D, 0.0D);
            }
        }
    }
}
