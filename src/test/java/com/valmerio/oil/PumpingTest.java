/*
 * Game tests for oil extraction and fluid movement. A pumpjack controller inside a ring of frames
 * forms and deploys pipe down to an oil source straight below it. It then pumps crude into its
 * tank each cycle, pushes the crude into a refinery on top and forces chunks around itself. A
 * water pump and a pump station move water and crude, and handler transfers only take effect when
 * every enclosing transaction commits. Each test builds blocks with set, advances the world with
 * tick and reads block entities and states back; config overrides change the cycle length and
 * chunk radius.
 */
package com.valmerio.oil;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.valmerio.oil.block.ConnectedFrameBlock;
import com.valmerio.oil.block.PumpjackControllerBlock;
import com.valmerio.oil.blockentity.BasicRefineryBlockEntity;
import com.valmerio.oil.blockentity.FlareStackBlockEntity;
import com.valmerio.oil.blockentity.MachineStatus;
import com.valmerio.oil.blockentity.OilSourceBlockEntity;
import com.valmerio.oil.blockentity.PumpStationBlockEntity;
import com.valmerio.oil.blockentity.PumpjackBlockEntity;
import com.valmerio.oil.blockentity.WaterPumpBlockEntity;
import com.valmerio.oil.registry.ModBlocks;
import com.valmerio.oil.registry.ModFluids;
import com.valmerio.oil.world.ticket.ModTicketControllers;

import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.Fluids;
import net.neoforged.fml.ModList;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.common.world.chunk.TicketController;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.capability.IFluidHandler.FluidAction;
import net.neoforged.neoforge.transfer.ResourceHandler;
import net.neoforged.neoforge.transfer.fluid.FluidResource;
import net.neoforged.neoforge.transfer.transaction.Transaction;

import org.junit.jupiter.api.Test;

class PumpingTest extends GameTest {
    /**
     * Controller position for most tests; its chunk tickets are described with owner 0 64 0.
     */
    private static final BlockPos PJ = new BlockPos(0, 64, 0);

    private Fluid crude() {
        return ModFluids.CRUDE_OIL.source().get();
    }

    /**
     * Places the frame block on the eight neighbours of at in its horizontal layer, skipping at
     * itself, where the controller goes.
     */
    private void ring(BlockPos at, Block frame) {
        for (int dx = -1; dx <= 1; dx++) for (int dz = -1; dz <= 1; dz++) if (dx != 0 || dz != 0) set(at.offset(dx, 0, dz), frame);
    }

    // A formed iron pumpjack at PJ over a source `depth` below with the given yield.
    private PumpjackBlockEntity pumpjack(int depth, int yield) {
        ring(PJ, ModBlocks.IRON_FRAME.get());
        set(PJ, ModBlocks.PUMPJACK_CONTROLLER.get());
        set(PJ.below(depth), ModBlocks.OIL_SOURCE.get());
        // The source is initialized only after its block is set, because be reads the block entity
        // that placement created; the yield is what each cycle pumps, 200 or 100 in the tests
        // below.
        this.<OilSourceBlockEntity>be(PJ.below(depth)).initialize(yield);
        return be(PJ);
    }

    /**
     * Lists every forced chunk ticket in the level as text, one entry per chunk, so the count
     * gives the square of chunks held.
     */
    private List<String> forced() {
        return TicketController.describeForced(level());
    }

    private ResourceHandler<FluidResource> cap(BlockPos pos) {
        // Fluid handler of the block at pos, seen from its top face; both ends of a transfer use
        // this same face.
        return level().getCapability(Capabilities.Fluid.BLOCK, pos, Direction.UP);
    }

    @Test
    void pumpjackDeploysPipePumpsCrudeAndFeedsRefineryOnTop() {
        PumpjackBlockEntity pj = pumpjack(4, 200);
        set(PJ.above(), ModBlocks.BASIC_REFINERY.get());
        // One tick is enough to form the ring and start deployment, which the assertions count at
        // one unit per tick: 1 now, 64 after 63 more ticks.
        tick(1);
        assertEquals(Boolean.TRUE, state(PJ).getValue(PumpjackControllerBlock.FORMED));
        assertEquals(MachineStatus.RUNNING, pj.getStatus());
        assertEquals(1, pj.getDeploymentProgressUnits());
        tick(63);
        assertEquals(64, pj.getDeploymentProgressUnits());
        assertTrue(pj.getTank().isEmpty());
        // 19 ticks after deployment reaches 64, the first cycle fills exactly the yield of 200.
        tick(19);
        assertEquals(200, pj.getTank().getFluidAmount());
        // Output to the refinery above happens on the next tick, emptying the pumpjack tank into
        // the refinery's crude tank.
        tick(1);
        assertTrue(pj.getTank().isEmpty());
        assertEquals(200, this.<BasicRefineryBlockEntity>be(PJ.above()).getCrudeTank().getFluidAmount());
        // Nine tickets form a 3x3 square of chunks under the default config; the chunk at -1, 1 is
        // among them, owned by the controller.
        assertEquals(9, forced().size());
        assertTrue(forced().contains("valmerio_oil:pumpjack owner 0 64 0 chunk -1 1 ticking"));
    }

