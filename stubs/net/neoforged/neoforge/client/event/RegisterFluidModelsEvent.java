// Stand-in for NeoForge's RegisterFluidModelsEvent (the real one is not served by any registry): the fluid models by fluid.
package net.neoforged.neoforge.client.event;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.client.renderer.block.FluidModel;
import net.minecraft.core.Holder;
import net.minecraft.world.level.material.Fluid;
import net.neoforged.bus.api.Event;

public class RegisterFluidModelsEvent extends Event {
    private static final Map<Fluid, FluidModel.Unbaked> MODELS = new LinkedHashMap<>();

    public RegisterFluidModelsEvent() {
    }

    @SafeVarargs
    public final void register(FluidModel.Unbaked model, Holder<Fluid>... fluids) {
        for (Holder<Fluid> fluid : fluids) {
            MODELS.put(fluid.value(), model);
        }
    }

    public static Map<Fluid, FluidModel.Unbaked> models() {
        return Collections.unmodifiableMap(MODELS);
    }
}
