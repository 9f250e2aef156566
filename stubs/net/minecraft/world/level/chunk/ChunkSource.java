// Stand-in for Minecraft's ChunkSource: the level's chunks by position (the real one is not served by any registry).
package net.minecraft.world.level.chunk;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.chunk.status.ChunkStatus;

public class ChunkSource {
    private final Level level;
    private final Map<Long, LevelChunk> chunks = new LinkedHashMap<>();

    public ChunkSource(Level level) {
        this.level = level;
    }

    // A chunk exists once anything was put into it; load = true creates an empty one
    @Nullable
    public LevelChunk getChunk(int x, int z, ChunkStatus status, boolean load) {
        long key = ChunkPos.pack(x, z);
        LevelChunk chunk = chunks.get(key);
        if (chunk == null && load) {
            chunk = new LevelChunk(level, new ChunkPos(x, z));
            chunks.put(key, chunk);
        }
        return chunk;
    }

    public Collection<LevelChunk> getLoadedChunks() {
        return chunks.values();
    }
}