    @Test
    void waterPumpFillsRemovesSourceAndPushesWater() {
        BlockPos pump = new BlockPos(0, 64, 0);
        set(pump.below(4), Blocks.WATER);
        set(pump, ModBlocks.WATER_PUMP.get());
        set(pump.east(), ModBlocks.PUMP_STATION.get());
        WaterPumpBlockEntity wp = be(pump);
        // After 39 ticks of deployment the water block four below is still in place; it is taken
        // on the 40th tick.
        tick(39);
        assertEquals(39, wp.getDeploymentProgressUnits());
        assertTrue(state(pump.below(4)).is(Blocks.WATER));
        tick(1);
        assertTrue(state(pump.below(4)).isAir());
        // Taking the water block leaves 25 in the pump's output tank.
        assertEquals(25, wp.getOutputTank().getFluidAmount());
        tick(1);
        // With that water gone the pump reports NO_WATER, while the station east of it holds 1000.
        assertEquals(MachineStatus.NO_WATER, wp.getStatus());
        assertEquals(1000, this.<PumpStationBlockEntity>be(pump.east()).getBuffer().getFluidAmount());
        set(pump.below(9), Blocks.WATER);
        tick(1);
        assertEquals(MachineStatus.NO_WATER, wp.getStatus());
    }

    @Test
    void pumpStationIdleWithoutPipesModMovesFluidWithIt() {
        BlockPos st = new BlockPos(0, 64, 0);
        set(st, ModBlocks.PUMP_STATION.get());
        set(st.below(), ModBlocks.BASIC_REFINERY.get());
        set(st.east(), ModBlocks.FLARE_STACK.get());
        FlareStackBlockEntity flare = be(st.east());
        flare.getTank().fill(new FluidStack(crude(), 1000), FluidAction.EXECUTE);
        PumpStationBlockEntity station = be(st);
        BasicRefineryBlockEntity refinery = be(st.below());
        // While the pipes mod is not reported as loaded, the station stays IDLE and the flare's
        // 1000 crude stays put.
        tick(5);
        assertEquals(MachineStatus.IDLE, station.getStatus());
        assertEquals(1000, flare.getTank().getFluidAmount());
        // Marks the pipes mod as loaded for this test only; the finally block resets it so other
        // tests see it absent.
        ModList.get().setLoaded("valmerio_pipes", true);
        try {
            tick(1);
            assertEquals(MachineStatus.RUNNING, station.getStatus());
            // With the mod loaded, one tick moves 400 from the flare east of the station into the
            // refinery below it.
            assertEquals(600, flare.getTank().getFluidAmount());
            assertEquals(400, refinery.getCrudeTank().getFluidAmount());
            tick(2);
            // Two more ticks move the remaining 600 (400, then 200) and leave the station's buffer
            // empty; with nothing left to move it returns to IDLE.
            assertEquals(1000, refinery.getCrudeTank().getFluidAmount());
            assertTrue(station.getBuffer().isEmpty());
            tick(1);
            assertEquals(MachineStatus.IDLE, station.getStatus());
        } finally {
            ModList.get().setLoaded("valmerio_pipes", false);
        }
    }

