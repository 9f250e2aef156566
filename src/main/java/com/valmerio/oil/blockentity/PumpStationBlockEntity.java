/*
 * Moves fluid through an 8000 buffer when the pipes integration is loaded: each server tick it
 * pulls up to 400 from neighbours and pushes up to 1000 out. The status shows RUNNING on ticks
 * where either direction moved fluid and IDLE otherwise, including whenever the integration is
 * absent. The buffer is saved under "Buffer" and is exposed to the menu through createData.
 */
package com.valmerio.oil.blockentity;

import com.valmerio.oil.compat.pipes.PipesCompat;
import com.valmerio.oil.menu.PumpStationMenu;
import com.valmerio.oil.registry.ModBlockEntities;
import com.valmerio.oil.util.FluidHelpers;
import com.valmerio.oil.util.TrackingFluidTank;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

public class PumpStationBlockEntity extends AbstractMachineBlockEntity {
    private final TrackingFluidTank buffer = new TrackingFluidTank(8000, this::setChanged);

    public PumpStationBlockEntity(BlockPos pos, BlockState blockState) {
        super(ModBlockEntities.PUMP_STATION.get(), pos, blockState);
    }

    public static void serverTick(Level level, BlockPos pos, BlockState state, PumpStationBlockEntity blockEntity) {
        if (!PipesCompat.isLoaded()) {
            blockEntity.setStatus(MachineStatus.IDLE);
            return;
        }
        // Pulling before pushing lets fluid taken in this tick leave in the same tick.
        int pulled = FluidHelpers.pullFromNeighbors(level, pos, blockEntity.buffer, 400);
        int pushed = FluidHelpers.pushToNeighbors(level, pos, blockEntity.buffer, 1000);
        // A tick moving fluid only one way still counts as running.
        blockEntity.setStatus(pulled > 0 || pushed > 0 ? MachineStatus.RUNNING : MachineStatus.IDLE);
    }

    public TrackingFluidTank getBuffer() {
        return buffer;
    }

    @Override
    public AbstractContainerMenu createMenu(int containerId, Inventory playerInventory, Player player) {
        return new PumpStationMenu(containerId, playerInventory, getBlockPos(), PumpStationMenu.createData(this));
    }

    @Override
    protected void saveAdditional(ValueOutput output) {
        super.saveAdditional(output);
        buffer.serialize(output.child("Buffer"));
    }

    @Override
    protected void loadAdditional(ValueInput input) {
        super.loadAdditional(input);
        buffer.deserialize(input.childOrEmpty("Buffer"));
    }
}
