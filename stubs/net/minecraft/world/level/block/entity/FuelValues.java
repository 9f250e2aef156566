// Stand-in for Minecraft's FuelValues (the real one is not served by any registry): furnace burn times per item.
package net.minecraft.world.level.block.entity;

import java.util.IdentityHashMap;
import java.util.Map;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

public final class FuelValues {
    public static final FuelValues INSTANCE = new FuelValues();

    private final Map<Item, Integer> burnTimes = new IdentityHashMap<>();

    private FuelValues() {
        add(Items.COAL, 1600);
        add(Items.CHARCOAL, 1600);
    }

    public static FuelValues get() {
        return INSTANCE;
    }

    public synchronized void add(Item item, int ticks) {
        burnTimes.put(item, ticks);
    }

    public synchronized int burnDuration(ItemStack stack) {
        return stack.isEmpty() ? 0 : burnTimes.getOrDefault(stack.getItem(), 0);
    }
}
