/*
 * Runs the controller of a multiblock distillation column, a stack of 3x3 frame rings above this
 * block. Each server tick it rescans the structure every so often, pushes stored fractions to
 * neighbours, picks the refinery recipe matching the crude oil held, and spends energy per tick.
 * Once progress reaches a target it turns one batch of crude into up to two output fractions.
 * Frame tier (iron, gold, diamond) scales energy and time, and diamond alone also scales output
 * amounts. The ticker, the recipe logic and the per-side fluid handler share four tanks, and scan
 * results also set formed block-state properties on the controller and frames.
 */
package com.valmerio.oil.blockentity;

import com.mojang.logging.LogUtils;
import com.valmerio.oil.block.ConnectedFrameBlock;
import com.valmerio.oil.block.DistillationColumnControllerBlock;
import com.valmerio.oil.config.ModConfigs;
import com.valmerio.oil.menu.DistillationMenu;
import com.valmerio.oil.recipe.RefineryRecipe;
import com.valmerio.oil.registry.ModBlockEntities;
import com.valmerio.oil.registry.ModBlocks;
import com.valmerio.oil.registry.ModFluids;
import com.valmerio.oil.registry.ModRecipeTypes;
import com.valmerio.oil.util.FluidHelpers;
import com.valmerio.oil.util.OilMachineLogic;
import com.valmerio.oil.util.TrackingEnergyStorage;
import com.valmerio.oil.util.TrackingFluidTank;

import java.util.Comparator;
import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;
import net.neoforged.neoforge.transfer.ResourceHandler;
import net.neoforged.neoforge.transfer.fluid.FluidResource;
import net.neoforged.neoforge.transfer.transaction.Transaction;

import org.slf4j.Logger;

public class DistillationColumnBlockEntity extends AbstractMachineBlockEntity {
    private static final Logger LOGGER = LogUtils.getLogger();
    /**
     * Only crude oil source fluid passes this tank's validator. Every tank and the energy store
     * call setChanged when their contents change, so the chunk gets saved.
     */
    private final TrackingFluidTank crudeTank = new TrackingFluidTank(
            ModConfigs.DISTILLATION_TANK_CAPACITY.get(),
            stack -> stack.getFluid() == ModFluids.CRUDE_OIL.source().get(),
            this::setChanged
    );
    private final TrackingFluidTank heavyTank = new TrackingFluidTank(ModConfigs.DISTILLATION_TANK_CAPACITY.get(), this::setChanged);
    private final TrackingFluidTank lightTank = new TrackingFluidTank(ModConfigs.DISTILLATION_TANK_CAPACITY.get(), this::setChanged);
    private final TrackingFluidTank petroleumTank = new TrackingFluidTank(ModConfigs.DISTILLATION_TANK_CAPACITY.get(), this::setChanged);

    /**
     * The ticker removes energy only through consumeEnergyDirect. Only the stored amount is
     * persisted, and loadAdditional restores it with setEnergyDirect.
     */
    private final TrackingEnergyStorage energy = new TrackingEnergyStorage(50_000, 2_000, 0, this::setChanged);
    /**
     * Number of levels, counting the controller's own level. It is 0 when unformed and otherwise 2
     * to 5, as detectStructure produces.
     */
    private int columnHeight;
    /**
     * Null when unformed. It is not saved, so all multipliers fall back to 1.0 until the first
     * scan after load.
     */
    private FrameTier columnTier;
    private int progress;
    /**
     * Starts at 0, so the very first tick after creation or load rescans the structure
     * immediately.
     */
    private int validationCooldown;
    /**
     * Output indexes are fixed throughout: 0 is heavy, 1 is light, 2 is petroleum. These defaults
     * also serve as fallbacks when loading.
     */
    private Direction heavyOutputSide = Direction.DOWN;
    private Direction lightOutputSide = Direction.EAST;
    private Direction petroleumOutputSide = Direction.UP;

