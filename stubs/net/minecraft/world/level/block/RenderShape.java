// Stand-in for Minecraft's RenderShape (the real one is not served by any registry): whether a block draws its model.
package net.minecraft.world.level.block;

public enum RenderShape {
    INVISIBLE,
    MODEL
}
