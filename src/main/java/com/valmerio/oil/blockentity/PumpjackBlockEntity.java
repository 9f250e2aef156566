/*
 * Runs a pumpjack controller that only works when the eight blocks around it at its own height are
 * frame blocks of one tier, and that draws crude oil from an oil source block directly below it.
 * Every server tick it pushes stored crude to neighbours, rechecks the frame ring now and then,
 * finds the source, and lowers a pipe one unit per tick until it reaches the source depth. Only
 * then does it count cycle ticks and pull oil into its tank. While it runs it can force-load the
 * chunks around it. Pipe progress, the deployed flag and source yield are synced to clients, which
 * use them for the rendered pipe and animations.
 */
package com.valmerio.oil.blockentity;

import com.mojang.logging.LogUtils;
import com.valmerio.oil.block.ConnectedFrameBlock;
import com.valmerio.oil.block.PumpjackControllerBlock;
import com.valmerio.oil.config.ModConfigs;
import com.valmerio.oil.menu.PumpjackMenu;
import com.valmerio.oil.registry.ModBlockEntities;
import com.valmerio.oil.registry.ModBlocks;
import com.valmerio.oil.registry.ModFluids;
import com.valmerio.oil.util.FluidHelpers;
import com.valmerio.oil.util.OilMachineLogic;
import com.valmerio.oil.util.TrackingFluidTank;
import com.valmerio.oil.world.ticket.ModTicketControllers;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;

import org.slf4j.Logger;

public class PumpjackBlockEntity extends AbstractMachineBlockEntity {
    private static final Logger LOGGER = LogUtils.getLogger();
    /**
     * Pipe depth is tracked in sixteenths of a block, so a source 5 blocks down needs 80 units,
     * which takes 80 ticks at one unit per tick.
     */
    private static final int DEPLOYMENT_UNITS_PER_BLOCK = 16;
    private static final int DEPLOYMENT_SPEED_UNITS_PER_TICK = 1;

    private final TrackingFluidTank crudeTank = new TrackingFluidTank(ModConfigs.PUMPJACK_TANK_CAPACITY.get(), this::setChanged);
    private BlockPos sourcePos;
    private int cycleTimer;
    private int validationCooldown;
    private int deploymentProgressUnits;
    private int cachedSourceYieldMb;
    private boolean pipeDeployedToSource;
    /**
     * Packed chunk keys this pumpjack has force-loaded, kept so ticket syncing can diff against
     * them and release them later.
     */
    private final Set<Long> forcedChunks = new HashSet<>();

    public PumpjackBlockEntity(BlockPos pos, BlockState blockState) {
        super(ModBlockEntities.PUMPJACK.get(), pos, blockState);
    }

