// Stand-in for Minecraft's Player (the real one is not served by any registry): inventory, hands, game mode, cooldowns, chat and menus.
package net.minecraft.world.entity.player;

import java.util.OptionalInt;
import java.util.function.Consumer;

import javax.annotation.Nullable;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.item.ItemCooldowns;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * Unlike Minecraft's Player, the game mode here is a single creative flag, so isSpectator always
 * gives false and chat goes to standard output.
 */
public abstract class Player extends LivingEntity {
    // NeoForge: the part of the persistent data that a respawned player keeps
    public static final String PERSISTED_NBT_TAG = "PlayerPersisted";
    private final Inventory inventory = new Inventory(this);
    private final Abilities abilities = new Abilities();
    private final ItemCooldowns cooldowns = new ItemCooldowns();
    private ItemStack offhandItem = ItemStack.EMPTY;
    private boolean creative;
    public final InventoryMenu inventoryMenu = new InventoryMenu(inventory);
    // The open menu; the inventory menu while no other is open
    public AbstractContainerMenu containerMenu = inventoryMenu;

    protected Player(Level level) {
        super(level, 0.6F, 1.8F);
    }

    public Inventory getInventory() {
        return inventory;
    }

    public Abilities getAbilities() {
        return abilities;
    }

    public ItemCooldowns getCooldowns() {
        return cooldowns;
    }

    public boolean isCreative() {
        return creative;
    }

    public void setCreative(boolean creative) {
        this.creative = creative;
        abilities.instabuild = creative;
        abilities.mayfly = creative;
        abilities.invulnerable = creative;
        if (!creative) {
            abilities.flying = false;
        }
    }

    public boolean isSpectator() {
        return false;
    }

    public boolean hasInfiniteMaterials() {
        return abilities.instabuild;
    }

    @Override
    public ItemStack getItemInHand(InteractionHand hand) {
        return hand == InteractionHand.MAIN_HAND ? inventory.getSelectedItem() : offhandItem;
    }

    @Override
    public void setItemInHand(InteractionHand hand, ItemStack stack) {
        if (hand == InteractionHand.MAIN_HAND) {
            inventory.setSelectedItem(stack);
        } else {
            offhandItem = stack;
        }
    }

    /**
     * Prints to standard output, where Minecraft sends the message to the player's client.
     */
    public void sendSystemMessage(Component message) {
        System.out.println("[chat] " + message.getString());
    }

    public void sendOverlayMessage(Component message) {
        System.out.println("[actionbar] " + message.getString());
    }

    /**
     * throwRandomly is ignored and the entity gets no motion or pickup delay in this stub, unlike
     * Minecraft, which throws the stack forward or in a random direction.
     */
    @Nullable
    public ItemEntity drop(ItemStack stack, boolean throwRandomly) {
        if (stack.isEmpty()) {
            return null;
        }
        ItemEntity entity = new ItemEntity(level(), getX(), getEyeY() - 0.3D, getZ(), stack.copy());
        level().addFreshEntity(entity);
        return entity;
    }

    public OptionalInt openMenu(@Nullable MenuProvider provider) {
        return openMenu(provider, buffer -> {
        });
    }

    // Menus are opened by the server player; elsewhere this does nothing
    public OptionalInt openMenu(@Nullable MenuProvider provider, Consumer<RegistryFriendlyByteBuf> extraDataWriter) {
        return OptionalInt.empty();
    }

    public void closeContainer() {
        AbstractContainerMenu menu = containerMenu;
        if (menu != inventoryMenu) {
            containerMenu = inventoryMenu;
            menu.removed(this);
        }
    }

    // The client player mirrors the server one each tick
    public void copyStateFrom(Player other) {
        setPos(other.getX(), other.getY(), other.getZ());
        setDeltaMovement(other.getDeltaMovement());
        inventory.replaceWith(other.inventory);
        offhandItem = other.offhandItem.copy();
        setCreative(other.creative);
        abilities.flying = other.abilities.flying;
        getActiveEffects().clear();
        other.getActiveEffects().forEach(effect -> addEffect(new MobEffectInstance(effect)));
    }
}
