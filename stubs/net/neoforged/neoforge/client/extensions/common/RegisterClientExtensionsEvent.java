// Stand-in for NeoForge's RegisterClientExtensionsEvent (the real one is not served by any registry): client extensions per fluid type.
package net.neoforged.neoforge.client.extensions.common;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.Holder;
import net.neoforged.bus.api.Event;
import net.neoforged.neoforge.fluids.FluidType;

public class RegisterClientExtensionsEvent extends Event {
    private static final Map<FluidType, IClientFluidTypeExtensions> FLUID_TYPES = new HashMap<>();

    public RegisterClientExtensionsEvent() {
    }

    @SafeVarargs
    public final void registerFluidType(IClientFluidTypeExtensions extensions, Holder<FluidType>... fluidTypes) {
        for (Holder<FluidType> fluidType : fluidTypes) {
            if (FLUID_TYPES.putIfAbsent(fluidType.value(), extensions) != null) {
                throw new IllegalStateException("Duplicate client extensions for fluid type " + fluidType.value());
            }
        }
    }
}
