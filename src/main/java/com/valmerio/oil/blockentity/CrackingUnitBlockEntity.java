/*
 * Runs a two-mode cracking process on the server tick. Heavy oil and water become light oil, or
 * light oil, water and one charcoal become petroleum. Each cycle needs 120 heated ticks, drains
 * 100 mB oil and 50 mB water, and yields 75 mB of product. selectMode picks the mode from what the
 * single oil tank holds and sets a status whenever neither mode can run. serverTick then tracks
 * the active mode, restarts progress when the mode changes, and heats with stored energy first and
 * fuel second. Tanks, energy and item slots mark the block entity changed, and the mode is saved
 * with progress and burn time. CrackingFluidAccess sends water fills to the water tank, other
 * fills to the oil tank, and drains from the output tank.
 */
package com.valmerio.oil.blockentity;

import com.valmerio.oil.menu.CrackingUnitMenu;
import com.valmerio.oil.registry.ModBlockEntities;
import com.valmerio.oil.registry.ModFluids;
import com.valmerio.oil.util.MachineFuel;
import com.valmerio.oil.util.TrackingEnergyStorage;
import com.valmerio.oil.util.TrackingFluidTank;

import net.minecraft.core.BlockPos;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;
import net.neoforged.neoforge.items.ItemStackHandler;

public class CrackingUnitBlockEntity extends AbstractMachineBlockEntity {
    private static final int INPUT_MB = 100;
    private static final int WATER_MB = 50;
    private static final int OUTPUT_MB = 75;
    private static final int PROCESS_TICKS = 120;
    private static final int ENERGY_PER_TICK = 35;

    /**
     * NONE means no cycle can run. The name is what gets saved, so loadAdditional's valueOf must
     * read back one of these three names.
     */
    private enum Mode {
        NONE,
        HEAVY_TO_LIGHT,
        LIGHT_TO_PETROLEUM
    }

    /**
     * One oil tank serves both modes, and the kind of oil it holds decides which mode selectMode
     * picks.
     */
    private final TrackingFluidTank oilTank = new TrackingFluidTank(8000, stack -> stack.getFluid() == ModFluids.HEAVY_OIL.source().get() || stack.getFluid() == ModFluids.LIGHT_OIL.source().get(), this::setChanged);
    /**
     * Water is matched by the fluid tag rather than one fluid, so any fluid tagged as water is
     * accepted.
     */
    private final TrackingFluidTank waterTank = new TrackingFluidTank(8000, stack -> stack.getFluid().builtInRegistryHolder().is(FluidTags.WATER), this::setChanged);
    /**
     * The output tank has no predicate and holds whichever product is made. fitsOutput decides by
     * simulation whether the next 75 mB fits alongside what it already holds.
     */
    private final TrackingFluidTank outputTank = new TrackingFluidTank(8000, this::setChanged);
    private final TrackingEnergyStorage energy = new TrackingEnergyStorage(24000, 1000, 0, this::setChanged);
    /**
     * Slot 0 takes burnable fuel, and slot 1 takes only charcoal, the additive for light-oil
     * cracking.
     */
    private final ItemStackHandler items = new ItemStackHandler(2) {
        @Override
        public boolean isItemValid(final int slot, final ItemStack stack) {
            return slot == 0 ? MachineFuel.burnTime(level, stack) > 0 : stack.is(Items.CHARCOAL);
        }

        @Override
        protected void onContentsChanged(final int slot) {
            setChanged();
        }
    };
    private final IFluidHandler fluidAccess = new CrackingFluidAccess();

    private int progress;
    private int burnTicks;
    /**
     * Remembers the mode of the cycle in progress so that a change of oil restarts the count
     * instead of finishing under the other mode.
     */
    private Mode activeMode = Mode.NONE;

    public CrackingUnitBlockEntity(BlockPos pos, BlockState blockState) {
        super(ModBlockEntities.CRACKING_UNIT.get(), pos, blockState);
    }

