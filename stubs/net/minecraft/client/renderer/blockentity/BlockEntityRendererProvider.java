// Stand-in for Minecraft's BlockEntityRendererProvider (the real one is not served by any registry): makes a renderer for a block entity type.
package net.minecraft.client.renderer.blockentity;

import net.minecraft.client.gui.Font;
import net.minecraft.client.renderer.blockentity.state.BlockEntityRenderState;
import net.minecraft.world.level.block.entity.BlockEntity;

@FunctionalInterface
public interface BlockEntityRendererProvider<T extends BlockEntity, S extends BlockEntityRenderState> {
    BlockEntityRenderer<T, S> create(Context context);

    final class Context {
        public Context(Font font) {
        }
    }
}
