/*
 * Moves fluid between a FluidTank and the fluid handlers of the six adjacent blocks, and gives a
 * fluid's registry identifier. Both transfers reach each neighbor through the block fluid
 * capability on the face pointing back at this position, cap each neighbor at maxPerNeighbor and
 * return the total moved. A neighbor is changed only when its root transaction is committed, which
 * happens only when fluid moved, while the tank is changed directly.
 */
package com.valmerio.oil.util;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;
import net.neoforged.neoforge.fluids.capability.templates.FluidTank;
import net.neoforged.neoforge.transfer.ResourceHandler;
import net.neoforged.neoforge.transfer.ResourceHandlerUtil;
import net.neoforged.neoforge.transfer.fluid.FluidResource;
import net.neoforged.neoforge.transfer.resource.ResourceStack;
import net.neoforged.neoforge.transfer.transaction.Transaction;

public final class FluidHelpers {
    private FluidHelpers() {
    }

    /**
     * Visits neighbors in Direction order and drains from the tank exactly what each one accepted.
     * For example, with 1500 stored and a limit of 1000, a first neighbor taking 1000 leaves 500
     * to offer the next. Stops early once the tank is empty.
     */
    public static int pushToNeighbors(Level level, BlockPos pos, FluidTank tank, int maxPerNeighbor) {
        if (tank.isEmpty()) {
            return 0;
        }

        int moved = 0;
        for (Direction direction : Direction.values()) {
            ResourceHandler<FluidResource> target = level.getCapability(Capabilities.Fluid.BLOCK, pos.relative(direction), direction.getOpposite());
            if (target == null) {
                continue;
            }

            // The offer is rebuilt for each neighbor from the current contents, since earlier
            // neighbors may already have drained the tank.
            FluidStack offered = tank.getFluid().copyWithAmount(Math.min(maxPerNeighbor, tank.getFluidAmount()));
            int filled;
            try (Transaction transaction = Transaction.openRoot()) {
                filled = target.insert(FluidResource.of(offered), offered.getAmount(), transaction);
                if (filled > 0) {
                    transaction.commit();
                }
            }
            if (filled > 0) {
                tank.drain(filled, IFluidHandler.FluidAction.EXECUTE);
                moved += filled;
                if (tank.isEmpty()) {
                    return moved;
                }
            }
        }
        return moved;
    }

    /**
     * Probes first, then extracts at most what a simulated fill of the tank accepted, so a
     * neighbor gives up no more than the tank has room for. Fluid from several neighbors can add
     * up in one call.
     */
    public static int pullFromNeighbors(Level level, BlockPos pos, FluidTank tank, int maxPerNeighbor) {
        int moved = 0;
        for (Direction direction : Direction.values()) {
            ResourceHandler<FluidResource> source = level.getCapability(Capabilities.Fluid.BLOCK, pos.relative(direction), direction.getOpposite());
            if (source == null) {
                continue;
            }

            FluidStack simulated;
            // Never committed, so this extraction only probes what the neighbor could give.
            try (Transaction transaction = Transaction.openRoot()) {
                // The filter simulates filling one unit, so the first neighbor fluid the tank
                // could hold is the one picked.
                ResourceStack<FluidResource> extracted = ResourceHandlerUtil.extractFirst(source, resource -> tank.fill(resource.toStack(1), IFluidHandler.FluidAction.SIMULATE) > 0, maxPerNeighbor, transaction);
                simulated = extracted == null ? FluidStack.EMPTY : extracted.resource().toStack(extracted.amount());
            }
            if (simulated.isEmpty()) {
                continue;
            }
            // Narrows the probe to the tank's free room; for example, a 1000 probe into a tank
            // with 300 free gives 300.
            int accepted = tank.fill(simulated, IFluidHandler.FluidAction.SIMULATE);
            if (accepted <= 0) {
                continue;
            }
            try (Transaction transaction = Transaction.openRoot()) {
                ResourceStack<FluidResource> drained = ResourceHandlerUtil.extractFirst(source, resource -> resource.matches(simulated), accepted, transaction);
                if (drained != null && drained.amount() > 0) {
                    tank.fill(drained.resource().toStack(drained.amount()), IFluidHandler.FluidAction.EXECUTE);
                    moved += drained.amount();
                    transaction.commit();
                }
            }
        }
        return moved;
    }

    public static Identifier fluidId(FluidStack stack) {
        return BuiltInRegistries.FLUID.getKey(stack.getFluid());
    }
}
