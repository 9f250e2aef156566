// Stand-in for Minecraft's ValueInput (the real one is not served by any registry): where a block entity reads its saved data.
package net.minecraft.world.level.storage;

import java.util.Optional;

public interface ValueInput {
    Optional<Long> getLong(String key);

    int getIntOr(String key, int fallback);

    boolean getBooleanOr(String key, boolean fallback);

    String getStringOr(String key, String fallback);

    ValueInput childOrEmpty(String key);
}
