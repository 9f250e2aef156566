// Stand-in for Minecraft's ItemCooldowns (the real one is not served by any registry): per-item use cooldowns counted in ticks.
package net.minecraft.world.item;

import java.util.IdentityHashMap;
import java.util.Map;

public class ItemCooldowns {
    private final Map<Item, Integer> endTicks = new IdentityHashMap<>();
    private int tickCount;

    public boolean isOnCooldown(ItemStack stack) {
        return endTicks.containsKey(stack.getItem());
    }

    public void tick() {
        tickCount++;
        endTicks.values().removeIf(endTick -> endTick <= tickCount);
    }

    public void addCooldown(ItemStack stack, int ticks) {
        if (ticks > 0) {
            endTicks.put(stack.getItem(), tickCount + ticks);
        }
    }
}
