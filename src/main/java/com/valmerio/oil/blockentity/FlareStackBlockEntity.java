/*
 * Runs a flare stack: a controller block that burns waste fluid while a matching pair of frame
 * blocks sits directly above it. Each server tick reads the frame tier from those two blocks,
 * syncs the formed visuals on all three blocks, pulls fluid from neighbours into the waste tank
 * and drains it at the configured void rate. While burning, it also poisons nearby players on a
 * fixed interval and may eject a byproduct item from the top. The afterburn counter keeps the
 * ACTIVE flame state on briefly after the tank empties, and it is saved with the tank contents.
 */
package com.valmerio.oil.blockentity;

import com.valmerio.oil.block.ConnectedFrameBlock;
import com.valmerio.oil.block.FlareStackBlock;
import com.valmerio.oil.config.ModConfigs;
import com.valmerio.oil.registry.ModBlockEntities;
import com.valmerio.oil.registry.ModBlocks;
import com.valmerio.oil.util.FluidHelpers;
import com.valmerio.oil.util.TrackingFluidTank;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.AABB;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;

public class FlareStackBlockEntity extends AbstractMachineBlockEntity {
    /**
     * Number of idle ticks the flame stays lit after the last drain, about four seconds.
     */
    private static final int AFTERBURN_TICKS = 80;
    /**
     * Used both to inflate the search box around the controller and, squared as 25, as the
     * distance cutoff in applyHazard.
     */
    private static final int HAZARD_RADIUS = 5;
    private static final int HAZARD_INTERVAL_TICKS = 40;

    /**
     * Holds up to 8000 of waste fluid and passes setChanged as its change callback.
     */
    private final TrackingFluidTank wasteTank = new TrackingFluidTank(8000, this::setChanged);
    /**
     * Counts down only on ticks where the formed stack has an empty tank; reset to AFTERBURN_TICKS
     * on every burning tick and to 0 when the stack is unformed.
     */
    private int afterburnTicks;

    public FlareStackBlockEntity(BlockPos pos, BlockState blockState) {
        super(ModBlockEntities.FLARE_STACK.get(), pos, blockState);
    }

    public static void serverTick(Level level, BlockPos pos, BlockState state, FlareStackBlockEntity blockEntity) {
        // The tier comes from both frame blocks agreeing, so a mixed or missing frame stops
        // everything below.
        FrameTier tier = blockEntity.getFrameTier();
        if (tier == FrameTier.NONE) {
            blockEntity.setStatus(MachineStatus.INVALID);
            blockEntity.afterburnTicks = 0;
            blockEntity.setActive(false);
            blockEntity.applyFormedVisualState(FrameTier.NONE);
            return;
        }

        // Runs every tick, but the visual methods only write block states when a value actually
        // changes.
        blockEntity.applyFormedVisualState(tier);
        FluidHelpers.pullFromNeighbors(level, pos, blockEntity.wasteTank, 500);

        if (blockEntity.wasteTank.isEmpty()) {
            blockEntity.setStatus(MachineStatus.IDLE);
            // With AFTERBURN_TICKS at 80, the flame stays lit for 80 empty ticks and goes out on
            // the 81st.
            blockEntity.tickAfterburn();
            return;
        }

        // The drain happens before the status update, so a tank that held less than the void rate
        // is emptied this tick and reads IDLE on the next.
        blockEntity.wasteTank.drain(ModConfigs.FLARE_VOID_RATE.get(), IFluidHandler.FluidAction.EXECUTE);
        blockEntity.setStatus(MachineStatus.RUNNING);
        blockEntity.afterburnTicks = AFTERBURN_TICKS;
        blockEntity.setActive(true);
        // Hazard and drop rolls only happen on ticks where fluid was actually burned.
        blockEntity.applyHazard(level, pos, tier);
        blockEntity.tryDropByproduct(level, pos, tier);
    }

    public TrackingFluidTank getTank() {
        return wasteTank;
    }

    /**
     * Reports whether framePos is one of the two frame blocks of a formed stack and still has the
     * stack's tier.
     */
    public boolean exposesFrame(BlockPos framePos) {
        FrameTier tier = getFrameTier();
        // This early return also guards the level access below, since getFrameTier returns NONE
        // when level is null.
        if (tier == FrameTier.NONE) {
            return false;
        }
        return (framePos.equals(getBlockPos().above()) || framePos.equals(getBlockPos().above(2)))
                && tierFor(level.getBlockState(framePos)) == tier;
    }

    @Override
    public boolean canOpenMenu() {
        return false;
    }

