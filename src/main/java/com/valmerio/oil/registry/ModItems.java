/*
 * Declares the mod's items in one deferred item register: block items for seventeen blocks,
 * petroleum coke, the field manual, the survey scanner and a bucket for each FluidSet from
 * ModFluids. The bucket helpers also store each bucket holder in BUCKETS under its fluid name, and
 * bucketFor reads that map back when ModFluids builds a fluid's properties. All entries are
 * created during class initialization, so the map is already filled when register(IEventBus) hands
 * the register to the mod bus.
 */
package com.valmerio.oil.registry;

import com.valmerio.oil.ValmeRioOilMod;
import com.valmerio.oil.item.GuidebookItem;
import com.valmerio.oil.item.HeavyOilBucketItem;
import com.valmerio.oil.item.SurveyScannerItem;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.BucketItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.level.block.Block;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ModItems {
    private static final DeferredRegister.Items ITEMS = DeferredRegister.createItems(ValmeRioOilMod.MODID);
    /**
     * Maps a fluid name such as "crude_oil" to its bucket holder. It must be declared before the
     * bucket constants, which write to it during static initialization. The linked map keeps
     * insertion order.
     */
    private static final Map<String, DeferredItem<Item>> BUCKETS = new LinkedHashMap<>();

    /**
     * Each block item takes its registry name from the block holder's id. blockItem does not use
     * its string argument.
     */
    public static final DeferredItem<BlockItem> OIL_SOURCE = blockItem("oil_source", ModBlocks.OIL_SOURCE);
    public static final DeferredItem<BlockItem> OIL_SEEP = blockItem("oil_seep", ModBlocks.OIL_SEEP);
    public static final DeferredItem<BlockItem> PUMPJACK_CONTROLLER = blockItem("pumpjack_controller", ModBlocks.PUMPJACK_CONTROLLER);
    public static final DeferredItem<BlockItem> DISTILLATION_COLUMN_CONTROLLER = blockItem("distillation_column_controller", ModBlocks.DISTILLATION_COLUMN_CONTROLLER);
    public static final DeferredItem<BlockItem> BASIC_REFINERY = blockItem("basic_refinery", ModBlocks.BASIC_REFINERY);
    public static final DeferredItem<BlockItem> CRACKING_UNIT = blockItem("cracking_unit", ModBlocks.CRACKING_UNIT);
    public static final DeferredItem<BlockItem> FLARE_STACK = blockItem("flare_stack", ModBlocks.FLARE_STACK);
    public static final DeferredItem<BlockItem> COMBUSTION_ENGINE_CONTROLLER = blockItem("combustion_engine_controller", ModBlocks.COMBUSTION_ENGINE_CONTROLLER);
    public static final DeferredItem<BlockItem> ENGINE_ROTOR = blockItem("engine_rotor", ModBlocks.ENGINE_ROTOR);
    public static final DeferredItem<BlockItem> PUMP_STATION = blockItem("pump_station", ModBlocks.PUMP_STATION);
    public static final DeferredItem<BlockItem> WATER_PUMP = blockItem("water_pump", ModBlocks.WATER_PUMP);
    public static final DeferredItem<BlockItem> IRON_FRAME = blockItem("iron_frame", ModBlocks.IRON_FRAME);
    public static final DeferredItem<BlockItem> GOLD_FRAME = blockItem("gold_frame", ModBlocks.GOLD_FRAME);
    public static final DeferredItem<BlockItem> DIAMOND_FRAME = blockItem("diamond_frame", ModBlocks.DIAMOND_FRAME);
    public static final DeferredItem<BlockItem> ASPHALT = blockItem("asphalt", ModBlocks.ASPHALT);
    public static final DeferredItem<BlockItem> WET_ASPHALT = blockItem("wet_asphalt", ModBlocks.WET_ASPHALT);
    public static final DeferredItem<BlockItem> PETROLEUM_COKE_BLOCK = blockItem("petroleum_coke_block", ModBlocks.PETROLEUM_COKE_BLOCK);

    /**
     * Each Item.Properties here gets setId with a key built from the one that register passes in,
     * so the item knows its own registry key when it is constructed.
     */
    public static final DeferredItem<Item> PETROLEUM_COKE = ITEMS.register("petroleum_coke", key ->
            new Item(new Item.Properties().setId(ResourceKey.create(Registries.ITEM, key))));

    /**
     * Stacks to one and shows uncommon rarity.
     */
    public static final DeferredItem<GuidebookItem> FIELD_MANUAL = ITEMS.register("field_manual", key ->
            new GuidebookItem(new Item.Properties()
                    .stacksTo(1)
                    .rarity(Rarity.UNCOMMON)
                    .setId(ResourceKey.create(Registries.ITEM, key))));

    /**
     * Each call registers name + "_bucket" and records it under name, so "crude_oil" becomes the
     * item crude_oil_bucket stored under the key crude_oil.
     */
    public static final DeferredItem<Item> CRUDE_OIL_BUCKET = bucket("crude_oil", ModFluids.CRUDE_OIL);
    public static final DeferredItem<Item> PETROLEUM_BUCKET = bucket("petroleum", ModFluids.PETROLEUM);
    public static final DeferredItem<Item> LIGHT_OIL_BUCKET = bucket("light_oil", ModFluids.LIGHT_OIL);
    /**
     * Heavy oil uses its own bucket class and a separate helper, but it is keyed the same way,
     * under "heavy_oil".
     */
    public static final DeferredItem<Item> HEAVY_OIL_BUCKET = heavyOilBucket();
    /**
     * A single-stack item with 512 points of durability.
     */
    public static final DeferredItem<SurveyScannerItem> SURVEY_SCANNER = ITEMS.register("survey_scanner", key ->
            new SurveyScannerItem(new Item.Properties()
                    .stacksTo(1)
                    .durability(512)
                    .setId(ResourceKey.create(Registries.ITEM, key))));

    private ModItems() {
    }

    public static void register(IEventBus modEventBus) {
        ITEMS.register(modEventBus);
    }

    /**
     * Called from ModFluids with a FluidSet name. Map.get returns null for a name that no bucket
     * helper put into BUCKETS.
     */
    public static DeferredHolder<Item, ? extends Item> bucketFor(String fluidName) {
        return BUCKETS.get(fluidName);
    }

    /**
     * registerSimpleBlockItem derives the item's id from the block holder and wraps the block in a
     * plain BlockItem.
     */
    private static DeferredItem<BlockItem> blockItem(String name, DeferredHolder<Block, ? extends Block> block) {
        return ITEMS.registerSimpleBlockItem(block);
    }

    /**
     * The fluid is read inside the factory, so fluidSet.source().get() runs only when the item is
     * built, not when this class loads. craftRemainder leaves an empty bucket behind when the
     * filled one is used in crafting.
     */
    private static DeferredItem<Item> bucket(String name, ModFluids.FluidSet fluidSet) {
        DeferredItem<Item> item = ITEMS.register(name + "_bucket", key -> new BucketItem(
                fluidSet.source().get(),
                new Item.Properties()
                        .craftRemainder(Items.BUCKET)
                        .stacksTo(1)
                        .setId(ResourceKey.create(Registries.ITEM, key))));
        // The holder is recorded at class load, before the item itself exists, so bucketFor can
        // hand it out early.
        BUCKETS.put(name, item);
        return item;
    }

    private static DeferredItem<Item> heavyOilBucket() {
        DeferredItem<Item> item = ITEMS.register("heavy_oil_bucket", key -> new HeavyOilBucketItem(
                ModFluids.HEAVY_OIL.source().get(),
                new Item.Properties()
                        .craftRemainder(Items.BUCKET)
                        .stacksTo(1)
                        .setId(ResourceKey.create(Registries.ITEM, key))));
        BUCKETS.put("heavy_oil", item);
        return item;
    }
}
