/*
 * Client-side tests that build machines in a running world, then check what the player sees and
 * hears. They cover rotor speed, screens opened from controllers or frame blocks, synced menu
 * data, side buttons, shift-click moves, renderer output, looping and one-shot sounds, the field
 * manual, and the creative tab. Helpers lay out each multiblock block by block, open a screen by
 * using a block, and capture printed output so sound events can be counted.
 */
package com.valmerio.oil;

import static org.junit.jupiter.api.Assertions.*;

import com.valmerio.oil.blockentity.*;
import com.valmerio.oil.client.guidebook.*;
import com.valmerio.oil.client.screen.*;
import com.valmerio.oil.registry.*;
import java.io.*;
import java.nio.file.Path;
import java.util.*;
import java.util.stream.Stream;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderers;
import net.minecraft.core.*;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.*;
import net.minecraft.world.level.block.*;
import net.minecraft.world.level.material.*;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.capability.IFluidHandler.FluidAction;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ClientTest extends GameTest {
    private final Minecraft mc = Minecraft.getInstance();

    /**
     * Fills the 3 × 3 square around c at c's own height and skips c, so eight positions get the
     * frame. Copies are made immutable because betweenClosed reuses one mutable position.
     */
    private void ring(BlockPos c, Block frame) {
        for (BlockPos p : BlockPos.betweenClosed(c.offset(-1, 0, -1), c.offset(1, 0, 1))) if (!p.equals(c)) set(p.immutable(), frame);
    }

    /**
     * Places an oil source three blocks below c, an iron ring at c's level, and the controller in
     * the middle.
     */
    private BlockPos pumpjack(BlockPos c) {
        set(c.below(3), ModBlocks.OIL_SOURCE.get());
        ring(c, ModBlocks.IRON_FRAME.get());
        set(c, ModBlocks.PUMPJACK_CONTROLLER.get());
        return c;
    }

    /**
     * Places the controller at c with gold rings one and two blocks above it; the centres of those
     * layers stay unset.
     */
    private DistillationColumnBlockEntity column(BlockPos c) {
        ring(c.above(), ModBlocks.GOLD_FRAME.get());
        ring(c.above(2), ModBlocks.GOLD_FRAME.get());
        set(c, ModBlocks.DISTILLATION_COLUMN_CONTROLLER.get());
        return be(c);
    }

    /**
     * Places an iron ring at c and a full 3 × 3 iron layer two above, with the controller at c and
     * the rotor between them. Both tanks then get 4000 of their fluid.
     */
    private CombustionEngineBlockEntity engine(BlockPos c, Fluid fuel) {
        ring(c, ModBlocks.IRON_FRAME.get());
        ring(c.above(2), ModBlocks.IRON_FRAME.get());
        set(c.above(2), ModBlocks.IRON_FRAME.get());
        set(c, ModBlocks.COMBUSTION_ENGINE_CONTROLLER.get());
        set(c.above(), ModBlocks.ENGINE_ROTOR.get());
        CombustionEngineBlockEntity e = be(c);
        e.getFuelTank().fill(new FluidStack(fuel, 4000), FluidAction.EXECUTE);
        e.getWaterTank().fill(new FluidStack(Fluids.WATER, 4000), FluidAction.EXECUTE);
        return e;
    }

    /**
     * Clearing the screen first means a null result shows that this use opened nothing, rather
     * than that an earlier screen lingered.
     */
    private Object open(BlockPos pos) {
        mc.setScreen(null);
        player().getInventory().setSelectedSlot(8);
        use(pos, Direction.NORTH);
        tick(1);
        return mc.screen;
    }

    private List<String> render(BlockPos pos) { return BlockEntityRenderers.renderAt(pos); }

    /**
     * A sound counts only if its id matches and its x and z equal the block centre, pos + 0.5.
     * Height is not compared, so a block at 3, 64, -5 matches a sound at 3.5, any y, -4.5.
     */
    private boolean looping(String id, BlockPos pos) {
        return mc.getSoundManager().getActiveSounds().stream().anyMatch(s -> s.getIdentifier().toString().equals("valmerio_oil:" + id)
                && s.getX() == pos.getX() + 0.5D && s.getZ() == pos.getZ() + 0.5D);
    }

    /**
     * Swaps System.out for a buffer while r runs and restores it in finally, even if r throws.
     */
    private String out(Runnable r) {
        PrintStream old = System.out;
        var bytes = new ByteArrayOutputStream();
        System.setOut(new PrintStream(bytes, true));
        try { r.run(); } finally { System.setOut(old); }
        return bytes.toString();
    }

    private AbstractWidget button(String label) {
        return mc.screen.children().stream().filter(w -> w.getMessage().getString().equals(label)).findFirst().orElseThrow();
    }

    /**
     * Clicks one pixel inside the widget's top-left corner. The result tells whether the click was
     * handled, which shows that an inactive arrow does nothing.
     */
    private boolean press(AbstractWidget w) { return mc.click(w.getX() + 1, w.getY() + 1, false); }

    private List<Integer> sideButtonBorders() { // the distillation screen sits at 115, 10
        var g = new GuiGraphicsExtractor(Minecraft.GUI_WIDTH, Minecraft.GUI_HEIGHT);
        mc.screen.extractRenderState(g, -1, -1, 0);
        g.finish();
        // Coordinates are doubled to index the image, so the first border is read at (115 + 146) ×
        // 2 = 522 and 106 × 2 = 212.
        return Stream.of(146, 160, 174).map(x -> g.image().getRGB((115 + x) * 2, 106 * 2)).toList();
    }

    /**
     * With light oil, the rotor is moving and speeding up within the first ticks. After the fuel
     * is drained, it holds its speed, then slows without stopping.
     */
    @Test
    void rotorSpinsWithItsEngineAndStopsDeadWhenSeized() {
        BlockPos c = new BlockPos(0, 64, 0);
        var e = engine(c, ModFluids.LIGHT_OIL.source().get());
        tick(5);
        var rotor = (EngineRotorBlockEntity) mc.level.getBlockEntity(c.above());
        float early = rotor.getSpeed();
        tick(20);
        assertTrue(early > 0 && rotor.getSpeed() > early, "speeds up");
        assertTrue(render(c.above()).get(0).matches("moving_block valmerio_oil:engine_rotor .* rotateY .*"));
        e.getFuelTank().drain(4000, FluidAction.EXECUTE);
        float running = rotor.getSpeed();
        tick(10);
        assertEquals(running, rotor.getSpeed(), 0.01F, "coasts briefly");
        tick(15);
        assertTrue(rotor.getSpeed() < running && rotor.getSpeed() > 0, "then slows");
        e.setStatus(MachineStatus.SEIZED);
        tick(1);
        // Exactly zero, not a slowdown: a seized engine stops its rotor at once.
        assertEquals(0F, rotor.getSpeed());
    }

    @Test
    void sixScreensOpenFromControllerOrFrameWithSyncedData(@TempDir Path dir) throws Exception {
        BlockPos pj = pumpjack(new BlockPos(0, 64, 0));
        BlockPos di = column(new BlockPos(4, 64, 0)).getBlockPos(), rf = new BlockPos(-4, 64, -4), cu = new BlockPos(-4, 64, 4), ps = new BlockPos(4, 64, -4), en = new BlockPos(0, 64, 5);
        set(rf, ModBlocks.BASIC_REFINERY.get());
        set(cu, ModBlocks.CRACKING_UNIT.get());
        set(ps, ModBlocks.PUMP_STATION.get());
        engine(en, ModFluids.PETROLEUM.source().get());
        tick(60);
        // (1, 64, 1) is a corner of the pumpjack's iron ring, and (1, 66, 6) lies in the engine's
        // top layer, offset (1, 2, 1) from its controller. Using either must open the controller's
        // screen.
        Map<BlockPos, Class<?>> screens = Map.of(pj, PumpjackScreen.class, di, DistillationScreen.class, rf, BasicRefineryScreen.class,
                cu, CrackingUnitScreen.class, ps, PumpStationScreen.class, en, CombustionEngineScreen.class,
                new BlockPos(1, 64, 1), PumpjackScreen.class, new BlockPos(1, 66, 6), CombustionEngineScreen.class);
        for (var entry : screens.entrySet()) {
            assertInstanceOf(entry.getValue(), open(entry.getKey()), entry.getKey().toString());
            mc.saveScreenshot(dir.resolve("s.png"), 141, 81); // draws with a gauge tooltip
        }
        PumpjackBlockEntity pump = be(pj);
        var menu = ((PumpjackScreen) open(pj)).getMenu();
        tick(40); // pumping by now
        assertEquals(pump.getTank().getFluidAmount(), menu.getTankAmount());
        assertNotEquals(0, menu.getTankAmount());
        assertEquals(MachineStatus.RUNNING, menu.getStatus());
        set(new BlockPos(1, 64, 1), Blocks.AIR);
        assertNull(open(pj), "an unformed pumpjack opens no menu");
        assertNull(open(new BlockPos(-1, 64, -1)));
    }

    @Test
    void distillationSideButtonsCycleOnTheServerAndFlagSharedSides() {
        var column = column(new BlockPos(4, 64, 0));
        assertInstanceOf(DistillationScreen.class, open(column.getBlockPos()));
        int valid = 0xFFAFAFAF, invalid = 0xFF5C1010;
        Set<Direction> seen = new HashSet<>();
        for (int i = 0; i < 6; i++) {
            // 265 is 4 pixels right of the first sampled border (115 + 146 = 261), so these clicks
            // cycle the heavy output side. The side is read from the block entity after each
            // click.
            assertTrue(mc.click(265, 110, false));
            seen.add(column.getHeavyOutputSide());
        }
        assertEquals(6, seen.size(), "cycles through all six sides");
        assertEquals(Direction.DOWN, column.getHeavyOutputSide());
        mc.click(279, 110, false);
        tick(1);
        assertEquals(Direction.UP, column.getLightOutputSide());
        // Light moves to UP, where petroleum already is, so both of their borders show invalid
        // while heavy stays valid.
        assertEquals(List.of(valid, invalid, invalid), sideButtonBorders(), "light and petroleum share up");
        mc.click(279, 110, false);
        tick(1);
        assertEquals(Direction.DOWN, column.getLightOutputSide());
        // Light then moves to DOWN, which heavy holds. Those two now flag invalid, and petroleum,
        // alone on UP, is valid again.
        assertEquals(List.of(invalid, invalid, valid), sideButtonBorders());
    }

    @Test
    void shiftClickMovesFuelBetweenInventoryAndMachine() {
        set(new BlockPos(2, 64, 2), ModBlocks.BASIC_REFINERY.get());
        assertInstanceOf(BasicRefineryScreen.class, open(new BlockPos(2, 64, 2)));
        var menu = player().containerMenu;
        player().getInventory().setItem(9, new ItemStack(Items.COAL, 8));
        player().getInventory().setItem(10, new ItemStack(Items.IRON_INGOT, 3));
        // Menu slots 0 and 1 hold the stacks placed at inventory slots 9 and 10: coal lands in the
        // machine's slot 36, and the iron goes to the hotbar.
        menu.quickMoveStack(player(), 0);
        menu.quickMoveStack(player(), 1);
        tick(1);
        assertEquals("8 minecraft:coal", menu.getSlot(36).getItem().toString());
        assertEquals("3 minecraft:iron_ingot", player().getInventory().getItem(1).toString(), "not fuel: to the hotbar instead");
        menu.quickMoveStack(player(), 36);
        assertTrue(menu.getSlot(36).getItem().isEmpty());
        // Shift-clicking the coal out of slot 36 puts it in inventory slot 8, the hotbar slot that
        // open selected.
        assertEquals("8 minecraft:coal", player().getInventory().getItem(8).toString());
    }

    @Test
    void renderersDrawPipesAndTheCounterweight() {
        BlockPos pj = pumpjack(new BlockPos(0, 64, 0));
        tick(20);
        List<String> first = render(pj);
        // The first segment sits one block below the controller at full scale. The second is
        // scaled down, so the pipe ends partway through a block.
        assertTrue(first.get(0).contains("drill_pipe at 0 64 0 translate 0.00 -1.00 0.00 scale 1.00 1.00"));
        assertTrue(first.get(1).contains("drill_pipe") && !first.get(1).contains("scale 1.00 1.00"), "the last segment is partial");
        assertTrue(first.get(2).contains("pumpjack_counterweight"));
        tick(7);
        assertNotEquals(first.get(first.size() - 1), render(pj).get(render(pj).size() - 1), "the counterweight bobs");
        set(new BlockPos(1, 64, 0), Blocks.AIR);
        tick(21);
        assertTrue(render(pj).stream().noneMatch(l -> l.contains("counterweight")));
        BlockPos wp = new BlockPos(6, 64, 0), flare = new BlockPos(-6, 64, 0);
        set(wp.below(4), Blocks.WATER);
        set(wp, ModBlocks.WATER_PUMP.get());
        set(flare, ModBlocks.FLARE_STACK.get());
        tick(20);
        assertTrue(render(wp).get(0).contains("valmerio_oil:drill_pipe"));
        assertEquals(List.of(), render(flare), "has a renderer that draws nothing");
    }

    @Test
    void machineLoopsFollowRangeAndStatusAndTheStallSoundPlaysOnce() {
        BlockPos rf = new BlockPos(3, 64, -5);
        String loop = "basic_refinery_running";
        set(rf, ModBlocks.BASIC_REFINERY.get());
        BasicRefineryBlockEntity refinery = be(rf);
        tick(3);
        assertFalse(looping(loop, rf), "not running");
        refinery.getCrudeTank().fill(new FluidStack(ModFluids.CRUDE_OIL.source().get(), 8000), FluidAction.EXECUTE);
        refinery.getEnergy().addEnergyDirect(20000);
        tick(3);
        assertEquals(MachineStatus.RUNNING, refinery.getStatus());
        assertTrue(looping(loop, rf));
        // The refinery centre is (3.5, 64.5, -4.5). This spot is 17 blocks away along z and the
        // next one is 9, so the loop's cut-off lies between those distances.
        player().setPos(3.5, 65, 12.5);
        tick(20);
        assertFalse(looping(loop, rf), "out of range");
        player().setPos(3.5, 65, 4.5);
        tick(2);
        assertTrue(looping(loop, rf));
        refinery.getCrudeTank().drain(8000, FluidAction.EXECUTE);
        tick(20);
        assertFalse(looping(loop, rf), "stopped");
        BlockPos c = new BlockPos(-8, 64, 2);
        var e = engine(c, ModFluids.LIGHT_OIL.source().get());
        tick(5);
        assertTrue(looping("combustion_engine_running", c));
        e.setStatus(MachineStatus.SEIZED);
        // Splitting on engine_stall gives two pieces when the text occurs once with output after
        // it.
        assertEquals(2, out(() -> tick(30)).split("engine_stall").length, "the stall sound plays once");
        assertFalse(looping("combustion_engine_running", c));
        e.setStatus(MachineStatus.IDLE);
        tick(2);
        e.setStatus(MachineStatus.SEIZED);
        assertEquals(2, out(() -> tick(5)).split("engine_stall").length, "and again on the next seizure");
    }

    @Test
    void fieldManualOpensTurnsPagesAndCyclesItsMultiblockViewer() {
        player().getInventory().setSelectedSlot(0);
        assertTrue(out(() -> use(null, Direction.UP)).contains("[sound] valmerio_oil:guide_open"));
        assertInstanceOf(GuidebookScreen.class, mc.screen);
        assertEquals(6, GuidebookContentManager.getPages().size());
        while (button("<").active) press(button("<"));
        assertFalse(press(button("<")), "no page before the first");
        assertTrue(out(() -> press(button(">"))).contains("guide_page_turn"));
        press(button(">"));
        // Three presses go Gold, Diamond, Iron, and four presses of the next button go 3, 4, 5, 2,
        // so heights cycle from 2 to 5.
        for (String tier : List.of("Gold Frame", "Diamond Frame", "Iron Frame")) {
            press(mc.screen.children().get(2));
            assertEquals(tier, mc.screen.children().get(2).getMessage().getString());
        }
        for (String height : List.of("3", "4", "5", "2")) {
            press(mc.screen.children().get(4));
            assertEquals("Height: " + height, mc.screen.children().get(4).getMessage().getString());
        }
        press(button("Height: 2"));
        press(button("Layer 1/3"));
        assertNotNull(button("Layer 2/3"));
        while (button(">").active) press(button(">"));
        assertFalse(press(button(">")), "no page after the last");
        var layout = new MultiblockLayoutRenderer();
        layout.render(new GuiGraphicsExtractor(400, 200), GuidebookMultiblocks.get(Identifier.fromNamespaceAndPath("valmerio_oil", "pumpjack"),
                GuidebookMultiblocks.FrameTier.GOLD, 1).orElseThrow(), 0, 0, 0, -1, -1);
        assertEquals("[Gold Frame, Frame (all of one tier)]", layout.tooltipAt(103, 30).toString());
    }

    /**
     * The tab's title and its items must match, in order, every registered item in this mod's
     * namespace.
     */
    @Test
    void creativeTabListsEveryItemOfTheMod() {
        CreativeModeTab tab = ModCreativeTabs.MAIN.get();
        assertEquals("ValmeRio: Oil", tab.getDisplayName().getString());
        assertEquals(BuiltInRegistries.ITEM.stream().filter(i -> BuiltInRegistries.ITEM.getKey(i).getNamespace().equals("valmerio_oil")).toList(),
                tab.getDisplayItems().stream().map(ItemStack::getItem).toList());
    }
}