    @Test
    void capabilityTransferRevertsUnlessCommitted() {
        BlockPos a = new BlockPos(0, 64, 0), b = new BlockPos(5, 64, 0);
        set(a, ModBlocks.PUMP_STATION.get());
        set(b, ModBlocks.BASIC_REFINERY.get());
        PumpStationBlockEntity station = be(a);
        BasicRefineryBlockEntity refinery = be(b);
        // The station buffer starts with 1000 crude; every transfer below extracts from it and
        // inserts into the refinery at b.
        station.getBuffer().fill(new FluidStack(crude(), 1000), FluidAction.EXECUTE);
        FluidResource oil = FluidResource.of(crude());
        // The root transaction closes without a commit, so the 300 moved here is rolled back.
        try (Transaction tx = Transaction.openRoot()) {
            assertEquals(300, cap(b).insert(oil, cap(a).extract(oil, 300, tx), tx));
            // The refinery refuses water as input.
            assertEquals(0, cap(b).insert(FluidResource.of(Fluids.WATER), 100, tx));
        }
        // Committing the inner transaction only folds its changes into the parent; because the
        // root is never committed, the transfer is reverted, as the amounts checked afterwards
        // show.
        try (Transaction tx = Transaction.openRoot()) {
            try (Transaction inner = Transaction.open(tx)) {
                cap(b).insert(oil, cap(a).extract(oil, 300, inner), inner);
                inner.commit();
            }
        }
        assertEquals(1000, station.getBuffer().getFluidAmount());
        assertTrue(refinery.getCrudeTank().isEmpty());
        try (Transaction tx = Transaction.openRoot()) {
            try (Transaction inner = Transaction.open(tx)) {
                cap(b).insert(oil, cap(a).extract(oil, 300, inner), inner);
                inner.commit();
            }
            // Only once the root commits as well does the move stay: 1000 - 300 = 700 left in the
            // station.
            tx.commit();
        }
        assertEquals(700, station.getBuffer().getFluidAmount());
        assertEquals(300, refinery.getCrudeTank().getFluidAmount());
    }

    @Test
    void formsPerFrameTierAndOnlyWithAFullRingOfOneTier() {
        // Index t doubles as the expected FORMED_TIER: 0 iron, 1 gold, 2 diamond.
        Block[] tiers = {ModBlocks.IRON_FRAME.get(), ModBlocks.GOLD_FRAME.get(), ModBlocks.DIAMOND_FRAME.get()};
        for (int t = 0; t < 3; t++) {
            // Each tier is built 10 blocks east of the last, so the rings never touch.
            BlockPos at = PJ.offset(10 * t, 0, 0);
            ring(at, tiers[t]);
            set(at, ModBlocks.PUMPJACK_CONTROLLER.get());
            tick(1);
            assertEquals(Boolean.TRUE, state(at).getValue(PumpjackControllerBlock.FORMED));
            assertEquals(t, state(at).getValue(PumpjackControllerBlock.FORMED_TIER));
            Set<Integer> parts = new TreeSet<>();
            for (int dx = -1; dx <= 1; dx++) for (int dz = -1; dz <= 1; dz++) if (dx != 0 || dz != 0) parts.add(state(at.offset(dx, 0, dz)).getValue(ConnectedFrameBlock.FORMED_PART));
            // The eight frames report every FORMED_PART value from 1 to 9 except 5, each one
            // distinct.
            assertEquals(Set.of(1, 2, 3, 4, 6, 7, 8, 9), parts);
            // Formed but with no source below, the controller reports NO_SOURCE.
            assertEquals(MachineStatus.NO_SOURCE, this.<PumpjackBlockEntity>be(at).getStatus());
        }
        set(PJ.north(), Blocks.AIR);
        // Removing one frame unforms the controller within 21 ticks, resets the frames' parts to 0
        // and makes the status INVALID.
        tick(21);
        assertEquals(Boolean.FALSE, state(PJ).getValue(PumpjackControllerBlock.FORMED));
        assertEquals(0, state(PJ.south()).getValue(ConnectedFrameBlock.FORMED_PART));
        assertEquals(MachineStatus.INVALID, this.<PumpjackBlockEntity>be(PJ).getStatus());
        set(PJ.north(), tiers[1]);
        tick(21);
        assertEquals(Boolean.FALSE, state(PJ).getValue(PumpjackControllerBlock.FORMED));
        assertEquals(MachineStatus.INVALID, this.<PumpjackBlockEntity>be(PJ).getStatus());
    }

    @Test
    void findsOnlyASourceStraightBelow() {
        ring(PJ, ModBlocks.IRON_FRAME.get());
        set(PJ, ModBlocks.PUMPJACK_CONTROLLER.get());
        set(PJ.offset(1, -3, 0), ModBlocks.OIL_SOURCE.get());
        PumpjackBlockEntity pj = be(PJ);
        tick(3);
        assertEquals(MachineStatus.NO_SOURCE, pj.getStatus());
        assertEquals(0, pj.getDeploymentProgressUnits());
        assertTrue(forced().isEmpty());
        set(PJ.below(40), ModBlocks.OIL_SOURCE.get());
        tick(2);
        assertEquals(MachineStatus.RUNNING, pj.getStatus());
        assertEquals(2, pj.getDeploymentProgressUnits());
    }

