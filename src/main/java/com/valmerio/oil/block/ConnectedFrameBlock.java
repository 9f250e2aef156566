/*
 * Frame block for multiblock machines. Right-clicks resolve the owning controller through
 * OilMachineLogic.findControllerForFrame, then open its menu or forward the held item to it. Frame
 * items pass through untouched so their own use logic runs. Controller lookup happens only on the
 * server.
 */
package com.valmerio.oil.block;

import com.mojang.serialization.MapCodec;
import com.valmerio.oil.blockentity.AbstractMachineBlockEntity;
import com.valmerio.oil.blockentity.CombustionEngineBlockEntity;
import com.valmerio.oil.registry.ModItems;
import com.valmerio.oil.util.OilMachineLogic;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.phys.BlockHitResult;

public class ConnectedFrameBlock extends Block {
    /**
     * Holds values 0 to 92 inclusive, which gives 93 states per block. New blocks default to 0,
     * and the iron-ingot path below requires a nonzero value.
     */
    public static final IntegerProperty FORMED_PART = IntegerProperty.create("formed_part", 0, 92);
    public static final MapCodec<ConnectedFrameBlock> CODEC = simpleCodec(ConnectedFrameBlock::new);

    public ConnectedFrameBlock(BlockBehaviour.Properties properties) {
        super(properties);
        this.registerDefaultState(this.defaultBlockState().setValue(FORMED_PART, 0));
    }

    @Override
    protected MapCodec<? extends Block> codec() {
        return CODEC;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FORMED_PART);
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hitResult) {
        // With an empty hand, the client always gets PASS. When the controller refuses its menu,
        // CONSUME still ends the click without opening anything.
        if (!level.isClientSide() && (Object) OilMachineLogic.findControllerForFrame(level, pos) instanceof AbstractMachineBlockEntity controller) {
            if (!controller.canOpenMenu()) {
                return InteractionResult.CONSUME;
            }
            // The controller's position is written to the buffer so the client-side menu can
            // locate the same block entity.
            player.openMenu(controller, buffer -> buffer.writeBlockPos(controller.getBlockPos()));
            return InteractionResult.CONSUME;
        }
        return InteractionResult.PASS;
    }

    @Override
    protected InteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hitResult) {
        // Returning PASS lets the frame item's own use logic run against this block.
        if (isFrameItem(stack)) {
            return InteractionResult.PASS;
        }
        // Iron ingots on a nonzero frame go only to combustion engine controllers. On the server,
        // any other controller gets PASS; the client always answers CONSUME. Ingots on a frame at
        // 0 fall through to the general path.
        if (stack.is(Items.IRON_INGOT) && state.getValue(FORMED_PART) > 0) {
            if (!level.isClientSide() && OilMachineLogic.findControllerForFrame(level, pos) instanceof CombustionEngineBlockEntity controller) {
                controller.tryHandleHeldItem(player, hand, stack);
                return InteractionResult.CONSUME;
            }
            return level.isClientSide() ? InteractionResult.CONSUME : InteractionResult.PASS;
        }
        // General path: the controller's held-item handler is tried first. If it declines and the
        // hand is empty, the menu opens. A non-empty item it declines ends in PASS.
        if (!level.isClientSide() && (Object) OilMachineLogic.findControllerForFrame(level, pos) instanceof AbstractMachineBlockEntity controller) {
            if (controller.tryHandleHeldItem(player, hand, stack)) {
                return InteractionResult.CONSUME;
            }
            if (stack.isEmpty()) {
                if (!controller.canOpenMenu()) {
                    return InteractionResult.CONSUME;
                }
                player.openMenu(controller, buffer -> buffer.writeBlockPos(controller.getBlockPos()));
                return InteractionResult.CONSUME;
            }
        }
        return InteractionResult.PASS;
    }

    private static boolean isFrameItem(ItemStack stack) {
        return stack.is(ModItems.IRON_FRAME.get()) || stack.is(ModItems.GOLD_FRAME.get()) || stack.is(ModItems.DIAMOND_FRAME.get());
    }
}
