/*
 * Gives each server-side player one field manual on their first login while the config option is
 * on. It records that in the player's persisted NBT compound so later logins skip it. When the
 * inventory has no room, the manual is dropped at the player instead.
 */
package com.valmerio.oil.event;

import com.valmerio.oil.config.ModConfigs;
import com.valmerio.oil.registry.ModItems;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

public final class ModPlayerEvents {
    private static final String RECEIVED_FIELD_MANUAL_TAG = "ValmeRioOilReceivedFieldManual";

    private ModPlayerEvents() {
    }

    public static void onPlayerLoggedIn(PlayerEvent.PlayerLoggedInEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player) || !ModConfigs.GIVE_FIELD_MANUAL_ON_FIRST_JOIN.get()) {
            return;
        }

        CompoundTag data = player.getPersistentData().getCompoundOrEmpty(Player.PERSISTED_NBT_TAG);
        if (data.getBooleanOr(RECEIVED_FIELD_MANUAL_TAG, false)) {
            return;
        }

        ItemStack manual = new ItemStack(ModItems.FIELD_MANUAL.get());
        if (!player.getInventory().add(manual)) {
            player.drop(manual, false);
        }
        // The flag is set even when the stack was dropped, so a full inventory never leads to a
        // second manual on the next login.
        data.putBoolean(RECEIVED_FIELD_MANUAL_TAG, true);
        // The compound is written back because getCompoundOrEmpty returns a new empty tag when
        // none was stored, and changes to that tag alone would not be kept.
        player.getPersistentData().put(Player.PERSISTED_NBT_TAG, data);
    }
}
