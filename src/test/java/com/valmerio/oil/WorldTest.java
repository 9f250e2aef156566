/*
 * Game tests for world-level behaviour: the field manual given on first join, oil buckets, fluid
 * drag and fire, refinery fuel rules, and wet asphalt drying by random ticks. They also cover
 * server config values and their fallbacks, machine state kept across a reload, and
 * MultiblockPattern matching. Helpers place a pumpjack two blocks above its source, pipe fluids
 * and energy through block capabilities in committed transactions, and shift-click fuel into a
 * refinery menu. Each test then ticks the world and reads the state back.
 */
package com.valmerio.oil;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.valmerio.oil.blockentity.BasicRefineryBlockEntity;
import com.valmerio.oil.blockentity.CrackingUnitBlockEntity;
import com.valmerio.oil.blockentity.DistillationColumnBlockEntity;
import com.valmerio.oil.blockentity.MachineStatus;
import com.valmerio.oil.blockentity.PumpjackBlockEntity;
import com.valmerio.oil.config.ModConfigs;
import com.valmerio.oil.multiblock.MultiblockPattern;
import com.valmerio.oil.registry.ModBlocks;
import com.valmerio.oil.registry.ModFluids;
import com.valmerio.oil.registry.ModItems;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.transfer.fluid.FluidResource;
import net.neoforged.neoforge.transfer.transaction.Transaction;

import org.junit.jupiter.api.Test;

class WorldTest extends GameTest {
    /**
     * Sums the item over the 36 main inventory slots, hotbar included.
     */
    private int count(ItemLike item) {
        int n = 0;
        for (int i = 0; i < 36; i++) {
            ItemStack s = player().getInventory().getItem(i);
            n += s.is(item.asItem()) ? s.getCount() : 0;
        }
        return n;
    }

