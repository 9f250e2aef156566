/*
 * Covers oil source blocks, the survey scanner and the two oil worldgen features. Sources are
 * placed with an optional yield and read back through their block entity. Scans run with the
 * player standing at (0.5, 64, 0.5), and their chat, action bar and sound lines are captured from
 * standard output and matched as text. Config changes go through config() and take effect at once
 * within a test. Worldgen tests lay down stone, sand or water, then place a feature by command or
 * by calling it directly.
 */
package com.valmerio.oil;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.valmerio.oil.blockentity.OilSourceBlockEntity;
import com.valmerio.oil.registry.ModBlocks;
import com.valmerio.oil.registry.ModFeatures;
import com.valmerio.oil.registry.ModFluids;
import com.valmerio.oil.registry.ModItems;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.List;
import java.util.stream.IntStream;

import net.minecraft.client.main.Main;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraft.world.level.levelgen.feature.configurations.NoneFeatureConfiguration;

import org.junit.jupiter.api.Test;

class OilSourceSurveyTest extends GameTest {
    // What the game prints (chat, action bar, sounds) while the action runs
    private static String out(Runnable action) {
        // Saves the real stream and swaps in an autoflushing one over a byte buffer; finally
        // restores it even when the action throws.
        PrintStream old = System.out;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        System.setOut(new PrintStream(bytes, true));
        try {
            action.run();
        } finally {
            System.setOut(old);
        }
        // Decoded with the platform default charset.
        return bytes.toString();
    }

