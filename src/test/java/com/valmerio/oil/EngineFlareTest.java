/*
 * Drives the combustion engine and flare stack multiblocks in a fresh world per test and checks
 * what they do tick by tick. Helpers build each structure block by block and push fluid through
 * the block fluid capability in committed transactions. They also rewrite saved fields through a
 * save and load round trip, so a block entity can be put straight into a chosen heat, energy or
 * tank state. Each test then advances server ticks and reads status, output, tank amounts, heat,
 * block state properties and the FORMED_PART of frames. Placement comes first, then fluid or field
 * changes, then ticks, and the assertions read the state those ticks left behind.
 */
package com.valmerio.oil;

import static com.valmerio.oil.block.CombustionEngineControllerBlock.*;
import static com.valmerio.oil.blockentity.MachineStatus.*;
import static org.junit.jupiter.api.Assertions.*;

import com.valmerio.oil.block.ConnectedFrameBlock;
import com.valmerio.oil.block.FlareStackBlock;
import com.valmerio.oil.blockentity.CombustionEngineBlockEntity;
import com.valmerio.oil.blockentity.DistillationColumnBlockEntity;
import com.valmerio.oil.blockentity.EngineRotorBlockEntity;
import com.valmerio.oil.blockentity.FlareStackBlockEntity;
import com.valmerio.oil.blockentity.PumpStationBlockEntity;
import com.valmerio.oil.registry.ModBlocks;
import com.valmerio.oil.registry.ModFluids;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.level.storage.TagValueInput;
import net.minecraft.world.phys.AABB;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.transfer.fluid.FluidResource;
import net.neoforged.neoforge.transfer.transaction.Transaction;

import org.junit.jupiter.api.Test;

class EngineFlareTest extends GameTest {
    /**
     * R is the rotor most tests use, C is the controller spot one block above it, matching
     * engine(R, BlockPos.ZERO.above(), ...), and F is the flare stack base, ten blocks along z and
     * one block below R.
     */
    private static final BlockPos R = new BlockPos(0, 65, 0), C = R.above(), F = new BlockPos(0, 64, 10);

    /**
     * Index 0, 1 and 2 give iron, gold and diamond frames; callers pass a literal or i % 3, and
     * any other index throws ArrayIndexOutOfBoundsException.
     */
    private Block frame(int tier) {
        return new Block[] {ModBlocks.IRON_FRAME.get(), ModBlocks.GOLD_FRAME.get(), ModBlocks.DIAMOND_FRAME.get()}[tier];
    }

    private Fluid light() {
        return ModFluids.LIGHT_OIL.source().get();
    }

    private Fluid crude() {
        return ModFluids.CRUDE_OIL.source().get();
    }

    /**
     * A base block with two frames of one kind stacked on it; the tests read this column as a
     * formed flare and change the top frame to break it.
     */
    private void flare(Block frame) {
        set(F, ModBlocks.FLARE_STACK.get());
        set(F.above(), frame);
        set(F.above(2), frame);
    }

    // Top and bottom layers of frames around the rotor at r, the controller at r + c
    private CombustionEngineBlockEntity engine(BlockPos r, BlockPos c, Block frame) {
        // Fills both 3x3 layers above and below r and places nothing else in the rotor's layer.
        // The controller then goes at r + c, so an offset in the top or bottom layer overwrites
        // the frame placed there: c = (0, 1, 0) takes the top centre, while c = (1, 0, 0) lands in
        // the middle ring.
        for (int x = -1; x <= 1; x++) for (int z = -1; z <= 1; z++) { set(r.offset(x, -1, z), frame); set(r.offset(x, 1, z), frame); }
        set(r, ModBlocks.ENGINE_ROTOR.get());
        set(r.offset(c), ModBlocks.COMBUSTION_ENGINE_CONTROLLER.get());
        // The controller's block entity, cast by the unchecked generic be().
        return be(r.offset(c));
    }

    /**
     * Returns the amount the capability accepted through the top face; the commit makes the insert
     * stick, and 0 means the fluid was refused, as flowing light oil is.
     */
    private int insert(BlockPos pos, Fluid fluid, int mb) {
        try (Transaction tx = Transaction.openRoot()) {
            int n = level().getCapability(Capabilities.Fluid.BLOCK, pos, Direction.UP).insert(FluidResource.of(fluid), mb, tx);
            tx.commit();
            return n;
        }
    }

