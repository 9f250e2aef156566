/*
 * Holds one engine fuel entry as an immutable record of seven values. CODEC reads it from data,
 * and STREAM_CODEC sends it between server and client. The Recipe methods are fixed stubs: matches
 * always answers false, assemble gives an empty stack, and the entry can be neither placed nor
 * shown in a recipe book, so the record serves as a holder of values. Its serializer and type are
 * looked up from the mod's registries at call time.
 */
package com.valmerio.oil.recipe;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import com.valmerio.oil.registry.ModRecipeSerializers;
import com.valmerio.oil.registry.ModRecipeTypes;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.PlacementInfo;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeBookCategory;
import net.minecraft.world.item.crafting.RecipeInput;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.Level;

public record EngineFuelRecipe(Identifier id,
                               Identifier fluid,
                               int fluidAmount,
                               int energyOutput,
                               int maxOutput,
                               int baseHeat,
                               int waterCost) implements Recipe<RecipeInput> {

    /**
     * Every key is required except max_output. When that key is absent the decoded value is
     * Integer.MAX_VALUE, so a file that omits it gives maxOutput 2147483647.
     */
    public static final MapCodec<EngineFuelRecipe> CODEC = RecordCodecBuilder.mapCodec(inst -> inst.group(
            Identifier.CODEC.fieldOf("id").forGetter(EngineFuelRecipe::id),
            Identifier.CODEC.fieldOf("fluid").forGetter(EngineFuelRecipe::fluid),
            Codec.INT.fieldOf("fluid_amount").forGetter(EngineFuelRecipe::fluidAmount),
            Codec.INT.fieldOf("energy_output").forGetter(EngineFuelRecipe::energyOutput),
            Codec.INT.optionalFieldOf("max_output", Integer.MAX_VALUE).forGetter(EngineFuelRecipe::maxOutput),
            Codec.INT.fieldOf("base_heat").forGetter(EngineFuelRecipe::baseHeat),
            Codec.INT.fieldOf("water_cost").forGetter(EngineFuelRecipe::waterCost)
    ).apply(inst, EngineFuelRecipe::new));

    /**
     * Writes and reads the seven values in constructor order, and the two lambdas must stay in
     * step. A field added to one side only, or moved, shifts every later read; for example,
     * fluidAmount would then be read from the bytes of energyOutput. Unlike CODEC, no default
     * applies here, so maxOutput is always written out.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, EngineFuelRecipe> STREAM_CODEC = StreamCodec.of(
            (buf, r) -> {
                Identifier.STREAM_CODEC.encode(buf, r.id);
                Identifier.STREAM_CODEC.encode(buf, r.fluid);
                ByteBufCodecs.INT.encode(buf, r.fluidAmount);
                ByteBufCodecs.INT.encode(buf, r.energyOutput);
                ByteBufCodecs.INT.encode(buf, r.maxOutput);
                ByteBufCodecs.INT.encode(buf, r.baseHeat);
                ByteBufCodecs.INT.encode(buf, r.waterCost);
            },
            buf -> new EngineFuelRecipe(
                    Identifier.STREAM_CODEC.decode(buf),
                    Identifier.STREAM_CODEC.decode(buf),
                    ByteBufCodecs.INT.decode(buf),
                    ByteBufCodecs.INT.decode(buf),
                    ByteBufCodecs.INT.decode(buf),
                    ByteBufCodecs.INT.decode(buf),
                    ByteBufCodecs.INT.decode(buf)
            )
    );

    /**
     * Always false, so this recipe never matches an input through this method.
     */
    @Override public boolean matches(RecipeInput input, Level level) { return false; }

    @Override public ItemStack assemble(RecipeInput input) { return ItemStack.EMPTY; }

    @Override public boolean showNotification() { return false; }

    @Override public String group() { return ""; }

    /**
     * Resolved from the deferred holder on each call, so it can only be used after the mod's
     * registries are filled.
     */
    @Override public RecipeSerializer<? extends Recipe<RecipeInput>> getSerializer() {
        return ModRecipeSerializers.ENGINE_FUEL.get();
    }

    @Override public RecipeType<? extends Recipe<RecipeInput>> getType() {
        return ModRecipeTypes.ENGINE_FUEL.get();
    }

    @Override public PlacementInfo placementInfo() { return PlacementInfo.NOT_PLACEABLE; }

    @Override public RecipeBookCategory recipeBookCategory() { return new RecipeBookCategory(); }
}
