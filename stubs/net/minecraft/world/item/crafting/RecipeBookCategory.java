// Stand-in for Minecraft's RecipeBookCategory (the real one is not served by any registry).
package net.minecraft.world.item.crafting;

public class RecipeBookCategory {
}
