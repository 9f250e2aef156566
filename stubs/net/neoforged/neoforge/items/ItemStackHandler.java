// Stand-in for NeoForge's ItemStackHandler (the real one is not served by any registry): a fixed number of item slots.
package net.neoforged.neoforge.items;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

public class ItemStackHandler {
    protected final List<ItemStack> stacks = new ArrayList<>();

    public ItemStackHandler(int size) {
        for (int i = 0; i < size; i++) {
            stacks.add(ItemStack.EMPTY);
        }
    }

    public ItemStack getStackInSlot(int slot) {
        return stacks.get(slot);
    }

    public void setStackInSlot(int slot, ItemStack stack) {
        stacks.set(slot, stack);
        onContentsChanged(slot);
    }

    public ItemStack extractItem(int slot, int amount, boolean simulate) {
        ItemStack existing = stacks.get(slot);
        int extracted = Math.min(amount, existing.getCount());
        if (existing.isEmpty() || extracted <= 0) {
            return ItemStack.EMPTY;
        }
        ItemStack result = existing.copy();
        result.setCount(extracted);
        if (!simulate) {
            ItemStack rest = existing.copy();
            rest.setCount(existing.getCount() - extracted);
            stacks.set(slot, rest.isEmpty() ? ItemStack.EMPTY : rest);
            onContentsChanged(slot);
        }
        return result;
    }

    public int getSlotLimit(int slot) {
        return 99;
    }

    public boolean isItemValid(int slot, ItemStack stack) {
        return true;
    }

    protected void onContentsChanged(int slot) {
    }

    /**
     * Saves only each item's id and count, so data components are dropped, unlike NeoForge, which
     * saves whole stacks.
     */
    public void serialize(ValueOutput output) {
        output.putInt("Size", stacks.size());
        for (int i = 0; i < stacks.size(); i++) {
            ItemStack stack = stacks.get(i);
            if (!stack.isEmpty()) {
                ValueOutput slot = output.child("Slot" + i);
                slot.putString("id", BuiltInRegistries.ITEM.getKey(stack.getItem()).toString());
                slot.putInt("count", stack.getCount());
            }
        }
    }

    /**
     * Ignores the saved Size and keeps the slot count from the constructor, unlike NeoForge, which
     * resizes to it first.
     */
    public void deserialize(ValueInput input) {
        for (int i = 0; i < stacks.size(); i++) {
            ValueInput slot = input.childOrEmpty("Slot" + i);
            String id = slot.getStringOr("id", "");
            Item item = id.isEmpty() ? null : BuiltInRegistries.ITEM.getValue(Identifier.parse(id));
            int count = slot.getIntOr("count", 0);
            stacks.set(i, item == null || count <= 0 ? ItemStack.EMPTY : new ItemStack(item, count));
        }
    }
}
