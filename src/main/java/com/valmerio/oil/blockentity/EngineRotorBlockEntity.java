/*
 * Animates an engine rotor on the client. Each tick it finds a nearby combustion engine controller
 * and derives a target spin speed from whether the formed engine is visibly running and from its
 * output ratio. It then eases speed toward that target and adds the speed to a rotation angle kept
 * below 360 degrees. A 20-tick hold keeps the last running target briefly after running stops, and
 * getRotation and getSpeed expose the result.
 */
package com.valmerio.oil.blockentity;

import com.valmerio.oil.block.CombustionEngineControllerBlock;
import com.valmerio.oil.registry.ModBlockEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class EngineRotorBlockEntity extends BlockEntity {
    /**
     * Running target is 2 plus the output ratio times 33 degrees per tick, so a ratio of 0.5 gives
     * 18.5 and a ratio of 1 gives 35.
     */
    private static final float BASE_RUNNING_SPEED = 2.0F;
    private static final float MAX_OUTPUT_SPEED_BONUS = 33.0F;
    /**
     * The rotor spins up fast and slows slowly: dropping from 35 to 0 at 0.18 per tick takes 195
     * ticks.
     */
    private static final float ACCELERATION_PER_TICK = 1.4F;
    private static final float DECELERATION_PER_TICK = 0.18F;
    private static final int COAST_HOLD_TICKS = 20;

    private float rotation;
    private float speed;
    private float lastRunningTargetSpeed;
    /**
     * Counts down once per tick while the target is 0, starting from 20 on each running tick.
     */
    private int coastHoldTicks;

    public EngineRotorBlockEntity(final BlockPos pos, final BlockState blockState) {
        super(ModBlockEntities.ENGINE_ROTOR.get(), pos, blockState);
    }

    public static void clientTick(final Level level, final BlockPos pos, final BlockState state, final EngineRotorBlockEntity blockEntity) {
        CombustionEngineBlockEntity controller = blockEntity.findController();
        float targetSpeed = 0.0F;
        // With no controller the rotor decelerates at once, without the coast hold.
        if (controller == null) {
            blockEntity.approachStoppedRotor();
            return;
        } else {
            BlockState controllerState = controller.getBlockState();
            // A seized engine stops the rotor instantly, and the current angle is kept.
            if (controller.getStatus() == MachineStatus.SEIZED) {
                blockEntity.speed = 0.0F;
                return;
            }
            if (controllerState.getValue(CombustionEngineControllerBlock.FORMED) && controller.isClientVisuallyRunning()) {
                float outputRatio = controller.getOutputSpeedRatio();
                targetSpeed = BASE_RUNNING_SPEED + outputRatio * MAX_OUTPUT_SPEED_BONUS;
            }
        }
        // Keep the last running speed for a short while so brief interruptions don't slow the rotor
        if (targetSpeed > 0.0F) {
            blockEntity.lastRunningTargetSpeed = targetSpeed;
            blockEntity.coastHoldTicks = COAST_HOLD_TICKS;
        } else if (blockEntity.coastHoldTicks > 0 && blockEntity.lastRunningTargetSpeed > 0.0F) {
            blockEntity.coastHoldTicks--;
            targetSpeed = blockEntity.lastRunningTargetSpeed;
        }
        // The step is picked by direction, 1.4 when speeding up and 0.18 when slowing down.
        float step = targetSpeed > blockEntity.speed ? ACCELERATION_PER_TICK : DECELERATION_PER_TICK;
        blockEntity.speed = approach(blockEntity.speed, targetSpeed, step);
        blockEntity.rotation = (blockEntity.rotation + blockEntity.speed) % 360.0F;
    }

    public float getRotation() {
        return rotation;
    }

    public float getSpeed() {
        return speed;
    }

    private void approachStoppedRotor() {
        speed = approach(speed, 0.0F, DECELERATION_PER_TICK);
        rotation = (rotation + speed) % 360.0F;
    }

    /**
     * Moves current toward target by at most step and clamps at target, so the speed never
     * overshoots. Example: 0.1 toward 0 with step 0.18 gives 0.
     */
    private static float approach(final float current, final float target, final float step) {
        if (current < target) {
            return Math.min(target, current + step);
        }
        if (current > target) {
            return Math.max(target, current - step);
        }
        return current;
    }

    // Searches nearby positions within a Manhattan distance of 3 for the engine controller
    public CombustionEngineBlockEntity findController() {
        // With no level it returns null. Otherwise it returns the first controller met in loop
        // order, with dx, dy and dz each rising from -2. Offsets such as (2,1,0) are checked,
        // while (2,2,0) is skipped.
        if (level == null) {
            return null;
        }
        BlockPos center = this.getBlockPos();
        for (int dx = -2; dx <= 2; dx++) {
            for (int dy = -2; dy <= 2; dy++) {
                for (int dz = -2; dz <= 2; dz++) {
                    if (Math.abs(dx) + Math.abs(dy) + Math.abs(dz) > 3) {
                        continue;
                    }
                    BlockPos candidate = center.offset(dx, dy, dz);
                    if (level.getBlockEntity(candidate) instanceof CombustionEngineBlockEntity controller) {
                        return controller;
                    }
                }
            }
        }
        return null;
    }
}
