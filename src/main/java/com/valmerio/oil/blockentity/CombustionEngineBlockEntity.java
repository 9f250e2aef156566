/*
 * Runs a combustion engine multiblock whose controller sits in the top or bottom layer of a 3x3x3
 * frame shell built around a rotor. Each server tick, serverTick finds the structure and refreshes
 * the formed block states of the controller and nearby frames. It then pushes stored energy
 * outward and refills the fuel and water tanks from neighbours. Finally it either stops, or burns
 * fuel into ramped energy while heat rises and water cools it. Heat, burn progress, ramp ticks,
 * visual hold ticks, both tanks and the energy buffer are shared across these steps and saved with
 * the block. Pipes can only fill the engine: the fluid handler routes water and recipe fuels into
 * separate tanks and never drains.
 */
package com.valmerio.oil.blockentity;

import com.valmerio.oil.block.CombustionEngineControllerBlock;
import com.valmerio.oil.block.ConnectedFrameBlock;
import com.valmerio.oil.config.ModConfigs;
import com.valmerio.oil.menu.CombustionEngineMenu;
import com.valmerio.oil.recipe.EngineFuelRecipe;
import com.valmerio.oil.registry.ModBlockEntities;
import com.valmerio.oil.registry.ModBlocks;
import com.valmerio.oil.registry.ModRecipeTypes;
import com.valmerio.oil.registry.ModSoundEvents;
import com.valmerio.oil.util.FluidHelpers;
import com.valmerio.oil.util.OilMachineLogic;
import com.valmerio.oil.util.TrackingEnergyStorage;
import com.valmerio.oil.util.TrackingFluidTank;

import java.util.HashSet;
import java.util.Optional;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseFireBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;
import net.neoforged.neoforge.transfer.energy.EnergyHandler;
import net.neoforged.neoforge.transfer.transaction.Transaction;

public class CombustionEngineBlockEntity extends AbstractMachineBlockEntity {
    /**
     * Running ticks between fuel draws; it is also how many ticks the ACTIVE block state lingers
     * after a non-immediate stop.
     */
    private static final int BURN_INTERVAL_TICKS = 20;
    /**
     * Output climbs linearly to full over this many running ticks; after 25 running ticks the
     * engine gives 25% of energyPerTick.
     */
    private static final int OUTPUT_RAMP_TICKS = 100;

    /**
     * Only fluids with an engine fuel recipe pass the validator, found by a fresh recipe scan on
     * every check; setChanged is passed as the tank's callback.
     */
    private final TrackingFluidTank fuelTank = new TrackingFluidTank(8000, this::isValidEngineFuel, this::setChanged);
    /**
     * Accepts any fluid tagged as water.
     */
    private final TrackingFluidTank waterTank = new TrackingFluidTank(8000, stack -> stack.getFluid().builtInRegistryHolder().is(FluidTags.WATER), this::setChanged);
    /**
     * The transfer limits given here are replaced on every formed tick by setTransfer, which uses
     * the current tier's output cap.
     */
    private final TrackingEnergyStorage energy = new TrackingEnergyStorage(ModConfigs.ENGINE_ENERGY_CAPACITY.get(), 0, ModConfigs.ENGINE_BASE_OUTPUT.get(), this::setChanged);
    private final IFluidHandler fluidAccess = new EngineFluidAccess();
    /**
     * Ranges from 0 up to the configured max heat; reaching the max seizes the engine.
     */
    private int heat;
    /**
     * Counts running ticks toward the next fuel draw, from 0 to BURN_INTERVAL_TICKS - 1.
     */
    private int burnProgress;
    private int lastOutputPerTick;
    /**
     * Counts from 0 to OUTPUT_RAMP_TICKS; resetOutput sets it back to 0 whenever output stops.
     */
    private int outputRampTicks;
    /**
     * Counts down on non-immediate stops so the ACTIVE look does not flicker between short pauses.
     */
    private int activeVisualHoldTicks;

    public CombustionEngineBlockEntity(BlockPos pos, BlockState blockState) {
        super(ModBlockEntities.COMBUSTION_ENGINE.get(), pos, blockState);
    }

