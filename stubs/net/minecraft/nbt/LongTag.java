// Stand-in for Minecraft's LongTag (the real one is not served by any registry).
package net.minecraft.nbt;

public record LongTag(long value) implements NumericTag {
    @Override
    public Number box() {
        return value;
    }

    @Override
    public String toString() {
        return value + "L";
    }
}
