/*
 * Game tests for the refining chain. A distillation column controller with frame rings above it
 * splits crude into heavy and light oil according to column height and ring tier. A basic refinery
 * turns crude into heavy oil, and a cracking unit turns heavy oil into light oil, and light oil
 * into petroleum, using water and an additive. Fluids and energy enter only through block
 * capabilities in committed transactions, and products leave through configured sides or are
 * pushed into neighbours. The tests also check that item fuel burns only once stored energy runs
 * out, along with recipe data, stream codecs, energy insert caps and biome multipliers.
 */
package com.valmerio.oil;

import static com.valmerio.oil.block.ConnectedFrameBlock.FORMED_PART;
import static com.valmerio.oil.block.DistillationColumnControllerBlock.FORMED;
import static com.valmerio.oil.block.DistillationColumnControllerBlock.FORMED_TIER;
import static com.valmerio.oil.blockentity.MachineStatus.*;
import static net.minecraft.core.Direction.*;
import static org.junit.jupiter.api.Assertions.*;

import com.valmerio.oil.blockentity.*;
import com.valmerio.oil.recipe.*;
import com.valmerio.oil.registry.*;
import io.netty.buffer.Unpooled;
import java.util.*;
import java.util.function.Supplier;
import java.util.stream.Collectors;
import net.minecraft.core.*;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.*;
import net.minecraft.world.item.crafting.*;
import net.minecraft.world.level.block.*;
import net.minecraft.world.level.material.*;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.capability.IFluidHandler.FluidAction;
import net.neoforged.neoforge.fluids.capability.templates.FluidTank;
import net.neoforged.neoforge.transfer.ResourceHandlerUtil;
import net.neoforged.neoforge.transfer.fluid.FluidResource;
import net.neoforged.neoforge.transfer.transaction.Transaction;
import org.junit.jupiter.api.Test;

class RefiningTest extends GameTest {
    /**
     * C holds the distillation column controller, R a basic refinery and U a cracking unit, five
     * blocks apart along x, so none is a neighbour of another.
     */
    static final BlockPos C = new BlockPos(0, 64, 0), R = new BlockPos(5, 64, 0), U = new BlockPos(-5, 64, 0);

    static Fluid fl(String path) { return BuiltInRegistries.FLUID.getValue(Identifier.fromNamespaceAndPath("valmerio_oil", path)); }

    /**
     * Produces the '<amount> <fluid path>' form that every fluid assertion compares against.
     */
    static String amount(int mb, Fluid f) { return mb + " " + BuiltInRegistries.FLUID.getKey(f).getPath(); }

    static String tank(FluidTank t) { return amount(t.getFluidAmount(), t.getFluid().getFluid()); }

    /**
     * Inserts through the north face and commits, returning how much was accepted; a refused fluid
     * returns 0.
     */
    int insert(BlockPos p, Fluid f, int mb) {
        var h = level().getCapability(Capabilities.Fluid.BLOCK, p, NORTH);
        try (Transaction tx = Transaction.openRoot()) { int n = h.insert(FluidResource.of(f), mb, tx); tx.commit(); return n; }
    }

    String extract(BlockPos p, Direction side, int mb) {
        var h = level().getCapability(Capabilities.Fluid.BLOCK, p, side);
        try (Transaction tx = Transaction.openRoot()) {
            // Takes the first resource the side offers, up to mb, and returns an empty string when
            // the side gives nothing.
            var s = ResourceHandlerUtil.extractFirst(h, r -> true, mb, tx);
            tx.commit();
            return s == null ? "" : amount(s.amount(), s.resource().getFluid());
        }
    }

    /**
     * Without a commit the transaction closes and rolls back, so the returned amount only shows
     * what would have been accepted.
     */
    int energy(BlockPos p, int fe, boolean commit) {
        var h = level().getCapability(Capabilities.Energy.BLOCK, p, NORTH);
        try (Transaction tx = Transaction.openRoot()) { int n = h.insert(fe, tx); if (commit) tx.commit(); return n; }
    }

    /**
     * Inserts repeatedly until all of fe is in or an insert takes 0, since each single insert is
     * capped by the block's rate (2000 for the column, 1000 for the refinery).
     */
    void feed(BlockPos p, int fe) { for (int n; fe > 0 && (n = energy(p, fe, true)) > 0; fe -= n) { } }

