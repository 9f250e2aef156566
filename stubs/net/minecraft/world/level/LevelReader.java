// Stand-in for Minecraft's LevelReader: read access to a level (the real one is not served by any registry).
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.levelgen.Heightmap;

public interface LevelReader extends BlockGetter {
    boolean isEmptyBlock(BlockPos pos);

    int getHeight(Heightmap.Types type, int x, int z);

    int getMinY();

    int getMaxY();

    boolean hasChunkAt(BlockPos pos);

    boolean isClientSide();

    Holder<Biome> getBiome(BlockPos pos);
}
