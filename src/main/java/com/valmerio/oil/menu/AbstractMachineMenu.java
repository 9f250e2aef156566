/*
 * Base menu for machine blocks. It registers the machine's ContainerData and then the player's 36
 * inventory slots, so subclass machine slots start at index 36. The menu stays valid while the
 * stored position still holds the subclass's block and the player is within 8 blocks of its
 * centre. The status is read from data slot 0, and shift-clicks move stacks between the player
 * section and the machine section.
 */
package com.valmerio.oil.menu;

import com.valmerio.oil.blockentity.MachineStatus;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;

public abstract class AbstractMachineMenu extends AbstractContainerMenu {
    // Player slots come first (27 inventory, then 9 hotbar 58 px below their top); subclasses add the machine's after them
    private static final int PLAYER_INVENTORY_END = 27;
    /**
     * Slot indices below this are the player's; those from here to slots.size() belong to the
     * machine.
     */
    private static final int PLAYER_SLOT_COUNT = 36;
    private static final int PLAYER_SLOTS_X = 18;
    private static final int PLAYER_INVENTORY_Y = 135;
    /**
     * 8 squared, measured from the centre of the block.
     */
    private static final double MAX_USE_DISTANCE_SQR = 64.0D;

    protected final ContainerData data;
    private final Level level;
    private final BlockPos blockPos;

    protected AbstractMachineMenu(MenuType<?> menuType, int containerId, Inventory playerInventory, BlockPos blockPos, ContainerData data) {
        super(menuType, containerId);
        this.data = data;
        this.level = playerInventory.player.level();
        this.blockPos = blockPos;
        // Registering the data slots makes the container sync these values to the client.
        addDataSlots(data);
        addStandardInventorySlots(playerInventory, PLAYER_SLOTS_X, PLAYER_INVENTORY_Y);
    }

    protected abstract Block getValidBlock();

    public MachineStatus getStatus() {
        MachineStatus[] values = MachineStatus.values();
        // Clamps data slot 0 into the enum's range, so -1 maps to the first status and any value
        // past the end maps to the last, rather than throwing.
        return values[Math.max(0, Math.min(values.length - 1, data.get(0)))];
    }

    @Nullable
    public BlockEntity getBlockEntity() {
        // Looked up fresh on each call; null if the block entity is gone.
        return level.getBlockEntity(blockPos);
    }

    @Override
    public boolean stillValid(Player player) {
        return level.getBlockState(blockPos).is(getValidBlock())
                && player.distanceToSqr(blockPos.getX() + 0.5D, blockPos.getY() + 0.5D, blockPos.getZ() + 0.5D) <= MAX_USE_DISTANCE_SQR;
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        Slot slot = slots.get(index);
        if (!slot.hasItem()) {
            return ItemStack.EMPTY;
        }

        ItemStack stack = slot.getItem();
        ItemStack original = stack.copy();
        // Machine slots go to the player slots, filled in reverse, so slot 35 (the hotbar end) is
        // tried first. Player slots go into the machine slots in forward order.
        if (index >= PLAYER_SLOT_COUNT) {
            if (!moveItemStackTo(stack, 0, PLAYER_SLOT_COUNT, true)) {
                return ItemStack.EMPTY;
            }
        } else if (!moveItemStackTo(stack, PLAYER_SLOT_COUNT, slots.size(), false)) {
            // Nothing in the machine takes it: shuffle between the inventory and the hotbar as vanilla does
            boolean moved = index < PLAYER_INVENTORY_END
                    ? moveItemStackTo(stack, PLAYER_INVENTORY_END, PLAYER_SLOT_COUNT, false)
                    : moveItemStackTo(stack, 0, PLAYER_INVENTORY_END, false);
            if (!moved) {
                return ItemStack.EMPTY;
            }
        }

        // An emptied source slot is set to EMPTY; a partly moved slot is only marked changed.
        if (stack.isEmpty()) {
            slot.set(ItemStack.EMPTY);
        } else {
            slot.setChanged();
        }
        // Returning EMPTY when nothing moved tells the caller to stop repeating the shift-click.
        if (stack.getCount() == original.getCount()) {
            return ItemStack.EMPTY;
        }
        // onTake runs only after some of the stack has actually moved.
        slot.onTake(player, stack);
        return original;
    }
}
