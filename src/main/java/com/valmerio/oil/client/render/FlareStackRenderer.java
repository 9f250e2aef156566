/*
 * Provides the client renderer for the flare stack block entity. extractRenderState copies only
 * the shared base fields into a plain BlockEntityRenderState. submit adds no geometry, so this
 * renderer draws nothing of its own.
 */
package com.valmerio.oil.client.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.valmerio.oil.blockentity.FlareStackBlockEntity;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.blockentity.state.BlockEntityRenderState;
import net.minecraft.client.renderer.feature.ModelFeatureRenderer;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.world.phys.Vec3;

public class FlareStackRenderer implements BlockEntityRenderer<FlareStackBlockEntity, BlockEntityRenderState> {
    /**
     * The provider context is taken to match the constructor shape that the renderer registration
     * expects, but nothing from it is kept.
     */
    public FlareStackRenderer(BlockEntityRendererProvider.Context context) {
    }

    @Override
    public BlockEntityRenderState createRenderState() {
        return new BlockEntityRenderState();
    }

    @Override
    public void extractRenderState(
            FlareStackBlockEntity blockEntity,
            BlockEntityRenderState renderState,
            float partialTick,
            Vec3 cameraPosition,
            ModelFeatureRenderer.CrumblingOverlay crumblingOverlay
    ) {
        // Only the base fields are filled, so submit has no flare-specific per-frame values to
        // work with.
        BlockEntityRenderState.extractBase(blockEntity, renderState, crumblingOverlay);
    }

    @Override
    public void submit(
            BlockEntityRenderState renderState,
            PoseStack poseStack,
            SubmitNodeCollector submitNodeCollector,
            CameraRenderState cameraRenderState
    ) {
    }
}
