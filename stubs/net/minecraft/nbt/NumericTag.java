// Stand-in for Minecraft's NumericTag (the real one is not served by any registry): a tag holding a number.
package net.minecraft.nbt;

public interface NumericTag extends Tag {
    Number box();

    // Numbers never change, so a copy is the tag itself
    @Override
    default Tag copy() {
        return this;
    }
}