    public DistillationColumnBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.DISTILLATION_COLUMN.get(), pos, state);
    }

    /**
     * Each step that finds a missing precondition resets progress to 0, so an interrupted batch
     * starts over rather than pausing.
     */
    public static void serverTick(Level level, BlockPos pos, BlockState state, DistillationColumnBlockEntity blockEntity) {
        // The decrement comes after the check. A cooldown of 0 triggers a scan and resets to 20,
        // and the values 20 down to 1 each skip one tick, so the scan runs on every 21st tick.
        if (blockEntity.validationCooldown-- <= 0) {
            blockEntity.validationCooldown = 20;
            StructureMatch match = blockEntity.detectStructure();
            blockEntity.columnHeight = match.height();
            blockEntity.columnTier = match.tier();
            // IDLE is only provisional when formed: the steps below overwrite it in the same tick
            // with NO_INPUT, NO_HEAT, BLOCKED_OUTPUT or RUNNING.
            blockEntity.setStatus(blockEntity.columnHeight > 0 ? MachineStatus.IDLE : MachineStatus.INVALID);
            blockEntity.applyFormedVisualState(match);
        }

        // An unformed column also stops pushing outputs, and it stays stopped until a later scan
        // finds a valid structure.
        if (blockEntity.status == MachineStatus.INVALID) {
            return;
        }

        // Outputs are pushed before the recipe check, so space freed this tick already counts
        // toward canOutput.
        blockEntity.pushConfiguredOutputs();

        Optional<RefineryRecipe> maybeRecipe = blockEntity.findRecipe();
        if (maybeRecipe.isEmpty()) {
            blockEntity.progress = 0;
            blockEntity.setStatus(MachineStatus.NO_INPUT);
            return;
        }

        RefineryRecipe recipe = maybeRecipe.get();
        // The cost starts from the recipe's base, which OilMachineLogic adjusts for this position
        // before the tier scales it. For example, an adjusted 40 with a gold multiplier of 1.5
        // gives 60 per tick.
        int energyPerTick = blockEntity.tierEnergyPerTick(OilMachineLogic.distillationEnergyPerTick(
                level,
                pos,
                recipe.energyPerTick()
        ));
        // The full per-tick cost must be present; a partial amount is never drawn.
        if (blockEntity.energy.getEnergyStored() < energyPerTick) {
            blockEntity.progress = 0;
            blockEntity.setStatus(MachineStatus.NO_HEAT);
            return;
        }
        if (!blockEntity.canOutput(recipe)) {
            blockEntity.progress = 0;
            blockEntity.setStatus(MachineStatus.BLOCKED_OUTPUT);
            return;
        }

        // Energy is spent only after both the energy and output-space checks pass.
        blockEntity.energy.consumeEnergyDirect(energyPerTick);
        // The target is recomputed every tick, so a change of tier or config takes effect in the
        // middle of a batch.
        int targetTicks = blockEntity.tierProcessTicks(OilMachineLogic.distillationProcessTicks(
                level,
                pos,
                recipe.processTicks()
        ));
        blockEntity.progress++;
        blockEntity.setStatus(MachineStatus.RUNNING);

        // Because the test is >=, a target that drops below the current progress completes the
        // batch on this tick.
        if (blockEntity.progress >= targetTicks) {
            blockEntity.progress = 0;
            blockEntity.process(recipe);
        }
    }

    public TrackingFluidTank getCrudeTank() {
        return crudeTank;
    }

    public TrackingFluidTank getHeavyTank() {
        return heavyTank;
    }

    public TrackingFluidTank getLightTank() {
        return lightTank;
    }

    public TrackingFluidTank getPetroleumTank() {
        return petroleumTank;
    }

    public TrackingEnergyStorage getEnergy() {
        return energy;
    }

    /**
     * Each call builds a fresh handler bound to the given side. A null side still allows filling
     * and viewing crude, but exposes no output tank.
     */
    public IFluidHandler getFluidAccess(Direction side) {
        return new DistillationFluidAccess(side);
    }

    public Direction getHeavyOutputSide() {
        return heavyOutputSide;
    }

    public Direction getLightOutputSide() {
        return lightOutputSide;
    }

    public Direction getPetroleumOutputSide() {
        return petroleumOutputSide;
    }

    /**
     * A null side, or the side already set, changes nothing. An index outside 0 to 2 updates no
     * field. Two outputs may share a side; uniqueness is only checked when pushing or exposing.
     */
    public void setOutputSide(int outputIndex, Direction side) {
        if (side == null) {
            return;
        }
        Direction previousSide = outputSide(outputIndex);
        if (previousSide == side) {
            return;
        }
        setOutputSideRaw(outputIndex, side);
        setChanged();
    }

    /**
     * Returns false for an index outside 0 to 2 or when another output uses the same side. For
     * example, if heavy and light are both DOWN, neither one is pushed or exposed, while petroleum
     * still is.
     */
    public boolean isOutputSideUnique(int outputIndex) {
        Direction side = outputSide(outputIndex);
        if (side == null) {
            return false;
        }
        for (int index = 0; index < 3; index++) {
            if (index != outputIndex && outputSide(index) == side) {
                return false;
            }
        }
        return true;
    }

    private Direction outputSide(int outputIndex) {
        return switch (outputIndex) {
            case 0 -> heavyOutputSide;
            case 1 -> lightOutputSide;
            case 2 -> petroleumOutputSide;
            default -> null;
        };
    }

    private void setOutputSideRaw(int outputIndex, Direction side) {
        switch (outputIndex) {
            case 0 -> heavyOutputSide = side;
            case 1 -> lightOutputSide = side;
            case 2 -> petroleumOutputSide = side;
            default -> {
            }
        }
    }

    /**
     * Each output is pushed on its own, so a blocked or missing neighbour for one output does not
     * stop the others.
     */
    private void pushConfiguredOutputs() {
        pushConfiguredOutput(0, heavyTank);
        pushConfiguredOutput(1, lightTank);
        pushConfiguredOutput(2, petroleumTank);
    }

    private void pushConfiguredOutput(int outputIndex, TrackingFluidTank tank) {
        if (level == null || tank.isEmpty() || !isOutputSideUnique(outputIndex)) {
            return;
        }
        Direction side = outputSide(outputIndex);
        if (side == null) {
            return;
        }

        // The neighbour is queried on its face that touches this block, hence the opposite
        // direction.
        ResourceHandler<FluidResource> target = level.getCapability(
                Capabilities.Fluid.BLOCK,
                getBlockPos().relative(side),
                side.getOpposite()
        );
        if (target == null) {
            return;
        }

        // At most 400 units leave each output per tick. A tank holding 1000 offers 400; a tank
        // holding 250 offers all 250.
        FluidStack offered = tank.getFluid().copyWithAmount(Math.min(400, tank.getFluidAmount()));
        int filled;
        // The root transaction commits only when something was accepted; closing it uncommitted
        // rolls back the neighbour's side. The local tank is not part of the transaction, so it is
        // drained afterwards by exactly the committed amount.
        try (Transaction transaction = Transaction.openRoot()) {
            filled = target.insert(FluidResource.of(offered), offered.getAmount(), transaction);
            if (filled > 0) {
                transaction.commit();
            }
        }
        if (filled > 0) {
            tank.drain(filled, IFluidHandler.FluidAction.EXECUTE);
        }
    }

    public int getColumnHeight() {
        return columnHeight;
    }

    public int getProgressTicks() {
        return progress;
    }

    /**
     * Runs a full recipe lookup on every call, and returns 0 when no recipe currently matches.
     */
    public int getTargetProcessTicks() {
        return findRecipe()
                .map(recipe -> tierProcessTicks(OilMachineLogic.distillationProcessTicks(
                        getLevel(),
                        getBlockPos(),
                        recipe.processTicks()
                )))
                .orElse(0);
    }

    /**
     * Runs a fresh scan instead of using the cached height. It accepts only blocks of the current
     * tier on the outer eight positions of levels 1 to height-1. For a height of 3, dy may be 1 or
     * 2, and dx=dz=0 (the air centre) is excluded.
     */
    public boolean exposesFrame(BlockPos framePos) {
        Level level = getLevel();
        StructureMatch match = detectStructure();
        if (level == null || match.height() == 0 || match.tier() == null || !match.tier().matches(level.getBlockState(framePos))) {
            return false;
        }
        int dy = framePos.getY() - getBlockPos().getY();
        int dx = Math.abs(framePos.getX() - getBlockPos().getX());
        int dz = Math.abs(framePos.getZ() - getBlockPos().getZ());
        return dy >= 1 && dy < match.height() && dx <= 1 && dz <= 1 && (dx != 0 || dz != 0);
    }

    @Override
    public boolean canOpenMenu() {
        // Uses a fresh scan, so the menu opens only while the structure is actually standing, even
        // between ticker rescans.
        return detectStructure().height() > 0;
    }

    @Override
    public AbstractContainerMenu createMenu(int containerId, Inventory playerInventory, Player player) {
        return new DistillationMenu(containerId, playerInventory, getBlockPos(), DistillationMenu.createData(this));
    }

    /**
     * Counts rings upward from the level just above the controller. It stops at the first ring
     * that is not a full uniform ring, or whose tier differs from the first ring's. For example,
     * iron rings at y 1 and 2 with gold at y 3 give a height of 3 and tier IRON. With no rings,
     * height stays 1 and NONE is returned.
     */
    private StructureMatch detectStructure() {
        Level level = getLevel();
        if (level == null) {
            return StructureMatch.NONE;
        }

        int height = 1;
        FrameTier tier = null;
        for (int y = 1; y <= 4; y++) {
            FrameTier ringTier = frameRingTier(level, getBlockPos().above(y));
            if (ringTier == null) {
                break;
            }
            if (tier == null) {
                tier = ringTier;
            } else if (tier != ringTier) {
                break;
            }
            height++;
        }
        return height >= 2 && height <= 5 && tier != null ? new StructureMatch(height, tier) : StructureMatch.NONE;
    }

    /**
     * The centre must be air, and all eight surrounding blocks must be frames of one tier. Any
     * other block, or a mix of tiers, returns null.
     */
    private FrameTier frameRingTier(Level level, BlockPos center) {
        FrameTier tier = null;
        for (int x = -1; x <= 1; x++) {
            for (int z = -1; z <= 1; z++) {
                BlockPos pos = center.offset(x, 0, z);
                if (x == 0 && z == 0) {
                    if (!level.getBlockState(pos).isAir()) {
                        return null;
                    }
                    continue;
                }

                FrameTier found = FrameTier.fromState(level.getBlockState(pos));
                if (found == null) {
                    return null;
                }
                if (tier == null) {
                    tier = found;
                } else if (tier != found) {
                    return null;
                }
            }
        }
        return tier;
    }

    /**
     * Returns empty on the client, where getServer is null, and when the crude tank is empty.
     */
    private Optional<RefineryRecipe> findRecipe() {
        if (crudeTank.isEmpty()) {
            return Optional.empty();
        }

        Level level = getLevel();
        if (level == null) {
            return Optional.empty();
        }

        // Recipes are matched on the identifier of the crude tank's fluid, not on the fluid
        // object.
        Identifier fluidId = FluidHelpers.fluidId(crudeTank.getFluid());
        if (level.getServer() == null) {
            return Optional.empty();
        }

        // Choose recipe with highest matching minimumHeight.
        return level.getServer().getRecipeManager()
                .getRecipes()
                .stream()
                .map(holder -> holder.value())
                .filter(RefineryRecipe.class::isInstance)
                .map(RefineryRecipe.class::cast)
                .filter(recipe -> recipe.getType() == ModRecipeTypes.REFINERY.get())
                .filter(recipe -> recipe.inputFluid().equals(fluidId))
                .filter(recipe -> recipe.inputAmount() <= crudeTank.getFluidAmount())
                .filter(recipe -> recipe.minimumHeight() <= columnHeight)
                .max(Comparator.comparingInt(RefineryRecipe::minimumHeight));
    }

    /**
     * Both outputs must fit completely at their tier-scaled amounts, or no energy is spent and the
     * batch does not start.
     */
    private boolean canOutput(RefineryRecipe recipe) {
        return fitsOutputById(recipe.primaryOutput(), outputAmount(recipe.primaryAmount()))
                && fitsOutputById(recipe.secondaryOutput(), outputAmount(recipe.secondaryAmount()));
    }

    /**
     * A non-positive amount or an id whose path is "empty" means there is no output, and always
     * fits. An id without an output tank (crude included) never fits, so such a recipe stays
     * blocked.
     */
    private boolean fitsOutputById(Identifier fluidId, int amount) {
        if (amount <= 0 || fluidId.getPath().equals("empty")) {
            return true;
        }
        TrackingFluidTank tank = outputTankById(fluidId);
        if (tank == null) {
            return false;
        }
        Fluid fluid = fluidById(fluidId);
        if (fluid == null) {
            return false;
        }
        FluidStack candidate = new FluidStack(fluid, amount);
        // A simulated fill accepts less than the full amount when the tank lacks room or holds a
        // different fluid, and that fails the check.
        return tank.fill(candidate, IFluidHandler.FluidAction.SIMULATE) == amount;
    }

    /**
     * Called only after canOutput passed this tick. The input amount is never tier-scaled, while
     * both outputs are.
     */
    private void process(RefineryRecipe recipe) {
        crudeTank.drain(recipe.inputAmount(), IFluidHandler.FluidAction.EXECUTE);
        fillById(recipe.primaryOutput(), outputAmount(recipe.primaryAmount()));
        fillById(recipe.secondaryOutput(), outputAmount(recipe.secondaryAmount()));
    }

    private void fillById(Identifier fluidId, int amount) {
        if (amount <= 0 || fluidId.getPath().equals("empty")) {
            return;
        }
        Fluid fluid = fluidById(fluidId);
        if (fluid == null) {
            return;
        }

        FluidStack stack = new FluidStack(fluid, amount);
        TrackingFluidTank tank = outputTankById(fluidId);
        if (tank != null) {
            tank.fill(stack, IFluidHandler.FluidAction.EXECUTE);
        }
    }

    /**
     * Maps only the four known source fluid ids; any other id yields null.
     */
    private Fluid fluidById(Identifier fluidId) {
        if (fluidId.equals(ModFluids.HEAVY_OIL.sourceId())) {
            return ModFluids.HEAVY_OIL.source().get();
        }
        if (fluidId.equals(ModFluids.LIGHT_OIL.sourceId())) {
            return ModFluids.LIGHT_OIL.source().get();
        }
        if (fluidId.equals(ModFluids.PETROLEUM.sourceId())) {
            return ModFluids.PETROLEUM.source().get();
        }
        if (fluidId.equals(ModFluids.CRUDE_OIL.sourceId())) {
            return ModFluids.CRUDE_OIL.source().get();
        }
        return null;
    }

    /**
     * Crude has no output tank here, so it can never be produced.
     */
    private TrackingFluidTank outputTankById(Identifier fluidId) {
        if (fluidId.equals(ModFluids.HEAVY_OIL.sourceId())) {
            return heavyTank;
        }
        if (fluidId.equals(ModFluids.LIGHT_OIL.sourceId())) {
            return lightTank;
        }
        if (fluidId.equals(ModFluids.PETROLEUM.sourceId())) {
            return petroleumTank;
        }
        return null;
    }

    /**
     * Rounds to the nearest integer and never goes below 1. A base of 3 with a multiplier of 0.1
     * rounds to 0 and becomes 1.
     */
    private int tierEnergyPerTick(int baseEnergyPerTick) {
        return Math.max(1, (int) Math.round(baseEnergyPerTick * tierEnergyMultiplier()));
    }

    /**
     * Divides by the speed factor, so a higher multiplier means fewer ticks. A base of 200 at 1.25
     * gives 160; the result is at least 1.
     */
    private int tierProcessTicks(int baseProcessTicks) {
        return Math.max(1, (int) Math.round(baseProcessTicks / tierSpeedMultiplier()));
    }

    /**
     * Non-positive amounts become 0, meaning no output. Positive ones are scaled and kept at least
     * 1; with a diamond multiplier of 1.5, 100 becomes 150.
     */
    private int outputAmount(int baseAmount) {
        if (baseAmount <= 0) {
            return 0;
        }
        return Math.max(1, (int) Math.round(baseAmount * tierOutputMultiplier()));
    }

    /**
     * A null tier, meaning unformed or not yet scanned, and iron both give 1.0; gold and diamond
     * read their config values.
     */
    private double tierEnergyMultiplier() {
        if (columnTier == null) {
            return 1.0D;
        }
        return switch (columnTier) {
            case IRON -> 1.0D;
            case GOLD -> ModConfigs.DISTILLATION_GOLD_ENERGY_MULTIPLIER.get();
            case DIAMOND -> ModConfigs.DISTILLATION_DIAMOND_ENERGY_MULTIPLIER.get();
        };
    }

    private double tierSpeedMultiplier() {
        if (columnTier == null) {
            return 1.0D;
        }
        return switch (columnTier) {
            case IRON -> 1.0D;
            case GOLD -> ModConfigs.DISTILLATION_GOLD_SPEED_MULTIPLIER.get();
            case DIAMOND -> ModConfigs.DISTILLATION_DIAMOND_SPEED_MULTIPLIER.get();
        };
    }

    /**
     * Only diamond changes output amounts; every other tier, and null, uses 1.0.
     */
    private double tierOutputMultiplier() {
        return columnTier == FrameTier.DIAMOND
                ? ModConfigs.DISTILLATION_DIAMOND_OUTPUT_MULTIPLIER.get()
                : 1.0D;
    }

    /**
     * Tier and the validation cooldown are not saved; both are rebuilt by the first scan after
     * loading. Sides are stored by direction name.
     */
    @Override
    protected void saveAdditional(ValueOutput output) {
        super.saveAdditional(output);
        crudeTank.serialize(output.child("Crude"));
        heavyTank.serialize(output.child("Heavy"));
        lightTank.serialize(output.child("Light"));
        petroleumTank.serialize(output.child("Petroleum"));
        output.putInt("Energy", energy.getEnergyStored());
        output.putInt("ColumnHeight", columnHeight);
        output.putInt("Progress", progress);
        output.putString("HeavyOutputSide", heavyOutputSide.getName());
        output.putString("LightOutputSide", lightOutputSide.getName());
        output.putString("PetroleumOutputSide", petroleumOutputSide.getName());
    }

    /**
     * Every key has a default, so data without a key loads as empty tanks, no energy, height 0 and
     * the default output sides.
     */
    @Override
    protected void loadAdditional(ValueInput input) {
        super.loadAdditional(input);
        crudeTank.deserialize(input.childOrEmpty("Crude"));
        heavyTank.deserialize(input.childOrEmpty("Heavy"));
        lightTank.deserialize(input.childOrEmpty("Light"));
        petroleumTank.deserialize(input.childOrEmpty("Petroleum"));
        energy.setEnergyDirect(input.getIntOr("Energy", 0));
        columnHeight = input.getIntOr("ColumnHeight", 0);
        progress = input.getIntOr("Progress", 0);
        heavyOutputSide = readDirection(input, "HeavyOutputSide", Direction.DOWN);
        lightOutputSide = readDirection(input, "LightOutputSide", Direction.EAST);
        petroleumOutputSide = readDirection(input, "PetroleumOutputSide", Direction.UP);
    }

    /**
     * A missing key or an unrecognised name both fall back to the given direction.
     */
    private static Direction readDirection(ValueInput input, String key, Direction fallback) {
        Direction direction = Direction.byName(input.getStringOr(key, fallback.getName()));
        return direction == null ? fallback : direction;
    }

    @Override
    public void setRemoved() {
        // Clears the formed look on the controller and frames before removal, but skips this when
        // the controller's chunk is not loaded.
        if (level != null && level.hasChunkAt(getBlockPos())) {
            applyFormedVisualState(StructureMatch.NONE);
        }
        super.setRemoved();
    }

    /**
     * The controller's FORMED and FORMED_TIER properties are written only if they differ, which
     * avoids redundant block updates. Frames use the columnHeight field, which serverTick sets
     * just before calling this.
     */
    private void applyFormedVisualState(StructureMatch match) {
        if (level == null) {
            return;
        }

        boolean formed = match.height() > 0 && match.tier() != null;
        BlockState controllerState = level.getBlockState(getBlockPos());
        if (controllerState.is(ModBlocks.DISTILLATION_COLUMN_CONTROLLER.get())) {
            int tierIndex = formed ? match.tier().index : 0;
            BlockState targetState = controllerState
                    .setValue(DistillationColumnControllerBlock.FORMED, formed)
                    .setValue(DistillationColumnControllerBlock.FORMED_TIER, tierIndex);
            if (targetState != controllerState) {
                level.setBlock(getBlockPos(), targetState, Block.UPDATE_ALL);
            }
        }

        // Covers the full four-level area so that frames left above a shrunken column are reset to
        // part 0. Blocks that OilMachineLogic does not treat as frames are skipped.
        for (int y = 1; y <= 4; y++) {
            for (int x = -1; x <= 1; x++) {
                for (int z = -1; z <= 1; z++) {
                    if (x == 0 && z == 0) {
                        continue;
                    }
                    BlockPos framePos = getBlockPos().offset(x, y, z);
                    BlockState frameState = level.getBlockState(framePos);
                    if (!OilMachineLogic.isFrame(frameState)) {
                        continue;
                    }
                    int target = formed && y < columnHeight
                            ? distillationPartIndex(x, z, y, columnHeight)
                            : 0;
                    if (frameState.getValue(ConnectedFrameBlock.FORMED_PART) != target) {
                        level.setBlock(framePos, frameState.setValue(ConnectedFrameBlock.FORMED_PART, target), Block.UPDATE_ALL);
                    }
                }
            }
        }
    }

    /**
     * The base index 0 to 8 is the position in the ring, (dz+1)*3+(dx+1); for example dx=-1, dz=1
     * gives 6. For a height of 3 or more, the first ring adds 10, the top ring (columnHeight-1)
     * adds 45, and middle rings add 54; at height 4, y=3 with dx=0, dz=-1 gives 46. At height 2
     * only y=1 arrives here, giving 81+base.
     */
    private static int distillationPartIndex(int dx, int dz, int y, int columnHeight) {
        int base = (dz + 1) * 3 + (dx + 1);
        if (columnHeight == 1) {
            return 63 + base;
        }
        if (columnHeight == 2) {
            return y == 2 ? 72 + base : 81 + base;
        }
        if (y == 1) {
            return 10 + base;
        }
        if (y == columnHeight - 1) {
            return 45 + base;
        }
        return 54 + base;
    }

    /**
     * The index is written into the controller's FORMED_TIER property.
     */
    private enum FrameTier {
        IRON(0),
        GOLD(1),
        DIAMOND(2);

        private final int index;

        FrameTier(int index) {
            this.index = index;
        }

        private boolean matches(BlockState state) {
            return switch (this) {
                case IRON -> state.is(ModBlocks.IRON_FRAME.get());
                case GOLD -> state.is(ModBlocks.GOLD_FRAME.get());
                case DIAMOND -> state.is(ModBlocks.DIAMOND_FRAME.get());
            };
        }

        /**
         * Returns null for anything that is not one of the three frame blocks, which frameRingTier
         * treats as a broken ring.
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

    /**
     * NONE, with height 0 and a null tier, stands for an unformed column; any other match has a
     * height of at least 2 and a tier.
     */
    private record StructureMatch(int height, FrameTier tier) {
        private static final StructureMatch NONE = new StructureMatch(0, null);
    }

    /**
     * Exposes four slots. Slot 0 is crude, visible and fillable from every side. Slots 1 to 3 show
     * an output tank only on its own unique side, and otherwise report empty with capacity 0.
     * Since shared sides are never unique, at most one output is exposed on any side.
     */
    private final class DistillationFluidAccess implements IFluidHandler {
        private final Direction side;

        private DistillationFluidAccess(Direction side) {
            this.side = side;
        }

        @Override
        public int getTanks() {
            return 4;
        }

        @Override
        public FluidStack getFluidInTank(int tank) {
            return switch (tank) {
                case 0 -> crudeTank.getFluid();
                case 1 -> exposesOutput(0) ? heavyTank.getFluid() : FluidStack.EMPTY;
                case 2 -> exposesOutput(1) ? lightTank.getFluid() : FluidStack.EMPTY;
                case 3 -> exposesOutput(2) ? petroleumTank.getFluid() : FluidStack.EMPTY;
                default -> FluidStack.EMPTY;
            };
        }

        @Override
        public int getTankCapacity(int tank) {
            return switch (tank) {
                case 0 -> crudeTank.getCapacity();
                case 1 -> exposesOutput(0) ? heavyTank.getCapacity() : 0;
                case 2 -> exposesOutput(1) ? lightTank.getCapacity() : 0;
                case 3 -> exposesOutput(2) ? petroleumTank.getCapacity() : 0;
                default -> 0;
            };
        }

        @Override
        public boolean isFluidValid(int tank, FluidStack stack) {
            // Only the crude slot reports a fluid as valid; output slots never accept fills.
            return tank == 0 && crudeTank.isFluidValid(stack);
        }

        @Override
        public int fill(FluidStack resource, IFluidHandler.FluidAction action) {
            // Every fill goes to the crude tank whatever the side, and the crude tank's validator
            // rejects any fluid other than crude oil.
            return crudeTank.fill(resource, action);
        }

        /**
         * Looks for the output tank for that fluid that is exposed on this side, and drains only
         * if the tank currently holds that fluid. Crude can never be drained.
         */
        @Override
        public FluidStack drain(FluidStack resource, IFluidHandler.FluidAction action) {
            if (resource.isEmpty()) {
                return FluidStack.EMPTY;
            }
            TrackingFluidTank tank = outputTankForSide(resource);
            return tank != null && tank.getFluid().getFluid() == resource.getFluid() ? tank.drain(resource, action) : FluidStack.EMPTY;
        }

        /**
         * Drains from whichever output is exposed on this side. At most one can be, so the check
         * order only matters when none is.
         */
        public FluidStack drain(int maxDrain, IFluidHandler.FluidAction action) {
            TrackingFluidTank tank = outputTankForSide();
            return tank == null ? FluidStack.EMPTY : tank.drain(maxDrain, action);
        }

        private TrackingFluidTank outputTankForSide() {
            if (exposesOutput(0)) {
                return heavyTank;
            }
            if (exposesOutput(1)) {
                return lightTank;
            }
            if (exposesOutput(2)) {
                return petroleumTank;
            }
            return null;
        }

        private TrackingFluidTank outputTankForSide(FluidStack resource) {
            if (resource.getFluid() == ModFluids.HEAVY_OIL.source().get() && exposesOutput(0)) {
                return heavyTank;
            }
            if (resource.getFluid() == ModFluids.LIGHT_OIL.source().get() && exposesOutput(1)) {
                return lightTank;
            }
            if (resource.getFluid() == ModFluids.PETROLEUM.source().get() && exposesOutput(2)) {
                return petroleumTank;
            }
            return null;
        }

        /**
         * Needs a non-null side equal to the output's configured side, with no other output
         * sharing that side.
         */
        private boolean exposesOutput(int outputIndex) {
            return side != null && side == outputSide(outputIndex) && isOutputSideUnique(outputIndex);
        }
    }
}
