/*
 * Registers block capabilities for the mod's machines when the capability event fires on the mod
 * bus. Fluid access is wrapped in LegacyFluidHandler, which adapts an IFluidHandler to the
 * transactional ResourceHandler<FluidResource>. Inserts and extracts are checked by simulation and
 * recorded as pending per-resource totals, and the transaction journal snapshots those totals so a
 * nested rollback restores them. Only when the root transaction commits are the recorded drains,
 * then fills, executed on the machine. Energy storage objects are returned as is.
 */
package com.valmerio.oil.registry;

import java.util.LinkedHashMap;
import java.util.Map;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;
import net.neoforged.neoforge.transfer.ResourceHandler;
import net.neoforged.neoforge.transfer.fluid.FluidResource;
import net.neoforged.neoforge.transfer.transaction.SnapshotJournal;
import net.neoforged.neoforge.transfer.transaction.TransactionContext;

public final class ModCapabilities {
    private ModCapabilities() {
    }

    public static void register(IEventBus modEventBus) {
        // The capabilities exist only once this listener has handled RegisterCapabilitiesEvent.
        modEventBus.addListener(ModCapabilities::onRegisterCapabilities);
    }

    private static void onRegisterCapabilities(RegisterCapabilitiesEvent event) {
        event.registerBlockEntity(Capabilities.Fluid.BLOCK, ModBlockEntities.PUMPJACK.get(),
                (blockEntity, side) -> fluidHandler(blockEntity.getTank()));
        // Only the distillation column passes the queried side through, so its fluid access can
        // differ by face; the other machines ignore the side.
        event.registerBlockEntity(Capabilities.Fluid.BLOCK, ModBlockEntities.DISTILLATION_COLUMN.get(),
                (blockEntity, side) -> fluidHandler(blockEntity.getFluidAccess(side)));
        event.registerBlockEntity(Capabilities.Fluid.BLOCK, ModBlockEntities.BASIC_REFINERY.get(),
                (blockEntity, side) -> fluidHandler(blockEntity.getFluidAccess()));
        event.registerBlockEntity(Capabilities.Fluid.BLOCK, ModBlockEntities.CRACKING_UNIT.get(),
                (blockEntity, side) -> fluidHandler(blockEntity.getFluidAccess()));
        event.registerBlockEntity(Capabilities.Fluid.BLOCK, ModBlockEntities.COMBUSTION_ENGINE.get(),
                (blockEntity, side) -> fluidHandler(blockEntity.getFluidAccess()));
        event.registerBlockEntity(Capabilities.Fluid.BLOCK, ModBlockEntities.WATER_PUMP.get(),
                (blockEntity, side) -> fluidHandler(blockEntity.getFluidAccess()));
        event.registerBlockEntity(Capabilities.Fluid.BLOCK, ModBlockEntities.FLARE_STACK.get(),
                (blockEntity, side) -> fluidHandler(blockEntity.getTank()));
        event.registerBlockEntity(Capabilities.Fluid.BLOCK, ModBlockEntities.PUMP_STATION.get(),
                (blockEntity, side) -> fluidHandler(blockEntity.getBuffer()));

        // Energy handlers are returned directly, without a wrapper.
        event.registerBlockEntity(Capabilities.Energy.BLOCK, ModBlockEntities.DISTILLATION_COLUMN.get(),
                (blockEntity, side) -> blockEntity.getEnergy());
        event.registerBlockEntity(Capabilities.Energy.BLOCK, ModBlockEntities.BASIC_REFINERY.get(),
                (blockEntity, side) -> blockEntity.getEnergy());
        event.registerBlockEntity(Capabilities.Energy.BLOCK, ModBlockEntities.CRACKING_UNIT.get(),
                (blockEntity, side) -> blockEntity.getEnergy());
        event.registerBlockEntity(Capabilities.Energy.BLOCK, ModBlockEntities.COMBUSTION_ENGINE.get(),
                (blockEntity, side) -> blockEntity.getEnergy());
    }

    /**
     * Each capability lookup builds a new wrapper, so each caller has its own pending state.
     */
    private static ResourceHandler<FluidResource> fluidHandler(IFluidHandler handler) {
        return new LegacyFluidHandler(handler);
    }

