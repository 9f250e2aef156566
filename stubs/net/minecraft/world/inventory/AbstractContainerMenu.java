// Stand-in for Minecraft's AbstractContainerMenu (the real one is not served by any registry): slots and synced data of an open menu.
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.core.NonNullList;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public abstract class AbstractContainerMenu {
    public final NonNullList<Slot> slots = NonNullList.create();
    private final List<DataSlot> dataSlots = new ArrayList<>();
    @Nullable
    private final MenuType<?> menuType;
    public final int containerId;
    // The stack on the mouse cursor
    private ItemStack carried = ItemStack.EMPTY;

    protected AbstractContainerMenu(@Nullable MenuType<?> menuType, int containerId) {
        this.menuType = menuType;
        this.containerId = containerId;
    }

    public MenuType<?> getType() {
        if (menuType == null) {
            throw new UnsupportedOperationException("Unable to construct this menu by type");
        }
        return menuType;
    }

    protected Slot addSlot(Slot slot) {
        slot.index = slots.size();
        slots.add(slot);
        return slot;
    }

    protected DataSlot addDataSlot(DataSlot dataSlot) {
        dataSlots.add(dataSlot);
        return dataSlot;
    }

    protected void addDataSlots(ContainerData data) {
        for (int i = 0; i < data.getCount(); i++) {
            addDataSlot(DataSlot.forContainer(data, i));
        }
    }

    // The player's 27 inventory slots in 3 rows at top, then the hotbar 58 below top
    protected void addStandardInventorySlots(Container container, int left, int top) {
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                addSlot(new Slot(container, col + (row + 1) * 9, left + col * 18, top + row * 18));
            }
        }
        for (int col = 0; col < 9; col++) {
            addSlot(new Slot(container, col, left + col * 18, top + 58));
        }
    }

    public Slot getSlot(int index) {
        return slots.get(index);
    }

    public void setData(int index, int value) {
        dataSlots.get(index).set(value);
    }

    public ItemStack getCarried() {
        return carried;
    }

    // What the server sends the client menu each tick: data slots by index, then changed slot contents and the cursor
    public void syncTo(AbstractContainerMenu clientMenu) {
        clientMenu.carried = carried.copy();
        for (int i = 0; i < Math.min(dataSlots.size(), clientMenu.dataSlots.size()); i++) {
            clientMenu.setData(i, dataSlots.get(i).get());
        }
        for (int i = 0; i < Math.min(slots.size(), clientMenu.slots.size()); i++) {
            ItemStack server = slots.get(i).getItem();
            Slot client = clientMenu.slots.get(i);
            if (!ItemStack.matches(server, client.getItem())) {
                client.set(server.copy());
            }
        }
    }

    public abstract ItemStack quickMoveStack(Player player, int index);

    public abstract boolean stillValid(Player player);

    public boolean clickMenuButton(Player player, int id) {
        return false;
    }

    // A left click on a slot as the server runs it. Shift: the menu's quickMoveStack. Else an empty cursor picks the slot's stack
    // up; a carried stack goes into a slot that may take it, merging with the same item up to the slot's limit or swapping.
    public void clicked(int slotIndex, boolean quickMove, Player player) {
        Slot slot = slots.get(slotIndex);
        ItemStack here = slot.getItem();
        if (quickMove) {
            quickMoveStack(player, slotIndex);
        } else if (carried.isEmpty()) {
            if (!here.isEmpty()) {
                carried = slot.remove(here.getCount());
                slot.onTake(player, carried);
            }
        } else if (slot.mayPlace(carried)) {
            if (here.isEmpty() || ItemStack.isSameItemSameComponents(carried, here)) {
                moveItemStackTo(carried, slotIndex, slotIndex + 1, false);
            } else if (carried.getCount() <= slot.getMaxStackSize(carried)) {
                ItemStack taken = here.copy();
                slot.setByPlayer(carried);
                carried = taken;
            }
        }
    }

    // On the server, a stack still on the cursor goes back into the player's inventory; what has no room drops
    public void removed(Player player) {
        if (player instanceof ServerPlayer && !carried.isEmpty()) {
            player.getInventory().add(carried);
            player.drop(carried, false);
            carried = ItemStack.EMPTY;
        }
    }

    // Vanilla's merge: first into matching stacks, then into the first empty slot that accepts the stack
    protected boolean moveItemStackTo(ItemStack stack, int startIndex, int endIndex, boolean reverseDirection) {
        boolean moved = false;
        if (stack.isStackable()) {
            int i = reverseDirection ? endIndex - 1 : startIndex;
            while (!stack.isEmpty() && (reverseDirection ? i >= startIndex : i < endIndex)) {
                Slot slot = slots.get(i);
                ItemStack here = slot.getItem();
                if (!here.isEmpty() && ItemStack.isSameItemSameComponents(stack, here)) {
                    int total = here.getCount() + stack.getCount();
                    int max = slot.getMaxStackSize(here);
                    if (total <= max) {
                        stack.setCount(0);
                        here.setCount(total);
                        slot.setChanged();
                        moved = true;
                    } else if (here.getCount() < max) {
                        stack.shrink(max - here.getCount());
                        here.setCount(max);
                        slot.setChanged();
                        moved = true;
                    }
                }
                i += reverseDirection ? -1 : 1;
            }
        }
        if (!stack.isEmpty()) {
            int i = reverseDirection ? endIndex - 1 : startIndex;
            while (reverseDirection ? i >= startIndex : i < endIndex) {
                Slot slot = slots.get(i);
                if (slot.getItem().isEmpty() && slot.mayPlace(stack)) {
                    slot.setByPlayer(stack.split(Math.min(stack.getCount(), slot.getMaxStackSize(stack))));
                    slot.setChanged();
                    moved = true;
                    break;
                }
                i += reverseDirection ? -1 : 1;
            }
        }
        return moved;
    }
}
