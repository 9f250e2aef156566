/*
 * Links a distillation column controller to its screen through 14 int slots. On the server,
 * createData wraps the block entity so each slot is read live. On the client, the constructor
 * starts from a blank SimpleContainerData of the same size, and the getters read from it.
 * clickMenuButton is the only path back: button ids 0 to 2 each step one output side through
 * OUTPUT_SIDE_SEQUENCE.
 */
package com.valmerio.oil.menu;

import com.valmerio.oil.blockentity.DistillationColumnBlockEntity;
import com.valmerio.oil.registry.ModBlocks;
import com.valmerio.oil.registry.ModMenus;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.SimpleContainerData;
import net.minecraft.world.level.block.Block;

public class DistillationMenu extends AbstractMachineMenu {
    /**
     * Must equal the number of indices handled in createData, 0 to 13, and also sizes the client's
     * blank container, so adding a synced value means raising it.
     */
    public static final int DATA_SIZE = 14;
    private static final Direction[] OUTPUT_SIDE_SEQUENCE = {
            Direction.WEST, Direction.EAST, Direction.UP,
            Direction.DOWN, Direction.SOUTH, Direction.NORTH
    };

    public DistillationMenu(int containerId, Inventory playerInventory, RegistryFriendlyByteBuf buf) {
        // Only a block position is read from the buffer; every number the screen shows comes from
        // the data slots, which start blank here.
        this(containerId, playerInventory, buf.readBlockPos(), new SimpleContainerData(DATA_SIZE));
    }

    public DistillationMenu(int containerId, Inventory playerInventory, BlockPos blockPos, ContainerData data) {
        super(ModMenus.DISTILLATION.get(), containerId, playerInventory, blockPos, data);
    }

    @Override
    protected Block getValidBlock() {
        return ModBlocks.DISTILLATION_COLUMN_CONTROLLER.get();
    }

    public int getCrudeAmount() {
        return this.data.get(1);
    }

    public int getHeavyAmount() {
        return this.data.get(2);
    }

    public int getLightAmount() {
        return this.data.get(3);
    }

    public int getPetroleumAmount() {
        return this.data.get(4);
    }

    /**
     * Reports the crude tank's capacity from index 5; no capacity is synced for the heavy, light
     * or petroleum tanks.
     */
    public int getTankCapacity() {
        return this.data.get(5);
    }

    public int getEnergy() {
        return this.data.get(6);
    }

    public int getEnergyCapacity() {
        return this.data.get(7);
    }

    public int getProgress() {
        return this.data.get(8);
    }

    /**
     * Clamped to at least 1, so a synced 0 reads as 1 and progress divided by it stays defined;
     * 200 stays 200.
     */
    public int getProcessTime() {
        return Math.max(1, this.data.get(9));
    }

    public int getColumnHeight() {
        return this.data.get(10);
    }

    public Direction getHeavyOutputSide() {
        return directionFromData(11, Direction.DOWN);
    }

    public Direction getLightOutputSide() {
        return directionFromData(12, Direction.EAST);
    }

    public Direction getPetroleumOutputSide() {
        return directionFromData(13, Direction.UP);
    }

    /**
     * Turns a synced ordinal back into a Direction by indexing Direction.values(); anything
     * outside 0 to 5, such as -1 or 6, gives the caller's fallback instead of throwing.
     */
    private Direction directionFromData(int index, Direction fallback) {
        int ordinal = this.data.get(index);
        Direction[] values = Direction.values();
        return ordinal >= 0 && ordinal < values.length ? values[ordinal] : fallback;
    }

    @Override
    public boolean clickMenuButton(Player player, int id) {
        if (!(this.getBlockEntity() instanceof DistillationColumnBlockEntity blockEntity)) {
            return false;
        }

        // Ids 0, 1 and 2 pick the heavy, light and petroleum output, as in currentSide; any other
        // id is ignored.
        if (id < 0 || id > 2) {
            return false;
        }

        // The side is read from the block entity rather than the synced slots, so the step starts
        // from the server's current value.
        Direction next = nextSide(currentSide(blockEntity, id));
        blockEntity.setOutputSide(id, next);
        return true;
    }

    private static Direction currentSide(DistillationColumnBlockEntity blockEntity, int outputIndex) {
        return switch (outputIndex) {
            case 0 -> blockEntity.getHeavyOutputSide();
            case 1 -> blockEntity.getLightOutputSide();
            case 2 -> blockEntity.getPetroleumOutputSide();
            default -> Direction.UP;
        };
    }

    private static Direction nextSide(Direction current) {
        for (int i = 0; i < OUTPUT_SIDE_SEQUENCE.length; i++) {
            if (OUTPUT_SIDE_SEQUENCE[i] == current) {
                // The modulo wraps the last entry to the first: DOWN at index 3 gives SOUTH, and
                // NORTH at index 5 gives (5 + 1) % 6 = 0, which is WEST.
                return OUTPUT_SIDE_SEQUENCE[(i + 1) % OUTPUT_SIDE_SEQUENCE.length];
            }
        }

        // The sequence holds all six directions, so this is reached only for a side not in it,
        // such as null, which restarts at WEST.
        return OUTPUT_SIDE_SEQUENCE[0];
    }

    public static ContainerData createData(DistillationColumnBlockEntity blockEntity) {
        return new ContainerData() {
            @Override
            public int get(int index) {
                // Each call reads the block entity afresh, and directions go out as enum ordinals.
                return switch (index) {
                    case 0 -> blockEntity.getStatus().ordinal();
                    case 1 -> blockEntity.getCrudeTank().getFluidAmount();
                    case 2 -> blockEntity.getHeavyTank().getFluidAmount();
                    case 3 -> blockEntity.getLightTank().getFluidAmount();
                    case 4 -> blockEntity.getPetroleumTank().getFluidAmount();
                    case 5 -> blockEntity.getCrudeTank().getCapacity();
                    case 6 -> blockEntity.getEnergy().getEnergyStored();
                    case 7 -> blockEntity.getEnergy().getMaxEnergyStored();
                    case 8 -> blockEntity.getProgressTicks();
                    case 9 -> blockEntity.getTargetProcessTicks();
                    case 10 -> blockEntity.getColumnHeight();
                    case 11 -> blockEntity.getHeavyOutputSide().ordinal();
                    case 12 -> blockEntity.getLightOutputSide().ordinal();
                    case 13 -> blockEntity.getPetroleumOutputSide().ordinal();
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