    public static void serverTick(Level level, BlockPos pos, BlockState state, CombustionEngineBlockEntity blockEntity) {
        // A null frame position accepts any valid structure around this controller.
        StructureMatch structure = blockEntity.detectStructureForFrame(null);
        // A broken structure drops all progress and output, and turns off the formed, active and
        // hot visuals at once.
        if (structure == null) {
            blockEntity.setStatus(MachineStatus.INVALID);
            blockEntity.burnProgress = 0;
            blockEntity.resetOutput();
            blockEntity.setActive(false, true);
            blockEntity.setHot(false);
            blockEntity.applyFormedVisualState(null);
            return;
        }

        FrameTier tier = structure.tier();
        blockEntity.applyFormedVisualState(structure);
        // Keeps the extract limit in step with the tier, because frames can be swapped while the
        // engine stays formed.
        blockEntity.energy.setTransfer(0, blockEntity.outputCapacity(tier));
        // Pushing comes before burning, so energy made this tick leaves the engine on a later
        // tick.
        blockEntity.pushEnergy(structure.center(), tier);

        // Sanitizing comes before the pulls, so water or stale fluid in the fuel tank does not
        // block new fuel from coming in.
        blockEntity.sanitizeFuelTank();
        FluidHelpers.pullFromNeighbors(level, pos, blockEntity.fuelTank, 200);
        FluidHelpers.pullFromNeighbors(level, pos, blockEntity.waterTank, 200);

        // A seized engine still refills its tanks but makes nothing; only an iron ingot or a
        // broken structure clears this status.
        if (blockEntity.status == MachineStatus.SEIZED) {
            blockEntity.resetOutput();
            blockEntity.setActive(false, true);
            blockEntity.setHot(false);
            return;
        }

        // Empty when the fuel tank is empty or its fluid has no recipe.
        Optional<EngineFuelRecipe> maybeRecipe = blockEntity.findFuelRecipe();
        if (maybeRecipe.isEmpty()) {
            blockEntity.setStatus(MachineStatus.NO_INPUT);
            blockEntity.burnProgress = 0;
            blockEntity.resetOutput();
            blockEntity.coolOff();
            blockEntity.setActive(false, true);
            blockEntity.setHot(false);
            return;
        }

        EngineFuelRecipe recipe = maybeRecipe.get();
        // A full buffer idles the engine; the non-immediate setActive keeps ACTIVE for up to
        // BURN_INTERVAL_TICKS more ticks.
        if (blockEntity.energy.getEnergyStored() >= blockEntity.energy.getMaxEnergyStored()) {
            blockEntity.setStatus(MachineStatus.IDLE);
            blockEntity.burnProgress = 0;
            blockEntity.resetOutput();
            blockEntity.coolOff();
            blockEntity.setActive(false);
            blockEntity.setHot(false);
            return;
        }

        // The earlier status is kept so the steam burst fires only on the tick the engine enters
        // NO_COOLANT.
        MachineStatus previousStatus = blockEntity.status;
        MachineStatus targetStatus = blockEntity.statusForThermalState();
        blockEntity.setStatus(targetStatus);
        blockEntity.setHot(targetStatus == MachineStatus.OVERHEATED);

        // Without coolant the engine stops producing, yet thermal change still runs. With an empty
        // water tank no water drains, so dry heat keeps climbing toward seizure.
        if (targetStatus == MachineStatus.NO_COOLANT) {
            blockEntity.burnProgress = 0;
            blockEntity.resetOutput();
            blockEntity.applyContinuousThermalChange(recipe);
            blockEntity.setActive(false, true);
            if (previousStatus != MachineStatus.NO_COOLANT) {
                blockEntity.emitSteamBurst(structure.center());
            }
            blockEntity.checkForSeizure();
            return;
        }

        blockEntity.setActive(true);
        // The ramp advances only on ticks that reach this line, so any stop restarts it from zero.
        int output = blockEntity.rampedEnergyPerTick(recipe, tier);
        blockEntity.setLastOutputPerTick(output);
        blockEntity.energy.addEnergyDirect(output);
        blockEntity.applyContinuousThermalChange(recipe);
        blockEntity.maybeLightProblemFire(structure.center());

        blockEntity.burnProgress++;
        // One fuel draw per BURN_INTERVAL_TICKS running ticks; an interrupted burn does not draw
        // fuel for the partial interval.
        if (blockEntity.burnProgress >= BURN_INTERVAL_TICKS) {
            blockEntity.burnProgress = 0;
            blockEntity.consume(recipe, tier);
        }

        // Runs after this tick's heat changes, so heat that just reached the max seizes the engine
        // at once.
        blockEntity.checkForSeizure();
    }

    public TrackingFluidTank getFuelTank() {
        return fuelTank;
    }

    public TrackingFluidTank getWaterTank() {
        return waterTank;
    }

    public IFluidHandler getFluidAccess() {
        return fluidAccess;
    }

    public TrackingEnergyStorage getEnergy() {
        return energy;
    }

    /**
     * True only when the given position is a frame or controller in the outer layers of a valid
     * structure around this controller.
     */
    public boolean exposesFrame(BlockPos framePos) {
        return detectStructureForFrame(framePos) != null;
    }

    @Override
    public boolean canOpenMenu() {
        return detectStructureForFrame(null) != null;
    }

    public int getHeat() {
        return heat;
    }

    public int getMaxHeat() {
        return ModConfigs.ENGINE_MAX_HEAT.get();
    }

    public int getBurnProgress() {
        return burnProgress;
    }

    public int getBurnInterval() {
        return BURN_INTERVAL_TICKS;
    }

    public int getLastOutputPerTick() {
        return lastOutputPerTick;
    }