    // Shift-click from the first hotbar slot into the machine's menu
    void shiftClick(BlockPos p, Item item, int count) {
        // Hotbar slot 0 is menu slot 27 for quickMoveStack, so the stack moves into the machine's
        // own slots.
        player().getInventory().setItem(0, new ItemStack(item, count));
        use(p, UP);
        player().containerMenu.quickMoveStack(player(), 27);
        player().closeContainer();
    }

    <T extends net.minecraft.world.level.block.entity.BlockEntity> T place(BlockPos p, Supplier<? extends Block> b) { set(p, Blocks.AIR); set(p, b.get()); return be(p); }

    /**
     * Ticks once before reading the status, so the status reflects a tick run with the current
     * contents.
     */
    void expect(MachineStatus status, AbstractMachineBlockEntity m) { tick(1); assertEquals(status, m.getStatus()); }

    // One ring of frames above the controller per letter: i(ron), g(old), d(iamond)
    DistillationColumnBlockEntity column(String rings) {
        // Fills the 3x3x5 space above the controller: layer y gets the tier letter at index y - 1
        // on its eight edge blocks, while the centre column and any layers past the string become
        // air.
        for (int x = -1; x <= 1; x++) for (int y = 1; y <= 5; y++) for (int z = -1; z <= 1; z++) {
            char t = y <= rings.length() && (x != 0 || z != 0) ? rings.charAt(y - 1) : ' ';
            set(C.offset(x, y, z), t == 'i' ? ModBlocks.IRON_FRAME.get() : t == 'g' ? ModBlocks.GOLD_FRAME.get() : t == 'd' ? ModBlocks.DIAMOND_FRAME.get() : Blocks.AIR);
        }
        return place(C, ModBlocks.DISTILLATION_COLUMN_CONTROLLER);
    }

    DistillationColumnBlockEntity probe(String rings) {
        var col = column(rings);
        // 100 crude and one tick let the controller form and report its height, target ticks and
        // status; no energy is fed, so a formed column shows NO_HEAT.
        insert(C, fl("crude_oil"), 100); tick(1);
        return col;
    }

    @Test
    void distillationColumnRefinesCrudeAndPushesProductsToTheirSides() {
        var col = column("ii");
        CrackingUnitBlockEntity down = place(C.below(), ModBlocks.CRACKING_UNIT), east = place(C.east(), ModBlocks.CRACKING_UNIT);
        assertEquals(1000, insert(C, fl("crude_oil"), 1000));
        // Column 'ii' has 100 target ticks, so 101 ticks finish one batch from 100 crude and push
        // its products.
        feed(C, 10000); tick(101);
        assertTrue(state(C).getValue(FORMED));
        assertTrue(state(C.offset(1, 2, 1)).getValue(FORMED_PART) > 0);
        assertEquals(900, col.getCrudeTank().getFluidAmount());
        // Energy drains at 80 FE per tick for all 101 ticks: 10000 - 8080 = 1920.
        assertEquals(10000 - 101 * 80, col.getEnergy().getEnergyStored());
        // Heavy oil goes down and light oil goes east, into the cracking units placed there.
        assertEquals("45 heavy_oil 40 light_oil", tank(down.getOilTank()) + " " + tank(east.getOilTank()));
    }

    @Test
    void basicRefineryTurnsCrudeIntoHeavyOilOnEnergy() {
        BasicRefineryBlockEntity r = place(R, ModBlocks.BASIC_REFINERY);
        // The refinery accepts crude but refuses heavy oil as input.
        assertEquals(200, insert(R, fl("crude_oil"), 200));
        assertEquals(0, insert(R, fl("heavy_oil"), 100));
        // 2500 FE over 100 ticks processes 100 crude, uses all the energy and leaves 80 heavy oil
        // to draw from the down side.
        feed(R, 2500); tick(100);
        assertEquals(RUNNING, r.getStatus());
        assertEquals("100 crude_oil", tank(r.getCrudeTank()));
        assertEquals(0, r.getEnergy().getEnergyStored());
        assertEquals("80 heavy_oil", extract(R, DOWN, 1000));
    }

