// Stand-in for Minecraft's Inventory (the real one is not served by any registry): 36 slots (0-8 the hotbar) and the selected slot.
package net.minecraft.world.entity.player;

import net.minecraft.core.NonNullList;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

public class Inventory implements Container {
    public static final int INVENTORY_SIZE = 36;
    public static final int HOTBAR_SIZE = 9;

    public final Player player;
    private final NonNullList<ItemStack> items = NonNullList.withSize(INVENTORY_SIZE, ItemStack.EMPTY);
    private int selected;

    public Inventory(Player player) {
        this.player = player;
    }

    public int getSelectedSlot() {
        return selected;
    }

    public void setSelectedSlot(int slot) {
        if (slot < 0 || slot >= HOTBAR_SIZE) {
            throw new IllegalArgumentException("Invalid hotbar slot " + slot);
        }
        selected = slot;
    }

    public ItemStack getSelectedItem() {
        return items.get(selected);
    }

    public void setSelectedItem(ItemStack stack) {
        items.set(selected, stack);
    }

    // Fills matching stacks (the selected one first), then free slots; the stack shrinks by what went in
    public boolean add(ItemStack stack) {
        if (stack.isEmpty()) {
            return false;
        }
        int before = stack.getCount();
        mergeInto(selected, stack);
        for (int i = 0; i < INVENTORY_SIZE && !stack.isEmpty(); i++) {
            mergeInto(i, stack);
        }
        for (int i = 0; i < INVENTORY_SIZE && !stack.isEmpty(); i++) {
            if (items.get(i).isEmpty()) {
                int moved = Math.min(stack.getCount(), getMaxStackSize(stack));
                items.set(i, stack.split(moved));
            }
        }
        if (!stack.isEmpty() && player.hasInfiniteMaterials()) {
            stack.setCount(0);
            return true;
        }
        return stack.getCount() < before;
    }

    private void mergeInto(int slot, ItemStack stack) {
        ItemStack here = items.get(slot);
        if (here.isEmpty() || !ItemStack.isSameItemSameComponents(here, stack)) {
            return;
        }
        int moved = Math.min(stack.getCount(), getMaxStackSize(here) - here.getCount());
        if (moved > 0) {
            here.grow(moved);
            stack.shrink(moved);
        }
    }

    // Makes this inventory a copy of another (the client's view of the server inventory)
    public void replaceWith(Inventory other) {
        for (int i = 0; i < INVENTORY_SIZE; i++) {
            items.set(i, other.items.get(i).copy());
        }
        selected = other.selected;
    }

    @Override
    public int getContainerSize() {
        // Only the 36 item slots count toward the size in this stub, while Minecraft's inventory
        // also counts its armor and offhand slots.
        return INVENTORY_SIZE;
    }

    @Override
    public ItemStack getItem(int slot) {
        return slot >= 0 && slot < INVENTORY_SIZE ? items.get(slot) : ItemStack.EMPTY;
    }

    @Override
    public ItemStack removeItem(int slot, int amount) {
        ItemStack stack = getItem(slot);
        return stack.isEmpty() || amount <= 0 ? ItemStack.EMPTY : stack.split(amount);
    }

    @Override
    public ItemStack removeItemNoUpdate(int slot) {
        ItemStack stack = getItem(slot);
        items.set(slot, ItemStack.EMPTY);
        return stack;
    }

    @Override
    public void setItem(int slot, ItemStack stack) {
        items.set(slot, stack);
    }

    @Override
    public boolean stillValid(Player player) {
        // This stub compares identity only, unlike Minecraft, which also rejects a player that is
        // removed or too far away.
        return player == this.player;
    }
}
