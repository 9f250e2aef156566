// Stand-in for Minecraft's MultiPlayerGameMode (the real one is not served by any registry): client actions delivered to the integrated server.
package net.minecraft.client.multiplayer;

import net.minecraft.client.server.IntegratedServer;
import net.minecraft.server.level.ServerPlayer;

public class MultiPlayerGameMode {
    // The server side of a menu button click, as the server handles the packet.
    public void handleInventoryButtonClick(int containerId, int buttonId) {
        ServerPlayer player = IntegratedServer.get().player();
        if (player != null && player.containerMenu != null && player.containerMenu.containerId == containerId && player.containerMenu.stillValid(player)) {
            player.containerMenu.clickMenuButton(player, buttonId);
        }
    }
}