    /**
     * With no structure it falls back to the configured base output.
     */
    public int getOutputCapacity() {
        FrameTier tier = detectTier();
        return tier == null ? ModConfigs.ENGINE_BASE_OUTPUT.get() : outputCapacity(tier);
    }

    /**
     * Worked example: with cap 400, last output 200 and heat at half the danger level, the output
     * ratio is 0.5. The heat factor is 0.15 + 0.5 * 0.85 = 0.575, so the result is 0.2875. A cold
     * engine still shows 15% of its output ratio.
     */
    public float getOutputSpeedRatio() {
        int maxExpected = Math.max(1, ModConfigs.ENGINE_DIAMOND_OUTPUT_CAP.get());
        float outputRatio = Math.min(1.0F, Math.max(0.0F, (float) lastOutputPerTick / maxExpected));
        float heatRamp = Math.min(1.0F, Math.max(0.0F, (float) heat / Math.max(1, dangerHeat())));
        return outputRatio * (0.15F + heatRamp * 0.85F);
    }

    /**
     * Status and lastOutputPerTick are synced fields, and the ACTIVE property also lingers after
     * stops; any one of them counts as running.
     */
    public boolean isClientVisuallyRunning() {
        if (status == MachineStatus.RUNNING || status == MachineStatus.OVERHEATED) {
            return true;
        }

        BlockState state = getBlockState();
        return state.hasProperty(CombustionEngineControllerBlock.ACTIVE)
                && state.getValue(CombustionEngineControllerBlock.ACTIVE)
                || lastOutputPerTick > 0;
    }

    public BlockPos getStructureCenter() {
        StructureMatch structure = detectStructureForFrame(null);
        // Falls back to the controller's own position when unformed.
        return structure == null ? getBlockPos() : structure.center();
    }

    @Override
    public AbstractContainerMenu createMenu(int containerId, Inventory playerInventory, Player player) {
        return new CombustionEngineMenu(containerId, playerInventory, getBlockPos(), CombustionEngineMenu.createData(this));
    }

    @Override
    public boolean tryHandleHeldItem(Player player, InteractionHand hand, ItemStack stack) {
        // An iron ingot cools by 20 heat whether or not the engine is seized. If seized, it drops
        // to IDLE so the next tick can restart. The ingot is used up unless the player can build
        // instantly.
        if (stack.is(Items.IRON_INGOT)) {
            setHeat(Math.max(0, heat - 20));
            if (status == MachineStatus.SEIZED) {
                setStatus(MachineStatus.IDLE);
            }
            resetOutput();
            setActive(false, true);
            setHot(false);
            if (!player.getAbilities().instabuild) {
                stack.shrink(1);
            }
            return true;
        }

        // Any other item is left for other handlers.
        return false;
    }

    private FrameTier detectTier() {
        StructureMatch structure = detectStructureForFrame(null);
        return structure == null ? null : structure.tier();
    }

    // The controller sits in the top or bottom layer of a 3x3x3 structure centred on the rotor.
    private StructureMatch detectStructureForFrame(BlockPos framePos) {
        // Null is returned with no level; the search below tries 9 columns in two layers, 18
        // candidate centres, and the first match wins.
        Level level = getLevel();
        if (level == null) {
            return null;
        }

        for (int rx = -1; rx <= 1; rx++) {
            for (int rz = -1; rz <= 1; rz++) {
                // The centre one block above puts the controller in the bottom layer.
                StructureMatch bottom = detectStructureAtCenter(level, getBlockPos().offset(-rx, 1, -rz), framePos);
                if (bottom != null) {
                    return bottom;
                }

                // The centre one block below puts the controller in the top layer.
                StructureMatch top = detectStructureAtCenter(level, getBlockPos().offset(-rx, -1, -rz), framePos);
                if (top != null) {
                    return top;
                }
            }
        }

        return null;
    }

    private StructureMatch detectStructureAtCenter(Level level, BlockPos center, BlockPos framePos) {
        // With no frame to look for, any well-formed centre counts as a match.
        FrameTier tier = null;
        boolean includesFrame = framePos == null;

        for (int x = -1; x <= 1; x++) {
            for (int y = -1; y <= 1; y++) {
                for (int z = -1; z <= 1; z++) {
                    BlockPos part = center.offset(x, y, z);
                    // The controller's own position is skipped, so it stands in for one
                    // outer-layer frame.
                    if (part.equals(getBlockPos())) {
                        continue;
                    }

                    BlockState state = level.getBlockState(part);
                    // The middle layer must hold the rotor at the centre and air in the other 8
                    // cells.
                    if (y == 0) {
                        if (x == 0 && z == 0) {
                            if (!state.is(ModBlocks.ENGINE_ROTOR.get())) {
                                return null;
                            }
                        } else if (!state.isAir()) {
                            return null;
                        }
                    } else if (state.is(ModBlocks.COMBUSTION_ENGINE_CONTROLLER.get())) {
                        if (!part.equals(getBlockPos())) {
                            return null;
                        }
                        if (framePos != null && part.equals(framePos)) {
                            includesFrame = true;
                        }
                    } else {
                        // Every other outer cell must be a frame, and all of them must share one
                        // tier; one mismatch rejects the centre.
                        FrameTier found = FrameTier.fromState(state);
                        if (found == null) {
                            return null;
                        }
                        if (tier == null) {
                            tier = found;
                        } else if (tier != found) {
                            return null;
                        }
                        if (framePos != null && part.equals(framePos)) {
                            includesFrame = true;
                        }
                    }
                }
            }
        }

        return includesFrame ? new StructureMatch(center, tier) : null;
    }

