// Stand-in for Minecraft's Fluids (the real one is not served by any registry): the vanilla fluids; water is tagged minecraft:water.
package net.minecraft.world.level.material;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.tags.FluidTags;

public final class Fluids {
    public static final Fluid EMPTY = register("empty", new EmptyFluid());
    public static final FlowingFluid FLOWING_WATER = register("flowing_water", new WaterFluid.Flowing());
    public static final FlowingFluid WATER = register("water", new WaterFluid.Source());

    static {
        BuiltInRegistries.FLUID.bindTag(FluidTags.WATER, WATER);
        BuiltInRegistries.FLUID.bindTag(FluidTags.WATER, FLOWING_WATER);
    }

    private Fluids() {
    }

    private static <T extends Fluid> T register(String name, T fluid) {
        return Registry.register(BuiltInRegistries.FLUID, Identifier.withDefaultNamespace(name), fluid);
    }
}