    public static void serverTick(Level level, BlockPos pos, BlockState state, PumpjackBlockEntity blockEntity) {
        // The check uses the value before the decrement, so it fires when the counter was at 0.
        // The counter is not saved, so the ring is checked on the first tick after loading and
        // then every 21 ticks after being reset to 20.
        if (blockEntity.validationCooldown-- <= 0) {
            blockEntity.validationCooldown = 20;
            blockEntity.refreshStructure();
        }

        // Pushing happens before any validity check, so stored crude keeps draining to neighbours
        // even when the structure is broken or has no source.
        FluidHelpers.pushToNeighbors(level, pos, blockEntity.crudeTank, 400);
        if (blockEntity.status == MachineStatus.INVALID) {
            // Passing a target of 0 pulls the pipe back one unit per tick, so the rendered pipe
            // retracts gradually instead of vanishing.
            blockEntity.updateDeploymentProgress(0);
            blockEntity.updateCachedSourceYield(0);
            blockEntity.updatePipeDeployed(false);
            blockEntity.releaseChunkTickets();
            return;
        }

        // The scan runs again when the stored position no longer holds an oil source. The pipe
        // flag is cleared because a new source may be at a different depth.
        if (blockEntity.sourcePos == null || !(level.getBlockEntity(blockEntity.sourcePos) instanceof OilSourceBlockEntity)) {
            blockEntity.sourcePos = blockEntity.findSource();
            blockEntity.updatePipeDeployed(false);
        }
        if (blockEntity.sourcePos == null) {
            blockEntity.updateDeploymentProgress(0);
            blockEntity.updateCachedSourceYield(0);
            blockEntity.updatePipeDeployed(false);
            blockEntity.setStatus(MachineStatus.NO_SOURCE);
            blockEntity.releaseChunkTickets();
            return;
        }

        // The yield is cached once per second of game time; clients only ever read this cached,
        // synced value.
        if (level.getGameTime() % 20L == 0L) {
            blockEntity.updateCachedSourceYield(blockEntity.readCurrentSourceYield());
        }

        int targetDeploymentUnits = blockEntity.getTargetDeploymentUnits();
        blockEntity.updateDeploymentProgress(targetDeploymentUnits);
        // While the pipe is still moving toward the source, the status reads RUNNING so the
        // preparation animation plays, and chunks stay loaded.
        if (!blockEntity.isPipeFullyDeployed(targetDeploymentUnits)) {
            blockEntity.updatePipeDeployed(false);
            blockEntity.setStatus(MachineStatus.RUNNING);
            blockEntity.syncChunkTickets();
            return;
        }

        blockEntity.updatePipeDeployed(true);
        // A full tank returns here before the cycle timer advances, so the timer holds its count
        // until space frees up.
        if (blockEntity.crudeTank.getSpace() <= 0) {
            blockEntity.setStatus(MachineStatus.BLOCKED_OUTPUT);
            blockEntity.syncChunkTickets();
            return;
        }

        blockEntity.cycleTimer++;
        // The timer counts up to the configured interval. With an interval of 40, oil is extracted
        // on every 40th deployed tick.
        if (blockEntity.cycleTimer < ModConfigs.PUMPJACK_CYCLE_INTERVAL.get()) {
            blockEntity.setStatus(MachineStatus.RUNNING);
            blockEntity.syncChunkTickets();
            return;
        }

        blockEntity.cycleTimer = 0;
        if (level.getBlockEntity(blockEntity.sourcePos) instanceof OilSourceBlockEntity source) {
            // The pumpjack asks for all free tank space and the source decides how much to give. A
            // result of 0 marks NO_SOURCE but keeps sourcePos, so the next tick sees the source
            // again and restarts the cycle.
            int extracted = source.extract(blockEntity.crudeTank.getSpace());
            if (extracted > 0) {
                blockEntity.crudeTank.fill(new FluidStack(ModFluids.CRUDE_OIL.source().get(), extracted), IFluidHandler.FluidAction.EXECUTE);
                blockEntity.setStatus(MachineStatus.RUNNING);
                blockEntity.syncChunkTickets();
            } else {
                blockEntity.updatePipeDeployed(false);
                blockEntity.setStatus(MachineStatus.NO_SOURCE);
                blockEntity.releaseChunkTickets();
            }
        }
    }

    /**
     * RUNNING, BLOCKED_OUTPUT and IDLE keep chunks loaded as long as the config allows it and a
     * source position is known.
     */
    public boolean shouldKeepChunksLoaded() {
        return ModConfigs.PUMPJACK_CHUNKLOADING.get()
            && sourcePos != null
            && status != MachineStatus.INVALID
            && status != MachineStatus.NO_SOURCE;
    }

    public TrackingFluidTank getTank() {
        return crudeTank;
    }

    public int getCycleTimer() {
        return cycleTimer;
    }

    public int getCycleInterval() {
        return ModConfigs.PUMPJACK_CYCLE_INTERVAL.get();
    }

    public int getCurrentSourceYield() {
        // On the server this reads the source live; on the client it falls back to the cached
        // value synced from the server.
        return level != null && !level.isClientSide() ? readCurrentSourceYield() : cachedSourceYieldMb;
    }

    public int getDeploymentProgressUnits() {
        return deploymentProgressUnits;
    }