    /**
     * On every NONE path selectMode has already set a status, so this branch only clears progress
     * and the active mode.
     */
    public static void serverTick(Level level, BlockPos pos, BlockState state, CrackingUnitBlockEntity blockEntity) {
        Mode mode = blockEntity.selectMode();
        if (mode == Mode.NONE) {
            blockEntity.progress = 0;
            blockEntity.activeMode = Mode.NONE;
            return;
        }
        // If the tank held heavy oil mid-cycle and now holds enough light oil, progress restarts
        // at 0 under the new mode.
        if (blockEntity.activeMode != mode) {
            blockEntity.progress = 0;
            blockEntity.activeMode = mode;
        }
        if (!blockEntity.consumeHeat()) {
            blockEntity.progress = 0;
            blockEntity.setStatus(MachineStatus.NO_HEAT);
            return;
        }

        blockEntity.progress++;
        blockEntity.setStatus(MachineStatus.RUNNING);
        if (blockEntity.progress >= PROCESS_TICKS) {
            blockEntity.progress = 0;
            blockEntity.process(mode);
        }
        blockEntity.setChanged();
    }

    /**
     * With 500 mB heavy oil but 20 mB water, the result is NONE with NO_WATER. With only 40 mB
     * heavy oil, the light check runs and reports NO_INPUT because the tank does not hold light
     * oil.
     */
    private Mode selectMode() {
        Mode heavy = validateHeavyMode();
        // A usable heavy oil charge keeps the status reported by the heavy check
        if (heavy == Mode.HEAVY_TO_LIGHT
                || oilTank.getFluid().getFluid() == ModFluids.HEAVY_OIL.source().get() && oilTank.getFluidAmount() >= INPUT_MB) {
            return heavy;
        }
        return validateLightMode();
    }

    /**
     * Returns NONE without setting a status when the tank lacks 100 mB of heavy oil, leaving the
     * status to the light check.
     */
    private Mode validateHeavyMode() {
        if (oilTank.getFluid().getFluid() != ModFluids.HEAVY_OIL.source().get() || oilTank.getFluidAmount() < INPUT_MB) {
            return Mode.NONE;
        }
        if (waterTank.getFluidAmount() < WATER_MB) {
            setStatus(MachineStatus.NO_WATER);
            return Mode.NONE;
        }
        if (!fitsOutput(ModFluids.LIGHT_OIL.source().get())) {
            setStatus(MachineStatus.BLOCKED_OUTPUT);
            return Mode.NONE;
        }
        return Mode.HEAVY_TO_LIGHT;
    }

    private Mode validateLightMode() {
        if (oilTank.getFluid().getFluid() != ModFluids.LIGHT_OIL.source().get() || oilTank.getFluidAmount() < INPUT_MB) {
            setStatus(MachineStatus.NO_INPUT);
            return Mode.NONE;
        }
        if (waterTank.getFluidAmount() < WATER_MB) {
            setStatus(MachineStatus.NO_WATER);
            return Mode.NONE;
        }
        // The charcoal is only required to be present here. It is taken out later, in process,
        // when the cycle completes.
        if (items.getStackInSlot(1).isEmpty() || !items.getStackInSlot(1).is(Items.CHARCOAL)) {
            setStatus(MachineStatus.MISSING_ADDITIVE);
            return Mode.NONE;
        }
        if (!fitsOutput(ModFluids.PETROLEUM.source().get())) {
            setStatus(MachineStatus.BLOCKED_OUTPUT);
            return Mode.NONE;
        }
        return Mode.LIGHT_TO_PETROLEUM;
    }

    private boolean fitsOutput(final Fluid fluid) {
        // Requires exact equality with 75 mB from the simulation, so a partial fit counts as
        // blocked output.
        return outputTank.fill(new FluidStack(fluid, OUTPUT_MB), IFluidHandler.FluidAction.SIMULATE) == OUTPUT_MB;
    }

    /**
     * Same heating rule as the refinery but at 35 energy per tick: energy first, then the current
     * burn, then one new fuel item from slot 0 with its remainder put back only into an empty
     * slot.
     */
    private boolean consumeHeat() {
        if (energy.consumeEnergyDirect(ENERGY_PER_TICK)) {
            return true;
        }
        if (burnTicks <= 0) {
            ItemStack stack = items.getStackInSlot(0);
            int burnTime = MachineFuel.burnTime(level, stack);
            if (burnTime <= 0) {
                return false;
            }
            burnTicks = burnTime;
            ItemStack remainder = stack.getCraftingRemainder();
            items.extractItem(0, 1, false);
            if (items.getStackInSlot(0).isEmpty()) {
                items.setStackInSlot(0, remainder);
            }
        }
        burnTicks--;
        return true;
    }