    // Rewrites saved fields as a world load would (an int sets, anything else removes)
    private void nbt(BlockEntity be, Object... kv) {
        // Keys sit at even indexes with their values after them, so nbt(e, "Heat", 50, "Water",
        // null) sets Heat and drops Water. An odd count throws ArrayIndexOutOfBoundsException and
        // a non-String key throws ClassCastException.
        CompoundTag tag = be.saveWithoutMetadata(level().registryAccess());
        for (int i = 0; i < kv.length; i += 2) if (kv[i + 1] instanceof Integer v) tag.putInt((String) kv[i], v); else tag.remove((String) kv[i]);
        // Reloading the edited tag into the same block entity changes its fields in place, so
        // references taken earlier stay valid.
        be.loadWithComponents(TagValueInput.create(tag));
    }

    /**
     * Frames report 0 when they are not part of a formed structure and a positive value when they
     * are, which is all most assertions check.
     */
    private int part(BlockPos pos) {
        return state(pos).getValue(ConnectedFrameBlock.FORMED_PART);
    }

    /**
     * Replaces the main hand rather than adding to it, so the count read afterwards shows exactly
     * how many ingots a use took.
     */
    private void hold(int count) {
        player().setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.IRON_INGOT, count));
    }

    /**
     * An iron engine with the controller above the rotor and two distillation controllers touching
     * its frames as energy receivers.
     */
    @Test
    void ironEngineBurnsLightOilIntoFePushedIntoNeighbours() {
        CombustionEngineBlockEntity e = engine(R, BlockPos.ZERO.above(), frame(0));
        set(R.offset(2, -1, 0), ModBlocks.DISTILLATION_COLUMN_CONTROLLER.get());
        set(R.offset(1, 1, -2), ModBlocks.DISTILLATION_COLUMN_CONTROLLER.get());
        nbt(be(R.offset(2, -1, 0)), "Energy", 50000); // a full neighbour: the engine's FE goes on to the next one
        // 4000 mB of light oil goes into the fuel tank and 2000 mB of water into the coolant tank,
        // both through the controller's top face.
        assertEquals(4000, insert(C, light(), 4000));
        assertEquals(2000, insert(C, Fluids.WATER, 2000));
        tick(1);
        // One tick forms the structure: the controller shows FORMED and ACTIVE, and frames in both
        // layers get a nonzero part.
        assertTrue(state(C).getValue(FORMED) && state(C).getValue(ACTIVE) && part(R.offset(1, -1, 1)) > 0 && part(R.offset(-1, 1, 0)) > 0);
        assertEquals(List.of(RUNNING, 2), List.of(e.getStatus(), e.getLastOutputPerTick())); // 1% of the ramp
        // 119 more ticks make 120 in all, twenty past the hundred-tick ramp.
        tick(119);
        // 260 x 0.85 capped at the iron tier's 180; 6 burns of 12 mB, 6 heat each
        assertEquals(List.of(180, 4000 - 6 * 12, 36), List.of(e.getLastOutputPerTick(), e.getFuelTank().getFluidAmount(), e.getHeat()));
        int made = 0;
        // Sums the ramp tick by tick. Output is 180 x min(t, 100) / 100 rounded and never below 1,
        // so t = 1 gives 2 and t = 50 gives 90; the last 20 ticks give 180 each.
        for (int t = 1; t <= 120; t++) made += Math.max(1, Math.round(180 * Math.min(t, 100) / 100f));
        int a = this.<DistillationColumnBlockEntity>be(R.offset(2, -1, 0)).getEnergy().getEnergyStored();
        int b = this.<DistillationColumnBlockEntity>be(R.offset(1, 1, -2)).getEnergy().getEnergyStored();
        // The full neighbour took nothing, yet the sum below still matches, so the engine passed
        // its FE to the other neighbour instead of losing it.
        assertEquals(50000, a);
        assertEquals(made, b + e.getEnergy().getEnergyStored());
        // The rotor finds its way back to this same controller instance.
        assertSame(e, this.<EngineRotorBlockEntity>be(R).findController());
    }

    /**
     * An iron flare fed from a pump station, with a survival player about two blocks away.
     */
    @Test
    void flareStackDrawsWasteBurnsItAndPoisonsNearbyPlayer() {
        flare(frame(0));
        set(F.north(), ModBlocks.PUMP_STATION.get());
        // The pump station on the flare's north side holds 8000 mB of crude for the flare to draw.
        insert(F.north(), crude(), 8000);
        player().setPos(0.5, 65, 8.5);
        tick(1);
        FlareStackBlockEntity flare = be(F);
        assertTrue(state(F).getValue(FlareStackBlock.ACTIVE) && state(F).getValue(FlareStackBlock.FORMED));
        assertEquals(List.of(90, 91), List.of(part(F.above()), part(F.above(2))));
        // The first tick pulled 300 mB into the flare tank, far less than the pump held.
        assertEquals(300, flare.getTank().getFluidAmount());
        // After 40 ticks in all, the nearby player carries poison and nausea.
        tick(39);
        assertTrue(player().hasEffect(MobEffects.POISON) && player().hasEffect(MobEffects.NAUSEA));
        tick(5);
        // At 45 ticks the tank is empty and the status is IDLE, but ACTIVE is still set.
        assertTrue(flare.getStatus() == IDLE && flare.getTank().isEmpty() && state(F).getValue(FlareStackBlock.ACTIVE));
        tick(80);
        // 80 ticks later ACTIVE has cleared.
        assertFalse(state(F).getValue(FlareStackBlock.ACTIVE));
        set(F.above(2), Blocks.AIR);
        // With the top frame gone the flare is INVALID and unformed, and the remaining frame's
        // part drops back to 0.
        tick(1);
        assertEquals(List.of(INVALID, false, 0), List.of(flare.getStatus(), state(F).getValue(FlareStackBlock.FORMED), part(F.above())));
        set(F.above(2), frame(0));
        // One tick with the frame back reforms the column before the base is broken.
        tick(1);
        set(F, Blocks.AIR);
        // Breaking the base resets the frame at once, without a tick.
        assertEquals(List.of(Blocks.AIR, 0), List.of(state(F).getBlock(), part(F.above())));
    }

    /**
     * Tries every top and bottom position of the controller, then four broken layouts, then two
     * engines side by side.
     */
    @Test
    void controllerFormsAtEachTopOrBottomPlaceAndOnlyWithOneTier() {
        List<BlockPos> controllers = new ArrayList<>();
        // Two layers times nine positions give 18 engines. Rotors sit 5 apart along x, so each
        // 3-wide structure keeps a two-block gap from the next.
        for (int y = -1; y <= 1; y += 2) for (int x = -1; x <= 1; x++) for (int z = -1; z <= 1; z++) {
            int i = controllers.size();
            // The tier cycles iron, gold, diamond with i, so each tier appears at six positions.
            controllers.add(engine(new BlockPos(i * 5, 70, 0), new BlockPos(x, y, z), frame(i % 3)).getBlockPos());
        }
        tick(1);
        for (int i = 0; i < controllers.size(); i++) {
            // FORMED_TIER equals the frame tier index the engine was built with.
            assertEquals(List.of(true, i % 3), List.of(state(controllers.get(i)).getValue(FORMED), state(controllers.get(i)).getValue(FORMED_TIER)));
            assertSame(be(controllers.get(i)), this.<EngineRotorBlockEntity>be(new BlockPos(i * 5, 70, 0)).findController());
        }
        // mixed tiers, a block in the middle ring, a controller in the middle layer, a second controller
        BlockPos[] bad = {R.offset(1, 1, 1), R.offset(0, 0, 1), null, R.offset(-1, -1, 0)};
        // Runs parallel to bad; the null pair replaces nothing, and that case moves the controller
        // instead.
        Block[] with = {frame(1), Blocks.STONE, null, ModBlocks.COMBUSTION_ENGINE_CONTROLLER.get()};
        for (int i = 0; i < bad.length; i++) {
            // Case 2 puts the controller at r + east, in the middle ring; every other case keeps
            // it on the top centre.
            BlockPos c = i == 2 ? BlockPos.ZERO.east() : BlockPos.ZERO.above();
            CombustionEngineBlockEntity e = engine(R, c, frame(0));
            if (bad[i] != null) set(bad[i], with[i]);
            tick(1);
            // A corner frame left at part 0 shows that no frame was marked as formed.
            assertEquals(List.of(INVALID, false, 0), List.of(e.getStatus(), state(R.offset(c)).getValue(FORMED), part(R.offset(-1, 1, -1))));
            // Clears the whole 3x3x3 cube so the next case starts from empty ground; immutable()
            // is needed because betweenClosed hands out one reused mutable position.
            for (BlockPos p : BlockPos.betweenClosed(R.offset(-1, -1, -1), R.offset(1, 1, 1))) set(p.immutable(), Blocks.AIR);
        }
        // two engines whose controllers reach each other's frames; then one controller is broken
        engine(R, new BlockPos(1, 1, 0), frame(0));
        // A gold engine four blocks east with its controller on its west top edge, so the two
        // controllers sit at x + 1 and x + 3, facing each other.
        engine(R.offset(4, 0, 0), new BlockPos(-1, 1, 0), frame(1));
        tick(1);
        // Both engines formed, although their controllers are this close.
        assertTrue(part(R.offset(1, -1, 1)) > 0 && part(R.offset(3, -1, 1)) > 0);
        set(R.offset(1, 1, 0), Blocks.AIR);
        // Breaking the first controller clears its own frames at once, while the second engine's
        // frames stay formed.
        assertEquals(List.of(Blocks.AIR, 0, true), List.of(state(R.offset(1, 1, 0)).getBlock(), part(R.offset(1, -1, 1)), part(R.offset(3, -1, 1)) > 0));
    }

    /**
     * A diamond engine with full fuel and water, stepped through heat values by rewriting the
     * saved Heat field.
     */
    @Test
    void heatBandsSetStatusHotStateAndOutput() {
        CombustionEngineBlockEntity e = engine(R, BlockPos.ZERO.above(), frame(2));
        insert(C, light(), 4000);
        insert(C, Fluids.WATER, 4000);
        // A ramp value of 100 skips the ramp, so the first tick already gives full output.
        nbt(e, "OutputRampTicks", 100);
        tick(1);
        assertEquals(List.of(RUNNING, 299), List.of(e.getStatus(), e.getLastOutputPerTick())); // 260 x 1.15
        nbt(e, "Heat", 80);
        tick(1);
        assertEquals(List.of(OVERHEATED, true, 344), List.of(e.getStatus(), state(C).getValue(HOT), e.getLastOutputPerTick()));
        // The coolant pulled heat back under 80 and used water doing it.
        assertTrue(e.getHeat() < 80 && e.getWaterTank().getFluidAmount() < 4000);
        // Heat 50 and no Water key: the engine loads with an empty coolant tank.
        nbt(e, "Heat", 50, "Water", null);
        tick(1);
        // Without coolant, output stops and heat climbs by one per tick, from 50 to 51.
        assertEquals(List.of(NO_COOLANT, 0, 51), List.of(e.getStatus(), e.getLastOutputPerTick(), e.getHeat()));
        assertFalse(state(C).getValue(ACTIVE) || state(C).getValue(HOT));
        nbt(e, "Heat", 80);
        tick(1);
        assertEquals(82, e.getHeat()); // dry heat doubles above the danger heat
        // With heat back at 0 and the energy buffer set to 10000, the engine idles.
        nbt(e, "Heat", 0, "Energy", 10000);
        tick(1);
        assertEquals(List.of(IDLE, 0), List.of(e.getStatus(), e.getLastOutputPerTick()));
        // BurnProgress 19 puts the next tick at the end of a burn; six burns in 120 ticks in the
        // first test make one burn every 20 ticks.
        nbt(e, "Energy", 0, "BurnProgress", 19);
        tick(1);
        assertEquals(List.of(4000 - 10, 5), List.of(e.getFuelTank().getFluidAmount(), e.getHeat())); // diamond: 80% of 12 mB, 6 x 0.75 heat
        // Tagging the biome as ocean, then waiting 20 ticks for the next burn, raises the heat
        // that burn adds.
        server.biome().addTag("c:is_ocean");
        tick(20);
        assertEquals(11, e.getHeat()); // + 6 x 0.75 x 1.25
        // Dropping the Fuel key empties the fuel tank, which reads as NO_INPUT.
        nbt(e, "Fuel", null);
        tick(1);
        assertEquals(NO_INPUT, e.getStatus());
    }

    /**
     * An iron engine with fuel but no water, pushed to the heat limit.
     */
    @Test
    void seizedEngineIsFreedByAnIronIngotOnControllerOrFrame() {
        CombustionEngineBlockEntity e = engine(R, BlockPos.ZERO.above(), frame(0));
        insert(C, light(), 4000);
        nbt(e, "Heat", 99);
        tick(1);
        // Over 40 more ticks heat reaches 100 and the engine seizes without burning any fuel.
        tick(40);
        assertEquals(List.of(SEIZED, 100, 4000, 0), List.of(e.getStatus(), e.getHeat(), e.getFuelTank().getFluidAmount(), e.getLastOutputPerTick()));
        hold(2);
        // Using an ingot on the controller clears the seizure, takes heat from 100 to 80 and uses
        // one of the two ingots.
        use(C, Direction.UP);
        assertEquals(List.of(IDLE, 80, 1), List.of(e.getStatus(), e.getHeat(), player().getMainHandItem().getCount()));
        nbt(e, "Heat", 99);
        tick(1);
        // A frame works as well as the controller, and this use takes the last ingot.
        use(R.offset(1, -1, 1), Direction.UP);
        assertEquals(List.of(IDLE, 80), List.of(e.getStatus(), e.getHeat()));
        assertTrue(player().getMainHandItem().isEmpty());
        // In creative a use still lowers heat by 20, here from 80 to 60 on an engine that was not
        // seized, and the ingot stays in hand.
        player().setCreative(true);
        hold(1);
        use(R.offset(-1, 1, -1), Direction.UP);
        assertEquals(List.of(60, 1), List.of(e.getHeat(), player().getMainHandItem().getCount()));
    }

    @Test
    void fuelWithoutARecipeIsRefused() {
        BlockPos c = R.offset(1, 1, 1);
        // The same (1, 1, 1) serves as the offset passed to engine and, added to R, as c.
        CombustionEngineBlockEntity e = engine(R, new BlockPos(1, 1, 1), frame(0));
        // Flowing light oil is refused outright, while water is accepted into its own tank.
        assertEquals(0, insert(c, ModFluids.LIGHT_OIL.flowing().get(), 100));
        assertEquals(100, insert(c, Fluids.WATER, 100));
        assertTrue(e.getFuelTank().isEmpty());
        set(c.east(), ModBlocks.PUMP_STATION.get());
        // A pump east of the controller holds flowing crude; a tick later the engine has pulled
        // nothing and reports NO_INPUT.
        insert(c.east(), ModFluids.CRUDE_OIL.flowing().get(), 500);
        tick(1);
        assertEquals(NO_INPUT, e.getStatus());
        set(c.above(), ModBlocks.PUMP_STATION.get());
        // A pump above holds crude source, which the engine draws and runs on, while the east
        // pump's 500 mB stays untouched.
        insert(c.above(), crude(), 500);
        tick(1);
        assertEquals(List.of(RUNNING, crude(), 500), List.of(e.getStatus(), e.getFuelTank().getFluid().getFluid(),
                this.<PumpStationBlockEntity>be(c.east()).getBuffer().getFluidAmount()));
    }

    @Test
    void flareHazardAndByproductsByTier() {
        // iron, gold, diamond; then iron with a creative player, and with the player just over 5 blocks away
        for (int t = 0; t < 5; t++) {
            // Each case gets its own world with seed 42 and a new login, so effects and items from
            // earlier cases are gone.
            server.newWorld(42L);
            server.login();
            flare(frame(t < 3 ? t : 0));
            // At z 8.5 the player is two blocks from the flare centre along z; at 5.5 the player
            // is five blocks along z plus half a block of height.
            player().setPos(0.5, 65, t == 4 ? 5.5 : 8.5);
            player().setCreative(t == 3);
            for (int n = 0; n < 5; n++) {
                // Each round pushes 8000 mB of crude straight into the flare and runs 40 ticks,
                // five rounds in all.
                insert(F, crude(), 8000);
                tick(40);
                // After the first round only iron and gold flares affect a survival player in
                // range; diamond, creative and the far player stay clear.
                if (n == 0) assertEquals(t < 2, player().hasEffect(MobEffects.POISON) && player().hasEffect(MobEffects.NAUSEA), "case " + t);
            }
            // Subtracts the expected full poison length, 100 ticks for iron and 60 for gold, from
            // what remains; the other cases score 0.
            int poison = t < 2 ? player().getEffect(MobEffects.POISON).getDuration() - new int[] {100, 60}[t] : 0;
            assertTrue(poison <= 0 && poison > -40, "poison left " + poison); // renewed within the last 40 ticks
            List<ItemEntity> items = level().getEntitiesOfClass(ItemEntity.class, new AABB(F).inflate(8));
            // The diamond flare drops items nearby, none of them gravel.
            if (t == 2) assertTrue(!items.isEmpty() && items.stream().noneMatch(i -> i.getItem().is(Items.GRAVEL)));
        }
        set(F.above(2), frame(1));
        tick(1);
        // The last world holds the t = 4 iron flare, so the gold top frame set just before mixes
        // tiers and leaves it INVALID.
        assertEquals(INVALID, this.<FlareStackBlockEntity>be(F).getStatus());
    }
}
