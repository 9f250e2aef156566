/*
 * Binds each of four mod block entity types to the renderer that draws it on the client, through
 * the renderer registration event.
 */
package com.valmerio.oil.client.render;

import com.valmerio.oil.registry.ModBlockEntities;

import net.neoforged.neoforge.client.event.EntityRenderersEvent;

public final class ModBlockEntityRenderers {
    private ModBlockEntityRenderers() {
    }

    /**
     * The registry holders are resolved with get() inside this handler, so the block entity types
     * must already be registered by the time the event fires.
     */
    public static void register(EntityRenderersEvent.RegisterRenderers event) {
        event.registerBlockEntityRenderer(ModBlockEntities.ENGINE_ROTOR.get(), EngineRotorRenderer::new);
        event.registerBlockEntityRenderer(ModBlockEntities.FLARE_STACK.get(), FlareStackRenderer::new);
        event.registerBlockEntityRenderer(ModBlockEntities.PUMPJACK.get(), PumpjackRenderer::new);
        event.registerBlockEntityRenderer(ModBlockEntities.WATER_PUMP.get(), WaterPumpRenderer::new);
    }
}
