// Stand-in for Minecraft's WorldGenLevel: the level features place into (the real one is not served by any registry).
package net.minecraft.world.level;

import net.minecraft.server.level.ServerLevel;

public interface WorldGenLevel extends LevelAccessor {
    ServerLevel getLevel();
}
