// Stand-in for Minecraft's MinecraftServer (the real one is not served by any registry): the logical server the levels belong to.
package net.minecraft.server;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.crafting.RecipeManager;

public abstract class MinecraftServer {
    /**
     * Every server shares one RecipeManager here; Minecraft's comes from each server's loaded data
     * packs.
     */
    public RecipeManager getRecipeManager() {
        return RecipeManager.get();
    }

    public abstract ServerLevel overworld();
}