    @Test
    void crackingUnitCracksHeavyToLightAndLightToPetroleum() {
        CrackingUnitBlockEntity u = place(U, ModBlocks.CRACKING_UNIT);
        // 100 heavy oil with 50 water and energy becomes 75 light oil in 120 ticks.
        insert(U, fl("heavy_oil"), 100); insert(U, Fluids.WATER, 50); feed(U, 4200); tick(120);
        assertEquals("75 light_oil", extract(U, DOWN, 1000));
        insert(U, fl("light_oil"), 100); insert(U, Fluids.WATER, 50); feed(U, 4200);
        shiftClick(U, Items.COAL, 1); // fills the fuel slot, so the charcoal goes to the additive slot
        // With energy stored, the coal stays in the fuel slot (count 1), while the charcoal
        // additive in slot 1 and all 50 water are used up making 75 petroleum.
        shiftClick(U, Items.CHARCOAL, 1); tick(120);
        assertEquals("75 petroleum", tank(u.getOutputTank()));
        assertEquals("0 1 0", u.getItems().getStackInSlot(1).getCount() + " " + u.getItems().getStackInSlot(0).getCount() + " "
                + u.getWaterTank().getFluidAmount());
    }

    @Test
    void recipesDecodeFromDataAndRoundTripThroughStreamCodecs() {
        // Refinery recipes are keyed by minimum column height: height 2 yields heavy oil alone, 3
        // yields heavy and light oil, and 5 yields light oil and petroleum. toMap would throw if
        // two recipes shared a height.
        var refinery = RecipeManager.get().byType(ModRecipeTypes.REFINERY.get());
        assertEquals(Map.of(2, "heavy_oil+empty", 3, "heavy_oil+light_oil", 5, "light_oil+petroleum"), refinery.stream().map(RecipeHolder::value)
                .collect(Collectors.toMap(r -> r.minimumHeight(), r -> r.primaryOutput().getPath() + "+" + r.secondaryOutput().getPath())));
        var fuels = RecipeManager.get().byType(ModRecipeTypes.ENGINE_FUEL.get());
        // Engine fuels ordered by energy per mB, lowest first, run from crude oil up to petroleum.
        assertEquals(List.of("crude_oil", "heavy_oil", "light_oil", "petroleum"), fuels.stream().map(RecipeHolder::value)
                .sorted(Comparator.comparingDouble(f -> (double) f.energyOutput() / f.fluidAmount())).map(f -> f.fluid().getPath()).toList());
        for (RecipeHolder<?> h : RecipeManager.get().getRecipes()) {
            @SuppressWarnings("unchecked")
            var codec = ((RecipeSerializer<Recipe<?>>) (RecipeSerializer<?>) h.value().getSerializer()).streamCodec();
            // Every recipe must encode and decode to an equal value and consume every byte that
            // was written.
            var buf = new RegistryFriendlyByteBuf(Unpooled.buffer(), new RegistryAccess() { });
            codec.encode(buf, h.value());
            assertEquals(h.value(), codec.decode(buf));
            assertEquals(0, buf.readableBytes());
        }
    }

    @Test
    void cablesInsertEnergyWithinRateAndRoomAndRevertUncommitted() {
        BlockPos e = new BlockPos(0, 64, 5);
        set(e, ModBlocks.COMBUSTION_ENGINE_CONTROLLER.get());
        set(C, ModBlocks.DISTILLATION_COLUMN_CONTROLLER.get());
        BasicRefineryBlockEntity r = place(R, ModBlocks.BASIC_REFINERY);
        set(U, ModBlocks.CRACKING_UNIT.get());
        // Per-insert caps are 2000 for the column, 1000 for the refinery and cracking unit, and 0
        // for the engine controller. The uncommitted call stores nothing, so the committed call is
        // capped again and the stored amount equals the cap.
        Map.of(C, 2000, R, 1000, U, 1000, e, 0).forEach((p, rate) -> {
            assertEquals(rate, energy(p, 5000, false));
            assertEquals(rate, energy(p, 5000, true));
            assertEquals(rate, level().getCapability(Capabilities.Energy.BLOCK, p, null).getAmountAsInt());
        });
        // At 19500 stored the refinery takes only 500 and then none, so it holds at most 20000.
        r.getEnergy().setEnergyDirect(19500);
        assertEquals(500, energy(R, 5000, true));
        assertEquals(0, energy(R, 5000, true));
    }

