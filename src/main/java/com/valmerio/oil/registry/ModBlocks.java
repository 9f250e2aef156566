/*
 * Declares the mod's blocks through one NeoForge deferred register tied to the mod id, so each
 * static field is a handle that resolves only after the register is attached to the mod event bus
 * by register. Most entries pass a constructor reference and a lambda that adjusts the default
 * block properties. Machine and frame blocks share two helper methods for strength, sound and map
 * colour. The four fluid blocks go through registerFluidBlock, which also stores each handle by
 * name in a map that fluidBlockFor reads.
 */
package com.valmerio.oil.registry;

import com.valmerio.oil.ValmeRioOilMod;
import com.valmerio.oil.block.AsphaltBlock;
import com.valmerio.oil.block.BasicRefineryBlock;
import com.valmerio.oil.block.CombustionEngineControllerBlock;
import com.valmerio.oil.block.ConnectedFrameBlock;
import com.valmerio.oil.block.CrackingUnitBlock;
import com.valmerio.oil.block.DistillationColumnControllerBlock;
import com.valmerio.oil.block.DrillPipeBlock;
import com.valmerio.oil.block.EngineRotorBlock;
import com.valmerio.oil.block.FlareStackBlock;
import com.valmerio.oil.block.OilFluidBlock;
import com.valmerio.oil.block.OilSeepBlock;
import com.valmerio.oil.block.OilSourceBlock;
import com.valmerio.oil.block.PumpStationBlock;
import com.valmerio.oil.block.PumpjackControllerBlock;
import com.valmerio.oil.block.WaterPumpBlock;
import com.valmerio.oil.block.WetAsphaltBlock;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.LiquidBlock;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.MapColor;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ModBlocks {
    /**
     * Every block in this class is added to this register while the class initialises, but no
     * block object is built until register attaches it to the bus and registration runs.
     */
    private static final DeferredRegister.Blocks BLOCKS = DeferredRegister.createBlocks(ValmeRioOilMod.MODID);
    /**
     * Must stay declared above the fluid block fields: static initialisers run top to bottom, and
     * if this came after them, registerFluidBlock would call put on a null map. LinkedHashMap
     * keeps entries in registration order: crude_oil, petroleum, light_oil, heavy_oil.
     */
    private static final Map<String, DeferredBlock<LiquidBlock>> FLUID_BLOCKS = new LinkedHashMap<>();

    public static final DeferredBlock<OilSourceBlock> OIL_SOURCE = BLOCKS.registerBlock("oil_source",
            OilSourceBlock::new,
            properties -> properties.strength(3.0F).mapColor(MapColor.COLOR_BLACK).sound(SoundType.METAL));
    /**
     * The seep is replaceable, has no collision and breaks instantly. It gives a fixed light level
     * of 3 in every state.
     */
    public static final DeferredBlock<OilSeepBlock> OIL_SEEP = BLOCKS.registerBlock("oil_seep",
            OilSeepBlock::new,
            properties -> properties.replaceable().noCollision().instabreak()
                    .lightLevel(state -> 3).mapColor(MapColor.COLOR_ORANGE).sound(SoundType.GRASS));
    public static final DeferredBlock<PumpjackControllerBlock> PUMPJACK_CONTROLLER = BLOCKS.registerBlock("pumpjack_controller",
            PumpjackControllerBlock::new,
            ModBlocks::machineProperties);
    public static final DeferredBlock<DistillationColumnControllerBlock> DISTILLATION_COLUMN_CONTROLLER = BLOCKS.registerBlock("distillation_column_controller",
            DistillationColumnControllerBlock::new,
            ModBlocks::machineProperties);
    public static final DeferredBlock<BasicRefineryBlock> BASIC_REFINERY = BLOCKS.registerBlock("basic_refinery",
            BasicRefineryBlock::new,
            ModBlocks::machineProperties);
    public static final DeferredBlock<CrackingUnitBlock> CRACKING_UNIT = BLOCKS.registerBlock("cracking_unit",
            CrackingUnitBlock::new,
            ModBlocks::machineProperties);
    /**
     * Light is computed per state on top of the shared machine properties: 12 when ACTIVE is true,
     * 0 when it is false.
     */
    public static final DeferredBlock<FlareStackBlock> FLARE_STACK = BLOCKS.registerBlock("flare_stack",
            FlareStackBlock::new,
            properties -> machineProperties(properties).lightLevel(state -> state.getValue(FlareStackBlock.ACTIVE) ? 12 : 0));
    public static final DeferredBlock<CombustionEngineControllerBlock> COMBUSTION_ENGINE_CONTROLLER = BLOCKS.registerBlock("combustion_engine_controller",
            CombustionEngineControllerBlock::new,
            ModBlocks::machineProperties);
    /**
     * Uses the machine hardness and resistance values (4.0, 6.0) but with stone sound and no
     * occlusion, so neighbouring faces stay rendered.
     */
    public static final DeferredBlock<EngineRotorBlock> ENGINE_ROTOR = BLOCKS.registerBlock("engine_rotor",
            EngineRotorBlock::new,
            properties -> properties.strength(4.0F, 6.0F).sound(SoundType.STONE).mapColor(MapColor.METAL).noOcclusion());
    public static final DeferredBlock<PumpStationBlock> PUMP_STATION = BLOCKS.registerBlock("pump_station",
            PumpStationBlock::new,
            ModBlocks::machineProperties);
    public static final DeferredBlock<WaterPumpBlock> WATER_PUMP = BLOCKS.registerBlock("water_pump",
            WaterPumpBlock::new,
            ModBlocks::machineProperties);
    public static final DeferredBlock<DrillPipeBlock> DRILL_PIPE = BLOCKS.registerBlock("drill_pipe",
            DrillPipeBlock::new,
            properties -> properties.strength(1.5F).sound(SoundType.METAL).mapColor(MapColor.METAL).noOcclusion());
    /**
     * Plain Block with no custom class; it only carries the properties set here.
     */
    public static final DeferredBlock<Block> PUMPJACK_COUNTERWEIGHT = BLOCKS.registerBlock("pumpjack_counterweight",
            Block::new,
            properties -> properties.strength(2.0F).sound(SoundType.METAL).mapColor(MapColor.METAL).noOcclusion());
    /**
     * The three frames share one block class and the frame helper, and differ only in map colour.
     */
    public static final DeferredBlock<ConnectedFrameBlock> IRON_FRAME = BLOCKS.registerBlock("iron_frame",
            ConnectedFrameBlock::new,
            properties -> frameProperties(properties, MapColor.METAL));
    public static final DeferredBlock<ConnectedFrameBlock> GOLD_FRAME = BLOCKS.registerBlock("gold_frame",
            ConnectedFrameBlock::new,
            properties -> frameProperties(properties, MapColor.GOLD));
    public static final DeferredBlock<ConnectedFrameBlock> DIAMOND_FRAME = BLOCKS.registerBlock("diamond_frame",
            ConnectedFrameBlock::new,
            properties -> frameProperties(properties, MapColor.DIAMOND));
    /**
     * A speed factor of 1.3 makes entities move faster on asphalt.
     */
    public static final DeferredBlock<AsphaltBlock> ASPHALT = BLOCKS.registerBlock("asphalt",
            AsphaltBlock::new,
            properties -> properties.strength(3.5F, 6.0F).sound(SoundType.METAL).mapColor(MapColor.COLOR_BLACK).speedFactor(1.3F));
    /**
     * Wet asphalt is softer and slows movement with a factor of 0.85. Its random ticks are
     * enabled, so WetAsphaltBlock receives random tick calls.
     */
    public static final DeferredBlock<WetAsphaltBlock> WET_ASPHALT = BLOCKS.registerBlock("wet_asphalt",
            WetAsphaltBlock::new,
            properties -> properties.strength(1.4F, 2.0F).sound(SoundType.METAL).mapColor(MapColor.COLOR_BLACK)
                    .speedFactor(0.85F).randomTicks());
    public static final DeferredBlock<Block> PETROLEUM_COKE_BLOCK = BLOCKS.registerBlock("petroleum_coke_block",
            Block::new,
            properties -> properties.strength(5.0F, 6.0F).sound(SoundType.METAL).mapColor(MapColor.COLOR_BLACK));
    /**
     * Each name here becomes both the registry path and the key later passed to fluidBlockFor.
     */
    public static final DeferredBlock<LiquidBlock> CRUDE_OIL_BLOCK = registerFluidBlock("crude_oil", ModFluids.CRUDE_OIL);
    public static final DeferredBlock<LiquidBlock> PETROLEUM_BLOCK = registerFluidBlock("petroleum", ModFluids.PETROLEUM);
    public static final DeferredBlock<LiquidBlock> LIGHT_OIL_BLOCK = registerFluidBlock("light_oil", ModFluids.LIGHT_OIL);
    public static final DeferredBlock<LiquidBlock> HEAVY_OIL_BLOCK = registerFluidBlock("heavy_oil", ModFluids.HEAVY_OIL);

    private ModBlocks() {
    }

    /**
     * Call this once with the mod event bus during mod setup; until then none of the handles above
     * can be resolved.
     */
    public static void register(IEventBus modEventBus) {
        BLOCKS.register(modEventBus);
    }

    /**
     * Looks a handle up by the plain name given to registerFluidBlock. Any other string, such as
     * "crude_oil_block", returns null.
     */
    public static DeferredBlock<LiquidBlock> fluidBlockFor(String fluidName) {
        return FLUID_BLOCKS.get(fluidName);
    }

    /**
     * Uses BLOCKS.register with a key factory instead of registerBlock, so it builds the
     * properties itself and has to set the block id from the key. The source fluid's get() runs
     * inside the factory, so it is resolved when the block is constructed, not when this class
     * loads. noLootTable means breaking the block drops nothing.
     */
    private static DeferredBlock<LiquidBlock> registerFluidBlock(String name, ModFluids.FluidSet fluidSet) {
        DeferredBlock<LiquidBlock> block = BLOCKS.register(name,
                key -> new OilFluidBlock(fluidSet.source().get(), BlockBehaviour.Properties.of()
                        .replaceable()
                        .liquid()
                        .noCollision()
                        .strength(100.0F)
                        .mapColor(MapColor.COLOR_BLACK)
                        .noLootTable()
                        .setId(ResourceKey.create(Registries.BLOCK, key))));
        // Keyed by the same name as the registry entry; reusing a name would overwrite the earlier
        // map entry.
        FLUID_BLOCKS.put(name, block);
        return block;
    }

    /**
     * Shared machine settings: hardness 4.0, blast resistance 6.0, metal sound and metal map
     * colour. It returns the same builder, so callers can keep chaining, as FLARE_STACK does with
     * its light level.
     */
    private static BlockBehaviour.Properties machineProperties(BlockBehaviour.Properties properties) {
        return properties.strength(4.0F, 6.0F).sound(SoundType.METAL).mapColor(MapColor.METAL);
    }

    /**
     * Same strength and sound as the machine helper, but the caller chooses the map colour.
     */
    private static BlockBehaviour.Properties frameProperties(BlockBehaviour.Properties properties, MapColor mapColor) {
        return properties.strength(4.0F, 6.0F).sound(SoundType.METAL).mapColor(mapColor);
    }
}
