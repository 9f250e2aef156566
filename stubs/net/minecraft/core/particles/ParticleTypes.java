// Stand-in for Minecraft's ParticleTypes (the real one is not served by any registry): the particles the mod spawns.
package net.minecraft.core.particles;

import net.minecraft.resources.Identifier;

public final class ParticleTypes {
    public static final SimpleParticleType SMOKE = create("smoke");
    public static final SimpleParticleType LARGE_SMOKE = create("large_smoke");
    public static final SimpleParticleType FLAME = create("flame");
    public static final SimpleParticleType CLOUD = create("cloud");

    private ParticleTypes() {
    }

    /**
     * These types are left unregistered here; Minecraft registers each one in the particle type
     * registry.
     */
    private static SimpleParticleType create(String name) {
        return new SimpleParticleType(Identifier.withDefaultNamespace(name));
    }
}
