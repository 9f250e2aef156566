// Stand-in for Minecraft's Heightmap: which blocks count as the top of a column (the real one is not served by any registry).
package net.minecraft.world.level.levelgen;

import java.util.function.Predicate;

import net.minecraft.world.level.block.state.BlockState;

public final class Heightmap {
    private Heightmap() {
    }

    public enum Types {
        WORLD_SURFACE_WG(state -> !state.isAir()),
        OCEAN_FLOOR_WG(Types::blocksMotion);

        private final Predicate<BlockState> opaque;

        Types(Predicate<BlockState> opaque) {
            this.opaque = opaque;
        }

        public Predicate<BlockState> isOpaque() {
            return opaque;
        }

        private static boolean blocksMotion(BlockState state) {
            return !state.isAir() && state.getFluidState().isEmpty();
        }
    }
}
