// Stand-in for Minecraft's BlockEntityRenderers (the real one is not served by any registry): the registered providers, and one frame of a renderer at a position.
package net.minecraft.client.renderer.blockentity;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.blockentity.state.BlockEntityRenderState;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;

public final class BlockEntityRenderers {
    private static final Map<BlockEntityType<?>, BlockEntityRendererProvider<?, ?>> PROVIDERS = new LinkedHashMap<>();
    private static final Map<BlockEntityType<?>, BlockEntityRenderer<?, ?>> RENDERERS = new HashMap<>();

    private BlockEntityRenderers() {
    }

    /**
     * Minecraft's register only stores the provider and builds all renderers together when
     * resources load. Here renderAt builds each renderer the first time it is needed and caches
     * it, and registering again drops the cached one so the new provider is used.
     */
    public static <T extends BlockEntity, S extends BlockEntityRenderState> void register(
            BlockEntityType<? extends T> type, BlockEntityRendererProvider<T, S> provider) {
        PROVIDERS.put(type, provider);
        RENDERERS.remove(type);
    }

    public static boolean hasRenderer(BlockEntityType<?> type) {
        return PROVIDERS.containsKey(type);
    }

    // One frame (partial tick 0) of the renderer for the client block entity at pos, as the lines it submitted.
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static List<String> renderAt(BlockPos pos) {
        Minecraft minecraft = Minecraft.getInstance();
        BlockEntity blockEntity = minecraft.level == null ? null : minecraft.level.getBlockEntity(pos);
        if (blockEntity == null) {
            return List.of("no block entity");
        }
        BlockEntityRendererProvider provider = PROVIDERS.get(blockEntity.getType());
        if (provider == null) {
            return List.of("no renderer");
        }
        BlockEntityRenderer renderer = RENDERERS.computeIfAbsent(blockEntity.getType(),
                type -> provider.create(new BlockEntityRendererProvider.Context(minecraft.font)));
        CameraRenderState camera = new CameraRenderState();
        if (minecraft.player != null) {
            camera.pos = minecraft.player.position();
        }
        if (!renderer.shouldRender(blockEntity, camera.pos)) {
            return List.of("out of view distance");
        }
        BlockEntityRenderState state = renderer.createRenderState();
        renderer.extractRenderState(blockEntity, state, 0.0F, camera.pos, null);
        SubmitNodeCollector collector = new SubmitNodeCollector();
        renderer.submit(state, new PoseStack(), collector, camera);
        return collector.lines();
    }
}
