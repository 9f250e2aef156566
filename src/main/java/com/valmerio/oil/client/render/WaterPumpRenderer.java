/*
 * Draws the water pump's drill pipe on the client as a column of pipe blocks below the pump that
 * lengthens with deployment progress. extractRenderState turns the progress count into full
 * segments plus at most one partial segment. submit then offsets and scales a block model for
 * each. Each segment is built at its own position below the pump, and shouldRender accepts every
 * pump regardless of camera position.
 */
package com.valmerio.oil.client.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.valmerio.oil.blockentity.WaterPumpBlockEntity;
import com.valmerio.oil.registry.ModBlocks;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.block.MovingBlockRenderState;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.blockentity.state.BlockEntityRenderState;
import net.minecraft.client.renderer.feature.ModelFeatureRenderer;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

public class WaterPumpRenderer
        implements BlockEntityRenderer<WaterPumpBlockEntity, WaterPumpRenderer.WaterPumpRenderState> {
    public WaterPumpRenderer(BlockEntityRendererProvider.Context context) {
    }

    @Override
    public WaterPumpRenderState createRenderState() {
        return new WaterPumpRenderState();
    }

    @Override
    public void extractRenderState(
            WaterPumpBlockEntity blockEntity,
            WaterPumpRenderState renderState,
            float partialTick,
            Vec3 cameraPosition,
            ModelFeatureRenderer.CrumblingOverlay crumblingOverlay
    ) {
        BlockEntityRenderState.extractBase(blockEntity, renderState, crumblingOverlay);
        // The list is cleared before the early return, so when the pipe is not rendered, no
        // segments from an earlier frame remain.
        renderState.pipeSegments.clear();

        // Both a client level and hasRenderedPipe are required; if either fails, the list stays
        // empty and submit draws nothing.
        if (!(blockEntity.getLevel() instanceof ClientLevel clientLevel) || !blockEntity.hasRenderedPipe()) {
            return;
        }

        Holder<Biome> biome = clientLevel.getBiome(blockEntity.getBlockPos());
        BlockPos origin = blockEntity.getBlockPos();

        // Deployment progress is counted in sixteenths of a pipe segment
        int progressUnits = blockEntity.getDeploymentProgressUnits();
        // For example, 20 units gives 1 full segment and 4 leftover units, so a second segment is
        // added at height 0.25. Exactly 32 units gives 2 full segments and no partial one.
        int fullSegments = progressUnits / 16;
        int partialUnits = progressUnits % 16;

        for (int i = 0; i < fullSegments; i++) {
            int segmentIndex = i + 1;
            // Each segment's moving block uses origin.below(index), so its random seed and block
            // position match the block space where submit draws it.
            renderState.pipeSegments.add(new PipeSegmentRenderState(
                    createMovingBlock(origin.below(segmentIndex), ModBlocks.DRILL_PIPE.get().defaultBlockState(), biome, clientLevel),
                    segmentIndex,
                    1.0F
            ));
        }

        // This is added only for a non-zero remainder, which keeps every heightScale in the list
        // above 0.
        if (partialUnits > 0) {
            int segmentIndex = fullSegments + 1;
            renderState.pipeSegments.add(new PipeSegmentRenderState(
                    createMovingBlock(origin.below(segmentIndex), ModBlocks.DRILL_PIPE.get().defaultBlockState(), biome, clientLevel),
                    segmentIndex,
                    partialUnits / 16.0F
            ));
        }
    }

    @Override
    public void submit(
            WaterPumpRenderState renderState,
            PoseStack poseStack,
            SubmitNodeCollector submitNodeCollector,
            CameraRenderState cameraRenderState
    ) {
        for (PipeSegmentRenderState segment : renderState.pipeSegments) {
            poseStack.pushPose();
            // Segment 1 sits at y -1..0 relative to the pump; the push and pop around each segment
            // keep offsets from adding up.
            poseStack.translate(0.0D, -segment.segmentIndex, 0.0D);
            if (segment.heightScale < 1.0F) {
                // Shifting up by 1 - heightScale before scaling keeps the partial segment's top
                // against the segment above. At index 2 and scale 0.25 it spans y -1.25 to -1.
                poseStack.translate(0.0D, 1.0D - segment.heightScale, 0.0D);
                poseStack.scale(1.0F, segment.heightScale, 1.0F);
            }
            submitNodeCollector.submitMovingBlock(poseStack, segment.renderState);
            poseStack.popPose();
        }
    }

    @Override
    public boolean shouldRenderOffScreen() {
        // The pipe is drawn even when the pump block itself is outside the view frustum, since the
        // pipe reaches far below it.
        return true;
    }

    @Override
    public int getViewDistance() {
        return 128;
    }

    @Override
    public boolean shouldRender(WaterPumpBlockEntity blockEntity, Vec3 cameraPosition) {
        // Returns true for any camera position, so this check never culls the pump by distance.
        return true;
    }

    /**
     * Built the same way as in the pumpjack renderer: pos becomes both the seed position and the
     * block position, and lighting data comes from the level.
     */
    private static MovingBlockRenderState createMovingBlock(BlockPos pos, BlockState state, Holder<Biome> biome, ClientLevel level) {
        MovingBlockRenderState renderState = new MovingBlockRenderState();
        renderState.randomSeedPos = pos;
        renderState.blockPos = pos;
        renderState.blockState = state;
        renderState.biome = biome;
        renderState.cardinalLighting = level.cardinalLighting();
        renderState.lightEngine = level.getLightEngine();
        return renderState;
    }

    /**
     * Per-frame data passed from extractRenderState to submit; it holds only the pipe segments, in
     * top-to-bottom order.
     */
    static final class WaterPumpRenderState extends BlockEntityRenderState {
        private final List<PipeSegmentRenderState> pipeSegments = new ArrayList<>();
    }

    private record PipeSegmentRenderState(MovingBlockRenderState renderState, int segmentIndex, float heightScale) {
    }
}