    @Test
    void columnHeightTierRecipeChoiceAndStatuses() {
        // With no rings the controller stays unformed and INVALID.
        assertEquals(INVALID, probe("").getStatus());
        assertFalse(state(C).getValue(FORMED));
        // rings, height, process ticks (recipe by height, then tier speed)
        for (String c : List.of("i 2 120", "ii 3 100", "iii 4 100", "iiii 5 90", "igg 2 120", "gg 3 91", "dd 3 77")) {
            var col = probe(c.split(" ")[0]);
            assertEquals(c + " NO_HEAT", c.split(" ")[0] + " " + col.getColumnHeight() + " " + col.getTargetProcessTicks() + " " + col.getStatus());
        }
        // The last probe, 'dd', formed with tier 2.
        assertEquals(2, state(C).getValue(FORMED_TIER));
        set(C.above(2), ModBlocks.IRON_FRAME.get()); tick(21);
        DistillationColumnBlockEntity col = be(C);
        assertEquals(2, col.getColumnHeight());
        set(C.offset(1, 1, 0), ModBlocks.GOLD_FRAME.get()); tick(21);
        assertEquals(INVALID, col.getStatus());
        assertFalse(state(C).getValue(FORMED));
        assertEquals(0, state(C.offset(1, 1, 1)).getValue(FORMED_PART));
        col = column("ii");
        // 50 crude is not enough for a batch, so the status is NO_INPUT even with energy.
        insert(C, fl("crude_oil"), 50); feed(C, 2000); expect(NO_INPUT, col);
        insert(C, fl("crude_oil"), 50);
        // With 100 crude present, a heavy tank filled to 7990 makes the column report
        // BLOCKED_OUTPUT.
        col.getHeavyTank().fill(new FluidStack(fl("heavy_oil"), 7990), FluidAction.EXECUTE); expect(BLOCKED_OUTPUT, col);
    }

    @Test
    void columnOutputSidesMustBeUniqueToPushOrDraw() {
        var col = column("ii");
        // One batch after 100 ticks gives 45 heavy and 40 light oil; drawing 10 of each leaves 35
        // and 30.
        insert(C, fl("crude_oil"), 200); feed(C, 8000); tick(100);
        assertEquals("10 heavy_oil", extract(C, DOWN, 10));
        assertEquals("10 light_oil", extract(C, EAST, 10));
        // Only the output sides give fluid: down for heavy and east for light by default.
        assertEquals("", extract(C, NORTH, 10) + extract(C, UP, 10));
        // Setting light (index 1) to DOWN as well puts both outputs on one side, and then neither
        // side gives anything.
        col.setOutputSide(1, DOWN);
        assertEquals("", extract(C, DOWN, 10) + extract(C, EAST, 10));
        CrackingUnitBlockEntity below = place(C.below(), ModBlocks.CRACKING_UNIT);
        // While the sides clash, the heavy oil is not pushed into the cracking unit below either.
        tick(1);
        assertEquals(35, col.getHeavyTank().getFluidAmount());
        // Once light moves to WEST the sides are unique again: heavy oil is pushed below and light
        // oil is drawn from the west.
        col.setOutputSide(1, WEST); tick(1);
        assertEquals("35 heavy_oil", tank(below.getOilTank()));
        assertEquals("30 light_oil", extract(C, WEST, 100));
    }

