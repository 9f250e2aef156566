/*
 * Registers fourteen sound events for the machines, the scanner and the guide in a deferred
 * register that register(IEventBus) attaches to the mod bus. A private helper, which overloads the
 * public register by parameter type, builds each event from its path, so the event's location and
 * its registry id share one path.
 */
package com.valmerio.oil.registry;

import com.valmerio.oil.ValmeRioOilMod;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundEvent;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ModSoundEvents {
    /**
     * Declared first because the holder constants below call register during static
     * initialization.
     */
    private static final DeferredRegister<SoundEvent> SOUND_EVENTS = DeferredRegister.create(
            Registries.SOUND_EVENT,
            ValmeRioOilMod.MODID
    );

    /**
     * These holders resolve only after the sound registry fires. Reading one earlier fails.
     */
    public static final DeferredHolder<SoundEvent, SoundEvent> FLARE_BURN = register("flare_burn");
    public static final DeferredHolder<SoundEvent, SoundEvent> ENGINE_SEIZE = register("engine_seize");
    public static final DeferredHolder<SoundEvent, SoundEvent> PUMPJACK_THUMP = register("pumpjack_thump");
    public static final DeferredHolder<SoundEvent, SoundEvent> BASIC_REFINERY_RUNNING = register("basic_refinery_running");
    public static final DeferredHolder<SoundEvent, SoundEvent> CRACKING_UNIT_RUNNING = register("cracking_unit_running");
    public static final DeferredHolder<SoundEvent, SoundEvent> DISTILLATION_COLUMN_RUNNING = register("distillation_column_running");
    public static final DeferredHolder<SoundEvent, SoundEvent> PUMPJACK_PREPARING = register("pumpjack_preparing");
    public static final DeferredHolder<SoundEvent, SoundEvent> PUMPJACK_RUNNING = register("pumpjack_running");
    public static final DeferredHolder<SoundEvent, SoundEvent> COMBUSTION_ENGINE_RUNNING = register("combustion_engine_running");
    public static final DeferredHolder<SoundEvent, SoundEvent> COMBUSTION_ENGINE_STALL = register("combustion_engine_stall");
    public static final DeferredHolder<SoundEvent, SoundEvent> SURVEY_SCANNER_SCAN = register("survey_scanner_scan");
    public static final DeferredHolder<SoundEvent, SoundEvent> SURVEY_SCANNER_ANALYZE = register("survey_scanner_analyze");
    public static final DeferredHolder<SoundEvent, SoundEvent> GUIDE_OPEN = register("guide_open");
    public static final DeferredHolder<SoundEvent, SoundEvent> GUIDE_PAGE_TURN = register("guide_page_turn");

    private ModSoundEvents() {
    }

    private static DeferredHolder<SoundEvent, SoundEvent> register(String path) {
        // The id is built from MODID and the same path used as the registry name, so flare_burn
        // gives an event located at flare_burn under namespace MODID.
        var id = Identifier.fromNamespaceAndPath(ValmeRioOilMod.MODID, path);
        // createVariableRangeEvent makes the sound's audible distance scale with the volume it is
        // played at, instead of using a fixed range.
        return SOUND_EVENTS.register(path, () -> SoundEvent.createVariableRangeEvent(id));
    }

    /**
     * Call this once on the mod event bus. Calling this static method first runs the class
     * initializer, so all fourteen constants are registered before the register is attached.
     */
    public static void register(IEventBus modEventBus) {
        SOUND_EVENTS.register(modEventBus);
    }
}
