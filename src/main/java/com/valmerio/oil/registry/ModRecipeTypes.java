/*
 * Registers the refinery and engine fuel recipe types in a deferred register that
 * register(IEventBus) attaches to the mod bus, through a private helper that overloads register by
 * parameter type.
 */
package com.valmerio.oil.registry;

import com.valmerio.oil.ValmeRioOilMod;
import com.valmerio.oil.recipe.EngineFuelRecipe;
import com.valmerio.oil.recipe.RefineryRecipe;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeType;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ModRecipeTypes {
    private static final DeferredRegister<RecipeType<?>> RECIPE_TYPES = DeferredRegister.create(
            Registries.RECIPE_TYPE,
            ValmeRioOilMod.MODID
    );

    /**
     * The recipe class of each type comes only from the field's declared type. The helper infers T
     * from it and performs no check.
     */
    public static final DeferredHolder<RecipeType<?>, RecipeType<RefineryRecipe>> REFINERY =
            register("refinery");
    public static final DeferredHolder<RecipeType<?>, RecipeType<EngineFuelRecipe>> ENGINE_FUEL =
            register("engine_fuel");

    private ModRecipeTypes() {
    }

    public static void register(IEventBus modEventBus) {
        RECIPE_TYPES.register(modEventBus);
    }

    /**
     * Builds an anonymous RecipeType whose toString gives MODID:path, such as MODID:refinery, in
     * place of the default object text. The same path is the registry name.
     */
    private static <T extends Recipe<?>> DeferredHolder<RecipeType<?>, RecipeType<T>> register(String path) {
        return RECIPE_TYPES.register(path, () -> new RecipeType<>() {
            @Override
            public String toString() {
                return ValmeRioOilMod.MODID + ":" + path;
            }
        });
    }
}
