// Stand-in for Minecraft's FeatureConfiguration: a feature's settings (the real one is not served by any registry).
package net.minecraft.world.level.levelgen.feature.configurations;

public interface FeatureConfiguration {
}
