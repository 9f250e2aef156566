/*
 * Draws the pumpjack's moving parts on the client: a drill pipe that grows downward below the
 * controller, and a wide flat counterweight that bobs up and down while the machine works.
 * extractRenderState reads the block entity once per frame and writes plain values into a
 * PumpjackRenderState, and submit only turns those values into pose transforms and moving-block
 * submissions. Pipe segments come from deployment progress, so one partial segment can follow the
 * full ones. The counterweight appears only on a formed, valid controller, and its height follows
 * a cosine wave that speeds up with source yield.
 */
package com.valmerio.oil.client.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.valmerio.oil.block.PumpjackControllerBlock;
import com.valmerio.oil.blockentity.MachineStatus;
import com.valmerio.oil.blockentity.PumpjackBlockEntity;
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
import net.minecraft.util.Mth;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

public class PumpjackRenderer
        implements BlockEntityRenderer<PumpjackBlockEntity, PumpjackRenderer.PumpjackRenderState> {
    /**
     * The counterweight is one block model scaled to 3.1 by 0.2 by 3.1 blocks. With the -1.05
     * offset in submit it spans x and z from -1.05 to 2.05, centred on the controller block's
     * middle at 0.5.
     */
    private static final float COUNTERWEIGHT_SIZE = 3.1F;
    private static final float COUNTERWEIGHT_HEIGHT = 0.2F;
    /**
     * The lowest height above the controller origin plus the travel distance, so the counterweight
     * moves between 0.1 and 0.7.
     */
    private static final float COUNTERWEIGHT_MIN_Y = 0.1F;
    private static final float COUNTERWEIGHT_TRAVEL = 0.6F;
    /**
     * Angular speed per game tick runs from 0.035 at zero yield to 0.095 at full yield. That gives
     * one full bob cycle of about 180 ticks down to about 66 ticks.
     */
    private static final float COUNTERWEIGHT_BASE_SPEED = 0.035F;
    private static final float COUNTERWEIGHT_EXTRA_SPEED = 0.06F;

    public PumpjackRenderer(BlockEntityRendererProvider.Context context) {
    }

    @Override
    public PumpjackRenderState createRenderState() {
        return new PumpjackRenderState();
    }

    @Override
    public void extractRenderState(
            PumpjackBlockEntity blockEntity,
            PumpjackRenderState renderState,
            float partialTick,
            Vec3 cameraPosition,
            ModelFeatureRenderer.CrumblingOverlay crumblingOverlay
    ) {
        BlockEntityRenderState.extractBase(blockEntity, renderState, crumblingOverlay);
        // The state is rebuilt each frame: the list is cleared and the counterweight reset first,
        // so an early return below leaves nothing stale to draw.
        renderState.pipeSegments.clear();
        renderState.counterweightState = null;
        renderState.counterweightY = COUNTERWEIGHT_MIN_Y;

        // Without a client level there is no biome or light engine to build moving blocks from, so
        // the state stays empty and submit draws nothing.
        if (!(blockEntity.getLevel() instanceof ClientLevel clientLevel)) {
            return;
        }

        // Biome and origin are read once at the controller and shared by every moving block built
        // below.
        Holder<Biome> biome = clientLevel.getBiome(blockEntity.getBlockPos());
        BlockPos origin = blockEntity.getBlockPos();

        if (blockEntity.hasRenderedPipe()) {
            // Deployment progress is counted in sixteenths of a pipe segment
            int progressUnits = blockEntity.getDeploymentProgressUnits();
            // For example, 37 units gives 2 full segments and 5 leftover units, so a third segment
            // is drawn at 5/16 = 0.3125 height.
            int fullSegments = progressUnits / 16;
            int partialUnits = progressUnits % 16;

            for (int i = 0; i < fullSegments; i++) {
                // Indices start at 1, so the first segment sits one block below the controller;
                // submit uses the same index as the downward offset.
                int segmentIndex = i + 1;
                // Each pipe segment is built at the controller origin, so its random seed and
                // block position are the controller's rather than those of the spot where it is
                // drawn.
                renderState.pipeSegments.add(new PipeSegmentRenderState(
                        createMovingBlock(origin, ModBlocks.DRILL_PIPE.get().defaultBlockState(), biome, clientLevel),
                        segmentIndex,
                        1.0F
                ));
            }

            // This is skipped when progress is an exact multiple of 16, so no zero-height segment
            // is added; zero progress adds no segments at all.
            if (partialUnits > 0) {
                int segmentIndex = fullSegments + 1;
                renderState.pipeSegments.add(new PipeSegmentRenderState(
                        createMovingBlock(origin, ModBlocks.DRILL_PIPE.get().defaultBlockState(), biome, clientLevel),
                        segmentIndex,
                        partialUnits / 16.0F
                ));
            }
        }

        BlockState controllerState = blockEntity.getBlockState();
        // hasProperty guards against a controller state without FORMED, on which getValue would
        // throw; such a state counts as not formed.
        boolean formed = controllerState.hasProperty(PumpjackControllerBlock.FORMED)
                && controllerState.getValue(PumpjackControllerBlock.FORMED);
        // The pipe stays visible on an unformed or invalid controller, but the counterweight is
        // left null so submit skips it.
        if (!formed || blockEntity.getStatus() == MachineStatus.INVALID) {
            return;
        }

        renderState.counterweightState = createMovingBlock(origin, ModBlocks.PUMPJACK_COUNTERWEIGHT.get().defaultBlockState(), biome, clientLevel);

        // When neither animation is active, the counterweight is still drawn, resting at the
        // minimum height set above.
        if (blockEntity.hasPreparationAnimation() || blockEntity.hasPumpingAnimation()) {
            // Yield is divided by 1000 and clamped, so anything at or above 1000 runs at full
            // speed and any negative value at base speed.
            float yieldScale = Mth.clamp(blockEntity.getCurrentSourceYield() / 1000.0F, 0.0F, 1.0F);
            float speed = COUNTERWEIGHT_BASE_SPEED + yieldScale * COUNTERWEIGHT_EXTRA_SPEED;
            // Game time plus the partial tick keeps the motion smooth between ticks. Because the
            // phase comes from the level clock, pumpjacks with equal yield bob in step.
            float phase = (clientLevel.getGameTime() + partialTick) * speed;
            // 0.5 * (1 - cos) maps the phase to 0..1, starting at 0 and peaking at phase pi. For
            // example, yield 500 gives speed 0.065, so the weight tops out about every 97 ticks.
            float progress = 0.5F * (1.0F - Mth.cos(phase));
            renderState.counterweightY = COUNTERWEIGHT_MIN_Y + progress * COUNTERWEIGHT_TRAVEL;
        }
    }

    @Override
    public void submit(
            PumpjackRenderState renderState,
            PoseStack poseStack,
            SubmitNodeCollector submitNodeCollector,
            CameraRenderState cameraRenderState
    ) {
        // Each segment gets its own push and pop, so offsets do not build up from one segment to
        // the next.
        for (PipeSegmentRenderState segment : renderState.pipeSegments) {
            poseStack.pushPose();
            // Moves the block model down by its index, so segment 1 covers y -1..0 relative to the
            // controller.
            poseStack.translate(0.0D, -segment.segmentIndex, 0.0D);
            if (segment.heightScale < 1.0F) {
                // A partial segment is shifted up by its missing height and then scaled, which
                // keeps its top flush with the segment above. At index 3 and scale 0.3125 it spans
                // y -2.3125 to -2, so the pipe grows downward.
                poseStack.translate(0.0D, 1.0D - segment.heightScale, 0.0D);
                poseStack.scale(1.0F, segment.heightScale, 1.0F);
            }
            submitNodeCollector.submitMovingBlock(poseStack, segment.renderState);
            poseStack.popPose();
        }

        if (renderState.counterweightState != null) {
            poseStack.pushPose();
            // Translation comes before scaling, so -1.05 is in whole blocks rather than scaled
            // units.
            poseStack.translate(-1.05F, renderState.counterweightY, -1.05F);
            poseStack.scale(COUNTERWEIGHT_SIZE, COUNTERWEIGHT_HEIGHT, COUNTERWEIGHT_SIZE);
            submitNodeCollector.submitMovingBlock(poseStack, renderState.counterweightState);
            poseStack.popPose();
        }
    }

    @Override
    public boolean shouldRenderOffScreen() {
        return true;
    }

    @Override
    public int getViewDistance() {
        // Maximum camera distance in blocks at which this renderer draws.
        return 192;
    }

    /**
     * Builds a standalone block render state so a block model can be drawn at any pose. pos serves
     * as both the random seed position and the block position, and lighting data comes from the
     * client level.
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
     * Per-frame snapshot passed from extractRenderState to submit; the outer class reads its
     * private fields directly.
     */
    static final class PumpjackRenderState extends BlockEntityRenderState {
        private final List<PipeSegmentRenderState> pipeSegments = new ArrayList<>();
        /**
         * Null means no counterweight is drawn this frame.
         */
        private MovingBlockRenderState counterweightState;
        /**
         * Vertical offset in blocks above the controller origin, between 0.1 and 0.7.
         */
        private float counterweightY;
    }

    /**
     * heightScale is 1 for full segments; for the single partial segment it is leftover units over
     * 16, strictly between 0 and 1.
     */
    private record PipeSegmentRenderState(MovingBlockRenderState renderState, int segmentIndex, float heightScale) {
    }
}