    /**
     * Exposes a machine's legacy fluid handler to other mods' pipes. Transfers are only simulated while the
     * transaction is open and carried out on the machine when the root transaction commits, so an aborted
     * transaction leaves the machine untouched.
     */
    private static final class LegacyFluidHandler extends SnapshotJournal<LegacyFluidHandler.Pending>
            implements ResourceHandler<FluidResource> {
        private final IFluidHandler handler;
        /**
         * Pending is immutable, so the snapshot can be the reference itself.
         */
        private Pending pending = Pending.NONE;

        private LegacyFluidHandler(IFluidHandler handler) {
            this.handler = handler;
        }

        @Override
        public int size() {
            return handler.getTanks();
        }

        @Override
        public FluidResource getResource(int index) {
            // Reads the machine's live contents, without the transfers that are still pending.
            return FluidResource.of(handler.getFluidInTank(index));
        }

        @Override
        public int getAmountAsInt(int index) {
            return handler.getFluidInTank(index).getAmount();
        }

        @Override
        public int getCapacityAsInt(int index, FluidResource resource) {
            // The capacity comes from the tank alone; the resource is not consulted.
            return handler.getTankCapacity(index);
        }

        @Override
        public boolean isValid(int index, FluidResource resource) {
            // Validity is probed with a one-unit stack of the resource.
            return !resource.isEmpty() && handler.isFluidValid(index, resource.toStack(1));
        }

        @Override
        public int insert(int index, FluidResource resource, int amount, TransactionContext transaction) {
            // After the per-tank validity check, the insert goes through the whole handler, so the
            // fill is placed wherever the handler puts it.
            return isValid(index, resource) ? insert(resource, amount, transaction) : 0;
        }

        @Override
        public int extract(int index, FluidResource resource, int amount, TransactionContext transaction) {
            // Allowed only when this tank currently holds exactly this resource; the drain then
            // goes through the whole handler.
            return getResource(index).equals(resource) ? extract(resource, amount, transaction) : 0;
        }

        @Override
        public int insert(FluidResource resource, int amount, TransactionContext transaction) {
            if (resource.isEmpty() || amount <= 0) {
                return 0;
            }
            int already = pending.filled().getOrDefault(resource, 0);
            // Simulates the running total plus the new amount and subtracts what was already
            // accepted, so repeated inserts in one transaction cannot exceed the room. For
            // example, with 1000 of room and 600 already accepted, asking for 600 simulates 1200,
            // gets 1000, and accepts 400.
            int accepted = handler.fill(resource.toStack(already + amount), IFluidHandler.FluidAction.SIMULATE) - already;
            if (accepted <= 0) {
                return 0;
            }
            // The snapshot must be taken before pending changes, so the journal keeps the prior
            // state for this transaction to revert to.
            updateSnapshots(transaction);
            pending = pending.withFilled(resource, already + accepted);
            return accepted;
        }

        @Override
        public int extract(FluidResource resource, int amount, TransactionContext transaction) {
            if (resource.isEmpty() || amount <= 0) {
                return 0;
            }
            int already = pending.drained().getOrDefault(resource, 0);
            // Uses the same running-total method as insert. For example, with 500 in the tank and
            // 300 already drained, asking for 400 simulates 700, gets 500, and extracts 200.
            int extracted = handler.drain(resource.toStack(already + amount), IFluidHandler.FluidAction.SIMULATE).getAmount() - already;
            if (extracted <= 0) {
                return 0;
            }
            updateSnapshots(transaction);
            pending = pending.withDrained(resource, already + extracted);
            return extracted;
        }

        @Override
        protected Pending createSnapshot() {
            return pending;
        }

        @Override
        protected void revertToSnapshot(Pending snapshot) {
            pending = snapshot;
        }

        @Override
        protected void onRootCommit(Pending originalState) {
            // Pending is cleared first, and then the totals are carried out: all drains, then all
            // fills, using the amounts that were simulated.
            Pending done = pending;
            pending = Pending.NONE;
            done.drained().forEach((resource, amount) -> handler.drain(resource.toStack(amount), IFluidHandler.FluidAction.EXECUTE));
            done.filled().forEach((resource, amount) -> handler.fill(resource.toStack(amount), IFluidHandler.FluidAction.EXECUTE));
        }

        /**
         * Each map holds the cumulative amount per resource for the open transaction.
         * LinkedHashMap keeps the order in which resources were first touched, and the commit
         * executes them in that order.
         */
        private record Pending(Map<FluidResource, Integer> filled, Map<FluidResource, Integer> drained) {
            private static final Pending NONE = new Pending(Map.of(), Map.of());

            private Pending withFilled(FluidResource resource, int amount) {
                // Copy-on-write, so earlier snapshots that share the old map stay unchanged.
                Map<FluidResource, Integer> copy = new LinkedHashMap<>(filled);
                copy.put(resource, amount);
                return new Pending(copy, drained);
            }

            private Pending withDrained(FluidResource resource, int amount) {
                Map<FluidResource, Integer> copy = new LinkedHashMap<>(drained);
                copy.put(resource, amount);
                return new Pending(filled, copy);
            }
        }
    }
}
