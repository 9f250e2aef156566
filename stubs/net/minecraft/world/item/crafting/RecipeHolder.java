// Stand-in for Minecraft's RecipeHolder (the real one is not served by any registry): a loaded recipe and its id.
package net.minecraft.world.item.crafting;

import net.minecraft.resources.Identifier;

public record RecipeHolder<T extends Recipe<?>>(Identifier id, T value) {
}