    private Optional<EngineFuelRecipe> findFuelRecipe(FluidStack stack) {
        // Yields nothing for an empty stack, or when the level is missing or reports no server, so
        // no fluid is valid fuel then.
        if (stack.isEmpty() || getLevel() == null || getLevel().getServer() == null) {
            return Optional.empty();
        }

        Identifier fluidId = FluidHelpers.fluidId(stack);
        // Scans every recipe on the server on each call and returns the first engine fuel recipe
        // whose fluid id matches.
        return getLevel().getServer().getRecipeManager().getRecipes().stream()
                .map(holder -> holder.value())
                .filter(EngineFuelRecipe.class::isInstance)
                .map(EngineFuelRecipe.class::cast)
                .filter(recipe -> recipe.getType() == ModRecipeTypes.ENGINE_FUEL.get())
                .filter(recipe -> recipe.fluid().equals(fluidId))
                .findFirst();
    }

    private Optional<EngineFuelRecipe> findFuelRecipe() {
        return findFuelRecipe(fuelTank.getFluid());
    }

    private boolean isValidEngineFuel(FluidStack stack) {
        return findFuelRecipe(stack).isPresent();
    }

    private void sanitizeFuelTank() {
        FluidStack stack = fuelTank.getFluid();
        // Valid fuel and an empty tank are left alone.
        if (stack.isEmpty() || isValidEngineFuel(stack)) {
            return;
        }

        // Water found in the fuel tank is moved to the water tank as far as the water tank has
        // room.
        if (stack.getFluid().builtInRegistryHolder().is(FluidTags.WATER)) {
            int accepted = waterTank.fill(stack, IFluidHandler.FluidAction.SIMULATE);
            if (accepted > 0) {
                FluidStack moved = fuelTank.drain(accepted, IFluidHandler.FluidAction.EXECUTE);
                waterTank.fill(moved, IFluidHandler.FluidAction.EXECUTE);
            }
        }

        // Checked again because a partial move can leave water behind; whatever remains without a
        // recipe is voided.
        if (!fuelTank.getFluid().isEmpty() && !isValidEngineFuel(fuelTank.getFluid())) {
            fuelTank.drain(fuelTank.getFluidAmount(), IFluidHandler.FluidAction.EXECUTE);
        }
    }

    private int energyPerTick(EngineFuelRecipe recipe, FrameTier tier) {
        // Example: energy output 40 with multiplier 1.5 gives 60; at danger heat a 1.25 boost
        // gives 75. The result is then capped by the recipe maximum and by the tier cap.
        int output = (int) Math.round(recipe.energyOutput() * tierOutputMultiplier(tier));
        if (heat >= dangerHeat()) {
            output = (int) Math.round(output * ModConfigs.ENGINE_HOT_OUTPUT_BOOST.get());
        }
        return Math.min(Math.min(output, recipe.maxOutput()), outputCapacity(tier));
    }

    private int rampedEnergyPerTick(EngineFuelRecipe recipe, FrameTier tier) {
        // The ramp is incremented before use, so the first running tick yields 1/100 of full
        // output.
        outputRampTicks = Math.min(OUTPUT_RAMP_TICKS, outputRampTicks + 1);
        double ramp = outputRampTicks / (double) OUTPUT_RAMP_TICKS;
        // At least 1 per running tick: 60 full output on the first tick rounds 0.6 up to 1, and on
        // tick 50 gives 30.
        return Math.max(1, (int) Math.round(energyPerTick(recipe, tier) * ramp));
    }

    private void consume(EngineFuelRecipe recipe, FrameTier tier) {
        // Diamond frames burn 80% of the recipe amount, with a minimum of 1; for example 50 mB
        // becomes 40 mB.
        int fluidUse = switch (tier) {
            case IRON, GOLD -> recipe.fluidAmount();
            case DIAMOND -> Math.max(1, (int) Math.round(recipe.fluidAmount() * 0.8));
        };

        fuelTank.drain(fluidUse, IFluidHandler.FluidAction.EXECUTE);
        // Each draw adds recipe base heat times the tier heat multiplier times the wear factor for
        // this location; the sum is clamped to max heat.
        int addedHeat = (int) Math.round(recipe.baseHeat() * tierHeatMultiplier(tier) * OilMachineLogic.engineWearMultiplier(getLevel(), getBlockPos()));
        setHeat(Math.min(getMaxHeat(), heat + addedHeat));
    }

