/*
 * Menu for the basic refinery. It adds one fuel slot backed by the refinery's fuel item handler
 * and exposes nine synced integers through typed getters. On the server, createData reads the
 * block entity live. The client constructor reads the block position from the buffer and starts
 * from a zeroed SimpleContainerData that menu syncing fills in. Index 0 carries the status ordinal
 * and has no getter in this class.
 */
package com.valmerio.oil.menu;

import com.valmerio.oil.blockentity.BasicRefineryBlockEntity;
import com.valmerio.oil.registry.ModBlocks;
import com.valmerio.oil.registry.ModMenus;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.SimpleContainerData;
import net.minecraft.world.level.block.Block;
import net.neoforged.neoforge.items.ItemStackHandler;
import net.neoforged.neoforge.items.SlotItemHandler;

public class BasicRefineryMenu extends AbstractMachineMenu {
    /**
     * Must match both the client SimpleContainerData size and getCount in createData, or the
     * indices the getters read would not line up.
     */
    public static final int DATA_SIZE = 9;

    public BasicRefineryMenu(int containerId, Inventory playerInventory, RegistryFriendlyByteBuf buffer) {
        this(containerId, playerInventory, buffer.readBlockPos(), new SimpleContainerData(DATA_SIZE));
    }

    public BasicRefineryMenu(int containerId, Inventory playerInventory, BlockPos blockPos, ContainerData data) {
        super(ModMenus.BASIC_REFINERY.get(), containerId, playerInventory, blockPos, data);
        // When the block entity at the position is not a refinery, a separate one-slot handler is
        // used so the slot count still matches the server side.
        ItemStackHandler fuel = getBlockEntity() instanceof BasicRefineryBlockEntity refinery
                ? refinery.getFuelItems()
                : new ItemStackHandler(1);
        addSlot(new SlotItemHandler(fuel, 0, 137, 17));
    }

    @Override
    protected Block getValidBlock() {
        return ModBlocks.BASIC_REFINERY.get();
    }

    public int getCrudeAmount() {
        return data.get(1);
    }

    public int getHeavyAmount() {
        return data.get(2);
    }

    /**
     * Capacity is taken from the crude tank only.
     */
    public int getTankCapacity() {
        return data.get(3);
    }

    public int getEnergy() {
        return data.get(4);
    }

    public int getEnergyCapacity() {
        return data.get(5);
    }

    public int getProgress() {
        return data.get(6);
    }

    /**
     * Clamped to at least 1 so callers can divide progress by it even while the synced value is
     * still 0.
     */
    public int getProcessTime() {
        return Math.max(1, data.get(7));
    }

    public int getBurnTicks() {
        return data.get(8);
    }

    /**
     * Each get reads the refinery at that moment, so values always reflect current state. set does
     * nothing, so writes to this data do not change the block entity. Indices outside 0 to 8 read
     * as 0.
     */
    public static ContainerData createData(BasicRefineryBlockEntity blockEntity) {
        return new ContainerData() {
            @Override
            public int get(int index) {
                return switch (index) {
                    case 0 -> blockEntity.getStatus().ordinal();
                    case 1 -> blockEntity.getCrudeTank().getFluidAmount();
                    case 2 -> blockEntity.getHeavyTank().getFluidAmount();
                    case 3 -> blockEntity.getCrudeTank().getCapacity();
                    case 4 -> blockEntity.getEnergy().getEnergyStored();
                    case 5 -> blockEntity.getEnergy().getMaxEnergyStored();
                    case 6 -> blockEntity.getProgressTicks();
                    case 7 -> blockEntity.getProcessTicks();
                    case 8 -> blockEntity.getBurnTicks();
                    default -> 0;
                };
            }

            @Override
            public void set(int index, int value) {
            }

            @Override
            public int getCount() {
                return DATA_SIZE;
            }
        };
    }
}
