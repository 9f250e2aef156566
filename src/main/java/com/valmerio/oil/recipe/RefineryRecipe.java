/*
 * Describes one refinery process as an immutable record. It holds an input fluid and amount, a
 * primary output and an optional secondary output with their amounts, and three operating values:
 * minimum height, process length in ticks and energy per tick. CODEC reads it from data and fills
 * defaults for the optional keys. STREAM_CODEC carries every value over the network, defaults
 * included. As in the engine fuel record, the Recipe methods are fixed stubs that match nothing
 * and produce an empty stack.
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

public record RefineryRecipe(
        Identifier    id,
        Identifier    inputFluid,
        int           inputAmount,
        Identifier    primaryOutput,
        int           primaryAmount,
        Identifier    secondaryOutput,
        int           secondaryAmount,
        int           minimumHeight,
        int           processTicks,
        int           energyPerTick
) implements Recipe<RecipeInput> {

    /**
     * The first five keys are required. A file giving only those decodes with secondaryOutput
     * minecraft:empty, secondaryAmount 0, minimumHeight 3, processTicks 100 and energyPerTick 40.
     */
    public static final MapCodec<RefineryRecipe> CODEC = RecordCodecBuilder.mapCodec(inst -> inst.group(
            Identifier.CODEC.fieldOf("id").forGetter(RefineryRecipe::id),
            Identifier.CODEC.fieldOf("input_fluid").forGetter(RefineryRecipe::inputFluid),
            Codec.INT.fieldOf("input_amount").forGetter(RefineryRecipe::inputAmount),
            Identifier.CODEC.fieldOf("primary_output").forGetter(RefineryRecipe::primaryOutput),
            Codec.INT.fieldOf("primary_amount").forGetter(RefineryRecipe::primaryAmount),
            Identifier.CODEC.optionalFieldOf("secondary_output",
                    Identifier.withDefaultNamespace("empty")).forGetter(RefineryRecipe::secondaryOutput),
            Codec.INT.optionalFieldOf("secondary_amount", 0).forGetter(RefineryRecipe::secondaryAmount),
            Codec.INT.optionalFieldOf("minimum_height", 3).forGetter(RefineryRecipe::minimumHeight),
            Codec.INT.optionalFieldOf("process_ticks",  100).forGetter(RefineryRecipe::processTicks),
            Codec.INT.optionalFieldOf("energy_per_tick", 40).forGetter(RefineryRecipe::energyPerTick)
    ).apply(inst, RefineryRecipe::new));

    /**
     * The field order written here must equal both the order read below and the constructor's
     * parameter order. With ten values of only two kinds, swapping two int lines would not fail
     * but would silently swap their values, such as processTicks and energyPerTick.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, RefineryRecipe> STREAM_CODEC =
            StreamCodec.of(
                    (buf, v) -> {
                        Identifier.STREAM_CODEC.encode(buf, v.id());
                        Identifier.STREAM_CODEC.encode(buf, v.inputFluid());
                        ByteBufCodecs.INT.encode(buf, v.inputAmount());
                        Identifier.STREAM_CODEC.encode(buf, v.primaryOutput());
                        ByteBufCodecs.INT.encode(buf, v.primaryAmount());
                        // Written even when it holds the minecraft:empty fallback, since the
                        // stream has no optional fields.
                        Identifier.STREAM_CODEC.encode(buf, v.secondaryOutput());
                        ByteBufCodecs.INT.encode(buf, v.secondaryAmount());
                        ByteBufCodecs.INT.encode(buf, v.minimumHeight());
                        ByteBufCodecs.INT.encode(buf, v.processTicks());
                        ByteBufCodecs.INT.encode(buf, v.energyPerTick());
                    },
                    buf -> new RefineryRecipe(
                            Identifier.STREAM_CODEC.decode(buf),
                            Identifier.STREAM_CODEC.decode(buf),
                            ByteBufCodecs.INT.decode(buf),
                            Identifier.STREAM_CODEC.decode(buf),
                            ByteBufCodecs.INT.decode(buf),
                            Identifier.STREAM_CODEC.decode(buf),
                            ByteBufCodecs.INT.decode(buf),
                            ByteBufCodecs.INT.decode(buf),
                            ByteBufCodecs.INT.decode(buf),
                            ByteBufCodecs.INT.decode(buf)
                    )
            );

    /**
     * Always false, so no input is ever reported as matching through this method.
     */
    @Override
    public boolean matches(RecipeInput input, Level level) { return false; }

    @Override
    public ItemStack assemble(RecipeInput input) { return ItemStack.EMPTY; }

    @Override
    public boolean showNotification() { return false; }

    @Override
    public String group() { return ""; }

    /**
     * This method and getType both resolve deferred holders on each call, so they require the
     * mod's registries to be filled first.
     */
    @Override
    public RecipeSerializer<? extends Recipe<RecipeInput>> getSerializer() {
        return ModRecipeSerializers.REFINERY.get();
    }

    @Override
    public RecipeType<? extends Recipe<RecipeInput>> getType() {
        return ModRecipeTypes.REFINERY.get();
    }

    @Override
    public PlacementInfo placementInfo() { return PlacementInfo.NOT_PLACEABLE; }

    /**
     * Builds a new category object on each call rather than returning a shared one.
     */
    @Override
    public RecipeBookCategory recipeBookCategory() { return new RecipeBookCategory(); }
}