    /**
     * Called only on the no-input and full-buffer paths; a running engine below safe heat does not
     * cool.
     */
    private void coolOff() {
        setHeat(Math.max(0, heat - 2));
    }

    private void applyContinuousThermalChange(EngineFuelRecipe recipe) {
        // Below safe heat no water is used and no dry heat is added.
        if (heat < safeHeat()) {
            return;
        }

        int waterDemand = continuousWaterDemand(recipe);
        int drainedWater = waterTank.drain(Math.min(waterDemand, waterTank.getFluidAmount()), IFluidHandler.FluidAction.EXECUTE).getAmount();
        if (drainedWater > 0) {
            // Each drained millibucket removes the configured cooling amount of heat, down to no
            // less than zero.
            setHeat(Math.max(0, heat - drainedWater * ModConfigs.ENGINE_COOLING_PER_MB.get()));
        }

        // Any shortfall, even a partial one, adds the full dry heat, which doubles at danger heat.
        if (drainedWater < waterDemand) {
            int dryHeat = ModConfigs.ENGINE_DRY_HEAT_PER_TICK.get();
            if (heat >= dangerHeat()) {
                dryHeat *= 2;
            }
            setHeat(Math.min(getMaxHeat(), heat + dryHeat));
        }
    }

    private int continuousWaterDemand(EngineFuelRecipe recipe) {
        // The biome-adjusted recipe water cost is spread over 20 ticks and rounded up, with a
        // minimum of 1.
        int recipeDemand = Math.max(1, (int) Math.ceil(OilMachineLogic.waterCostWithBiome(getLevel(), getBlockPos(), recipe.waterCost()) / 20.0));
        double dangerSpan = Math.max(1.0, dangerHeat() - safeHeat());
        double heatPressure = Math.min(1.0, Math.max(0.0, (heat - safeHeat()) / dangerSpan));
        int highHeatDemand = Math.max(recipeDemand, ModConfigs.ENGINE_COOLANT_MB_PER_TICK.get());
        // Demand moves from the recipe rate toward the coolant rate as heat goes from safe to
        // danger. Example: recipe cost 100 gives 5 per tick; with a coolant rate of 20 at the
        // halfway point, 5 + 15 * 0.5 = 12.5 rounds to 13.
        return Math.max(1, (int) Math.round(recipeDemand + (highHeatDemand - recipeDemand) * heatPressure));
    }

    private MachineStatus statusForThermalState() {
        // An empty water tank only matters at or above safe heat, and then it outranks OVERHEATED.
        if (heat >= safeHeat() && waterTank.getFluidAmount() <= 0) {
            return MachineStatus.NO_COOLANT;
        }
        if (heat >= dangerHeat()) {
            return MachineStatus.OVERHEATED;
        }
        return MachineStatus.RUNNING;
    }

    private int safeHeat() {
        return (int) Math.round(getMaxHeat() * ModConfigs.ENGINE_SAFE_HEAT_PERCENT.get());
    }

    private int dangerHeat() {
        return (int) Math.round(getMaxHeat() * ModConfigs.ENGINE_DANGER_HEAT_PERCENT.get());
    }

    private int problemHeat() {
        // Fixed at 90% of max heat, independent of the other threshold settings.
        return (int) Math.round(getMaxHeat() * 0.90);
    }

    private double tierHeatMultiplier(FrameTier tier) {
        return switch (tier) {
            case IRON -> 1.0;
            case GOLD -> ModConfigs.ENGINE_GOLD_HEAT_MULTIPLIER.get();
            case DIAMOND -> ModConfigs.ENGINE_DIAMOND_HEAT_MULTIPLIER.get();
        };
    }

    private double tierOutputMultiplier(FrameTier tier) {
        return switch (tier) {
            case IRON -> ModConfigs.ENGINE_IRON_OUTPUT_MULTIPLIER.get();
            case GOLD -> ModConfigs.ENGINE_GOLD_OUTPUT_MULTIPLIER.get();
            case DIAMOND -> ModConfigs.ENGINE_DIAMOND_OUTPUT_MULTIPLIER.get();
        };
    }

    /**
     * Also sets the energy extract limit and the most offered to each neighbour face when pushing.
     */
    private int outputCapacity(FrameTier tier) {
        return switch (tier) {
            case IRON -> ModConfigs.ENGINE_IRON_OUTPUT_CAP.get();
            case GOLD -> ModConfigs.ENGINE_GOLD_OUTPUT_CAP.get();
            case DIAMOND -> ModConfigs.ENGINE_DIAMOND_OUTPUT_CAP.get();
        };
    }