    /**
     * This stays true while the pipe is retracting, because any remaining progress is still drawn.
     */
    public boolean hasRenderedPipe() {
        return deploymentProgressUnits > 0;
    }

    public boolean hasPumpingAnimation() {
        return status == MachineStatus.RUNNING && pipeDeployedToSource;
    }

    public boolean hasPreparationAnimation() {
        return status == MachineStatus.RUNNING && getTargetDeploymentUnits() > 0 && !pipeDeployedToSource;
    }

    /**
     * Only the eight ring positions at the controller's height can qualify, and only when the
     * whole ring forms one valid tier and this block matches that tier.
     */
    public boolean exposesFrame(BlockPos framePos) {
        Level level = getLevel();
        FrameTier tier = detectTier();
        if (level == null || tier == null) return false;
        if (framePos.getY() != getBlockPos().getY()) return false;

        int dx = Math.abs(framePos.getX() - getBlockPos().getX());
        int dz = Math.abs(framePos.getZ() - getBlockPos().getZ());
        return dx <= 1 && dz <= 1 && (dx != 0 || dz != 0) && tier.matches(level.getBlockState(framePos));
    }

    @Override
    public boolean canOpenMenu() {
        return detectTier() != null;
    }

    @Override
    public AbstractContainerMenu createMenu(int containerId, Inventory playerInventory, Player player) {
        return new PumpjackMenu(containerId, playerInventory, getBlockPos(), PumpjackMenu.createData(this));
    }

    /**
     * An INVALID status is lifted only to IDLE, so other statuses set by the tick are not
     * overwritten. Block states are reapplied on every check, with the formed state cleared when
     * no tier is found.
     */
    private void refreshStructure() {
        Level level = getLevel();
        if (level == null) return;

        FrameTier tier = detectTier();
        if (tier == null) {
            setStatus(MachineStatus.INVALID);
        } else if (status == MachineStatus.INVALID) {
            setStatus(MachineStatus.IDLE);
        }

        applyFormedVisualState(tier);
    }

    /**
     * Scans straight down the controller's column from one block below to the world's minimum
     * height, returning the first oil source found or null.
     */
    private BlockPos findSource() {
        Level level = getLevel();
        if (level == null) return null;

        for (int y = getBlockPos().getY() - 1; y >= level.getMinY(); y--) {
            BlockPos candidate = new BlockPos(getBlockPos().getX(), y, getBlockPos().getZ());
            if (level.getBlockEntity(candidate) instanceof OilSourceBlockEntity) return candidate;
        }
        return null;
    }

    private int getTargetDeploymentUnits() {
        if (sourcePos == null) return 0;
        // For example, a controller at Y 64 with a source at Y 10 gives 54 blocks times 16, which
        // is 864 units. A source at or above the controller clamps the result to 0.
        return Math.max(0, (getBlockPos().getY() - sourcePos.getY()) * DEPLOYMENT_UNITS_PER_BLOCK);
    }

    private boolean isPipeFullyDeployed(int targetDeploymentUnits) {
        // A target of zero never counts as deployed, so there is no pumping without a depth to
        // reach.
        return targetDeploymentUnits > 0 && deploymentProgressUnits >= targetDeploymentUnits;
    }

    private int readCurrentSourceYield() {
        if (level == null || sourcePos == null || !(level.getBlockEntity(sourcePos) instanceof OilSourceBlockEntity source)) return 0;
        return source.getCurrentYieldMb();
    }

    private void updateCachedSourceYield(int sourceYieldMb) {
        int previous = cachedSourceYieldMb;
        // Negative yields are stored as 0, and saving and client sync happen only when the value
        // actually changes.
        cachedSourceYieldMb = Math.max(0, sourceYieldMb);
        if (cachedSourceYieldMb != previous) {
            setChanged();
            syncToClient();
        }
    }

    private void updatePipeDeployed(boolean deployed) {
        if (pipeDeployedToSource != deployed) {
            pipeDeployedToSource = deployed;
            setChanged();
            syncToClient();
        }
    }