    /**
     * Runs only after a full cycle. selectMode confirmed 100 mB oil, 50 mB water, room for 75 mB
     * and, in light mode, a charcoal earlier in this same tick.
     */
    private void process(final Mode mode) {
        oilTank.drain(INPUT_MB, IFluidHandler.FluidAction.EXECUTE);
        waterTank.drain(WATER_MB, IFluidHandler.FluidAction.EXECUTE);
        if (mode == Mode.LIGHT_TO_PETROLEUM) {
            items.extractItem(1, 1, false);
            outputTank.fill(new FluidStack(ModFluids.PETROLEUM.source().get(), OUTPUT_MB), IFluidHandler.FluidAction.EXECUTE);
        } else {
            outputTank.fill(new FluidStack(ModFluids.LIGHT_OIL.source().get(), OUTPUT_MB), IFluidHandler.FluidAction.EXECUTE);
        }
    }

    public TrackingFluidTank getOilTank() {
        return oilTank;
    }

    public TrackingFluidTank getWaterTank() {
        return waterTank;
    }

    public TrackingFluidTank getOutputTank() {
        return outputTank;
    }

    public TrackingEnergyStorage getEnergy() {
        return energy;
    }

    public ItemStackHandler getItems() {
        return items;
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
        return new CrackingUnitMenu(containerId, playerInventory, getBlockPos(), CrackingUnitMenu.createData(this));
    }

    @Override
    protected void saveAdditional(ValueOutput output) {
        super.saveAdditional(output);
        oilTank.serialize(output.child("Oil"));
        waterTank.serialize(output.child("Water"));
        outputTank.serialize(output.child("Output"));
        items.serialize(output.child("Items"));
        output.putInt("Energy", energy.getEnergyStored());
        output.putInt("Progress", progress);
        output.putInt("BurnTicks", burnTicks);
        // The mode is stored by its enum name.
        output.putString("Mode", activeMode.name());
    }

    @Override
    protected void loadAdditional(ValueInput input) {
        super.loadAdditional(input);
        oilTank.deserialize(input.childOrEmpty("Oil"));
        waterTank.deserialize(input.childOrEmpty("Water"));
        outputTank.deserialize(input.childOrEmpty("Output"));
        items.deserialize(input.childOrEmpty("Items"));
        energy.setEnergyDirect(input.getIntOr("Energy", 0));
        progress = input.getIntOr("Progress", 0);
        burnTicks = input.getIntOr("BurnTicks", 0);
        // An absent key defaults to NONE. Mode.valueOf throws IllegalArgumentException for any
        // string that is not a constant name.
        activeMode = Mode.valueOf(input.getStringOr("Mode", Mode.NONE.name()));
    }

    /**
     * Tank 0 is oil, 1 is water and 2 is output. The output tank reports no valid fluid because it
     * is drain only.
     */
    private final class CrackingFluidAccess implements IFluidHandler {
        @Override
        public int getTanks() {
            return 3;
        }

        @Override
        public FluidStack getFluidInTank(final int tank) {
            return switch (tank) {
                case 0 -> oilTank.getFluid();
                case 1 -> waterTank.getFluid();
                case 2 -> outputTank.getFluid();
                default -> FluidStack.EMPTY;
            };
        }

        @Override
        public int getTankCapacity(final int tank) {
            return switch (tank) {
                case 0 -> oilTank.getCapacity();
                case 1 -> waterTank.getCapacity();
                case 2 -> outputTank.getCapacity();
                default -> 0;
            };
        }

        @Override
        public boolean isFluidValid(final int tank, final FluidStack stack) {
            return switch (tank) {
                case 0 -> oilTank.isFluidValid(stack);
                case 1 -> waterTank.isFluidValid(stack);
                default -> false;
            };
        }

        @Override
        public int fill(final FluidStack resource, final FluidAction action) {
            // Fills are routed by the water tag, and everything else goes to the oil tank, whose
            // predicate accepts only heavy or light oil.
            if (resource.getFluid().builtInRegistryHolder().is(FluidTags.WATER)) {
                return waterTank.fill(resource, action);
            }
            return oilTank.fill(resource, action);
        }

        @Override
        public FluidStack drain(final FluidStack resource, final FluidAction action) {
            // A drain by stack succeeds only when the requested fluid matches what the output tank
            // currently holds.
            if (resource.isEmpty() || outputTank.getFluid().getFluid() != resource.getFluid()) {
                return FluidStack.EMPTY;
            }
            return outputTank.drain(resource, action);
        }

        @Override
        public FluidStack drain(final int maxDrain, final FluidAction action) {
            return outputTank.drain(maxDrain, action);
        }
    }
}
