// Stand-in for Minecraft's BucketItem (the real one is not served by any registry): empties its fluid or picks up a source block.
package net.minecraft.world.item;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;
import net.neoforged.neoforge.common.SoundAction;
import net.neoforged.neoforge.common.SoundActions;

public class BucketItem extends Item {
    protected final Fluid content;

    public BucketItem(Fluid content, Item.Properties properties) {
        super(properties);
        this.content = content;
    }

    // No ray trace here: the clicked block (or the one against the clicked face) is the target.
    @Override
    public InteractionResult useOn(UseOnContext context) {
        Level level = context.getLevel();
        BlockPos clicked = context.getClickedPos();
        if (content == Fluids.EMPTY) {
            BlockPos pos = level.getFluidState(clicked).isSource() ? clicked : clicked.relative(context.getClickedFace());
            FluidState fluid = level.getFluidState(pos);
            if (!fluid.isSource() || fluid.getType().getBucket() == Items.AIR) {
                return InteractionResult.PASS;
            }
            if (!level.isClientSide()) {
                // This stub removes only a source block by setting air, while Minecraft lets the
                // block's own pickup do this, which also drains waterlogged blocks.
                level.setBlock(pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL_IMMEDIATE);
                playSound(level, pos, fluid.getType(), SoundActions.BUCKET_FILL, SoundEvents.BUCKET_FILL);
                exchange(context, new ItemStack(fluid.getType().getBucket()));
            }
            return InteractionResult.SUCCESS;
        }
        BlockPos pos = level.getBlockState(clicked).canBeReplaced() ? clicked : clicked.relative(context.getClickedFace());
        if (!level.getBlockState(pos).canBeReplaced()) {
            return InteractionResult.FAIL;
        }
        if (!level.isClientSide()) {
            // Here the fluid replaces the target as its own block, with no waterlogging of a block
            // that could hold it and no vaporizing in ultra-warm dimensions, both of which
            // Minecraft's bucket does.
            level.setBlock(pos, content.defaultFluidState().createLegacyBlock(), Block.UPDATE_ALL_IMMEDIATE);
            playSound(level, pos, content, SoundActions.BUCKET_EMPTY, SoundEvents.BUCKET_EMPTY);
            exchange(context, new ItemStack(Items.BUCKET));
        }
        return InteractionResult.SUCCESS;
    }

    private static void playSound(Level level, BlockPos pos, Fluid fluid, SoundAction action, SoundEvent fallback) {
        SoundEvent sound = fluid.getFluidType().getSound(action);
        level.playSound(null, pos, sound != null ? sound : fallback, SoundSource.BLOCKS, 1.0F, 1.0F);
    }

    // Creative players keep their bucket; otherwise one is used up and the result goes to the hand or the inventory.
    private static void exchange(UseOnContext context, ItemStack result) {
        @Nullable Player player = context.getPlayer();
        // A creative player gets nothing back in this stub, while Minecraft adds the filled bucket
        // to a creative inventory that holds none yet.
        if (player == null || player.getAbilities().instabuild) {
            return;
        }
        ItemStack held = context.getItemInHand();
        held.shrink(1);
        if (held.isEmpty()) {
            player.setItemInHand(context.getHand(), result);
        } else if (!player.getInventory().add(result)) {
            player.drop(result, false);
        }
    }
}
