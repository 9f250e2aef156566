package com.valmerio.oil.client.render;

import com.valmerio.oil.registry.ModBlockEntities;

import net.minecraft.world.level.block.entity.BlockEntityType;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;

public final class ModBlockEntityRenderers {
    private ModBlockEntityRenderers() {
    }

    public static void register(EntityRenderersEvent.RegisterRenderers event) {
        event.registerBlockEntityRenderer((BlockEntityType) ModBlockEntities.ENGINE_ROTOR.get(), EngineRotorRenderer::new);
        event.registerBlockEntityRenderer((BlockEntityType) ModBlockEntities.FLARE_STACK.get(), FlareStackRenderer::new);
        event.registerBlockEntityRenderer((BlockEntityType) ModBlockEntities.PUMPJACK.get(), PumpjackRenderer::new);
        event.registerBlockEntityRenderer((BlockEntityType) ModBlockEntities.WATER_PUMP.get(), WaterPumpRenderer::new);
    }
}
