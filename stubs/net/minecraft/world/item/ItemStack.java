// Stand-in for Minecraft's ItemStack (the real one is not served by any registry): an item, a count and its damage.
package net.minecraft.world.item;

import java.util.function.Consumer;

import javax.annotation.Nullable;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.entity.FuelValues;

public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack((Item) null, 0, 0);

    @Nullable
    private final Item item;
    private int count;
    private int damage;

    public ItemStack(ItemLike item) {
        this(item, 1);
    }

    public ItemStack(ItemLike item, int count) {
        this(item.asItem(), count, 0);
    }

    private ItemStack(@Nullable Item item, int count, int damage) {
        this.item = item;
        this.count = count;
        this.damage = damage;
    }

    public boolean isEmpty() {
        return item == null || item == Items.AIR || count <= 0;
    }

    public Item getItem() {
        return isEmpty() ? Items.AIR : item;
    }

    public boolean is(Item other) {
        return getItem() == other;
    }

    public int getCount() {
        return isEmpty() ? 0 : count;
    }

    public void setCount(int count) {
        if (this != EMPTY) {
            this.count = count;
        }
    }

    public void grow(int amount) {
        setCount(count + amount);
    }

    public void shrink(int amount) {
        grow(-amount);
    }

    public int getMaxStackSize() {
        return getItem().getDefaultMaxStackSize();
    }

    public boolean isStackable() {
        return getMaxStackSize() > 1 && (!isDamageableItem() || !isDamaged());
    }

    public ItemStack copy() {
        return isEmpty() ? EMPTY : new ItemStack(item, count, damage);
    }

    public ItemStack copyWithCount(int newCount) {
        return isEmpty() ? EMPTY : new ItemStack(item, newCount, damage);
    }

    public ItemStack split(int amount) {
        int taken = Math.min(amount, getCount());
        ItemStack result = copyWithCount(taken);
        shrink(taken);
        return result;
    }

    public int getMaxDamage() {
        return getItem().getMaxDamage();
    }

    public boolean isDamageableItem() {
        return getMaxDamage() > 0;
    }

    public boolean isDamaged() {
        return isDamageableItem() && damage > 0;
    }

    public int getDamageValue() {
        return damage;
    }

    public void setDamageValue(int damage) {
        if (this != EMPTY) {
            this.damage = Math.max(0, Math.min(damage, getMaxDamage()));
        }
    }

    // Creative players don't wear items down; a stack whose damage reaches the maximum breaks (shrinks by one).
    public void hurtAndBreak(int amount, ServerLevel level, @Nullable ServerPlayer player, Consumer<Item> onBreak) {
        // Damage is added exactly as asked. Minecraft first lets enchantments such as Unbreaking
        // reduce it.
        if (!isDamageableItem() || amount <= 0 || player != null && player.hasInfiniteMaterials()) {
            return;
        }
        setDamageValue(damage + amount);
        if (damage >= getMaxDamage()) {
            Item broken = getItem();
            shrink(1);
            setDamageValue(0);
            onBreak.accept(broken);
        }
    }

    public int getBurnTime(@Nullable RecipeType<?> recipeType, FuelValues fuelValues) {
        return isEmpty() ? 0 : getItem().getBurnTime(this, recipeType, fuelValues);
    }

    // What stays behind when the stack is used up as fuel or in crafting (the bucket of a filled bucket)
    public ItemStack getCraftingRemainder() {
        return isEmpty() || getItem().craftingRemainingItem == null ? EMPTY : new ItemStack(getItem().craftingRemainingItem);
    }

    public Component getHoverName() {
        // Only the item's own name is used, since this stub keeps no custom-name component as
        // Minecraft's stack does.
        return getItem().getName(this);
    }

    public static boolean isSameItem(ItemStack a, ItemStack b) {
        return a.getItem() == b.getItem();
    }

    public static boolean isSameItemSameComponents(ItemStack a, ItemStack b) {
        // Damage is the only component compared here; Minecraft compares every data component of
        // the two stacks.
        return isSameItem(a, b) && (a.isEmpty() && b.isEmpty() || a.damage == b.damage);
    }

    public static boolean matches(ItemStack a, ItemStack b) {
        return a == b || a.getCount() == b.getCount() && isSameItemSameComponents(a, b);
    }

    @Override
    public String toString() {
        return getCount() + " " + getItem();
    }
}
