// Stand-in for Minecraft's InsideBlockEffectApplier (the real one is not served by any registry): effects of the blocks an entity stands in.
package net.minecraft.world.entity;

public interface InsideBlockEffectApplier {
    InsideBlockEffectApplier NOOP = new InsideBlockEffectApplier() {
    };
}
