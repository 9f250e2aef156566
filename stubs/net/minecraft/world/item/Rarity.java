// Stand-in for Minecraft's Rarity (the real one is not served by any registry).
package net.minecraft.world.item;

public enum Rarity {
    COMMON,
    UNCOMMON,
    RARE,
    EPIC
}
