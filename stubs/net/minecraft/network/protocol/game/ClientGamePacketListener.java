// Stand-in for Minecraft's ClientGamePacketListener (the real one is not served by any registry): the client side of play packets.
package net.minecraft.network.protocol.game;

public interface ClientGamePacketListener {
}