    /**
     * Moves progress at most one unit toward the target per call. For example, progress 10 with
     * target 0 becomes 9, and progress equal to the target is left unchanged with no sync.
     */
    private void updateDeploymentProgress(int targetDeploymentUnits) {
        int clampedTarget = Math.max(0, targetDeploymentUnits);
        int previous = deploymentProgressUnits;
        if (deploymentProgressUnits < clampedTarget) {
            deploymentProgressUnits = Math.min(clampedTarget, deploymentProgressUnits + DEPLOYMENT_SPEED_UNITS_PER_TICK);
        } else if (deploymentProgressUnits > clampedTarget) {
            deploymentProgressUnits = Math.max(clampedTarget, deploymentProgressUnits - DEPLOYMENT_SPEED_UNITS_PER_TICK);
        }
        if (deploymentProgressUnits == previous) return;
        setChanged();
        syncToClient();
    }

    /**
     * Force-loads a square of (2r+1) by (2r+1) chunks centred on the controller's chunk; a radius
     * of 2 gives 25 chunks. Only keys new to forcedChunks are forced. Keys that are no longer
     * wanted, for example after the radius config shrinks, are unforced afterwards.
     */
    private void syncChunkTickets() {
        if (!(getLevel() instanceof ServerLevel serverLevel)) {
            forcedChunks.clear();
            return;
        }

        if (!shouldKeepChunksLoaded()) {
            releaseChunkTickets();
            return;
        }

        int radius = ModConfigs.PUMPJACK_CHUNK_RADIUS.get();
        // An arithmetic shift by 4 turns block coordinates into chunk coordinates and rounds
        // negatives down, so block X -1 falls in chunk -1.
        ChunkPos center = new ChunkPos(getBlockPos().getX() >> 4, getBlockPos().getZ() >> 4);
        Set<Long> wanted = new HashSet<>();
        for (int dx = -radius; dx <= radius; dx++) {
            for (int dz = -radius; dz <= radius; dz++) {
                ChunkPos chunkPos = new ChunkPos(center.x() + dx, center.z() + dz);
                long key = chunkPos.pack();
                wanted.add(key);
                if (forcedChunks.add(key)) {
                    ModTicketControllers.PUMPJACK.forceChunk(serverLevel, getBlockPos(), chunkPos.x(), chunkPos.z(), true, true);
                }
            }
        }

        // Unforcing happens inside removeIf so that each stale key is released and dropped from
        // the set in a single pass.
        forcedChunks.removeIf(key -> {
            if (wanted.contains(key)) return false;
            ChunkPos chunkPos = ChunkPos.unpack(key);
            ModTicketControllers.PUMPJACK.forceChunk(serverLevel, getBlockPos(), chunkPos.x(), chunkPos.z(), false, true);
            return true;
        });
    }

    private void releaseChunkTickets() {
        if (!(getLevel() instanceof ServerLevel serverLevel)) {
            forcedChunks.clear();
            return;
        }

        // Every recorded chunk is unforced before the set is cleared, so no ticket from this
        // pumpjack is left behind.
        for (long key : forcedChunks) {
            ChunkPos chunkPos = ChunkPos.unpack(key);
            ModTicketControllers.PUMPJACK.forceChunk(serverLevel, getBlockPos(), chunkPos.x(), chunkPos.z(), false, true);
        }
        forcedChunks.clear();
    }

    @Override
    public void setRemoved() {
        // The controller and frames are reset to unformed only when the chunk is loaded, so
        // removal does not load it. Tickets are released before the superclass removal runs.
        if (level != null && level.hasChunkAt(getBlockPos())) applyFormedVisualState(null);
        releaseChunkTickets();
        super.setRemoved();
    }

    /**
     * All eight neighbours must be frames of the same tier; the first non-frame or mismatched tier
     * returns null.
     */
    private FrameTier detectTier() {
        Level level = getLevel();
        if (level == null) return null;

        FrameTier tier = null;
        for (int dx = -1; dx <= 1; dx++) {
            for (int dz = -1; dz <= 1; dz++) {
                if (dx == 0 && dz == 0) continue;
                FrameTier found = FrameTier.fromState(level.getBlockState(getBlockPos().offset(dx, 0, dz)));
                if (found == null) return null;
                if (tier == null) tier = found;
                else if (tier != found) return null;
            }
        }
        return tier;
    }

