// Stand-in for Minecraft's BlockStateProperties (the real one is not served by any registry): the shared properties the mod names.
package net.minecraft.world.level.block.state.properties;

public final class BlockStateProperties {
    public static final BooleanProperty WATERLOGGED = BooleanProperty.create("waterlogged");

    private BlockStateProperties() {
    }
}
