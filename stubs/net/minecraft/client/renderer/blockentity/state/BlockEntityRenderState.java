// Stand-in for Minecraft's BlockEntityRenderState (the real one is not served by any registry): what a block entity renderer draws from.
package net.minecraft.client.renderer.blockentity.state;

import javax.annotation.Nullable;

import net.minecraft.client.renderer.feature.ModelFeatureRenderer;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

public class BlockEntityRenderState {
    public BlockPos blockPos = BlockPos.ZERO;
    public BlockState blockState;
    public BlockEntityType<?> blockEntityType;
    @Nullable
    public ModelFeatureRenderer.CrumblingOverlay breakProgress;

    /**
     * Minecraft's render state also keeps light coordinates that extractBase reads from the level;
     * this stub has no light field.
     */
    public static void extractBase(BlockEntity blockEntity, BlockEntityRenderState renderState,
            @Nullable ModelFeatureRenderer.CrumblingOverlay crumblingOverlay) {
        renderState.blockPos = blockEntity.getBlockPos();
        renderState.blockState = blockEntity.getBlockState();
        renderState.blockEntityType = blockEntity.getType();
        renderState.breakProgress = crumblingOverlay;
    }
}