    /**
     * Sets FORMED and FORMED_TIER on the controller and a FORMED_PART cell index on each frame
     * block in the ring, using 0 everywhere when unformed. A block is written only when its state
     * actually differs, which avoids block updates on every check.
     */
    private void applyFormedVisualState(FrameTier tier) {
        if (level == null) return;

        boolean formed = tier != null;
        BlockState controllerState = level.getBlockState(getBlockPos());
        if (controllerState.is(ModBlocks.PUMPJACK_CONTROLLER.get())) {
            int tierIndex = formed ? tier.index : 0;
            BlockState targetState = controllerState.setValue(PumpjackControllerBlock.FORMED, formed)
                    .setValue(PumpjackControllerBlock.FORMED_TIER, tierIndex);
            if (targetState != controllerState) level.setBlock(getBlockPos(), targetState, Block.UPDATE_ALL);
        }

        for (int dx = -1; dx <= 1; dx++) {
            for (int dz = -1; dz <= 1; dz++) {
                if (dx == 0 && dz == 0) continue;
                BlockPos framePos = getBlockPos().offset(dx, 0, dz);
                BlockState frameState = level.getBlockState(framePos);
                if (!OilMachineLogic.isFrame(frameState)) continue;

                int target = formed ? pumpjackPartIndex(dx, dz) : 0;
                if (frameState.getValue(ConnectedFrameBlock.FORMED_PART) != target) {
                    level.setBlock(framePos, frameState.setValue(ConnectedFrameBlock.FORMED_PART, target), Block.UPDATE_ALL);
                }
            }
        }
    }

    // Maps a ring offset to a 1-based cell index in the 3x3 grid; 0 means unformed.
    private static int pumpjackPartIndex(int dx, int dz) {
        // For example, offset (-1, -1) maps to 1, (1, -1) to 3 and (1, 1) to 9; the centre cell,
        // 5, is skipped by the callers.
        return 1 + ((dz + 1) * 3) + (dx + 1);
    }

    /**
     * The index is written to FORMED_TIER. IRON and the unformed state both use 0, and only the
     * FORMED flag tells them apart.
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

        private static FrameTier fromState(BlockState state) {
            if (state.is(ModBlocks.IRON_FRAME.get())) return IRON;
            if (state.is(ModBlocks.GOLD_FRAME.get())) return GOLD;
            if (state.is(ModBlocks.DIAMOND_FRAME.get())) return DIAMOND;
            return null;
        }
    }

    @Override
    protected void saveAdditional(ValueOutput output) {
        super.saveAdditional(output);
        crudeTank.serialize(output.child("Crude"));
        output.putInt("CycleTimer", cycleTimer);
        output.putInt("DeploymentProgressUnits", deploymentProgressUnits);
        output.putInt("CachedSourceYieldMb", cachedSourceYieldMb);
        output.putBoolean("PipeDeployedToSource", pipeDeployedToSource);
        // SourcePos is written only when one is known. When the key is missing on load, the field
        // keeps its current value and the tick rescans for a source.
        if (sourcePos != null) output.putLong("SourcePos", sourcePos.asLong());
    }

    @Override
    protected void loadAdditional(ValueInput input) {
        super.loadAdditional(input);
        crudeTank.deserialize(input.childOrEmpty("Crude"));
        cycleTimer = input.getIntOr("CycleTimer", 0);
        deploymentProgressUnits = input.getIntOr("DeploymentProgressUnits", 0);
        cachedSourceYieldMb = input.getIntOr("CachedSourceYieldMb", 0);
        pipeDeployedToSource = input.getBooleanOr("PipeDeployedToSource", false);
        input.getLong("SourcePos").ifPresent(value -> sourcePos = BlockPos.of(value));
    }
}