    private void hold(ItemLike item) {
        player().setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(item));
    }

    private void ring(BlockPos c, Block b) {
        // betweenClosed reuses one mutable position, so each position is copied with immutable
        // before set keeps it.
        for (BlockPos p : BlockPos.betweenClosed(c.offset(-1, 0, -1), c.offset(1, 0, 1))) {
            if (!p.equals(c)) set(p.immutable(), b);
        }
    }

    /**
     * Puts the source two blocks below the controller and the iron ring around it in the
     * controller's layer.
     */
    private void pumpjack(BlockPos c) {
        set(c.below(2), ModBlocks.OIL_SOURCE.get());
        set(c, ModBlocks.PUMPJACK_CONTROLLER.get());
        ring(c, ModBlocks.IRON_FRAME.get());
    }

    private void pipe(BlockPos pos, Fluid fluid, int mb) {
        try (Transaction tx = Transaction.openRoot()) {
            // Fails the test unless the whole amount is accepted.
            assertEquals(mb, level().getCapability(Capabilities.Fluid.BLOCK, pos, Direction.NORTH).insert(FluidResource.of(fluid), mb, tx));
            tx.commit();
        }
    }

    private void power(BlockPos pos, int fe) {
        // Repeats the insert because one call can take less than asked; each pass subtracts what
        // was taken.
        for (int left = fe; left > 0; ) {
            try (Transaction tx = Transaction.openRoot()) {
                left -= level().getCapability(Capabilities.Energy.BLOCK, pos, Direction.NORTH).insert(left, tx);
                tx.commit();
            }
        }
    }

    // Opens the refinery's menu holding the item and shift-clicks it from hotbar slot 0 (menu slot 27); the fuel slot after
    private ItemStack shiftClickFuel(BlockPos ref, ItemLike item) {
        hold(item);
        use(ref, Direction.UP);
        player().containerMenu.quickMoveStack(player(), 27);
        player().closeContainer();
        // Returns the refinery's fuel slot afterwards, so the caller sees whether the item went
        // in.
        return ((BasicRefineryBlockEntity) be(ref)).getFuelItems().getStackInSlot(0);
    }

    @Test
    void fieldManualGivenOnFirstJoin() {
        // The test world's player already holds one manual; logging in again, even after a reload,
        // adds none.
        assertEquals(1, count(ModItems.FIELD_MANUAL.get()));
        server.login();
        server.reload();
        server.login();
        assertEquals(1, count(ModItems.FIELD_MANUAL.get()));
    }

    @Test
    void fieldManualWithFullInventoryOrOptionOff() throws Exception {
        server.newWorld(1L);
        // With all 36 slots full, the manual is dropped as a single item entity within a block of
        // the player.
        for (int i = 0; i < 36; i++) player().getInventory().setItem(i, new ItemStack(Items.COAL));
        server.login();
        List<ItemEntity> dropped = level().getEntitiesOfClass(ItemEntity.class, player().getBoundingBox().inflate(1.0D));
        assertEquals(1, dropped.size());
        assertTrue(dropped.get(0).getItem().is(ModItems.FIELD_MANUAL.get()));
        server.newWorld(2L);
        // A new world with the option turned off gives no manual.
        config("[guide]\ngiveFieldManualOnFirstJoin = false\n");
        server.login();
        assertEquals(0, count(ModItems.FIELD_MANUAL.get()));
    }

    @Test
    void oilBucketsDragFireAndFuel() {
        BlockPos floor = new BlockPos(0, 63, 0), oil = floor.above();
        set(floor, Blocks.STONE);
        hold(ModItems.CRUDE_OIL_BUCKET.get());
        // Placing crude oil from a bucket leaves an empty bucket; using the bucket on the oil
        // picks it back up.
        use(floor, Direction.UP);
        assertTrue(state(oil).is(ModBlocks.CRUDE_OIL_BLOCK.get()));
        assertTrue(player().getMainHandItem().is(Items.BUCKET));
        use(oil, Direction.UP);
        assertTrue(state(oil).isAir());
        assertTrue(player().getMainHandItem().is(ModItems.CRUDE_OIL_BUCKET.get()));
        player().setCreative(true);
        // In creative mode the bucket stays full after placing.
        use(floor, Direction.UP);
        assertTrue(player().getMainHandItem().is(ModItems.CRUDE_OIL_BUCKET.get()));
        player().setCreative(false);

        player().setPos(0.5D, 64.0D, 0.5D);
        // One tick inside the placed oil turns a velocity of 1, 1, 1 into x 0.55 and y 0.75.
        player().setDeltaMovement(1.0D, 1.0D, 1.0D);
        tick(1);
        Vec3 motion = player().getDeltaMovement();
        assertEquals(0.55D, motion.x, 1e-9);
        assertEquals(0.75D, motion.y, 1e-9);

        BlockPos air = new BlockPos(10, 80, 10);
        set(air, ModBlocks.HEAVY_OIL_BLOCK.get());
        set(air.east(), Blocks.FIRE);
        // Ticks up to 2000 times, stopping as soon as the heavy oil block next to the fire is
        // gone.
        for (int i = 0; i < 2000 && state(air).is(ModBlocks.HEAVY_OIL_BLOCK.get()); i++) tick(1);
        assertFalse(state(air).is(ModBlocks.HEAVY_OIL_BLOCK.get()), "fire burns oil");

        BlockPos ref = new BlockPos(5, 64, 5);
        set(ref, ModBlocks.BASIC_REFINERY.get());
        BasicRefineryBlockEntity refinery = be(ref);
        // Crude oil buckets are refused as fuel, while heavy oil buckets stay in the fuel slot.
        assertTrue(shiftClickFuel(ref, ModItems.CRUDE_OIL_BUCKET.get()).isEmpty(), "crude oil is no fuel");
        assertTrue(shiftClickFuel(ref, ModItems.HEAVY_OIL_BUCKET.get()).is(ModItems.HEAVY_OIL_BUCKET.get()));
        pipe(ref, ModFluids.CRUDE_OIL.source().get(), 1000);
        tick(1);
        assertEquals(MachineStatus.RUNNING, refinery.getStatus());
        // With no energy stored, the heavy oil bucket is burned: 12800 - 1 after the first tick.
        assertEquals(12_799, refinery.getBurnTicks());
    }

    @Test
    void wetAsphaltDriesAtRandomTickRate() {
        // The cube from 32 to 47 on each axis is 16 blocks wide, a single aligned 4096-block
        // section.
        BlockPos from = new BlockPos(32, 64, 32), to = from.offset(15, 15, 15);
        for (BlockPos p : BlockPos.betweenClosed(from, to)) set(p.immutable(), ModBlocks.WET_ASPHALT.get());
        tick(100);
        long dried = BlockPos.betweenClosedStream(from, to).filter(p -> state(p).is(ModBlocks.ASPHALT.get())).count();
        // 3 random ticks a tick in one 4096-block section: about 289 distinct blocks after 100 ticks
        assertTrue(dried > 230 && dried < 350, "dried " + dried);
        tick(20_000);
        // After 20,000 more ticks every block has dried.
        assertEquals(4096, BlockPos.betweenClosedStream(from, to).filter(p -> state(p).is(ModBlocks.ASPHALT.get())).count());
    }

    @Test
    void serverConfigFileSetsPumpjackRate() throws Exception {
        config("[pumpjack]\ncycleIntervalTicks = 5\n");
        BlockPos c = new BlockPos(0, 62, 0);
        pumpjack(c);
        PumpjackBlockEntity pj = be(c);
        // Ticks until the first fill, for at most 200 ticks; the next fill then comes exactly 5
        // ticks later and doubles the amount.
        for (int i = 0; i < 200 && pj.getTank().getFluidAmount() == 0; i++) tick(1);
        int first = pj.getTank().getFluidAmount();
        tick(4);
        assertEquals(first, pj.getTank().getFluidAmount());
        tick(1);
        assertEquals(2 * first, pj.getTank().getFluidAmount());
    }

    @Test
    void outOfRangeOrMistypedConfigFallsBack() throws Exception {
        // The out-of-range cycle, capacity and decay values and the string radius fall back to 20,
        // 16,000, 0.00035 and 12, while the valid cooldown of 7 is kept.
        config("[pumpjack]\ncycleIntervalTicks = 0\ntankCapacityMb = 500\n[deposits]\nsourceDecayPerCycle = 2.0\n"
                + "[survey]\nradius = \"far\"\ncooldownTicks = 7\n");
        assertEquals(20, ModConfigs.PUMPJACK_CYCLE_INTERVAL.get());
        assertEquals(16_000, ModConfigs.PUMPJACK_TANK_CAPACITY.get());
        assertEquals(0.00035D, ModConfigs.SOURCE_DECAY_PER_CYCLE.get());
        assertEquals(12, ModConfigs.SURVEY_RADIUS.get());
        assertEquals(7, ModConfigs.SURVEY_COOLDOWN.get());
    }

    @Test
    void machinesKeepStateAcrossReload() {
        BlockPos pj = new BlockPos(0, 62, 0), crack = new BlockPos(6, 64, 0), ref = new BlockPos(8, 64, 0);
        BlockPos dist = new BlockPos(12, 64, 0), eng = new BlockPos(20, 64, 0), flare = new BlockPos(26, 64, 0);
        BlockPos pump = new BlockPos(30, 64, 0), station = new BlockPos(34, 64, 0);
        // Builds one of each machine in mid-run: a cracking unit with fluids and energy, a
        // refinery burning a heavy oil bucket, a gold column with its heavy side set north, an
        // engine with rotor and frame rings, a flare with frames and petroleum, and a water pump
        // and station.
        pumpjack(pj);
        set(crack, ModBlocks.CRACKING_UNIT.get());
        pipe(crack, ModFluids.HEAVY_OIL.source().get(), 1000);
        pipe(crack, Fluids.WATER, 1000);
        power(crack, 5000);
        set(ref, ModBlocks.BASIC_REFINERY.get());
        shiftClickFuel(ref, ModItems.HEAVY_OIL_BUCKET.get());
        pipe(ref, ModFluids.CRUDE_OIL.source().get(), 2000);
        set(dist, ModBlocks.DISTILLATION_COLUMN_CONTROLLER.get());
        ring(dist.above(), ModBlocks.GOLD_FRAME.get());
        ((DistillationColumnBlockEntity) be(dist)).setOutputSide(0, Direction.NORTH);
        pipe(dist, ModFluids.CRUDE_OIL.source().get(), 2000);
        power(dist, 20000);
        ring(eng, ModBlocks.IRON_FRAME.get());
        set(eng, ModBlocks.COMBUSTION_ENGINE_CONTROLLER.get());
        set(eng.above(), ModBlocks.ENGINE_ROTOR.get());
        // The engine's upper layer is a full 3x3 of frames, centre included.
        ring(eng.above(2), ModBlocks.IRON_FRAME.get());
        set(eng.above(2), ModBlocks.IRON_FRAME.get());
        pipe(eng, ModFluids.LIGHT_OIL.source().get(), 4000);
        pipe(eng, Fluids.WATER, 4000);
        set(flare, ModBlocks.FLARE_STACK.get());
        set(flare.above(), ModBlocks.IRON_FRAME.get());
        set(flare.above(2), ModBlocks.IRON_FRAME.get());
        pipe(flare, ModFluids.PETROLEUM.source().get(), 8000);
        set(pump.below(3), Blocks.WATER);
        set(pump, ModBlocks.WATER_PUMP.get());
        set(station, ModBlocks.PUMP_STATION.get());
        pipe(station, ModFluids.LIGHT_OIL.source().get(), 500);
        // 60 ticks set every machine in motion before the snapshot.
        tick(60);

        List<BlockPos> all = List.of(pj, crack, ref, dist, eng, flare, pump, station);
        List<String> before = all.stream().map(server::describeBlock).toList();
        int crackProgress = ((CrackingUnitBlockEntity) be(crack)).getProgressTicks();
        // Guards that the snapshot is not idle: cracking progress has started, pipe is deployed on
        // the pumpjack and heat is recorded on the engine.
        assertTrue(crackProgress > 0 && before.get(0).contains("PipeDeployedToSource:1b") && before.get(4).contains("Heat:"),
                String.join("\n", before));
        server.reload();
        // Every block's description must come back unchanged after the reload.
        assertEquals(before, all.stream().map(server::describeBlock).toList());
        tick(1);
        // The cracking unit resumes from its saved progress, one tick further on.
        assertEquals(crackProgress + 1, ((CrackingUnitBlockEntity) be(crack)).getProgressTicks());
    }

    @Test
    void multiblockPatternMatchesOnlyWhereEveryStateStands() {
        // Each expect pairs an offset from the origin with a state test, and matches needs every
        // one to hold.
        MultiblockPattern pattern = MultiblockPattern.builder()
                .expect(BlockPos.ZERO, s -> s.is(ModBlocks.PUMPJACK_CONTROLLER.get()))
                .expect(new BlockPos(1, 0, 0), s -> s.is(ModBlocks.IRON_FRAME.get()))
                .expect(new BlockPos(0, 1, 0), s -> s.isAir())
                .build();
        BlockPos o = new BlockPos(3, 70, 3);
        set(o, ModBlocks.PUMPJACK_CONTROLLER.get());
        set(o.east(), ModBlocks.IRON_FRAME.get());
        assertTrue(pattern.matches(level(), o));
        // Anchored one block east, the offsets land on other blocks, so the match fails.
        assertFalse(pattern.matches(level(), o.east()));
        set(o.above(), Blocks.STONE);
        assertFalse(pattern.matches(level(), o));
        set(o.above(), Blocks.AIR);
        set(o.east(), ModBlocks.GOLD_FRAME.get());
        // A gold frame fails the iron frame test.
        assertFalse(pattern.matches(level(), o));
    }
}
