/*
 * Registers the serializers for refinery and engine fuel recipes in a deferred register that
 * register(IEventBus) attaches to the mod bus.
 */
package com.valmerio.oil.registry;

import com.valmerio.oil.ValmeRioOilMod;
import com.valmerio.oil.recipe.EngineFuelRecipe;
import com.valmerio.oil.recipe.RefineryRecipe;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ModRecipeSerializers {
    private static final DeferredRegister<RecipeSerializer<?>> SERIALIZERS = DeferredRegister.create(
            Registries.RECIPE_SERIALIZER,
            ValmeRioOilMod.MODID
    );

    /**
     * Each serializer pairs the recipe's CODEC, which reads recipe data files, with its
     * STREAM_CODEC, which sends recipes over the network. Both are read only when the supplier
     * runs at registry time.
     */
    public static final DeferredHolder<RecipeSerializer<?>, RecipeSerializer<RefineryRecipe>> REFINERY = SERIALIZERS.register(
            "refinery",
            () -> new RecipeSerializer<>(RefineryRecipe.CODEC, RefineryRecipe.STREAM_CODEC)
    );

    public static final DeferredHolder<RecipeSerializer<?>, RecipeSerializer<EngineFuelRecipe>> ENGINE_FUEL = SERIALIZERS.register(
            "engine_fuel",
            () -> new RecipeSerializer<>(EngineFuelRecipe.CODEC, EngineFuelRecipe.STREAM_CODEC)
    );

    private ModRecipeSerializers() {
    }

    public static void register(IEventBus modEventBus) {
        SERIALIZERS.register(modEventBus);
    }
}
