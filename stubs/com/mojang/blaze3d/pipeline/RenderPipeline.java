// Stand-in for Blaze3D's RenderPipeline (the real one is not served by any registry): a named draw pipeline.
package com.mojang.blaze3d.pipeline;

public record RenderPipeline(String location) {
    @Override
    public String toString() {
        return location;
    }
}
