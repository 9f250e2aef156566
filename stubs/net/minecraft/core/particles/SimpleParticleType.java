// Stand-in for Minecraft's SimpleParticleType (the real one is not served by any registry): a particle with no options.
package net.minecraft.core.particles;

import net.minecraft.resources.Identifier;

public final class SimpleParticleType implements ParticleOptions {
    private final Identifier id;

    public SimpleParticleType(Identifier id) {
        this.id = id;
    }

    @Override
    public Identifier id() {
        return id;
    }

    @Override
    public String toString() {
        return id.toString();
    }
}
