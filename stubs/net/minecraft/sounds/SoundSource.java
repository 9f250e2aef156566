// Stand-in for Minecraft's SoundSource (the real one is not served by any registry): the sound volume categories.
package net.minecraft.sounds;

/**
 * Only four of Minecraft's categories.
 */
public enum SoundSource {
    MASTER("master"),
    BLOCKS("block"),
    PLAYERS("player"),
    UI("ui");

    private final String name;

    SoundSource(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