    private void checkForSeizure() {
        // Heat is clamped at max, so seizure happens the moment heat reaches it.
        if (heat < ModConfigs.ENGINE_MAX_HEAT.get()) {
            return;
        }

        setStatus(MachineStatus.SEIZED);
        resetOutput();
        setActive(false, true);
        setHot(false);
        if (level != null) {
            level.playSound(null, worldPosition, ModSoundEvents.ENGINE_SEIZE.get(), SoundSource.BLOCKS, 0.9F, 0.85F);
        }
    }

    private void setActive(boolean active) {
        setActive(active, false);
    }

    /**
     * Going active refreshes the hold to BURN_INTERVAL_TICKS. A non-immediate stop only counts the
     * hold down; an immediate stop clears it and the ACTIVE property at once.
     */
    private void setActive(boolean active, boolean immediate) {
        if (active) {
            activeVisualHoldTicks = BURN_INTERVAL_TICKS;
            updateActiveBlockState(true);
            return;
        }

        if (!immediate && activeVisualHoldTicks > 0) {
            activeVisualHoldTicks--;
            return;
        }

        activeVisualHoldTicks = 0;
        updateActiveBlockState(false);
    }

    private void updateActiveBlockState(boolean active) {
        // The block is written only when the property differs, which avoids a block update on
        // every tick.
        if (level != null
                && getBlockState().hasProperty(CombustionEngineControllerBlock.ACTIVE)
                && getBlockState().getValue(CombustionEngineControllerBlock.ACTIVE) != active) {
            level.setBlock(getBlockPos(), getBlockState().setValue(CombustionEngineControllerBlock.ACTIVE, active), Block.UPDATE_ALL);
        }
    }

    private void setHot(boolean hot) {
        if (level != null
                && getBlockState().hasProperty(CombustionEngineControllerBlock.HOT)
                && getBlockState().getValue(CombustionEngineControllerBlock.HOT) != hot) {
            level.setBlock(getBlockPos(), getBlockState().setValue(CombustionEngineControllerBlock.HOT, hot), Block.UPDATE_ALL);
        }
    }

    private void setHeat(int newHeat) {
        // Unchanged heat neither marks the entity dirty nor sends a client sync.
        if (heat == newHeat) {
            return;
        }

        heat = newHeat;
        setChanged();
        syncToClient();
    }

    private void setLastOutputPerTick(int output) {
        if (lastOutputPerTick == output) {
            return;
        }

        lastOutputPerTick = output;
        setChanged();
        syncToClient();
    }

    private void resetOutput() {
        outputRampTicks = 0;
        setLastOutputPerTick(0);
    }

    private void emitSteamBurst(BlockPos center) {
        if (!(level instanceof ServerLevel serverLevel)) {
            return;
        }

        // 4 sides times 12 puffs of 3 cloud particles each, set 1.1 blocks out from the centre and
        // spread 1.1 either way along the side. Heights run from 0.15 to 1.85 above the centre's
        // block.
        for (int side = 0; side < 4; side++) {
            for (int i = 0; i < 12; i++) {
                double x = center.getX() + 0.5;
                double z = center.getZ() + 0.5;
                if (side == 0) {
                    x -= 1.1;
                    z += level.getRandom().nextDouble() * 2.2 - 1.1;
                } else if (side == 1) {
                    x += 1.1;
                    z += level.getRandom().nextDouble() * 2.2 - 1.1;
                } else if (side == 2) {
                    x += level.getRandom().nextDouble() * 2.2 - 1.1;
                    z -= 1.1;
                } else {
                    x += level.getRandom().nextDouble() * 2.2 - 1.1;
                    z += 1.1;
                }
                double y = center.getY() + 0.15 + level.getRandom().nextDouble() * 1.7;
                serverLevel.sendParticles(ParticleTypes.CLOUD, x, y, z, 3, 0.03, 0.04, 0.03, 0.025);
            }
        }
    }

    private void maybeLightProblemFire(BlockPos center) {
        // Only at 90% heat or more, and then with a 1 in 80 chance per running tick.
        if (level == null || heat < problemHeat() || level.getRandom().nextInt(80) != 0) {
            return;
        }

        // Up to 8 random picks in a 5x3x5 box around the centre; picks inside the 3x3x3 structure
        // are skipped, so fire lands only in the ring two blocks out.
        for (int attempts = 0; attempts < 8; attempts++) {
            int dx = level.getRandom().nextInt(5) - 2;
            int dy = level.getRandom().nextInt(3) - 1;
            int dz = level.getRandom().nextInt(5) - 2;
            if (Math.abs(dx) <= 1 && Math.abs(dy) <= 1 && Math.abs(dz) <= 1) {
                continue;
            }

            BlockPos firePos = center.offset(dx, dy, dz);
            if (!level.getBlockState(firePos).isAir()) {
                continue;
            }

            // The pick is skipped unless the spot is air and the fire state there is plain fire
            // that can survive.
            BlockState fireState = BaseFireBlock.getState(level, firePos);
            if (!fireState.is(Blocks.FIRE) || !fireState.canSurvive(level, firePos)) {
                continue;
            }

            level.setBlock(firePos, fireState, Block.UPDATE_ALL);
            return;
        }
    }