    private void setActive(boolean active) {
        // Skips silently if the block has been swapped for one without the ACTIVE property.
        if (level == null || !getBlockState().hasProperty(FlareStackBlock.ACTIVE)) {
            return;
        }
        // Only writes when the value differs, avoiding a full block update every tick.
        if (getBlockState().getValue(FlareStackBlock.ACTIVE) != active) {
            level.setBlock(getBlockPos(), getBlockState().setValue(FlareStackBlock.ACTIVE, active), Block.UPDATE_ALL);
        }
    }

    private void tickAfterburn() {
        if (afterburnTicks > 0) {
            afterburnTicks--;
            setActive(true);
        } else {
            setActive(false);
        }
    }

    private void applyHazard(Level level, BlockPos pos, FrameTier tier) {
        // Diamond frames suppress the hazard entirely; other tiers apply it only on game ticks
        // divisible by 40, so every two seconds.
        if (tier == FrameTier.DIAMOND || level.getGameTime() % HAZARD_INTERVAL_TICKS != 0L) {
            return;
        }

        double centerX = pos.getX() + 0.5D;
        // The centre sits one block above the controller, in the middle of the lower frame block.
        double centerY = pos.getY() + 1.5D;
        double centerZ = pos.getZ() + 0.5D;
        // The box is a quick broad filter; the squared-distance test below narrows the hit area to
        // a radius of 5 around the centre point.
        AABB hazardArea = new AABB(pos).inflate(HAZARD_RADIUS);

        for (Player player : level.getEntitiesOfClass(Player.class, hazardArea)) {
            if (player.isCreative() || player.isSpectator() || player.distanceToSqr(centerX, centerY, centerZ) > 25.0D) {
                continue;
            }
            // Effect lengths come from the tier, e.g. IRON gives 100 ticks of poison and 120 of
            // nausea, both at amplifier 0.
            player.addEffect(new MobEffectInstance(MobEffects.POISON, tier.poisonTicks, 0));
            player.addEffect(new MobEffectInstance(MobEffects.NAUSEA, tier.nauseaTicks, 0));
        }
    }

    private void tryDropByproduct(Level level, BlockPos pos, FrameTier tier) {
        // One chance in dropChance per burning tick: 1 in 220 for IRON, 1 in 160 for GOLD, 1 in
        // 100 for DIAMOND.
        if (level.getRandom().nextInt(tier.dropChance) != 0) {
            return;
        }
        // Base roll out of 10: two gravel, five coal, three gunpowder.
        Item item = switch (level.getRandom().nextInt(10)) {
            case 0, 1 -> Items.GRAVEL;
            case 2, 3, 4, 5, 6 -> Items.COAL;
            default -> Items.GUNPOWDER;
        };
        // IRON rerolls to 40% gravel, 30% coal, 30% gunpowder. GOLD turns half its gravel into
        // coal, giving 10/60/30. DIAMOND turns all gravel into gunpowder, giving 0/50/50.
        if (tier == FrameTier.IRON) {
            item = switch (level.getRandom().nextInt(10)) {
                case 0, 1, 2, 3 -> Items.GRAVEL;
                case 4, 5, 6 -> Items.COAL;
                default -> Items.GUNPOWDER;
            };
        } else if (tier == FrameTier.GOLD && item == Items.GRAVEL && level.getRandom().nextBoolean()) {
            item = Items.COAL;
        } else if (tier == FrameTier.DIAMOND && item == Items.GRAVEL) {
            item = Items.GUNPOWDER;
        }

        // Gravel drops as a stack of 2 half of the time; every other item drops singly.
        ItemStack stack = new ItemStack(item, item == Items.GRAVEL && level.getRandom().nextBoolean() ? 2 : 1);
        double x = pos.getX() + 0.5D;
        // Three blocks up is the block just above the upper frame, so the item appears on top of
        // the stack.
        double y = pos.relative(Direction.UP, 3).getY() + 0.25D;
        double z = pos.getZ() + 0.5D;
        ItemEntity entity = new ItemEntity(level, x, y, z, stack);
        // Horizontal speed is within plus or minus 0.06 and vertical speed between 0.25 and 0.47,
        // tossing the item up out of the flare.
        entity.setDeltaMovement(
                (level.getRandom().nextDouble() - 0.5D) * 0.12D,
                0.25D + level.getRandom().nextDouble() * 0.22D,
                (level.getRandom().nextDouble() - 0.5D) * 0.12D
        );
        level.addFreshEntity(entity);
    }

