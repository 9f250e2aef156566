// Stand-in for NeoForge's FluidTank (the real one is not served by any registry): one tank with a capacity and a validator.
package net.neoforged.neoforge.fluids.capability.templates;

import java.util.function.Predicate;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;

public class FluidTank implements IFluidHandler {
    protected final Predicate<FluidStack> validator;
    protected FluidStack fluid = FluidStack.EMPTY;
    protected int capacity;

    public FluidTank(int capacity) {
        this(capacity, stack -> true);
    }

    public FluidTank(int capacity, Predicate<FluidStack> validator) {
        this.capacity = capacity;
        this.validator = validator;
    }

    public boolean isFluidValid(FluidStack stack) {
        return validator.test(stack);
    }

    public int getCapacity() {
        return capacity;
    }

    public FluidStack getFluid() {
        return fluid;
    }

    public int getFluidAmount() {
        return fluid.getAmount();
    }

    public boolean isEmpty() {
        return fluid.isEmpty();
    }

    public int getSpace() {
        return Math.max(0, capacity - fluid.getAmount());
    }

    @Override
    public int getTanks() {
        return 1;
    }

    @Override
    public FluidStack getFluidInTank(int tank) {
        return fluid;
    }

    @Override
    public int getTankCapacity(int tank) {
        return capacity;
    }

    @Override
    public boolean isFluidValid(int tank, FluidStack stack) {
        return isFluidValid(stack);
    }

    @Override
    public int fill(FluidStack resource, FluidAction action) {
        // The match uses isSameFluid, so data components are ignored. NeoForge's FluidTank uses
        // isSameFluidSameComponents, so a stack whose components differ is refused there but
        // accepted here.
        if (resource.isEmpty() || !isFluidValid(resource) || (!fluid.isEmpty() && !FluidStack.isSameFluid(fluid, resource))) {
            return 0;
        }
        int filled = Math.min(getSpace(), resource.getAmount());
        if (action.execute() && filled > 0) {
            if (fluid.isEmpty()) {
                fluid = resource.copyWithAmount(filled);
            } else {
                fluid.grow(filled);
            }
            onContentsChanged();
        }
        return filled;
    }

    @Override
    public FluidStack drain(FluidStack resource, FluidAction action) {
        // As in fill, only the fluid is compared and not its components, unlike NeoForge, which
        // drains nothing when the components differ.
        if (resource.isEmpty() || !FluidStack.isSameFluid(resource, fluid)) {
            return FluidStack.EMPTY;
        }
        return drain(resource.getAmount(), action);
    }

    @Override
    public FluidStack drain(int maxDrain, FluidAction action) {
        int drained = Math.min(maxDrain, fluid.getAmount());
        if (drained <= 0) {
            return FluidStack.EMPTY;
        }
        FluidStack stack = fluid.copyWithAmount(drained);
        if (action.execute()) {
            fluid.shrink(drained);
            if (fluid.isEmpty()) {
                fluid = FluidStack.EMPTY;
            }
            onContentsChanged();
        }
        return stack;
    }

    protected void onContentsChanged() {
    }

    /**
     * Saves only the fluid id and amount, so any data components are lost on reload, unlike
     * NeoForge, which stores the whole stack.
     */
    public void serialize(ValueOutput output) {
        if (!fluid.isEmpty()) {
            output.putString("FluidName", BuiltInRegistries.FLUID.getKey(fluid.getFluid()).toString());
            output.putInt("Amount", fluid.getAmount());
        }
    }

    public void deserialize(ValueInput input) {
        String name = input.getStringOr("FluidName", "");
        Fluid read = name.isEmpty() ? null : BuiltInRegistries.FLUID.getValue(Identifier.parse(name));
        int amount = input.getIntOr("Amount", 0);
        fluid = read == null || read == Fluids.EMPTY || amount <= 0 ? FluidStack.EMPTY : new FluidStack(read, amount);
    }
}