    private void pushEnergy(BlockPos center, FrameTier tier) {
        // Does nothing with an empty buffer or no level.
        if (energy.getEnergyStored() <= 0 || getLevel() == null) {
            return;
        }

        // All 26 cells of the 3x3x3 except the centre, so neighbours touching any outer face of
        // the structure are found.
        Set<BlockPos> shellPositions = new HashSet<>();
        for (int x = -1; x <= 1; x++) {
            for (int y = -1; y <= 1; y++) {
                for (int z = -1; z <= 1; z++) {
                    if (Math.abs(x) == 1 || Math.abs(y) == 1 || Math.abs(z) == 1) {
                        shellPositions.add(center.offset(x, y, z));
                    }
                }
            }
        }

        for (BlockPos shellPos : shellPositions) {
            for (Direction direction : Direction.values()) {
                BlockPos targetPos = shellPos.relative(direction);
                // Faces that point into the structure are skipped; an outside block next to
                // several shell cells is offered energy once per touching face.
                if (shellPositions.contains(targetPos)) {
                    continue;
                }

                EnergyHandler storage = getLevel().getCapability(Capabilities.Energy.BLOCK, targetPos, direction.getOpposite());
                if (storage == null) {
                    continue;
                }

                // A true flag only measures what could be taken, up to the tier cap; energy leaves
                // the buffer only after the target has accepted it.
                int offered = energy.extractEnergy(outputCapacity(tier), true);
                int accepted;
                // The transaction is committed only when something was accepted, so a refusal
                // leaves the target unchanged.
                try (Transaction transaction = Transaction.openRoot()) {
                    accepted = storage.insert(offered, transaction);
                    if (accepted > 0) {
                        transaction.commit();
                    }
                }

                if (accepted <= 0) {
                    continue;
                }

                energy.extractEnergy(accepted, false);
            }
        }
    }

    @Override
    protected void saveAdditional(ValueOutput output) {
        super.saveAdditional(output);
        fuelTank.serialize(output.child("Fuel"));
        waterTank.serialize(output.child("Water"));
        // Energy is stored as a plain number; the transfer limits are rebuilt from the tier on the
        // next tick.
        output.putInt("Energy", energy.getEnergyStored());
        output.putInt("Heat", heat);
        output.putInt("BurnProgress", burnProgress);
        output.putInt("LastOutputPerTick", lastOutputPerTick);
        output.putInt("OutputRampTicks", outputRampTicks);
        output.putInt("ActiveVisualHoldTicks", activeVisualHoldTicks);
    }

    @Override
    protected void loadAdditional(ValueInput input) {
        super.loadAdditional(input);
        fuelTank.deserialize(input.childOrEmpty("Fuel"));
        waterTank.deserialize(input.childOrEmpty("Water"));
        // Sets the stored amount directly, past the transfer limits; every missing key loads as 0.
        energy.setEnergyDirect(input.getIntOr("Energy", 0));
        heat = input.getIntOr("Heat", 0);
        burnProgress = input.getIntOr("BurnProgress", 0);
        lastOutputPerTick = input.getIntOr("LastOutputPerTick", 0);
        outputRampTicks = input.getIntOr("OutputRampTicks", 0);
        activeVisualHoldTicks = input.getIntOr("ActiveVisualHoldTicks", 0);
    }

    @Override
    public void setRemoved() {
        // Clears the formed look of the controller and frames only while the chunk is loaded, so
        // removal does not load or write an unloaded chunk.
        if (level != null && level.hasChunkAt(getBlockPos())) {
            applyFormedVisualState(null);
        }
        super.setRemoved();
    }

