/*
 * Registers the mod's ten block entity types with the game through one deferred register under the
 * mod's id. Each public holder pairs a registry name with a supplier. The supplier builds the type
 * from a block entity constructor and a set holding exactly one block from ModBlocks, so each kind
 * of block entity is valid only on that one block. Nothing is created when the class loads: the
 * suppliers run only after register has attached the deferred register to the mod event bus and
 * the registry event fires.
 */
package com.valmerio.oil.registry;

import com.valmerio.oil.ValmeRioOilMod;
import com.valmerio.oil.blockentity.BasicRefineryBlockEntity;
import com.valmerio.oil.blockentity.CombustionEngineBlockEntity;
import com.valmerio.oil.blockentity.CrackingUnitBlockEntity;
import com.valmerio.oil.blockentity.DistillationColumnBlockEntity;
import com.valmerio.oil.blockentity.EngineRotorBlockEntity;
import com.valmerio.oil.blockentity.FlareStackBlockEntity;
import com.valmerio.oil.blockentity.OilSourceBlockEntity;
import com.valmerio.oil.blockentity.PumpStationBlockEntity;
import com.valmerio.oil.blockentity.PumpjackBlockEntity;
import com.valmerio.oil.blockentity.WaterPumpBlockEntity;

import java.util.Set;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * Holds static holders only, and the private constructor keeps the class from being instantiated.
 */
public final class ModBlockEntities {
    private ModBlockEntities() {}

    /**
     * Shared by every holder below. Entries are keyed by the names given to register, so
     * "oil_source" becomes the oil_source id in the mod's namespace.
     */
    private static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITIES =
            DeferredRegister.create(Registries.BLOCK_ENTITY_TYPE, ValmeRioOilMod.MODID);

    /**
     * The block lookup sits inside the supplier, so ModBlocks.OIL_SOURCE.get() runs at
     * registration time, once the block registry is filled. Placed outside, it would run at class
     * load, before that holder is bound. The false flag is passed the same way for all ten types.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<OilSourceBlockEntity>> OIL_SOURCE =
            BLOCK_ENTITIES.register("oil_source", () ->
                    new BlockEntityType<>(OilSourceBlockEntity::new,
                            Set.<Block>of(ModBlocks.OIL_SOURCE.get()), false));

    /**
     * Bound to PUMPJACK_CONTROLLER alone. The distillation column and combustion engine below
     * follow the same pattern with their controller blocks.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<PumpjackBlockEntity>> PUMPJACK =
            BLOCK_ENTITIES.register("pumpjack", () ->
                    new BlockEntityType<>(PumpjackBlockEntity::new,
                            Set.<Block>of(ModBlocks.PUMPJACK_CONTROLLER.get()), false));

    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<DistillationColumnBlockEntity>> DISTILLATION_COLUMN =
            BLOCK_ENTITIES.register("distillation_column", () ->
                    new BlockEntityType<>(DistillationColumnBlockEntity::new,
                            Set.<Block>of(ModBlocks.DISTILLATION_COLUMN_CONTROLLER.get()), false));

    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<BasicRefineryBlockEntity>> BASIC_REFINERY =
            BLOCK_ENTITIES.register("basic_refinery", () ->
                    new BlockEntityType<>(BasicRefineryBlockEntity::new,
                            Set.<Block>of(ModBlocks.BASIC_REFINERY.get()), false));

    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<CrackingUnitBlockEntity>> CRACKING_UNIT =
            BLOCK_ENTITIES.register("cracking_unit", () ->
                    new BlockEntityType<>(CrackingUnitBlockEntity::new,
                            Set.<Block>of(ModBlocks.CRACKING_UNIT.get()), false));

    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<FlareStackBlockEntity>> FLARE_STACK =
            BLOCK_ENTITIES.register("flare_stack", () ->
                    new BlockEntityType<>(FlareStackBlockEntity::new,
                            Set.<Block>of(ModBlocks.FLARE_STACK.get()), false));

    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<CombustionEngineBlockEntity>> COMBUSTION_ENGINE =
            BLOCK_ENTITIES.register("combustion_engine", () ->
                    new BlockEntityType<>(CombustionEngineBlockEntity::new,
                            Set.<Block>of(ModBlocks.COMBUSTION_ENGINE_CONTROLLER.get()), false));

    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<EngineRotorBlockEntity>> ENGINE_ROTOR =
            BLOCK_ENTITIES.register("engine_rotor", () ->
                    new BlockEntityType<>(EngineRotorBlockEntity::new,
                            Set.<Block>of(ModBlocks.ENGINE_ROTOR.get()), false));

    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<PumpStationBlockEntity>> PUMP_STATION =
            BLOCK_ENTITIES.register("pump_station", () ->
                    new BlockEntityType<>(PumpStationBlockEntity::new,
                            Set.<Block>of(ModBlocks.PUMP_STATION.get()), false));

    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<WaterPumpBlockEntity>> WATER_PUMP =
            BLOCK_ENTITIES.register("water_pump", () ->
                    new BlockEntityType<>(WaterPumpBlockEntity::new,
                            Set.<Block>of(ModBlocks.WATER_PUMP.get()), false));

    /**
     * Must be called with the mod event bus during mod construction. Until then the deferred
     * register is not attached, and every holder above stays unbound.
     */
    public static void register(IEventBus modEventBus) {
        BLOCK_ENTITIES.register(modEventBus);
    }
}
