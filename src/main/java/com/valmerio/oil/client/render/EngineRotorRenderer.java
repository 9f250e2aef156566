/*
 * Draws an engine rotor by rendering its own block state as a moving block, spun about the
 * vertical axis. extractRenderState copies the position, state, biome and lighting from the client
 * level into the render state, along with an interpolated angle. submit applies that angle and
 * hands the block to the collector. When the block entity is not in a ClientLevel, rotorState
 * stays null and nothing is drawn.
 */
package com.valmerio.oil.client.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.valmerio.oil.blockentity.EngineRotorBlockEntity;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.block.MovingBlockRenderState;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.blockentity.state.BlockEntityRenderState;
import net.minecraft.client.renderer.feature.ModelFeatureRenderer;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.world.phys.Vec3;

import org.joml.Quaternionf;

public class EngineRotorRenderer
        implements BlockEntityRenderer<EngineRotorBlockEntity, EngineRotorRenderer.EngineRotorRenderState> {
    public EngineRotorRenderer(BlockEntityRendererProvider.Context context) {
    }

    @Override
    public EngineRotorRenderState createRenderState() {
        return new EngineRotorRenderState();
    }

    @Override
    public void extractRenderState(
            EngineRotorBlockEntity blockEntity,
            EngineRotorRenderState renderState,
            float partialTick,
            Vec3 cameraPosition,
            ModelFeatureRenderer.CrumblingOverlay crumblingOverlay
    ) {
        BlockEntityRenderState.extractBase(blockEntity, renderState, crumblingOverlay);
        // Cleared first, so that if the level check below fails, submit sees null and skips this
        // frame.
        renderState.rotorState = null;

        if (!(blockEntity.getLevel() instanceof ClientLevel clientLevel)) {
            return;
        }

        MovingBlockRenderState rotorState = new MovingBlockRenderState();
        // Model randomness is seeded from the block's own position.
        rotorState.randomSeedPos = blockEntity.getBlockPos();
        rotorState.blockPos = blockEntity.getBlockPos();
        rotorState.blockState = blockEntity.getBlockState();
        rotorState.biome = clientLevel.getBiome(blockEntity.getBlockPos());
        rotorState.cardinalLighting = clientLevel.cardinalLighting();
        rotorState.lightEngine = clientLevel.getLightEngine();
        // The angle set next is in degrees. For example, rotation 350 and speed 20 at partialTick
        // 0.5 give 360 % 360 = 0.
        renderState.rotorState = rotorState;
        // Advance by the current speed within the tick so the spin stays smooth between client ticks
        renderState.rotation = (blockEntity.getRotation() + blockEntity.getSpeed() * partialTick) % 360.0F;
    }

    @Override
    public void submit(
            EngineRotorRenderState renderState,
            PoseStack poseStack,
            SubmitNodeCollector submitNodeCollector,
            CameraRenderState cameraRenderState
    ) {
        if (renderState.rotorState == null) {
            return;
        }
        // Turn about the vertical axis through the centre of the block
        poseStack.pushPose();
        // Translating to the centre, rotating and translating back moves the pivot from the
        // block's corner to x = z = 0.5, with y unchanged.
        poseStack.translate(0.5D, 0.0D, 0.5D);
        // The stored angle is in degrees, so it is converted to radians for the quaternion.
        poseStack.mulPose(new Quaternionf().rotationY((float) Math.toRadians(renderState.rotation)));
        poseStack.translate(-0.5D, 0.0D, -0.5D);
        submitNodeCollector.submitMovingBlock(poseStack, renderState.rotorState);
        // Popping restores the pose, so the rotation does not carry over to whatever is drawn
        // after this.
        poseStack.popPose();
    }

    static final class EngineRotorRenderState extends BlockEntityRenderState {
        private MovingBlockRenderState rotorState;
        private float rotation;
    }
}
