// Stand-in for Minecraft's FluidState (the real one is not served by any registry): a fluid with its amount (1-8) and falling flag.
package net.minecraft.world.level.material;

import net.minecraft.core.Holder;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;

public final class FluidState {
    private final Fluid fluid;
    private final int amount;
    private final boolean falling;

    public FluidState(Fluid fluid, int amount, boolean falling) {
        this.fluid = fluid;
        this.amount = amount;
        this.falling = falling;
    }

    public Fluid getType() {
        return fluid;
    }

    public boolean isEmpty() {
        return fluid == Fluids.EMPTY;
    }

    public boolean isSource() {
        return fluid.isSource(this);
    }

    public int getAmount() {
        return fluid.getAmount(this);
    }

    public boolean is(Fluid other) {
        return fluid == other;
    }

    public boolean is(TagKey<Fluid> tag) {
        return fluid.is(tag);
    }

    public Holder<Fluid> holder() {
        return fluid.builtInRegistryHolder();
    }

    public BlockState createLegacyBlock() {
        return fluid.createLegacyBlock(this);
    }

    public <T extends Comparable<T>> T getValue(Property<T> property) {
        // Any fluid answers LEVEL and FALLING here, sources and the empty fluid included; in
        // Minecraft only flowing fluids have LEVEL, so asking a source fluid state for it throws.
        if (property.equals(FlowingFluid.LEVEL)) {
            return property.getValueClass().cast(amount);
        }
        if (property.equals(FlowingFluid.FALLING)) {
            return property.getValueClass().cast(falling);
        }
        throw new IllegalArgumentException("Cannot get property " + property + " of a fluid state");
    }

    @Override
    public String toString() {
        return fluid + "[amount=" + amount + ",falling=" + falling + "]";
    }
}