    @Test
    void pumpsMinOfYieldAndSpaceEveryCycleAndBlocksWhenFull() {
        // With cycles every 5 ticks and the source one block down, the first fill lands after 20
        // ticks.
        config("[pumpjack]\ncycleIntervalTicks = 5\n");
        PumpjackBlockEntity pj = pumpjack(1, 100);
        tick(19);
        assertTrue(pj.getTank().isEmpty());
        tick(1);
        assertEquals(100, pj.getTank().getFluidAmount());
        tick(4);
        assertEquals(100, pj.getTank().getFluidAmount());
        // Each cycle adds the yield of 100 while there is room: 100 at tick 20, 200 at tick 25.
        tick(1);
        assertEquals(200, pj.getTank().getFluidAmount());
        // Topping up to 15,950 leaves 50 of room, so the next cycle adds min(100, 50) = 50 and
        // reaches 16,000.
        pj.getTank().fill(new FluidStack(crude(), 15_750), FluidAction.EXECUTE);
        tick(5);
        assertEquals(16_000, pj.getTank().getFluidAmount());
        tick(1);
        // A full tank blocks the following cycles. The source counts only the three cycles that
        // pumped (100, 100, 50), and the chunks stay forced while the pumpjack is blocked.
        assertEquals(MachineStatus.BLOCKED_OUTPUT, pj.getStatus());
        tick(10);
        assertEquals(3, this.<OilSourceBlockEntity>be(PJ.below()).getExtractionCycles());
        assertEquals(9, forced().size());
        set(PJ.above(), ModBlocks.BASIC_REFINERY.get());
        tick(1);
        // A refinery placed on top takes 400 in one tick (16,000 - 400 = 15,600), and pumping
        // resumes.
        assertEquals(15_600, pj.getTank().getFluidAmount());
        assertEquals(MachineStatus.RUNNING, pj.getStatus());
    }

    @Test
    void forcesChunksWithinRadiusAndReleasesThem() {
        // A radius r forces a (2r + 1) by (2r + 1) square of chunks: 25 for radius 2 and one for
        // radius 0.
        config("[pumpjack]\nchunkloadingRadius = 2\n");
        pumpjack(2, 100);
        tick(1);
        assertEquals(25, forced().size());
        config("[pumpjack]\nchunkloadingRadius = 0\n");
        tick(1);
        assertEquals(List.of("valmerio_oil:pumpjack owner 0 64 0 chunk 0 0 ticking"), forced());
        // Disabling chunk loading drops every ticket on the next tick; an empty config restores
        // nine.
        config("[pumpjack]\nchunkloadingEnabled = false\n");
        tick(1);
        assertTrue(forced().isEmpty());
        config("");
        tick(1);
        assertEquals(9, forced().size());
        set(PJ.north(), Blocks.AIR);
        tick(21);
        assertTrue(forced().isEmpty());
        set(PJ.north(), ModBlocks.IRON_FRAME.get());
        tick(21);
        assertEquals(9, forced().size());
        set(PJ.below(2), Blocks.STONE);
        tick(1);
        assertTrue(forced().isEmpty());
        set(PJ.below(2), ModBlocks.OIL_SOURCE.get());
        tick(1);
        assertEquals(9, forced().size());
        set(PJ, Blocks.AIR);
        assertTrue(forced().isEmpty());
        assertEquals(0, state(PJ.south()).getValue(ConnectedFrameBlock.FORMED_PART));
    }

    @Test
    void reloadDropsTicketsOfPumpjacksThatNoLongerWantThem() {
        // The formed pumpjack at PJ wants nine chunks; the controller 40 blocks east has no ring
        // and wants none.
        pumpjack(2, 100);
        BlockPos unformed = PJ.offset(40, 0, 0);
        set(unformed, ModBlocks.PUMPJACK_CONTROLLER.get());
        tick(1);
        // Hand-made tickets, one for the unformed controller and one for a position with no
        // controller, bring the count to 11.
        ModTicketControllers.PUMPJACK.forceChunk(level(), unformed, 2, 0, true, true);
        ModTicketControllers.PUMPJACK.forceChunk(level(), new BlockPos(100, 64, 100), 6, 6, true, true);
        assertEquals(11, forced().size());
        // Reloading keeps only the tickets owned by the formed pumpjack at 0 64 0, and a tick
        // afterwards adds none.
        server.reload();
        assertEquals(9, forced().size());
        assertTrue(forced().stream().allMatch(line -> line.contains("owner 0 64 0 ")));
        tick(1);
        assertEquals(9, forced().size());
        set(PJ, Blocks.AIR);
        assertTrue(forced().isEmpty());
    }
}
