// Stand-in for Minecraft's ValueOutput (the real one is not served by any registry): where a block entity writes its saved data.
package net.minecraft.world.level.storage;

public interface ValueOutput {
    void putInt(String key, int value);

    void putLong(String key, long value);

    void putBoolean(String key, boolean value);

    void putString(String key, String value);

    ValueOutput child(String key);
}
