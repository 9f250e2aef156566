// Stand-in for Minecraft's PlacementInfo (the real one is not served by any registry): recipe-book placement, unused by the stand-in.
package net.minecraft.world.item.crafting;

public final class PlacementInfo {
    public static final PlacementInfo NOT_PLACEABLE = new PlacementInfo();

    private PlacementInfo() {
    }
}