    /**
     * Puts a fresh scanner in hand and stands the player at (0.5, 64, 0.5), so every scan starts
     * from block (0, 64, 0). The returned stack is the one in hand, so its damage and cooldown can
     * be read later.
     */
    private ItemStack scanner() {
        player().setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ModItems.SURVEY_SCANNER.get()));
        player().setPos(0.5, 64, 0.5);
        return player().getMainHandItem();
    }

    private String scan() {
        // A null position means a scan into the air; useOn aims at a block.
        return out(() -> use(null, Direction.UP));
    }

    private String useOn(BlockPos pos) {
        return out(() -> use(pos, Direction.UP));
    }

    private OilSourceBlockEntity source(int x, int y, int z, int yield) {
        BlockPos pos = new BlockPos(x, y, z);
        set(pos, ModBlocks.OIL_SOURCE.get());
        OilSourceBlockEntity source = be(pos);
        // Yield 0 leaves the source uninitialized, so it picks its own yield on its first tick or
        // scan.
        if (yield > 0) {
            source.initialize(yield);
        }
        return source;
    }

    // The scan of a lone source at (dx, 64 + dy, dz) from (0, 64, 0)
    private String hit(int dx, int dy, int dz, int yield) {
        // Places the source, scans, then clears it, so each call sees only its own deposit.
        source(dx, 64 + dy, dz, yield);
        String text = scan();
        set(new BlockPos(dx, 64 + dy, dz), Blocks.AIR);
        return text;
    }

    private void fill(int y0, int y1, Block block) {
        // Fills x and z from -8 to 7 for each y in range; immutable() is needed because
        // betweenClosed reuses one mutable position.
        BlockPos.betweenClosed(new BlockPos(-8, y0, -8), new BlockPos(7, y1, 7)).forEach(p -> set(p.immutable(), block));
    }

    private List<BlockPos> find(Block block) {
        // Searches the same square from y 0 to 80.
        return BlockPos.betweenClosedStream(new BlockPos(-8, 0, -8), new BlockPos(7, 80, 7)).filter(p -> state(p).is(block)).map(BlockPos::immutable).toList();
    }

    private List<BlockPos> placeFeature(String id, int y) throws IOException {
        // Feature placement can fail, so the place command is retried up to 20 times until a
        // source exists; every source found is then returned.
        for (int i = 0; i < 20 && find(ModBlocks.OIL_SOURCE.get()).isEmpty(); i++) {
            Main.run(server, ("place feature valmerio_oil:" + id + " 0 " + y + " 0").split(" "));
        }
        return find(ModBlocks.OIL_SOURCE.get());
    }

    private boolean placesAny(Feature<NoneFeatureConfiguration> feature) {
        // Calls the feature directly with random seeds 0 to 9 and reports whether any placement
        // succeeded.
        return IntStream.range(0, 10).anyMatch(s -> feature.place(NoneFeatureConfiguration.INSTANCE, level(), RandomSource.create(s), new BlockPos(0, 64, 0)));
    }

    /**
     * An uninitialized source has tier 0 until one tick picks its base yield.
     */
    @Test
    void oilSourcePicksItsYieldOnFirstTickAndDecaysPerExtraction() {
        OilSourceBlockEntity source = source(0, 40, 0, 0);
        assertEquals(0, source.getRichnessTier());
        tick(1);
        int base = source.getBaseYieldMb();
        // The default range is 60 to 300, and tier 2 starts at 180.
        assertTrue(base >= 60 && base <= 300);
        assertEquals(base >= 180 ? 2 : 1, source.getRichnessTier());
        // A large request gets exactly the base yield on the first cycle.
        assertEquals(base, source.extract(10_000));
        assertEquals(1, source.getExtractionCycles());
        // Each extraction costs 0.035% of the yield, so a base of 200 becomes round(199.93) = 200.
        assertEquals(Math.round(base * (1 - 0.00035)), source.getCurrentYieldMb());
    }

    @Test
    void scannerInTheAirReportsNearestSourceElseSeepElseMiss() {
        ItemStack stack = scanner();
        source(0, 50, 0, 250);
        String text = scan();
        // A source 14 blocks straight down reads as 14 away and 14 below, and 250 mB counts as
        // Rich.
        assertTrue(text.contains("[actionbar] Rich deposit 14 blocks away, 14 blocks below"), text);
        assertTrue(text.contains("[sound] valmerio_oil:survey_scanner_scan at 0.5 64.5 0.5"), text);
        // Every scan costs one durability and starts a cooldown.
        assertEquals(1, stack.getDamageValue());
        assertTrue(player().getCooldowns().isOnCooldown(stack));
        set(new BlockPos(0, 50, 0), Blocks.AIR);
        set(new BlockPos(5, 63, 0), Blocks.STONE);
        set(new BlockPos(5, 64, 0), ModBlocks.OIL_SEEP.get());
        // 40 ticks end the default cooldown.
        tick(40);
        // A seep five blocks east is reported even with no source in range.
        assertTrue(scan().contains("[actionbar] Only a surface seep nearby - the deposit is out of range"));
        set(new BlockPos(5, 64, 0), Blocks.AIR);
        tick(40);
        assertTrue(scan().contains("[actionbar] No oil detected"));
        // Three scans cost three damage, misses included.
        assertEquals(3, stack.getDamageValue());
    }

    /**
     * Using the scanner on an uninitialized source makes it pick a yield and then print the full
     * readout; the floor is 10% of base by default, and the yield words split at 220 and 120.
     */
    @Test
    void scannerOnASourceInitializesItAndPrintsTheReadout() {
        ItemStack stack = scanner();
        BlockPos pos = new BlockPos(0, 60, 3);
        OilSourceBlockEntity source = source(0, 60, 3, 0);
        String text = useOn(pos);
        int base = source.getBaseYieldMb();
        String word = base >= 220 ? "Rich" : base >= 120 ? "Moderate" : "Thin";
        assertTrue(source.getRichnessTier() > 0);
        assertTrue(text.contains("[chat] Oil source: " + word + " - " + base
                + " mB per cycle now (base " + base + ", floor " + Math.round(base * 0.1) + "), 0 cycles pumped, richness tier "
                + source.getRichnessTier()), text);
        // The analyze sound plays at the centre of the scanned block.
        assertTrue(text.contains("[sound] valmerio_oil:survey_scanner_analyze at 0.5 60.5 3.5"), text);
        assertEquals(1, stack.getDamageValue());
        tick(40);
        set(pos.atY(63), Blocks.STONE);
        // Aiming at a plain block gives the area scan instead: from (0, 64, 0) to (0, 60, 3) is a
        // 3-4-5 triangle, so 5 away and 4 below.
        text = useOn(pos.atY(63));
        assertTrue(text.contains("[actionbar] " + word + " deposit 5 blocks away, 4 blocks below"), text);
    }

    @Test
    void desertOilFieldBuriesSourcesUnderSeeps() throws IOException {
        // Stone up to 59 under four layers of sand gives the field ground to bury sources in.
        fill(20, 59, Blocks.STONE);
        fill(60, 63, Blocks.SAND);
        List<BlockPos> sources = placeFeature("desert_oil_field", 64);
        assertFalse(sources.isEmpty());
        // Sources land between y 33 and 56, each with a seep straight above it on the surface at y
        // 64.
        sources.forEach(p -> assertTrue(p.getY() >= 33 && p.getY() <= 56));
        sources.forEach(p -> assertTrue(state(p.atY(64)).is(ModBlocks.OIL_SEEP.get())));
        // Seeps match distinct source columns one to one, so no seep is placed without a source
        // below it.
        assertEquals(sources.stream().map(p -> p.atY(64)).distinct().count(), find(ModBlocks.OIL_SEEP.get()).size());
    }

    @Test
    void oceanGusherPutsAnInitializedSourceUnderTheFloorAndAPlumeAboveTheSea() throws IOException {
        // A stone floor with sea up to 62; the gusher is placed at the floor.
        fill(0, 40, Blocks.STONE);
        fill(41, 62, Blocks.WATER);
        List<BlockPos> sources = placeFeature("ocean_gusher", 41);
        // Exactly one source, buried between y 6 and 25 and already initialized.
        assertEquals(1, sources.size());
        BlockPos at = sources.get(0);
        assertTrue(at.getY() >= 6 && at.getY() <= 25);
        OilSourceBlockEntity source = be(at);
        assertTrue(source.getRichnessTier() > 0);
        // The plume top rises with yield as 63 + 3 + round((base - 60) / 240 x 5), so base 60
        // gives 66 and base 300 gives 71.
        int top = 63 + 3 + (int) Math.round((source.getBaseYieldMb() - 60) / 240.0 * 5);
        for (int y = at.getY() + 1; y <= top; y++) {
            assertTrue(state(at.atY(y)).is(ModBlocks.CRUDE_OIL_BLOCK.get()));
        }
        assertTrue(state(at.atY(top + 1)).isAir());
        // A fluid tick for crude is scheduled at the top block, so the plume starts to flow.
        assertTrue(level().getScheduledTicks().stream().anyMatch(t -> t.pos().equals(at.atY(top)) && t.type() == ModFluids.CRUDE_OIL.source().get()));
    }

    @Test
    void yieldIsClampedDecaysToTheFloorAndTierSplitsTheRange() throws IOException {
        // initialize clamps to the default range, so 1000 becomes 300 and 1 becomes 60; the tier
        // splits at 180.
        assertEquals(300, source(0, 40, 0, 1000).getBaseYieldMb());
        assertEquals(60, source(1, 40, 0, 1).getBaseYieldMb());
        assertEquals(2, source(2, 40, 0, 180).getRichnessTier());
        assertEquals(1, source(3, 40, 0, 179).getRichnessTier());
        // Narrows the range to 100 to 200, halves the yield per cycle and sets the floor at a
        // quarter of base.
        config("[deposits]\nminSourceYieldMbPerCycle = 100\nmaxSourceYieldMbPerCycle = 200\nsourceDecayPerCycle = 0.5\nsourceFlowFloorPercent = 0.25\n");
        OilSourceBlockEntity source = source(4, 40, 0, 0);
        tick(1);
        int base = source.getBaseYieldMb();
        assertTrue(base >= 100 && base <= 200);
        // A second initialize on a source that is already set changes nothing.
        source.initialize(200);
        assertEquals(base, source.getBaseYieldMb());
        int floor = Math.round(base * 0.25f);
        // With base 160 this gives 160, 80, 40, 40, 40, where 40 is the floor.
        assertEquals(List.of(base, Math.round(base / 2f), Math.max(floor, Math.round(base / 4f)), floor, floor),
                IntStream.range(0, 5).mapToObj(i -> source.extract(10_000)).toList());
        assertEquals(floor, source.getMinimumYieldMb());
        // A request below the current yield returns just the request.
        assertEquals(7, source.extract(7));
        // With no floor and full decay, the yield still stops at 1 after one cycle rather than 0.
        config("[deposits]\nsourceFlowFloorPercent = 0.0\nsourceDecayPerCycle = 1.0\n");
        OilSourceBlockEntity dry = source(5, 40, 0, 100);
        dry.extract(100);
        assertEquals(1, dry.getCurrentYieldMb());
    }

    @Test
    void scannerBandsYieldWordsNearestOfSeveralAndSeepReach() throws IOException {
        // Cooldown 0 lets scans run back to back.
        config("[survey]\ncooldownTicks = 0\n");
        scanner();
        // Within two blocks of height a deposit reads as at your level; from 3 blocks it reads as
        // above or below.
        assertTrue(hit(0, 2, 0, 220).contains("Rich deposit 2 blocks away, at your level"));
        assertTrue(hit(0, -2, 0, 219).contains("Moderate deposit 2 blocks away, at your level"));
        assertTrue(hit(0, -3, 0, 120).contains("Moderate deposit 3 blocks away, 3 blocks below"));
        assertTrue(hit(0, 3, 0, 119).contains("Thin deposit 3 blocks away, 3 blocks above"));
        // Vertical reach is 8 above and 32 below; 9 up or 33 down misses.
        assertTrue(hit(0, 8, 0, 60).contains("Thin deposit 8 blocks away, 8 blocks above"));
        // Horizontal reach counts per axis, so 12 and -12 still hit while 13 along x does not; the
        // distance is rounded, so sqrt(12^2 + 12^2 + 32^2) = 36.2 gives 36.
        assertTrue(hit(12, -32, -12, 300).contains("Rich deposit 36 blocks away, 32 blocks below"));
        assertTrue(hit(0, 9, 0, 300).contains("No oil detected"));
        assertTrue(hit(0, -33, 0, 300).contains("No oil detected"));
        assertTrue(hit(13, 0, 0, 300).contains("No oil detected"));
        source(6, 64, 0, 250);
        source(0, 60, 4, 100);
        // The nearest source wins over the richer one: (0, 60, 4) is about 5.66 away against 6,
        // and its 100 mB reads as Thin.
        assertTrue(scan().contains("Thin deposit 6 blocks away, 4 blocks below"));
        set(new BlockPos(6, 64, 0), Blocks.AIR);
        set(new BlockPos(0, 60, 4), Blocks.AIR);
        source(13, 64, 0, 300);
        set(new BlockPos(3, 68, 0), ModBlocks.OIL_SEEP.get());
        // With the only source out of range, a seep four blocks up still gives the seep message.
        assertTrue(scan().contains("Only a surface seep nearby"));
        set(new BlockPos(3, 68, 0), Blocks.AIR);
        set(new BlockPos(3, 69, 0), ModBlocks.OIL_SEEP.get());
        // Five blocks up is beyond seep reach.
        assertTrue(scan().contains("No oil detected"));
    }

    /**
     * The default cooldown is 40 ticks: at 39 both kinds of use print nothing and cost no
     * durability, and at 40 they work again.
     */
    @Test
    void cooldownBlocksUsesAndConfigSetsRadiusAndCooldown() throws IOException {
        ItemStack stack = scanner();
        BlockPos pos = new BlockPos(0, 60, 0);
        source(0, 60, 0, 200);
        assertTrue(scan().contains("[actionbar]"));
        tick(39);
        assertEquals("", scan());
        assertEquals("", useOn(pos));
        assertEquals(1, stack.getDamageValue());
        tick(1);
        assertTrue(useOn(pos).contains("[chat] Oil source"));
        // The new radius and cooldown apply at once; 40 ticks end the cooldown left from the last
        // use.
        config("[survey]\nradius = 4\ncooldownTicks = 100\n");
        tick(40);
        set(pos, Blocks.AIR);
        source(5, 64, 0, 200);
        // Radius 4 misses a source 5 away, and that miss starts a 100-tick cooldown.
        assertTrue(scan().contains("No oil detected"));
        tick(99);
        source(4, 64, 0, 200);
        assertEquals("", scan());
        tick(1);
        assertTrue(scan().contains("Moderate deposit 4 blocks away"));
    }

    /**
     * Each config call rewrites the whole file, so the attempt counts are repeated every time. The
     * master switch turns off both features, while each other switch turns off only its own.
     */
    @Test
    void worldgenSwitchesTurnTheFeaturesOff() throws IOException {
        fill(20, 63, Blocks.STONE);
        String attempts = "desertFieldAttempts = 32\noceanGusherAttempts = 16\n";
        config("[worldgen]\noilWorldgenEnabled = false\n" + attempts);
        assertFalse(placesAny(ModFeatures.DESERT_OIL_FIELD.get()));
        assertFalse(placesAny(ModFeatures.OCEAN_GUSHER.get()));
        assertTrue(find(ModBlocks.OIL_SOURCE.get()).isEmpty());
        config("[worldgen]\ndesertOilFieldsEnabled = false\n" + attempts);
        assertFalse(placesAny(ModFeatures.DESERT_OIL_FIELD.get()));
        assertTrue(placesAny(ModFeatures.OCEAN_GUSHER.get()));
        config("[worldgen]\noceanGushersEnabled = false\n" + attempts);
        assertFalse(placesAny(ModFeatures.OCEAN_GUSHER.get()));
        assertTrue(placesAny(ModFeatures.DESERT_OIL_FIELD.get()));
    }
}
