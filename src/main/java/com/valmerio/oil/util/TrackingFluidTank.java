/*
 * A FluidTank that runs a supplied callback each time the base tank reports that its contents
 * changed.
 */
package com.valmerio.oil.util;

import java.util.function.Predicate;

import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.capability.templates.FluidTank;

public class TrackingFluidTank extends FluidTank {
    private final Runnable onChanged;

    public TrackingFluidTank(int capacity, Runnable onChanged) {
        super(capacity);
        this.onChanged = onChanged;
    }

    public TrackingFluidTank(int capacity, Predicate<FluidStack> validator, Runnable onChanged) {
        super(capacity, validator);
        this.onChanged = onChanged;
    }

    @Override
    protected void onContentsChanged() {
        // The callback is run without a null check, so each constructor must be given a non-null
        // one.
        this.onChanged.run();
    }
}
