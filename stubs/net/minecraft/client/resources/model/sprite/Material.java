// Stand-in for Minecraft's model Material (the real one is not served by any registry): a sprite named by its texture id.
package net.minecraft.client.resources.model.sprite;

import net.minecraft.resources.Identifier;

public record Material(Identifier sprite) {
}
