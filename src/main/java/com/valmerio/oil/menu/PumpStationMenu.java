/*
 * Syncs a pump station's fluid buffer and state to its screen through four read-only int slots. On
 * the server, createData exposes status, buffer amount, buffer capacity and a pipes-compat flag.
 * On the client, the constructor takes the block position from the buffer and starts with blank
 * slots, which the getters then read.
 */
package com.valmerio.oil.menu;

import com.valmerio.oil.blockentity.PumpStationBlockEntity;
import com.valmerio.oil.compat.pipes.PipesCompat;
import com.valmerio.oil.registry.ModBlocks;
import com.valmerio.oil.registry.ModMenus;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.SimpleContainerData;
import net.minecraft.world.level.block.Block;

public class PumpStationMenu extends AbstractMachineMenu {
    /**
     * Matches indices 0 to 3 in createData; raise it together with any new index.
     */
    public static final int DATA_SIZE = 4;

    public PumpStationMenu(int containerId, Inventory playerInventory, RegistryFriendlyByteBuf buf) {
        this(containerId, playerInventory, buf.readBlockPos(), new SimpleContainerData(DATA_SIZE));
    }

    public PumpStationMenu(int containerId, Inventory playerInventory, BlockPos blockPos, ContainerData data) {
        super(ModMenus.PUMP_STATION.get(), containerId, playerInventory, blockPos, data);
    }

    @Override
    protected Block getValidBlock() {
        return ModBlocks.PUMP_STATION.get();
    }

    public int getBufferAmount() {
        return this.data.get(1);
    }

    public int getCapacity() {
        return this.data.get(2);
    }

    /**
     * Any positive value counts as active; createData only ever writes 1 or 0 here.
     */
    public boolean isCompatActive() {
        return this.data.get(3) > 0;
    }

    public static ContainerData createData(PumpStationBlockEntity blockEntity) {
        return new ContainerData() {
            @Override
            public int get(int index) {
                return switch (index) {
                    case 0 -> blockEntity.getStatus().ordinal();
                    case 1 -> blockEntity.getBuffer().getFluidAmount();
                    case 2 -> blockEntity.getBuffer().getCapacity();
                    // Comes from whether the pipes compat is loaded, not from the block entity, so
                    // every pump station reports the same value.
                    case 3 -> PipesCompat.isLoaded() ? 1 : 0;
                    default -> 0;
                };
            }

            @Override
            public void set(int index, int value) {
                // Server -> client sync only; values are set from the block entity.
            }

            @Override
            public int getCount() {
                return DATA_SIZE;
            }
        };
    }
}
