// Stand-in for NeoForge's FluidResource (the real one is not served by any registry): a fluid without an amount.
package net.neoforged.neoforge.transfer.fluid;

import java.util.Objects;

import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.Fluids;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.transfer.resource.Resource;

public final class FluidResource implements Resource {
    public static final FluidResource EMPTY = new FluidResource(Fluids.EMPTY);

    /**
     * Carries no data components, unlike NeoForge's FluidResource, so equals and hashCode compare
     * the fluid alone.
     */
    private final Fluid fluid;

    private FluidResource(Fluid fluid) {
        this.fluid = fluid;
    }

    public static FluidResource of(Fluid fluid) {
        return fluid == Fluids.EMPTY ? EMPTY : new FluidResource(fluid);
    }

    public static FluidResource of(FluidStack stack) {
        return stack.isEmpty() ? EMPTY : of(stack.getFluid());
    }

    public Fluid getFluid() {
        return fluid;
    }

    @Override
    public boolean isEmpty() {
        return fluid == Fluids.EMPTY;
    }

    public FluidStack toStack(int amount) {
        return isEmpty() ? FluidStack.EMPTY : new FluidStack(fluid, amount);
    }

    public boolean matches(FluidStack stack) {
        return !stack.isEmpty() && stack.getFluid() == fluid;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof FluidResource resource && resource.fluid == fluid;
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(fluid);
    }

    @Override
    public String toString() {
        return "FluidResource[" + fluid + "]";
    }
}
