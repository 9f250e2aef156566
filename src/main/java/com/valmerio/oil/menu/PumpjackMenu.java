/*
 * Carries a pumpjack controller's tank, pumping cycle, source yield and chunkloading flags to its
 * screen as eight int slots. On the server, createData reads them live from the block entity and
 * the config. On the client, the constructor builds a blank set of the same size and reads the
 * block position from the opening buffer.
 */
package com.valmerio.oil.menu;

import com.valmerio.oil.blockentity.PumpjackBlockEntity;
import com.valmerio.oil.config.ModConfigs;
import com.valmerio.oil.registry.ModBlocks;
import com.valmerio.oil.registry.ModMenus;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.SimpleContainerData;
import net.minecraft.world.level.block.Block;

public class PumpjackMenu extends AbstractMachineMenu {
    /**
     * Must cover indices 0 to 7 handled in createData.
     */
    public static final int DATA_SIZE = 8;

    public PumpjackMenu(int containerId, Inventory playerInventory, RegistryFriendlyByteBuf buf) {
        this(containerId, playerInventory, buf.readBlockPos(), new SimpleContainerData(DATA_SIZE));
    }

    public PumpjackMenu(int containerId, Inventory playerInventory, BlockPos blockPos, ContainerData data) {
        super(ModMenus.PUMPJACK.get(), containerId, playerInventory, blockPos, data);
    }

    @Override
    protected Block getValidBlock() {
        return ModBlocks.PUMPJACK_CONTROLLER.get();
    }

    public int getTankAmount() {
        return this.data.get(1);
    }

    public int getTankCapacity() {
        return this.data.get(2);
    }

    public int getCycleProgress() {
        return this.data.get(3);
    }

    /**
     * Clamped to at least 1, so a cycle interval of 0 reads as 1 and a ratio of getCycleProgress
     * to it stays defined.
     */
    public int getCycleMax() {
        return Math.max(1, this.data.get(4));
    }

    public int getSourceYield() {
        return this.data.get(5);
    }

    /**
     * Booleans travel as 1 or 0; any positive value reads as true.
     */
    public boolean isChunkloading() {
        return this.data.get(6) > 0;
    }

    /**
     * Reports the server config switch, while isChunkloading reports whether this pumpjack itself
     * keeps chunks loaded.
     */
    public boolean isChunkloadingAvailable() {
        return this.data.get(7) > 0;
    }

    public static ContainerData createData(PumpjackBlockEntity blockEntity) {
        return new ContainerData() {
            @Override
            public int get(int index) {
                return switch (index) {
                    case 0 -> blockEntity.getStatus().ordinal();
                    case 1 -> blockEntity.getTank().getFluidAmount();
                    case 2 -> blockEntity.getTank().getCapacity();
                    case 3 -> blockEntity.getCycleTimer();
                    case 4 -> blockEntity.getCycleInterval();
                    case 5 -> blockEntity.getCurrentSourceYield();
                    case 6 -> blockEntity.shouldKeepChunksLoaded() ? 1 : 0;
                    // Read from the server config rather than the block entity, so every pumpjack
                    // reports the same value.
                    case 7 -> ModConfigs.PUMPJACK_CHUNKLOADING.get() ? 1 : 0;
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
