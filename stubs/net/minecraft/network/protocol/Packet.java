// Stand-in for Minecraft's Packet (the real one is not served by any registry): a message for one side's listener.
package net.minecraft.network.protocol;

/**
 * This has no methods; Minecraft's Packet declares type() and handle(listener).
 */
public interface Packet<T> {
}
