// Stand-in for Minecraft's BlockTintSource (the real one is not served by any registry): the tint colour of a block state.
package net.minecraft.client.color.block;

import net.minecraft.world.level.block.state.BlockState;

public interface BlockTintSource {
    int color(BlockState state);
}
