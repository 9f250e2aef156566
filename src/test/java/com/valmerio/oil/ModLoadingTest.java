/*
 * Checks after loading that the mod's content reached each registry it uses. Names under the mod's
 * namespace are compared against required lists, exact sets or counts. Fire odds of the oil fluid
 * blocks are then read from the vanilla fire block, and the client side is checked for menu
 * screens and block entity renderers. containsAll allows further blocks and items, while the exact
 * sets and counts fail on any extra or missing entry.
 */
package com.valmerio.oil;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.valmerio.oil.registry.ModBlockEntities;
import com.valmerio.oil.registry.ModBlocks;
import com.valmerio.oil.registry.ModFluids;
import com.valmerio.oil.registry.ModMenus;

import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderers;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.FireBlock;
import net.neoforged.fml.ModList;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

import org.junit.jupiter.api.Test;

class ModLoadingTest extends GameTest {
    /**
     * Keeps only ids in the mod's namespace and returns their paths, so a vanilla id with the same
     * path is never counted.
     */
    private static Set<String> modPaths(Registry<?> registry) {
        return registry.keySet().stream().filter(id -> id.getNamespace().equals(ValmeRioOilMod.MODID))
                .map(id -> id.getPath()).collect(Collectors.toSet());
    }

    @Test
    void modLoadsItsRegistriesSetupAndClientRegistrations() {
        assertTrue(ModList.get().isLoaded(ValmeRioOilMod.MODID));
        // Lists only the required blocks; further blocks may exist.
        assertTrue(modPaths(BuiltInRegistries.BLOCK).containsAll(List.of("oil_source", "pumpjack_controller",
                "distillation_column_controller", "combustion_engine_controller", "engine_rotor", "flare_stack",
                "water_pump", "pump_station", "iron_frame", "wet_asphalt", "crude_oil", "heavy_oil", "light_oil", "petroleum")));
        assertTrue(modPaths(BuiltInRegistries.ITEM).containsAll(List.of("survey_scanner", "field_manual",
                "heavy_oil_bucket", "petroleum_coke", "pumpjack_controller")));
        assertEquals(Set.of("crude_oil", "heavy_oil", "light_oil", "petroleum"), modPaths(NeoForgeRegistries.FLUID_TYPES));
        // These are counts alone, so they fail on any added or removed entry without saying which
        // one.
        assertEquals(8, modPaths(BuiltInRegistries.FLUID).size());
        assertEquals(10, modPaths(BuiltInRegistries.BLOCK_ENTITY_TYPE).size());
        assertEquals(6, modPaths(BuiltInRegistries.MENU).size());
        // Recipe types and serializers must be exactly these two names in both registries.
        assertEquals(Set.of("refinery", "engine_fuel"), modPaths(BuiltInRegistries.RECIPE_TYPE));
        assertEquals(Set.of("refinery", "engine_fuel"), modPaths(BuiltInRegistries.RECIPE_SERIALIZER));
        assertEquals(14, modPaths(BuiltInRegistries.SOUND_EVENT).size());
        assertEquals(Set.of("desert_oil_field", "ocean_gusher"), modPaths(BuiltInRegistries.FEATURE));
        // The crude source fluid reports its own default state as a source.
        assertTrue(ModFluids.CRUDE_OIL.source().get().isSource(ModFluids.CRUDE_OIL.source().get().defaultFluidState()));

        // The cast holds because the vanilla fire block is a FireBlock; ignite and burn odds are
        // looked up per block state.
        FireBlock fire = (FireBlock) Blocks.FIRE;
        assertEquals(60, fire.getIgniteOdds(ModBlocks.CRUDE_OIL_BLOCK.get().defaultBlockState()));
        assertEquals(90, fire.getBurnOdds(ModBlocks.HEAVY_OIL_BLOCK.get().defaultBlockState()));
        assertEquals(75, fire.getIgniteOdds(ModBlocks.LIGHT_OIL_BLOCK.get().defaultBlockState()));
        assertEquals(90, fire.getIgniteOdds(ModBlocks.PETROLEUM_BLOCK.get().defaultBlockState()));

        // Each listed menu needs a registered screen.
        List.of(ModMenus.PUMPJACK, ModMenus.DISTILLATION, ModMenus.BASIC_REFINERY, ModMenus.CRACKING_UNIT,
                ModMenus.COMBUSTION_ENGINE, ModMenus.PUMP_STATION).forEach(menu -> assertTrue(MenuScreens.hasScreen(menu.get())));
        // Only these four block entity types are required to have renderers.
        List.of(ModBlockEntities.PUMPJACK, ModBlockEntities.WATER_PUMP, ModBlockEntities.FLARE_STACK, ModBlockEntities.ENGINE_ROTOR)
                .forEach(type -> assertTrue(BlockEntityRenderers.hasRenderer(type.get())));
    }
}
