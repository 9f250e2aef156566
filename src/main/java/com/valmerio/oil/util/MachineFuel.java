/*
 * Gives an item's smelting burn time from the level's fuel values, or 0 when there is no level or
 * the stack is empty.
 */
package com.valmerio.oil.util;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.Level;

public final class MachineFuel {
    private MachineFuel() {
    }

    public static int burnTime(Level level, ItemStack stack) {
        if (level == null || stack.isEmpty()) {
            return 0;
        }
        return stack.getBurnTime(RecipeType.SMELTING, level.fuelValues());
    }
}