    private void applyFormedVisualState(StructureMatch structure) {
        if (level == null) {
            return;
        }

        BlockPos center = structure == null ? null : structure.center();
        FrameTier tier = structure == null ? null : structure.tier();
        BlockState controllerState = level.getBlockState(getBlockPos());
        // The controller gets its formed flag, tier index and part index together; a null
        // structure resets all three to 0.
        if (controllerState.hasProperty(CombustionEngineControllerBlock.FORMED)) {
            boolean formed = center != null;
            int tierIndex = formed && tier != null ? tier.index : 0;
            int formedPart = 0;
            if (formed) {
                int rx = getBlockPos().getX() - center.getX();
                int ry = getBlockPos().getY() - center.getY();
                int rz = getBlockPos().getZ() - center.getZ();
                // The part index applies only when the controller sits in the top or bottom layer
                // within one block of the centre.
                if (ry != 0 && Math.abs(rx) <= 1 && Math.abs(ry) <= 1 && Math.abs(rz) <= 1) {
                    formedPart = enginePartIndex(rx, ry, rz);
                }
            }
            BlockState targetState = controllerState
                    .setValue(CombustionEngineControllerBlock.FORMED, formed)
                    .setValue(CombustionEngineControllerBlock.FORMED_TIER, tierIndex)
                    .setValue(CombustionEngineControllerBlock.FORMED_PART, formedPart);
            if (targetState != controllerState) {
                level.setBlock(getBlockPos(), targetState, Block.UPDATE_ALL);
            }
        }

        // Checks every frame within two blocks of the controller, which covers the whole structure
        // from any controller position.
        for (int x = -2; x <= 2; x++) {
            for (int y = -2; y <= 2; y++) {
                for (int z = -2; z <= 2; z++) {
                    BlockPos candidate = getBlockPos().offset(x, y, z);
                    BlockState state = level.getBlockState(candidate);
                    if (!OilMachineLogic.isFrame(state)) {
                        continue;
                    }

                    int target = 0;
                    if (center != null) {
                        int rx = candidate.getX() - center.getX();
                        int ry = candidate.getY() - center.getY();
                        int rz = candidate.getZ() - center.getZ();
                        // Only outer-layer frames get a part index; the middle layer and anything
                        // outside the structure get 0.
                        if (ry != 0 && Math.abs(rx) <= 1 && Math.abs(ry) <= 1 && Math.abs(rz) <= 1
                                && (Math.abs(rx) == 1 || Math.abs(ry) == 1 || Math.abs(rz) == 1)) {
                            target = enginePartIndex(rx, ry, rz);
                        }
                    }

                    // A frame is cleared to 0 only when no controller claims it, so one engine
                    // does not wipe another engine's frames nearby.
                    if (state.getValue(ConnectedFrameBlock.FORMED_PART) != target
                            && (target != 0 || OilMachineLogic.findControllerForFrame(level, candidate) == null)) {
                        level.setBlock(candidate, state.setValue(ConnectedFrameBlock.FORMED_PART, target), Block.UPDATE_ALL);
                    }
                }
            }
        }
    }

    /**
     * The bottom layer maps to 19..27 and the top layer to 36..44. Example: rx=1, ry=1, rz=-1
     * gives 36 + 0 * 3 + 2 = 38.
     */
    private static int enginePartIndex(int rx, int ry, int rz) {
        int x = rx + 1;
        int z = rz + 1;
        if (ry == 1) {
            return 36 + z * 3 + x;
        }
        return 19 + z * 3 + x;
    }

    /**
     * The index is what gets written to the controller's FORMED_TIER property.
     */
    private enum FrameTier {
        IRON(0),
        GOLD(1),
        DIAMOND(2);

        private final int index;

        FrameTier(int index) {
            this.index = index;
        }

        /**
         * Null means the block is not a frame, which rejects the structure.
         */
        private static FrameTier fromState(BlockState state) {
            if (state.is(ModBlocks.IRON_FRAME.get())) {
                return IRON;
            }
            if (state.is(ModBlocks.GOLD_FRAME.get())) {
                return GOLD;
            }
            if (state.is(ModBlocks.DIAMOND_FRAME.get())) {
                return DIAMOND;
            }
            return null;
        }
    }

    private record StructureMatch(BlockPos center, FrameTier tier) {
    }

    /**
     * Tank 0 is fuel and tank 1 is water; both drain methods return empty, so pipes can only fill.
     */
    private final class EngineFluidAccess implements IFluidHandler {
        @Override
        public int getTanks() {
            return 2;
        }

        @Override
        public FluidStack getFluidInTank(int tank) {
            return switch (tank) {
                case 0 -> fuelTank.getFluid();
                case 1 -> waterTank.getFluid();
                default -> FluidStack.EMPTY;
            };
        }

        @Override
        public int getTankCapacity(int tank) {
            return switch (tank) {
                case 0 -> fuelTank.getCapacity();
                case 1 -> waterTank.getCapacity();
                default -> 0;
            };
        }

        @Override
        public boolean isFluidValid(int tank, FluidStack stack) {
            return switch (tank) {
                case 0 -> findFuelRecipe(stack).isPresent();
                case 1 -> stack.getFluid().builtInRegistryHolder().is(FluidTags.WATER);
                default -> false;
            };
        }

        @Override
        public int fill(FluidStack resource, IFluidHandler.FluidAction action) {
            if (resource.isEmpty()) {
                return 0;
            }
            // Water is checked first, so it always goes to the water tank, even if a fuel recipe
            // names water.
            if (resource.getFluid().builtInRegistryHolder().is(FluidTags.WATER)) {
                return waterTank.fill(resource, action);
            }
            // Other fluids are accepted only when a fuel recipe matches; everything else is
            // refused with 0.
            if (findFuelRecipe(resource).isPresent()) {
                return fuelTank.fill(resource, action);
            }
            return 0;
        }

        @Override
        public FluidStack drain(FluidStack resource, IFluidHandler.FluidAction action) {
            return FluidStack.EMPTY;
        }

        @Override
        public FluidStack drain(int maxDrain, IFluidHandler.FluidAction action) {
            return FluidStack.EMPTY;
        }
    }
}
