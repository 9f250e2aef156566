/*
 * Static callbacks that hook the oil content into the client: block entity renderers, screens for
 * six menus, a guidebook reload listener, client fluid extensions and fluid models for four
 * fluids, and a per-tick hand-off to the machine sound manager. The class subscribes nothing
 * itself; each method takes effect only once it is registered as a listener for its event type.
 * The callbacks share no mutable state. The only fields are two vanilla water texture identifiers
 * that every fluid model reuses.
 */
package com.valmerio.oil.client;

import com.valmerio.oil.ValmeRioOilMod;
import com.valmerio.oil.client.guidebook.GuidebookContentManager;
import com.valmerio.oil.client.render.ModBlockEntityRenderers;
import com.valmerio.oil.client.screen.BasicRefineryScreen;
import com.valmerio.oil.client.screen.CombustionEngineScreen;
import com.valmerio.oil.client.screen.CrackingUnitScreen;
import com.valmerio.oil.client.screen.DistillationScreen;
import com.valmerio.oil.client.screen.PumpStationScreen;
import com.valmerio.oil.client.screen.PumpjackScreen;
import com.valmerio.oil.client.sound.MachineSoundManager;
import com.valmerio.oil.registry.ModFluids;
import com.valmerio.oil.registry.ModMenus;

import net.minecraft.client.color.block.BlockTintSource;
import net.minecraft.client.renderer.block.FluidModel;
import net.minecraft.client.resources.model.sprite.Material;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.client.event.AddClientReloadListenersEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterFluidModelsEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;
import net.neoforged.neoforge.client.extensions.common.IClientFluidTypeExtensions;
import net.neoforged.neoforge.client.extensions.common.RegisterClientExtensionsEvent;

/** Client-only event callbacks for rendering, menus, and client resources. */
public final class ValmeRioOilClient {
    /**
     * Vanilla water sprites in the default namespace; every oil fluid borrows them and gets its
     * own look only from a tint colour.
     */
    private static final Identifier WATER_STILL = Identifier.withDefaultNamespace("block/water_still");
    private static final Identifier WATER_FLOW = Identifier.withDefaultNamespace("block/water_flow");

    private ValmeRioOilClient() {}

    public static void onRegisterRenderers(EntityRenderersEvent.RegisterRenderers event) {
        ModBlockEntityRenderers.register(event);
    }

    /**
     * Binds each menu type to the screen constructor used when that menu opens; a menu type left
     * out here gets no screen from this method.
     */
    public static void onRegisterMenuScreens(RegisterMenuScreensEvent event) {
        event.register(ModMenus.PUMPJACK.get(), PumpjackScreen::new);
        event.register(ModMenus.BASIC_REFINERY.get(), BasicRefineryScreen::new);
        event.register(ModMenus.DISTILLATION.get(), DistillationScreen::new);
        event.register(ModMenus.CRACKING_UNIT.get(), CrackingUnitScreen::new);
        event.register(ModMenus.COMBUSTION_ENGINE.get(), CombustionEngineScreen::new);
        event.register(ModMenus.PUMP_STATION.get(), PumpStationScreen::new);
    }

    /**
     * Registers the guidebook content loader under the mod-namespaced id guidebook, so it is run
     * with client resource reloads.
     */
    public static void onRegisterReloadListeners(AddClientReloadListenersEvent event) {
        event.addListener(Identifier.fromNamespaceAndPath(ValmeRioOilMod.MODID, "guidebook"),
                new GuidebookContentManager());
    }

    /**
     * The same four fluid sets appear in onRegisterFluidModels, so a new fluid needs an entry in
     * both methods.
     */
    public static void onRegisterClientExtensions(RegisterClientExtensionsEvent event) {
        registerFluid(event, ModFluids.CRUDE_OIL);
        registerFluid(event, ModFluids.PETROLEUM);
        registerFluid(event, ModFluids.LIGHT_OIL);
        registerFluid(event, ModFluids.HEAVY_OIL);
    }

    public static void onRegisterFluidModels(RegisterFluidModelsEvent event) {
        registerFluidModel(event, ModFluids.CRUDE_OIL);
        registerFluidModel(event, ModFluids.PETROLEUM);
        registerFluidModel(event, ModFluids.LIGHT_OIL);
        registerFluidModel(event, ModFluids.HEAVY_OIL);
    }

    /**
     * Receives the Post phase of each client tick, so machine sounds are updated once per tick
     * after the tick's work.
     */
    public static void onClientTick(ClientTickEvent.Post event) {
        MachineSoundManager.onClientTick(event);
    }

    private static void registerFluid(RegisterClientExtensionsEvent event, ModFluids.FluidSet fluidSet) {
        // The empty anonymous implementation keeps every default of IClientFluidTypeExtensions;
        // textures and colour come from the fluid model instead.
        event.registerFluidType(new IClientFluidTypeExtensions() {}, fluidSet.fluidType());
    }

    private static void registerFluidModel(RegisterFluidModelsEvent event, ModFluids.FluidSet fluidSet) {
        // The overlay slot reuses the still water sprite, so the still, flowing and overlay
        // textures are all vanilla water.
        FluidModel.Unbaked model = new FluidModel.Unbaked(
                new Material(WATER_STILL),
                new Material(WATER_FLOW),
                new Material(WATER_STILL),
                new BlockTintSource() {
                    @Override
                    public int color(BlockState state) {
                        // The block state is ignored, so every source and flowing block of the set
                        // gets the same fluidSet.tint() colour.
                        return fluidSet.tint();
                    }
                }
        );
        // One model serves both the source and the flowing fluid of the set.
        event.register(model, fluidSet.source(), fluidSet.flowing());
    }
}