    private FrameTier getFrameTier() {
        if (level == null) {
            return FrameTier.NONE;
        }
        FrameTier lower = tierFor(level.getBlockState(getBlockPos().above()));
        FrameTier upper = tierFor(level.getBlockState(getBlockPos().above(2)));
        // Both blocks must be frames of the same tier; a gold block over an iron block counts as
        // unformed.
        if (lower == FrameTier.NONE || upper == FrameTier.NONE || lower != upper) {
            return FrameTier.NONE;
        }
        return lower;
    }

    private void applyFormedVisualState(FrameTier tier) {
        if (level == null) {
            return;
        }

        BlockState controllerState = level.getBlockState(getBlockPos());
        if (controllerState.hasProperty(FlareStackBlock.FORMED)) {
            boolean formed = tier != FrameTier.NONE;
            // FORMED_TIER uses tierIndex, which gives IRON and NONE the same 0, so FORMED is what
            // tells them apart. Part 92 marks the controller, and 90 and 91 below mark the lower
            // and upper frames.
            BlockState targetState = controllerState
                    .setValue(FlareStackBlock.FORMED, formed)
                    .setValue(FlareStackBlock.FORMED_TIER, tierIndex(tier))
                    .setValue(FlareStackBlock.FORMED_PART, formed ? 92 : 0);
            // setValue returns the shared state instance, so an identity comparison is enough to
            // detect no change.
            if (targetState != controllerState) {
                level.setBlock(getBlockPos(), targetState, Block.UPDATE_ALL);
            }
        }

        // An unformed tier resets both frames to part 0 so they render as plain frames again.
        applyFrameVisual(getBlockPos().above(), tier == FrameTier.NONE ? 0 : 90);
        applyFrameVisual(getBlockPos().above(2), tier == FrameTier.NONE ? 0 : 91);
    }

    private void applyFrameVisual(BlockPos framePos, int formedPart) {
        BlockState frameState = level.getBlockState(framePos);
        // Non-frame blocks are left alone; called only after applyFormedVisualState has checked
        // that level is non-null.
        if (tierFor(frameState) == FrameTier.NONE || !frameState.hasProperty(ConnectedFrameBlock.FORMED_PART)) {
            return;
        }
        int currentPart = frameState.getValue(ConnectedFrameBlock.FORMED_PART);
        if (currentPart != formedPart) {
            level.setBlock(
                    framePos,
                    frameState.setValue(ConnectedFrameBlock.FORMED_PART, formedPart),
                    Block.UPDATE_ALL
            );
        }
    }

    @Override
    public void setRemoved() {
        // Clears the formed visuals when the controller goes away, but only while its chunk is
        // loaded so unloading does not touch block states.
        if (level != null && level.hasChunkAt(getBlockPos())) {
            applyFormedVisualState(FrameTier.NONE);
        }
        super.setRemoved();
    }

    private static FrameTier tierFor(BlockState state) {
        if (state.is(ModBlocks.DIAMOND_FRAME.get())) {
            return FrameTier.DIAMOND;
        }
        if (state.is(ModBlocks.GOLD_FRAME.get())) {
            return FrameTier.GOLD;
        }
        if (state.is(ModBlocks.IRON_FRAME.get())) {
            return FrameTier.IRON;
        }
        return FrameTier.NONE;
    }

    private static int tierIndex(FrameTier tier) {
        return switch (tier) {
            case GOLD -> 1;
            case DIAMOND -> 2;
            default -> 0;
        };
    }

    private enum FrameTier {
        /**
         * NONE's drop chance of Integer.MAX_VALUE is never rolled, since serverTick returns before
         * reaching tryDropByproduct when unformed.
         */
        NONE(0, 0, Integer.MAX_VALUE),
        IRON(100, 120, 220),
        GOLD(60, 90, 160),
        /**
         * DIAMOND's zero effect lengths are never used, as applyHazard returns early for this
         * tier.
         */
        DIAMOND(0, 0, 100);

        private final int poisonTicks;
        private final int nauseaTicks;
        private final int dropChance;

        FrameTier(int poisonTicks, int nauseaTicks, int dropChance) {
            this.poisonTicks = poisonTicks;
            this.nauseaTicks = nauseaTicks;
            this.dropChance = dropChance;
        }
    }

    @Override
    protected void saveAdditional(ValueOutput output) {
        super.saveAdditional(output);
        wasteTank.serialize(output.child("Waste"));
        output.putInt("AfterburnTicks", afterburnTicks);
    }

    @Override
    protected void loadAdditional(ValueInput input) {
        super.loadAdditional(input);
        wasteTank.deserialize(input.childOrEmpty("Waste"));
        // Missing data loads as 0, so a stack loaded without the key starts with no afterburn.
        afterburnTicks = input.getIntOr("AfterburnTicks", 0);
    }
}
