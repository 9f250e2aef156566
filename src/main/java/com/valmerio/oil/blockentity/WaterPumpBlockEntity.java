/*
 * Pumps water from the nearest water source block up to eight blocks below into a 4000 mB tank
 * that only accepts water, at 25 mB per tick. Every 1000 mB pumped removes one source block,
 * either by draining a waterlogged block or by turning the block into air. Each tick pushes stored
 * water to neighbours and moves a rendered pipe one unit toward the water's depth. From outside,
 * the tank can only be drained.
 */
package com.valmerio.oil.blockentity;

import com.valmerio.oil.registry.ModBlockEntities;
import com.valmerio.oil.util.FluidHelpers;
import com.valmerio.oil.util.TrackingFluidTank;

import net.minecraft.core.BlockPos;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;

public class WaterPumpBlockEntity extends AbstractMachineBlockEntity {
    private static final int CYCLE_MB = 1000;
    private static final int CYCLE_TICKS = 40;
    /**
     * 1000 / 40 gives 25 mB per tick, so one source block lasts 40 pumping ticks.
     */
    private static final int MB_PER_TICK = CYCLE_MB / CYCLE_TICKS;
    private static final int MAX_WATER_DEPTH = 8;
    private static final int DEPLOYMENT_UNITS_PER_BLOCK = 16;
    private static final int DEPLOYMENT_SPEED_UNITS_PER_TICK = 1;

    private final TrackingFluidTank outputTank = new TrackingFluidTank(4000, stack -> stack.getFluid().builtInRegistryHolder().is(FluidTags.WATER), this::setChanged);
    /**
     * This handler is what outside code gets. It wraps the tank so that only draining is possible.
     */
    private final IFluidHandler fluidAccess = new OutputFluidAccess();
    private int cycleMb;
    private int deploymentProgressUnits;

    public WaterPumpBlockEntity(BlockPos pos, BlockState blockState) {
        super(ModBlockEntities.WATER_PUMP.get(), pos, blockState);
    }

    public static void serverTick(Level level, BlockPos pos, BlockState state, WaterPumpBlockEntity blockEntity) {
        FluidHelpers.pushToNeighbors(level, pos, blockEntity.outputTank, 400);

        BlockPos waterSource = findSourceWater(level, pos);
        // Water 3 blocks down gives a target of 48 units. With no water found, the target is 0 and
        // the pipe retracts one unit per tick.
        blockEntity.updateDeployment(waterSource == null ? 0 : (pos.getY() - waterSource.getY()) * DEPLOYMENT_UNITS_PER_BLOCK);

        if (waterSource == null) {
            // Clearing the counter throws away partial progress toward consuming a source block.
            blockEntity.cycleMb = 0;
            blockEntity.setStatus(MachineStatus.NO_WATER);
            return;
        }

        // The tank needs room for a full 25 mB step; with 3990 mB stored, only 10 mB is free and
        // the pump blocks.
        if (blockEntity.outputTank.getSpace() < MB_PER_TICK) {
            blockEntity.setStatus(MachineStatus.BLOCKED_OUTPUT);
            return;
        }

        blockEntity.outputTank.fill(new FluidStack(Fluids.WATER, MB_PER_TICK), IFluidHandler.FluidAction.EXECUTE);
        blockEntity.cycleMb += MB_PER_TICK;
        // Pumped water counts across ticks even when a different source is found. The block is
        // checked again before it is changed; a waterlogged block keeps its block and only loses
        // its water.
        if (blockEntity.cycleMb >= CYCLE_MB) {
            blockEntity.cycleMb = 0;
            BlockState source = level.getBlockState(waterSource);
            if (isSourceWater(level, waterSource)) level.setBlock(waterSource, source.hasProperty(BlockStateProperties.WATERLOGGED)
                    ? source.setValue(BlockStateProperties.WATERLOGGED, false) : Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
        }
        blockEntity.setStatus(MachineStatus.RUNNING);
    }

    public TrackingFluidTank getOutputTank() {
        return outputTank;
    }

    public IFluidHandler getFluidAccess() {
        return fluidAccess;
    }

    public int getDeploymentProgressUnits() {
        return deploymentProgressUnits;
    }

    public boolean hasRenderedPipe() {
        return deploymentProgressUnits > 0;
    }

    private static boolean isSourceWater(Level level, BlockPos pos) {
        // The fluid must both be tagged as water and be a source, so flowing water is never
        // pumped.
        return level.getFluidState(pos).is(FluidTags.WATER) && level.getFluidState(pos).isSource();
    }

    private static BlockPos findSourceWater(Level level, BlockPos pos) {
        // The search starts at depth 1, so the closest source below the pump wins.
        for (int depth = 1; depth <= MAX_WATER_DEPTH; depth++) {
            BlockPos candidate = pos.below(depth);
            if (isSourceWater(level, candidate)) return candidate;
        }
        return null;
    }

    private void updateDeployment(int targetUnits) {
        int previous = deploymentProgressUnits;
        if (deploymentProgressUnits < targetUnits) {
            deploymentProgressUnits = Math.min(targetUnits, deploymentProgressUnits + DEPLOYMENT_SPEED_UNITS_PER_TICK);
        } else if (deploymentProgressUnits > targetUnits) {
            deploymentProgressUnits = Math.max(targetUnits, deploymentProgressUnits - DEPLOYMENT_SPEED_UNITS_PER_TICK);
        }
        if (deploymentProgressUnits == previous) return;
        setChanged();
        syncToClient();
    }

    @Override
    public boolean canOpenMenu() {
        return false;
    }

    @Override
    protected void saveAdditional(ValueOutput output) {
        super.saveAdditional(output);
        outputTank.serialize(output.child("Output"));
        output.putInt("CycleMb", cycleMb);
        output.putInt("DeploymentProgressUnits", deploymentProgressUnits);
    }

    @Override
    protected void loadAdditional(ValueInput input) {
        super.loadAdditional(input);
        outputTank.deserialize(input.childOrEmpty("Output"));
        cycleMb = input.getIntOr("CycleMb", 0);
        deploymentProgressUnits = input.getIntOr("DeploymentProgressUnits", 0);
    }

    /**
     * Fill always returns 0 and isFluidValid is false, so nothing can be inserted from outside.
     * Draining by stack works only for exactly Fluids.WATER, while draining by amount goes
     * straight to the tank.
     */
    private final class OutputFluidAccess implements IFluidHandler {
        @Override
        public int getTanks() {
            return 1;
        }

        @Override
        public FluidStack getFluidInTank(int tank) {
            return tank == 0 ? outputTank.getFluid() : FluidStack.EMPTY;
        }

        @Override
        public int getTankCapacity(int tank) {
            return tank == 0 ? outputTank.getCapacity() : 0;
        }

        @Override
        public boolean isFluidValid(int tank, FluidStack stack) {
            return false;
        }

        @Override
        public int fill(FluidStack resource, FluidAction action) {
            return 0;
        }

        @Override
        public FluidStack drain(FluidStack resource, FluidAction action) {
            return !resource.isEmpty() && resource.getFluid() == Fluids.WATER ? outputTank.drain(resource, action) : FluidStack.EMPTY;
        }

        @Override
        public FluidStack drain(int maxDrain, FluidAction action) {
            return outputTank.drain(maxDrain, action);
        }
    }
}
