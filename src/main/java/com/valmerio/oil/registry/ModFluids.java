/*
 * Registers the mod's four fluids with NeoForge deferred registries. Each call to the private
 * register builds one FluidType from density and viscosity, plus a source fluid and a flowing
 * fluid, and returns the three holders with a tint as a FluidSet. The fluids' properties reach
 * ModItems and ModBlocks through suppliers keyed by the fluid name, so buckets and blocks are
 * looked up only when a fluid is built. register(IEventBus) attaches both registers to the mod
 * bus.
 */
package com.valmerio.oil.registry;

import com.valmerio.oil.ValmeRioOilMod;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.level.material.FlowingFluid;
import net.minecraft.world.level.material.Fluid;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.common.SoundActions;
import net.neoforged.neoforge.fluids.BaseFlowingFluid;
import net.neoforged.neoforge.fluids.FluidType;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

public final class ModFluids {
    /**
     * Both registers must be declared above the FluidSet constants, because Java runs static
     * initializers in textual order and those constants call register on them.
     */
    private static final DeferredRegister<FluidType> FLUID_TYPES = DeferredRegister.create(
            NeoForgeRegistries.Keys.FLUID_TYPES,
            ValmeRioOilMod.MODID
    );
    private static final DeferredRegister<Fluid> FLUIDS = DeferredRegister.create(
            Registries.FLUID,
            ValmeRioOilMod.MODID
    );

    /**
     * The arguments are tint, density, viscosity and tick rate. A larger tick rate means a longer
     * delay between spread updates, so heavy oil updates every 24 ticks against 8 for petroleum.
     */
    public static final FluidSet CRUDE_OIL = register("crude_oil", 0xFF191510, 1800, 2200, 18);
    public static final FluidSet PETROLEUM = register("petroleum", 0xFF4B3A55, 950, 900, 8);
    public static final FluidSet LIGHT_OIL = register("light_oil", 0xFFEAAE38, 1050, 1200, 10);
    public static final FluidSet HEAVY_OIL = register("heavy_oil", 0xFF342013, 2100, 3000, 24);

    private ModFluids() {
    }

    public static void register(IEventBus modEventBus) {
        FLUID_TYPES.register(modEventBus);
        FLUIDS.register(modEventBus);
    }

    /**
     * The type and the source are registered under name and the flowing fluid under "flowing_" +
     * name, so "crude_oil" gives crude_oil and flowing_crude_oil. The tint is not used here and is
     * only carried in the returned FluidSet.
     */
    private static FluidSet register(
            String name,
            int tint,
            int density,
            int viscosity,
            int tickRate
    ) {
        DeferredHolder<FluidType, FluidType> fluidType = FLUID_TYPES.register(name, () -> new FluidType(FluidType.Properties.create()
                .density(density)
                .viscosity(viscosity)
                .descriptionId("fluid_type.valmerio_oil." + name)
                .sound(SoundActions.BUCKET_FILL, SoundEvents.BUCKET_FILL)
                .sound(SoundActions.BUCKET_EMPTY, SoundEvents.BUCKET_EMPTY)));

        // Source and flowing each get their own Properties, built from the same name, type and
        // tick rate, so the two variants agree.
        DeferredHolder<Fluid, FlowingFluid> source = FLUIDS.register(name,
                () -> new BaseFlowingFluid.Source(properties(name, fluidType, tickRate)));
        DeferredHolder<Fluid, FlowingFluid> flowing = FLUIDS.register("flowing_" + name,
                () -> new BaseFlowingFluid.Flowing(properties(name, fluidType, tickRate)));

        return new FluidSet(name, tint, fluidType, source, flowing);
    }

    private static BaseFlowingFluid.Properties properties(
            String name,
            DeferredHolder<FluidType, FluidType> fluidType,
            int tickRate
    ) {
        // The source and flowing suppliers find each other by searching FLUIDS for an exact path,
        // so neither factory needs the other's holder. orElseThrow fails if no entry has that
        // path. The bucket and block are fetched by the same name only when their suppliers are
        // called.
        return new BaseFlowingFluid.Properties(
                fluidType,
                () -> FLUIDS.getEntries().stream().filter(holder -> holder.getId().getPath().equals(name)).findFirst().orElseThrow().get(),
                () -> FLUIDS.getEntries().stream().filter(holder -> holder.getId().getPath().equals("flowing_" + name)).findFirst().orElseThrow().get()
        ).bucket(() -> ModItems.bucketFor(name).get())
                .block(() -> ModBlocks.fluidBlockFor(name).get())
                .tickRate(tickRate)
                .levelDecreasePerBlock(1)
                .slopeFindDistance(2);
    }

    /**
     * Groups what one register call produced. The name is also the key that ModItems uses for this
     * fluid's bucket.
     */
    public record FluidSet(
            String name,
            int tint,
            DeferredHolder<FluidType, FluidType> fluidType,
            DeferredHolder<Fluid, FlowingFluid> source,
            DeferredHolder<Fluid, FlowingFluid> flowing
    ) {
        /**
         * Registry id of the still fluid, with namespace MODID and path name.
         */
        public Identifier sourceId() {
            return this.source.getId();
        }
    }
}
