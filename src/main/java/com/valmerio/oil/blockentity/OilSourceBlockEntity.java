/*
 * Models an oil deposit whose flow rate drops each time it is tapped. It is initialised lazily on
 * its first server tick with a random base yield in the configured range, unless initialize(int)
 * was called first. The current yield decays geometrically with the number of extraction cycles
 * but never falls below a configured fraction of the base, or below 1. All four fields are saved,
 * so a loaded deposit keeps its yield and wear.
 */
package com.valmerio.oil.blockentity;

import com.valmerio.oil.config.ModConfigs;
import com.valmerio.oil.registry.ModBlockEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

public class OilSourceBlockEntity extends BlockEntity {
    private int baseYieldMb;
    private int extractionCycles;
    private int richnessTier;
    private boolean initialized;

    public OilSourceBlockEntity(BlockPos pos, BlockState blockState) {
        super(ModBlockEntities.OIL_SOURCE.get(), pos, blockState);
    }

    /**
     * Initialisation stops this tick from doing anything further, so a ready deposit costs only
     * the flag check.
     */
    public static void serverTick(Level level, BlockPos pos, BlockState state, OilSourceBlockEntity blockEntity) {
        if (blockEntity.initialized) {
            return;
        }
        blockEntity.initialize(level.getRandom());
    }

    public void initialize(RandomSource random) {
        if (initialized) {
            return;
        }
        // Mth.nextInt includes both ends, so the yield can equal either configured bound.
        initialize(Mth.nextInt(random, ModConfigs.MIN_SOURCE_YIELD.get(), ModConfigs.MAX_SOURCE_YIELD.get()));
    }

    public void initialize(int baseYieldMb) {
        if (initialized) {
            return;
        }
        // Clamping means an explicit yield outside the configured range is pulled to the nearest
        // bound.
        this.baseYieldMb = Mth.clamp(baseYieldMb, ModConfigs.MIN_SOURCE_YIELD.get(), ModConfigs.MAX_SOURCE_YIELD.get());
        // Uses integer midpoint division: with bounds 500 and 1500 the midpoint is 1000, so 1000
        // gives tier 2 and 999 gives tier 1. Before initialisation the tier stays 0.
        this.richnessTier = this.baseYieldMb >= (ModConfigs.MIN_SOURCE_YIELD.get() + ModConfigs.MAX_SOURCE_YIELD.get()) / 2 ? 2 : 1;
        this.initialized = true;
        setChanged();
    }

    public int getCurrentYieldMb() {
        if (!initialized) {
            return ModConfigs.MIN_SOURCE_YIELD.get();
        }
        // Example: base 1000, decay 0.01, floor 0.25 and 10 cycles gives 1000 × 0.99^10 ≈ 904,
        // which is above the floor of 250, so 904 is returned.
        double decay = Math.pow(1.0D - ModConfigs.SOURCE_DECAY_PER_CYCLE.get(), extractionCycles);
        int floor = Math.max(1, (int) Math.round(baseYieldMb * ModConfigs.SOURCE_FLOW_FLOOR.get()));
        return Math.max(floor, (int) Math.round(baseYieldMb * decay));
    }

    public int getBaseYieldMb() {
        return initialized ? baseYieldMb : ModConfigs.MIN_SOURCE_YIELD.get();
    }

    public int getMinimumYieldMb() {
        return Math.max(1, (int) Math.round(getBaseYieldMb() * ModConfigs.SOURCE_FLOW_FLOOR.get()));
    }

    public int getExtractionCycles() {
        return extractionCycles;
    }

    /**
     * Counts a cycle on every call whatever the amount requested, and returns at most the current
     * yield.
     */
    public int extract(int requestedMb) {
        int produced = Math.min(requestedMb, getCurrentYieldMb());
        extractionCycles++;
        setChanged();
        return produced;
    }

    public int getRichnessTier() {
        return richnessTier;
    }

    @Override
    protected void saveAdditional(ValueOutput output) {
        super.saveAdditional(output);
        output.putInt("BaseYieldMb", baseYieldMb);
        output.putInt("ExtractionCycles", extractionCycles);
        output.putInt("RichnessTier", richnessTier);
        output.putBoolean("Initialized", initialized);
    }

    @Override
    protected void loadAdditional(ValueInput input) {
        super.loadAdditional(input);
        baseYieldMb = input.getIntOr("BaseYieldMb", 0);
        extractionCycles = input.getIntOr("ExtractionCycles", 0);
        richnessTier = input.getIntOr("RichnessTier", 0);
        // A missing flag loads as false, so serverTick initialises the deposit again with a fresh
        // random yield.
        initialized = input.getBooleanOr("Initialized", false);
    }
}
