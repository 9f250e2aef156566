/*
 * Shared base for machine block entities. It holds a status that is saved by name, reloaded with
 * IDLE as the fallback, and pushed to clients whenever it changes, and it sends its whole saved
 * data as the client update. It also supplies menu defaults for subclasses to replace: the display
 * name is the block's name, opening is allowed, and the menu is null.
 */
package com.valmerio.oil.blockentity;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

public abstract class AbstractMachineBlockEntity extends BlockEntity implements MenuProvider {
    /**
     * Starts at IDLE. Changing it through setStatus makes the save flag and the client sync
     * follow.
     */
    protected MachineStatus status = MachineStatus.IDLE;

    protected AbstractMachineBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState blockState) {
        super(type, pos, blockState);
    }

    public MachineStatus getStatus() {
        return status;
    }

    public void setStatus(MachineStatus status) {
        // Setting the same status again returns early, so no save mark or client packet goes out.
        if (this.status == status) {
            return;
        }
        this.status = status;
        // setChanged marks the entity dirty so the new status is written on the next save.
        setChanged();
        syncToClient();
    }

    public boolean canOpenMenu() {
        return true;
    }

    // Offered the held item before the block falls back to opening the menu; true when it was used up here
    public boolean tryHandleHeldItem(Player player, InteractionHand hand, ItemStack stack) {
        return false;
    }

    protected void syncToClient() {
        // level is null before the entity is placed, and clients never send, so only a placed
        // server-side entity pushes updates.
        if (level != null && !level.isClientSide()) {
            BlockState state = getBlockState();
            // Old and new state are the same block state, so this only asks clients to refresh,
            // carrying the data from getUpdatePacket.
            level.sendBlockUpdated(getBlockPos(), state, state, Block.UPDATE_CLIENTS);
        }
    }

    @Override
    public Component getDisplayName() {
        return getBlockState().getBlock().getName();
    }

    @Nullable
    @Override
    public AbstractContainerMenu createMenu(int containerId, Inventory playerInventory, Player player) {
        // There is no menu by default; a subclass with a screen must override this.
        return null;
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        // The client receives the same fields the save writes, so Status and every field a
        // subclass adds in saveAdditional reach it.
        return saveWithoutMetadata(registries);
    }

    @Override
    public Packet<ClientGamePacketListener> getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.create(this);
    }

    @Override
    protected void saveAdditional(ValueOutput output) {
        super.saveAdditional(output);
        output.putString("Status", status.name());
    }

    @Override
    protected void loadAdditional(ValueInput input) {
        super.loadAdditional(input);
        // A missing Status key reads as IDLE.
        status = parseStatus(input.getStringOr("Status", MachineStatus.IDLE.name()));
    }

    private static MachineStatus parseStatus(String name) {
        // A scan is used instead of valueOf, so a stored name that matches no constant becomes
        // IDLE instead of throwing.
        for (MachineStatus candidate : MachineStatus.values()) {
            if (candidate.name().equals(name)) {
                return candidate;
            }
        }
        return MachineStatus.IDLE;
    }
}
