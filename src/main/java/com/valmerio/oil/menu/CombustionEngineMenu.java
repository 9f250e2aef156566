/*
 * Menu for the combustion engine controller. It has no item slots of its own and exposes fourteen
 * synced integers through typed getters. Tank contents are sent as amounts plus numeric fluid
 * registry ids, because ContainerData carries only ints. The client constructor reads the block
 * position from the buffer and starts from zeroed data until the server's values arrive. Index 0
 * holds the status ordinal and has no getter here.
 */
package com.valmerio.oil.menu;

import com.valmerio.oil.blockentity.CombustionEngineBlockEntity;
import com.valmerio.oil.registry.ModBlocks;
import com.valmerio.oil.registry.ModMenus;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.SimpleContainerData;
import net.minecraft.world.level.block.Block;

public class CombustionEngineMenu extends AbstractMachineMenu {
    /**
     * Must equal the client SimpleContainerData size and getCount below, so each index means the
     * same slot on both sides.
     */
    public static final int DATA_SIZE = 14;

    public CombustionEngineMenu(int containerId, Inventory playerInventory, RegistryFriendlyByteBuf buffer) {
        this(containerId, playerInventory, buffer.readBlockPos(), new SimpleContainerData(DATA_SIZE));
    }

    public CombustionEngineMenu(int containerId, Inventory playerInventory, BlockPos blockPos, ContainerData data) {
        super(ModMenus.COMBUSTION_ENGINE.get(), containerId, playerInventory, blockPos, data);
    }

    @Override
    protected Block getValidBlock() {
        return ModBlocks.COMBUSTION_ENGINE_CONTROLLER.get();
    }

    public int getFuelAmount() {
        return data.get(1);
    }

    public int getWaterAmount() {
        return data.get(2);
    }

    /**
     * Capacity comes from the fuel tank; the water amount is also reported against this one value.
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

    public int getHeat() {
        return data.get(6);
    }

    public int getMaxHeat() {
        return data.get(7);
    }

    public int getBurnProgress() {
        return data.get(8);
    }

    /**
     * Clamped to at least 1 so a burn-progress fraction never divides by zero before the first
     * sync, when every value is 0.
     */
    public int getBurnInterval() {
        return Math.max(1, data.get(9));
    }

    /**
     * Holds -1 when the fuel tank is empty; otherwise it is the fluid's numeric id in the built-in
     * fluid registry.
     */
    public int getFuelFluidId() {
        return data.get(10);
    }

    public int getWaterFluidId() {
        return data.get(11);
    }

    public int getLastOutputPerTick() {
        return data.get(12);
    }

    /**
     * Also clamped to 1, so a ratio of last output to capacity stays defined when the synced value
     * is 0.
     */
    public int getOutputCapacity() {
        return Math.max(1, data.get(13));
    }

    /**
     * Each get reads the engine at that moment. set ignores writes, so nothing on the client can
     * change the engine through this data. Indices outside 0 to 13 read as 0.
     */
    public static ContainerData createData(CombustionEngineBlockEntity blockEntity) {
        return new ContainerData() {
            @Override
            public int get(int index) {
                return switch (index) {
                    case 0 -> blockEntity.getStatus().ordinal();
                    case 1 -> blockEntity.getFuelTank().getFluidAmount();
                    case 2 -> blockEntity.getWaterTank().getFluidAmount();
                    case 3 -> blockEntity.getFuelTank().getCapacity();
                    case 4 -> blockEntity.getEnergy().getEnergyStored();
                    case 5 -> blockEntity.getEnergy().getMaxEnergyStored();
                    case 6 -> blockEntity.getHeat();
                    case 7 -> blockEntity.getMaxHeat();
                    case 8 -> blockEntity.getBurnProgress();
                    case 9 -> blockEntity.getBurnInterval();
                    // An empty tank is sent as -1 rather than any registry id, so the client can
                    // tell "no fluid" apart from every real id.
                    case 10 -> blockEntity.getFuelTank().getFluid().isEmpty() ? -1 : BuiltInRegistries.FLUID.getId(blockEntity.getFuelTank().getFluid().getFluid());
                    case 11 -> blockEntity.getWaterTank().getFluid().isEmpty() ? -1 : BuiltInRegistries.FLUID.getId(blockEntity.getWaterTank().getFluid().getFluid());
                    case 12 -> blockEntity.getLastOutputPerTick();
                    case 13 -> blockEntity.getOutputCapacity();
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
