// Stand-in for Minecraft's LevelLightEngine (the real one is not served by any registry): no light is simulated.
package net.minecraft.world.level.lighting;

public final class LevelLightEngine {
}
