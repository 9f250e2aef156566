/*
 * Turns crude oil into heavy oil on the server tick. Each 100-tick cycle drains 100 mB of crude
 * and adds 80 mB of heavy oil, and every working tick must be heated by stored energy or by
 * burning fuel. serverTick checks input, output room and heat in that order. A failed check resets
 * progress and reports a status. The tanks, energy store and fuel slot call setChanged when they
 * change, and saveAdditional and loadAdditional persist them along with progress and remaining
 * burn time. RefineryFluidAccess lets outside handlers put crude oil in and take heavy oil out.
 */
package com.valmerio.oil.blockentity;

import com.valmerio.oil.menu.BasicRefineryMenu;
import com.valmerio.oil.registry.ModBlockEntities;
import com.valmerio.oil.registry.ModFluids;
import com.valmerio.oil.util.MachineFuel;
import com.valmerio.oil.util.TrackingEnergyStorage;
import com.valmerio.oil.util.TrackingFluidTank;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;
import net.neoforged.neoforge.items.ItemStackHandler;

public class BasicRefineryBlockEntity extends AbstractMachineBlockEntity {
    private static final int INPUT_MB = 100;
    private static final int OUTPUT_MB = 80;
    private static final int PROCESS_TICKS = 100;
    private static final int ENERGY_PER_TICK = 25;

    /**
     * Both 8000 mB tanks accept only the source fluid of their oil, and the callback marks the
     * block entity changed on every content change.
     */
    private final TrackingFluidTank crudeTank = new TrackingFluidTank(8000, stack -> stack.getFluid() == ModFluids.CRUDE_OIL.source().get(), this::setChanged);
    private final TrackingFluidTank heavyTank = new TrackingFluidTank(8000, stack -> stack.getFluid() == ModFluids.HEAVY_OIL.source().get(), this::setChanged);
    /**
     * In this class energy is spent only through consumeEnergyDirect in consumeHeat, at 25 per
     * heated tick.
     */
    private final TrackingEnergyStorage energy = new TrackingEnergyStorage(20000, 1000, 0, this::setChanged);
    /**
     * One fuel slot that accepts any stack with a positive burn time in the current level.
     */
    private final ItemStackHandler fuel = new ItemStackHandler(1) {
        @Override
        public boolean isItemValid(final int slot, final ItemStack stack) {
            return MachineFuel.burnTime(level, stack) > 0;
        }

        @Override
        protected void onContentsChanged(final int slot) {
            setChanged();
        }
    };
    private final IFluidHandler fluidAccess = new RefineryFluidAccess();

    /**
     * progress counts heated ticks toward PROCESS_TICKS, and burnTicks is the number of heated
     * ticks left from the last fuel item burned.
     */
    private int progress;
    private int burnTicks;

    public BasicRefineryBlockEntity(BlockPos pos, BlockState blockState) {
        super(ModBlockEntities.BASIC_REFINERY.get(), pos, blockState);
    }

    /**
     * With at least 100 mB crude, room for 80 mB and heat on each tick, progress reaches 100 on
     * the hundredth consecutive working tick and the conversion happens. Any failed check resets
     * progress to 0, so an interrupted cycle starts over.
     */
    public static void serverTick(Level level, BlockPos pos, BlockState state, BasicRefineryBlockEntity blockEntity) {
        if (blockEntity.crudeTank.getFluidAmount() < INPUT_MB) {
            blockEntity.progress = 0;
            blockEntity.setStatus(MachineStatus.NO_INPUT);
            return;
        }

        FluidStack output = new FluidStack(ModFluids.HEAVY_OIL.source().get(), OUTPUT_MB);
        // SIMULATE tests that the whole 80 mB fits without changing the tank, and a partial fit
        // counts as blocked, so the EXECUTE fill at cycle end has room.
        if (blockEntity.heavyTank.fill(output, IFluidHandler.FluidAction.SIMULATE) < OUTPUT_MB) {
            blockEntity.progress = 0;
            blockEntity.setStatus(MachineStatus.BLOCKED_OUTPUT);
            return;
        }

        // Heat is checked last, so fuel and energy are spent only on ticks when input and output
        // room are present.
        if (!blockEntity.consumeHeat()) {
            blockEntity.progress = 0;
            blockEntity.setStatus(MachineStatus.NO_HEAT);
            return;
        }

        blockEntity.progress++;
        blockEntity.setStatus(MachineStatus.RUNNING);
        if (blockEntity.progress >= PROCESS_TICKS) {
            blockEntity.progress = 0;
            // Tanks change only when a cycle completes, and the drained 100 mB was confirmed
            // present at the top of this tick.
            blockEntity.crudeTank.drain(INPUT_MB, IFluidHandler.FluidAction.EXECUTE);
            blockEntity.heavyTank.fill(output, IFluidHandler.FluidAction.EXECUTE);
        }
        // Marks the block entity changed on each working tick so the new progress and burn state
        // are saved.
        blockEntity.setChanged();
    }

