// Stand-in for Minecraft's StringTag (the real one is not served by any registry).
package net.minecraft.nbt;

public record StringTag(String value) implements Tag {
    @Override
    public Tag copy() {
        return this;
    }

    public static String quote(String text) {
        // This always uses double quotes; Minecraft switches to single quotes when a double quote
        // comes first in the text.
        return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    @Override
    public String toString() {
        return quote(value);
    }
}
