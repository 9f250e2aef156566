// Stand-in for Minecraft's MenuProvider (the real one is not served by any registry): what a player opens as a menu.
package net.minecraft.world;

import javax.annotation.Nullable;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;

public interface MenuProvider {
    @Nullable
    AbstractContainerMenu createMenu(int containerId, Inventory playerInventory, Player player);

    Component getDisplayName();
}
