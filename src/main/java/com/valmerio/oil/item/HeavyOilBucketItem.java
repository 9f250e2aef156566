package com.valmerio.oil.item;

import javax.annotation.Nullable;

import net.minecraft.world.item.BucketItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.block.entity.FuelValues;
import net.minecraft.world.level.material.Fluid;

public class HeavyOilBucketItem extends BucketItem {
    // Eight coal's worth of heat: less than a lava bucket, more than any solid fuel
    private static final int BURN_TIME_TICKS = 12_800;

    public HeavyOilBucketItem(Fluid fluid, Properties properties) {
        super(fluid, properties);
    }

    @Override
    public int getBurnTime(ItemStack stack, @Nullable RecipeType<?> recipeType, FuelValues fuelValues) {
        return BURN_TIME_TICKS;
    }
}
