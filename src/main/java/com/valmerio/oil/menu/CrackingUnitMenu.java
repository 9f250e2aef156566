/*
 * Menu for the cracking unit. It adds two item slots backed by the unit's item handler and exposes
 * twelve synced integers through typed getters. Three tank amounts share one capacity value, and
 * the oil and output fluids are sent as numeric registry ids, with -1 for an empty tank. The
 * client constructor reads the block position from the buffer and starts from zeroed data that
 * syncing fills in. Index 0 holds the status ordinal and has no getter here.
 */
package com.valmerio.oil.menu;

import com.valmerio.oil.blockentity.CrackingUnitBlockEntity;
import com.valmerio.oil.registry.ModBlocks;
import com.valmerio.oil.registry.ModMenus;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.SimpleContainerData;
import net.minecraft.world.level.block.Block;
import net.neoforged.neoforge.items.ItemStackHandler;
import net.neoforged.neoforge.items.SlotItemHandler;

public class CrackingUnitMenu extends AbstractMachineMenu {
    /**
     * Must match the client SimpleContainerData size and getCount in createData, or the getters
     * would read the wrong indices.
     */
    public static final int DATA_SIZE = 12;

    public CrackingUnitMenu(int containerId, Inventory playerInventory, RegistryFriendlyByteBuf buffer) {
        this(containerId, playerInventory, buffer.readBlockPos(), new SimpleContainerData(DATA_SIZE));
    }

    public CrackingUnitMenu(int containerId, Inventory playerInventory, BlockPos blockPos, ContainerData data) {
        super(ModMenus.CRACKING_UNIT.get(), containerId, playerInventory, blockPos, data);
        // When the block entity is not a cracking unit, a separate two-slot handler keeps the slot
        // count the same as on the server.
        ItemStackHandler items = getBlockEntity() instanceof CrackingUnitBlockEntity crackingUnit ? crackingUnit.getItems() : new ItemStackHandler(2);
        // Handler slot 0 sits at x 120 and handler slot 1 at x 144, both on row y 17.
        addSlot(new SlotItemHandler(items, 0, 120, 17));
        addSlot(new SlotItemHandler(items, 1, 144, 17));
    }

    @Override
    protected Block getValidBlock() {
        return ModBlocks.CRACKING_UNIT.get();
    }

    public int getOilAmount() {
        return data.get(1);
    }

    public int getWaterAmount() {
        return data.get(2);
    }

    public int getOutputAmount() {
        return data.get(3);
    }

    /**
     * Taken from the oil tank alone; the water and output amounts are shown against this same
     * figure.
     */
    public int getTankCapacity() {
        return data.get(4);
    }

    public int getEnergy() {
        return data.get(5);
    }

    public int getEnergyCapacity() {
        return data.get(6);
    }

    public int getProgress() {
        return data.get(7);
    }

    /**
     * Clamped to at least 1 so progress can be divided by it while the synced value is still 0.
     */
    public int getProcessTime() {
        return Math.max(1, data.get(8));
    }

    public int getBurnTicks() {
        return data.get(9);
    }

    /**
     * -1 means the oil tank is empty; otherwise it is the fluid's built-in registry id. No id is
     * synced for the water tank.
     */
    public int getOilFluidId() {
        return data.get(10);
    }

    public int getOutputFluidId() {
        return data.get(11);
    }

    /**
     * Values are read from the cracking unit on each get. set is empty, so the data cannot be
     * written back to the block entity. Indices outside 0 to 11 return 0.
     */
    public static ContainerData createData(CrackingUnitBlockEntity blockEntity) {
        return new ContainerData() {
            @Override
            public int get(int index) {
                return switch (index) {
                    case 0 -> blockEntity.getStatus().ordinal();
                    case 1 -> blockEntity.getOilTank().getFluidAmount();
                    case 2 -> blockEntity.getWaterTank().getFluidAmount();
                    case 3 -> blockEntity.getOutputTank().getFluidAmount();
                    case 4 -> blockEntity.getOilTank().getCapacity();
                    case 5 -> blockEntity.getEnergy().getEnergyStored();
                    case 6 -> blockEntity.getEnergy().getMaxEnergyStored();
                    case 7 -> blockEntity.getProgressTicks();
                    case 8 -> blockEntity.getProcessTicks();
                    case 9 -> blockEntity.getBurnTicks();
                    case 10 -> blockEntity.getOilTank().getFluid().isEmpty() ? -1 : BuiltInRegistries.FLUID.getId(blockEntity.getOilTank().getFluid().getFluid());
                    // The output tank's fluid is sent as its registry id, or -1 when empty, in the
                    // same way as the oil tank on the line above.
                    case 11 -> blockEntity.getOutputTank().getFluid().isEmpty() ? -1 : BuiltInRegistries.FLUID.getId(blockEntity.getOutputTank().getFluid().getFluid());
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