    /**
     * Stored energy comes first: if 25 can be taken, no fuel burn tick is used. Otherwise an
     * ongoing burn continues, or one fuel item is consumed when burnTicks is at 0 or below. Each
     * fuel-heated tick costs one burn tick, so fuel with burn time 1600 heats 1600 ticks, or 16
     * full cycles.
     */
    private boolean consumeHeat() {
        if (energy.consumeEnergyDirect(ENERGY_PER_TICK)) {
            return true;
        }
        if (burnTicks <= 0) {
            ItemStack stack = fuel.getStackInSlot(0);
            int burnTime = MachineFuel.burnTime(level, stack);
            if (burnTime <= 0) {
                return false;
            }
            burnTicks = burnTime;
            // The crafting remainder is read before one item is extracted. It goes into the slot
            // only if that leaves the slot empty.
            ItemStack remainder = stack.getCraftingRemainder();
            fuel.extractItem(0, 1, false);
            if (fuel.getStackInSlot(0).isEmpty()) {
                fuel.setStackInSlot(0, remainder);
            }
        }
        burnTicks--;
        return true;
    }

    public TrackingFluidTank getCrudeTank() {
        return crudeTank;
    }

    public TrackingFluidTank getHeavyTank() {
        return heavyTank;
    }

    public TrackingEnergyStorage getEnergy() {
        return energy;
    }

    public ItemStackHandler getFuelItems() {
        return fuel;
    }

    public IFluidHandler getFluidAccess() {
        return fluidAccess;
    }

    public int getProgressTicks() {
        return progress;
    }

    public int getProcessTicks() {
        return PROCESS_TICKS;
    }

    public int getBurnTicks() {
        return burnTicks;
    }

    @Override
    public AbstractContainerMenu createMenu(final int containerId, final Inventory playerInventory, final Player player) {
        return new BasicRefineryMenu(containerId, playerInventory, getBlockPos(), BasicRefineryMenu.createData(this));
    }

    @Override
    protected void saveAdditional(ValueOutput output) {
        super.saveAdditional(output);
        crudeTank.serialize(output.child("Crude"));
        heavyTank.serialize(output.child("Heavy"));
        fuel.serialize(output.child("FuelItems"));
        // Energy is saved as a plain int, and the tanks and fuel slot are saved in their own child
        // entries.
        output.putInt("Energy", energy.getEnergyStored());
        output.putInt("Progress", progress);
        output.putInt("BurnTicks", burnTicks);
    }

    @Override
    protected void loadAdditional(ValueInput input) {
        super.loadAdditional(input);
        crudeTank.deserialize(input.childOrEmpty("Crude"));
        heavyTank.deserialize(input.childOrEmpty("Heavy"));
        fuel.deserialize(input.childOrEmpty("FuelItems"));
        // Missing keys load as 0 energy, no progress and no burn time.
        energy.setEnergyDirect(input.getIntOr("Energy", 0));
        progress = input.getIntOr("Progress", 0);
        burnTicks = input.getIntOr("BurnTicks", 0);
    }

    /**
     * Tank 0 is crude and tank 1 is heavy. Fills always go to the crude tank, whose predicate
     * accepts only crude oil, and both drain methods take only from the heavy tank.
     */
    private final class RefineryFluidAccess implements IFluidHandler {
        @Override
        public int getTanks() {
            return 2;
        }

        @Override
        public FluidStack getFluidInTank(final int tank) {
            return tank == 0 ? crudeTank.getFluid() : tank == 1 ? heavyTank.getFluid() : FluidStack.EMPTY;
        }

        @Override
        public int getTankCapacity(final int tank) {
            return tank == 0 ? crudeTank.getCapacity() : tank == 1 ? heavyTank.getCapacity() : 0;
        }

        @Override
        public boolean isFluidValid(final int tank, final FluidStack stack) {
            // Only tank 0 reports a valid fluid, since the heavy tank is output only.
            return tank == 0 && stack.getFluid() == ModFluids.CRUDE_OIL.source().get();
        }

        @Override
        public int fill(final FluidStack resource, final FluidAction action) {
            return crudeTank.fill(resource, action);
        }

        @Override
        public FluidStack drain(final FluidStack resource, final FluidAction action) {
            // A drain by stack is refused before the tank is touched if the stack is empty or is
            // not heavy oil.
            if (resource.isEmpty() || resource.getFluid() != ModFluids.HEAVY_OIL.source().get()) {
                return FluidStack.EMPTY;
            }
            return heavyTank.drain(resource, action);
        }

        @Override
        public FluidStack drain(final int maxDrain, final FluidAction action) {
            return heavyTank.drain(maxDrain, action);
        }
    }
}
