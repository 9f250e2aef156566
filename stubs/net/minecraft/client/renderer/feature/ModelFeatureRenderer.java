// Stand-in for Minecraft's ModelFeatureRenderer (the real one is not served by any registry): holds the crumbling overlay type.
package net.minecraft.client.renderer.feature;

public final class ModelFeatureRenderer {
    private ModelFeatureRenderer() {
    }

    public record CrumblingOverlay(int progress) {
    }
}
