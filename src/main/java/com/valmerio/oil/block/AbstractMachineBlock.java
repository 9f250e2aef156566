/*
 * Gives machine blocks their right-click handling. Both kinds of click look up the block entity at
 * the clicked position and act only if it is an AbstractMachineBlockEntity. An empty-handed click
 * opens that machine's menu on the server. A click with an item first offers the held stack to the
 * machine on the server, then falls back to the default item handling.
 */
package com.valmerio.oil.block;

import com.valmerio.oil.blockentity.AbstractMachineBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

public abstract class AbstractMachineBlock extends BaseEntityBlock {
    protected AbstractMachineBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hitResult) {
        // PASS when there is no machine here or it refuses its menu, so the click is left to other
        // handling.
        if (!(level.getBlockEntity(pos) instanceof AbstractMachineBlockEntity machine) || !machine.canOpenMenu()) {
            return InteractionResult.PASS;
        }
        // The client only reports success; the menu itself is opened by the server below.
        if (level.isClientSide()) {
            return InteractionResult.SUCCESS;
        }
        // The block position is written into the opening packet so the client-side menu can find
        // the same block entity.
        player.openMenu(machine, buffer -> buffer.writeBlockPos(pos));
        return InteractionResult.CONSUME;
    }

    @Override
    protected InteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hitResult) {
        // The held item is offered only on the server. On the client, and whenever the machine
        // declines the stack, the default behaviour applies.
        if (!level.isClientSide() && level.getBlockEntity(pos) instanceof AbstractMachineBlockEntity machine
                && machine.tryHandleHeldItem(player, hand, stack)) {
            return InteractionResult.CONSUME;
        }
        return super.useItemOn(stack, state, level, pos, player, hand, hitResult);
    }
}
