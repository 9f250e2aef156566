/*
 * Defines the chunk-ticket controller used for pumpjacks and registers it through the mod event
 * bus. register must be called with that bus for the controller to be registered.
 */
package com.valmerio.oil.world.ticket;

import com.valmerio.oil.ValmeRioOilMod;
import com.valmerio.oil.blockentity.PumpjackBlockEntity;

import net.minecraft.resources.Identifier;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.common.world.chunk.RegisterTicketControllersEvent;
import net.neoforged.neoforge.common.world.chunk.TicketController;

public final class ModTicketControllers {
    // On load, drops tickets whose position no longer holds a pumpjack that wants its chunks kept loaded.
    public static final TicketController PUMPJACK = new TicketController(
        Identifier.fromNamespaceAndPath(ValmeRioOilMod.MODID, "pumpjack"),
        (level, helper) -> helper.getBlockTickets().keySet().stream()
            .filter(pos -> {
                // Positions with no block entity count as stale too, since the pattern match fails
                // for them.
                BlockEntity blockEntity = level.getBlockEntity(pos);
                return !(blockEntity instanceof PumpjackBlockEntity pumpjack) || !pumpjack.shouldKeepChunksLoaded();
            })
            .toList()
            .forEach(helper::removeAllTickets)
    );

    private ModTicketControllers() {
    }

    public static void register(IEventBus modEventBus) {
        modEventBus.addListener(ModTicketControllers::onRegisterTicketControllers);
    }

    private static void onRegisterTicketControllers(RegisterTicketControllersEvent event) {
        event.register(PUMPJACK);
    }
}