    @Test
    void refineryStatusesAndFuelsBurnOnlyWithoutEnergy() {
        BasicRefineryBlockEntity r = place(R, ModBlocks.BASIC_REFINERY);
        expect(NO_INPUT, r);
        // An empty refinery reports NO_INPUT; with crude but no energy or fuel it reports NO_HEAT.
        insert(R, fl("crude_oil"), 1000); expect(NO_HEAT, r);
        // The 50 FE covers two ticks, so no coal is burned and both coal items stay.
        shiftClick(R, Items.COAL, 2); feed(R, 50); tick(2);
        assertEquals("2 0 0", r.getFuelItems().getStackInSlot(0).getCount() + " " + r.getBurnTicks() + " " + r.getEnergy().getEnergyStored());
        // With the energy gone, one coal is burned: 1600 ticks minus the one just spent.
        tick(1);
        assertEquals("1 1599 RUNNING", r.getFuelItems().getStackInSlot(0).getCount() + " " + r.getBurnTicks() + " " + r.getStatus());
        // A heavy tank filled to 7950 blocks output.
        r.getHeavyTank().fill(new FluidStack(fl("heavy_oil"), 7950), FluidAction.EXECUTE); expect(BLOCKED_OUTPUT, r);
        // Burn time per fuel; the heavy oil bucket leaves an empty bucket in the slot. Map.of has
        // no fixed order, so each entry places a fresh refinery at R.
        Map.of(Items.CHARCOAL, 1600, ModItems.PETROLEUM_COKE.get(), 3200, ModItems.HEAVY_OIL_BUCKET.get(), 12800).forEach((fuel, time) -> {
            BasicRefineryBlockEntity fresh = place(R, ModBlocks.BASIC_REFINERY);
            insert(R, fl("crude_oil"), 100); shiftClick(R, fuel, 1); tick(1);
            assertEquals(time - 1, fresh.getBurnTicks());
            assertEquals(fuel == ModItems.HEAVY_OIL_BUCKET.get() ? Items.BUCKET : Items.AIR, fresh.getFuelItems().getStackInSlot(0).getItem());
        });
    }

    @Test
    void crackingUnitStatusesAndFuelHeat() {
        CrackingUnitBlockEntity u = place(U, ModBlocks.CRACKING_UNIT);
        // The statuses appear as inputs are added in turn: no oil, then no water, then no heat,
        // then a full output tank.
        expect(NO_INPUT, u);
        insert(U, fl("heavy_oil"), 100); expect(NO_WATER, u);
        insert(U, Fluids.WATER, 100); expect(NO_HEAT, u);
        u.getOutputTank().fill(new FluidStack(fl("petroleum"), 7990), FluidAction.EXECUTE); expect(BLOCKED_OUTPUT, u);
        u = place(U, ModBlocks.CRACKING_UNIT);
        // Light oil with water still needs an additive. Coal fills the fuel slot first, so the
        // charcoal lands in the additive slot, and the coal then burns for 1600 - 1 ticks.
        insert(U, fl("light_oil"), 100); insert(U, Fluids.WATER, 100); expect(MISSING_ADDITIVE, u);
        shiftClick(U, Items.COAL, 1); shiftClick(U, Items.CHARCOAL, 1); tick(1);
        assertEquals("RUNNING 1599", u.getStatus() + " " + u.getBurnTicks());
        u = place(U, ModBlocks.CRACKING_UNIT);
        // The heavy oil bucket burns for 12800 - 1 ticks and leaves a bucket in slot 0.
        insert(U, fl("heavy_oil"), 100); insert(U, Fluids.WATER, 100); shiftClick(U, ModItems.HEAVY_OIL_BUCKET.get(), 1); tick(1);
        assertEquals("12799 1 minecraft:bucket", u.getBurnTicks() + " " + u.getItems().getStackInSlot(0));
    }

    @Test
    void biomeAndTierMultipliers() {
        // biome tag, rings, FE per tick, process ticks
        for (String c : List.of("- ii 80 100", "c:is_hot ii 64 100", "c:is_cold ii 80 83", "c:is_cold gg 64 75", "c:is_hot dd 38 77", "- dd 48 77")) {
            String[] a = c.split(" ");
            // Clears every biome tag so each case sees only its own.
            server.biome().getTags().forEach(server.biome()::removeTag);
            if (!a[0].equals("-")) server.biome().addTag(a[0]);
            var col = probe(a[1]);
            feed(C, 4000); tick(1);
            assertEquals(c, a[0] + " " + a[1] + " " + (4000 - col.getEnergy().getEnergyStored()) + " " + col.getTargetProcessTicks());
        }
        // The last column, diamond in a neutral biome at 77 ticks, finishes a batch holding 50
        // heavy and 44 light oil, against the 45 and 40 an iron column produced.
        tick(76);
        DistillationColumnBlockEntity col = be(C);
        assertEquals("50 heavy_oil 44 light_oil", tank(col.getHeavyTank()) + " " + tank(col.getLightTank()));
    }
}
