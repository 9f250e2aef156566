// Stand-in for Minecraft's per-face shading of a level (the real one is not served by any registry): no lighting is simulated.
package net.minecraft.world.level;

public final class CardinalLighting {
    public static final CardinalLighting DEFAULT = new CardinalLighting();
}
