// Stand-in for Minecraft's NBT Tag (the real one is not served by any registry): a node of saved data, printed as SNBT.
package net.minecraft.nbt;

public interface Tag {
    Tag copy();
}
