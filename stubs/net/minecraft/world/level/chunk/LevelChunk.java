// Stand-in for Minecraft's LevelChunk: a 16-wide column of block states and block entities (the real one is not served by any registry).
package net.minecraft.world.level.chunk;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.BiConsumer;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Stores block states in 16-high sections that are made on first placement and dropped when they
 * empty; unlike Minecraft's fixed section array, heightmap updates and null return for an
 * unchanged state, setBlockState here only stores the state and returns the old one, air where
 * none was.
 */
public class LevelChunk {
    private final Level level;
    private final ChunkPos pos;
    // 16x16x16 sections by section y; a section is dropped once it holds only air
    private final TreeMap<Integer, BlockState[]> sections = new TreeMap<>();
    private final Map<Integer, Integer> nonAirCounts = new HashMap<>();
    private final Map<BlockPos, BlockEntity> blockEntities = new LinkedHashMap<>();

    public LevelChunk(Level level, ChunkPos pos) {
        this.level = level;
        this.pos = pos;
    }

    public Level getLevel() {
        return level;
    }

    public ChunkPos getPos() {
        return pos;
    }

    public BlockState getBlockState(BlockPos pos) {
        BlockState[] section = sections.get(pos.getY() >> 4);
        BlockState state = section == null ? null : section[index(pos)];
        return state == null ? Blocks.AIR.defaultBlockState() : state;
    }

    // Returns the state that was there before
    public BlockState setBlockState(BlockPos pos, BlockState state) {
        int sectionY = pos.getY() >> 4;
        BlockState[] section = sections.get(sectionY);
        if (section == null) {
            if (state.isAir()) {
                return Blocks.AIR.defaultBlockState();
            }
            section = new BlockState[4096];
            sections.put(sectionY, section);
        }
        int index = index(pos);
        BlockState old = section[index];
        section[index] = state.isAir() ? null : state;
        int count = nonAirCounts.getOrDefault(sectionY, 0) + (old == null ? 0 : -1) + (state.isAir() ? 0 : 1);
        if (count == 0) {
            sections.remove(sectionY);
            nonAirCounts.remove(sectionY);
        } else {
            nonAirCounts.put(sectionY, count);
        }
        return old == null ? Blocks.AIR.defaultBlockState() : old;
    }

    public List<Integer> getNonEmptySections() {
        return new ArrayList<>(sections.keySet());
    }

    public void forEachBlock(BiConsumer<BlockPos, BlockState> action) {
        for (Map.Entry<Integer, BlockState[]> section : sections.entrySet()) {
            BlockState[] states = section.getValue();
            for (int i = 0; i < states.length; i++) {
                if (states[i] != null) {
                    action.accept(new BlockPos(pos.getMinBlockX() + (i & 15), section.getKey() * 16 + (i >> 8), pos.getMinBlockZ() + (i >> 4 & 15)), states[i]);
                }
            }
        }
    }

    public Map<BlockPos, BlockEntity> getBlockEntities() {
        return blockEntities;
    }

    private static int index(BlockPos pos) {
        return (pos.getY() & 15) << 8 | (pos.getZ() & 15) << 4 | pos.getX() & 15;
    }
}
