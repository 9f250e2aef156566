// Stand-in for Minecraft's StreamEncoder (the real one is not served by any registry).
package net.minecraft.network.codec;

@FunctionalInterface
public interface StreamEncoder<O, T> {
    void encode(O buffer, T value);
}
