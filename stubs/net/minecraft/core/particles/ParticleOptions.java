// Stand-in for Minecraft's ParticleOptions (the real one is not served by any registry): what a particle to spawn is.
package net.minecraft.core.particles;

import net.minecraft.resources.Identifier;

public interface ParticleOptions {
    /**
     * Minecraft's ParticleOptions has getType() in place of this id().
     */
    Identifier id();
}
