/*
 * Liquid block for oil fluids that slows any entity inside it, on every entity-inside callback,
 * without calling the superclass behaviour.
 */
package com.valmerio.oil.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.InsideBlockEffectApplier;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.LiquidBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FlowingFluid;
import net.minecraft.world.phys.Vec3;

public class OilFluidBlock extends LiquidBlock {
    /**
     * Per-axis movement multipliers: horizontal motion is scaled to 0.55 and vertical to 0.75, so
     * moving up or down is hindered less than moving sideways.
     */
    private static final Vec3 OIL_DRAG = new Vec3(0.55D, 0.75D, 0.55D);

    public OilFluidBlock(FlowingFluid fluid, BlockBehaviour.Properties properties) {
        super(fluid, properties);
    }

    @Override
    protected void entityInside(BlockState state, Level level, BlockPos pos, Entity entity, InsideBlockEffectApplier effects, boolean movedByPiston) {
        entity.makeStuckInBlock(state, OIL_DRAG);
    }
}
