/*
 * When the item is used, the client plays an opening sound and shows the field manual screen, and
 * both sides report success. The client-only code is placed in a nested class that is reached only
 * when the level is client side.
 */
package com.valmerio.oil.item;

import com.valmerio.oil.client.guidebook.GuidebookScreen;
import com.valmerio.oil.registry.ModSoundEvents;

import net.minecraft.client.Minecraft;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.Level;

public class GuidebookItem extends Item {
    public GuidebookItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResult use(Level level, Player player, InteractionHand usedHand) {
        // The server does nothing here except return SUCCESS.
        if (level.isClientSide()) {
            ClientAccess.openFieldManual(player);
        }
        return InteractionResult.SUCCESS;
    }

    // Holds the client-only screen reference so a dedicated server never loads it
    private static final class ClientAccess {
        private static void openFieldManual(Player player) {
            Minecraft minecraft = Minecraft.getInstance();
            // playLocalSound is heard only by this client. The final false plays it without a
            // distance delay.
            minecraft.level.playLocalSound(player.blockPosition(), ModSoundEvents.GUIDE_OPEN.get(), SoundSource.PLAYERS, 0.8F, 1.0F, false);
            minecraft.setScreen(new GuidebookScreen());
        }
    }
}
