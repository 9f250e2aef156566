// Stand-in for Minecraft's SpriteId (the real one is not served by any registry): a texture inside an atlas.
package net.minecraft.client.resources.model.sprite;

import net.minecraft.resources.Identifier;

public record SpriteId(Identifier atlasLocation, Identifier texture) {
}
