// Stand-in for Minecraft's BlockState (the real one is not served by any registry): one canonical state of a block.
package net.minecraft.world.level.block.state;

import java.util.Collection;
import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.InsideBlockEffectApplier;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.BlockHitResult;

/**
 * One combination of property values for a block: setValue asks the StateDefinition for the state
 * with the changed values, parse reads text such as minecraft:fire[age=3], and the other queries
 * read the owner's Properties or forward to its behaviour hooks.
 */
public class BlockState {
    private final Block owner;
    private final StateDefinition<Block, BlockState> definition;
    private final Comparable<?>[] values;

    public BlockState(Block owner, StateDefinition<Block, BlockState> definition, Comparable<?>[] values) {
        this.owner = owner;
        this.definition = definition;
        this.values = values;
    }

    /**
     * Vanilla BlockState has no parse method. Here the name comes before the bracket and
     * comma-separated key=value pairs are applied in order; an unknown block, property or value,
     * or a missing ']', throws IllegalArgumentException, and empty brackets give the default
     * state.
     */
    public static BlockState parse(String text) {
        String trimmed = text.trim();
        int bracket = trimmed.indexOf('[');
        String name = bracket < 0 ? trimmed : trimmed.substring(0, bracket);
        Identifier id = Identifier.tryParse(name);
        Block block = id == null ? null : BuiltInRegistries.BLOCK.getValue(id);
        if (block == null) {
            throw new IllegalArgumentException("Unknown block '" + name + "'");
        }
        BlockState state = block.defaultBlockState();
        if (bracket < 0) {
            return state;
        }
        if (!trimmed.endsWith("]")) {
            throw new IllegalArgumentException("Expected ']' at the end of '" + trimmed + "'");
        }
        String body = trimmed.substring(bracket + 1, trimmed.length() - 1).trim();
        if (body.isEmpty()) {
            return state;
        }
        for (String pair : body.split(",")) {
            String[] parts = pair.split("=", 2);
            Property<?> property = block.getStateDefinition().getProperty(parts[0].trim());
            // An entry without '=' is reported as an unknown property.
            if (property == null || parts.length < 2) {
                throw new IllegalArgumentException("Block " + id + " has no property '" + parts[0].trim() + "'");
            }
            state = withParsed(state, property, parts[1].trim());
        }
        return state;
    }

    private static <T extends Comparable<T>> BlockState withParsed(BlockState state, Property<T> property, String text) {
        Optional<T> value = property.getValue(text);
        if (value.isEmpty()) {
            throw new IllegalArgumentException("Value '" + text + "' is not allowed for property " + property.getName());
        }
        return state.setValue(property, value.get());
    }

    public Block getBlock() {
        return owner;
    }

    public boolean is(Block block) {
        return owner == block;
    }

    public Collection<Property<?>> getProperties() {
        return definition.getProperties();
    }

    public boolean hasProperty(Property<?> property) {
        return definition.indexOf(property) >= 0;
    }

    public <T extends Comparable<T>> T getValue(Property<T> property) {
        int index = definition.indexOf(property);
        if (index < 0) {
            throw new IllegalArgumentException("Cannot get property " + property + " as it does not exist in " + owner);
        }
        return property.getValueClass().cast(values[index]);
    }

    public <T extends Comparable<T>, V extends T> BlockState setValue(Property<T> property, V value) {
        int index = definition.indexOf(property);
        if (index < 0) {
            throw new IllegalArgumentException("Cannot set property " + property + " as it does not exist in " + owner);
        }
        if (values[index].equals(value)) {
            return this;
        }
        Comparable<?>[] changed = values.clone();
        changed[index] = value;
        BlockState state = definition.getState(changed);
        if (state == null) {
            throw new IllegalArgumentException("Cannot set property " + property.getName() + " to " + value + " on " + owner + ", it is not an allowed value");
        }
        return state;
    }

    public boolean isAir() {
        return owner.properties().isAir;
    }

    /**
     * Counts as solid when the block is not air, not liquid and has collision; vanilla derives
     * this from the size of the collision shape, so thin colliding blocks are solid only here.
     */
    public boolean isSolid() {
        BlockBehaviour.Properties properties = owner.properties();
        return !properties.isAir && !properties.liquid && properties.hasCollision;
    }

    public boolean canBeReplaced() {
        return owner.properties().replaceable;
    }

    public boolean hasBlockEntity() {
        return owner instanceof EntityBlock;
    }

    public FluidState getFluidState() {
        return owner.getFluidState(this);
    }

    public RenderShape getRenderShape() {
        return owner.getRenderShape(this);
    }

    public float getShadeBrightness(BlockGetter level, BlockPos pos) {
        return owner.getShadeBrightness(this, level, pos);
    }

    public boolean isRandomlyTicking() {
        return owner.isRandomlyTicking(this);
    }

    public InteractionResult useItemOn(ItemStack stack, Level level, Player player, InteractionHand hand, BlockHitResult hitResult) {
        return owner.useItemOn(stack, this, level, hitResult.getBlockPos(), player, hand, hitResult);
    }

    public InteractionResult useWithoutItem(Level level, Player player, BlockHitResult hitResult) {
        return owner.useWithoutItem(this, level, hitResult.getBlockPos(), player, hitResult);
    }

    public void randomTick(ServerLevel level, BlockPos pos, RandomSource random) {
        owner.randomTick(this, level, pos, random);
    }

    public void tick(ServerLevel level, BlockPos pos, RandomSource random) {
        owner.tick(this, level, pos, random);
    }

    public void entityInside(Level level, BlockPos pos, Entity entity, InsideBlockEffectApplier effects) {
        owner.entityInside(this, level, pos, entity, effects, true);
    }

    public boolean canSurvive(LevelReader level, BlockPos pos) {
        return owner.canSurvive(this, level, pos);
    }

    public void onPlace(Level level, BlockPos pos, BlockState oldState, boolean movedByPiston) {
        owner.onPlace(this, level, pos, oldState, movedByPiston);
    }

    public void animateTick(Level level, BlockPos pos, RandomSource random) {
        owner.animateTick(this, level, pos, random);
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder(String.valueOf(BuiltInRegistries.BLOCK.getKey(owner)));
        if (values.length > 0) {
            builder.append('[');
            int index = 0;
            for (Property<?> property : definition.getProperties()) {
                builder.append(index > 0 ? "," : "").append(property.getName()).append('=').append(valueName(property, values[index]));
                index++;
            }
            builder.append(']');
        }
        return builder.toString();
    }

    @SuppressWarnings("unchecked")
    private static <T extends Comparable<T>> String valueName(Property<T> property, Comparable<?> value) {
        return property.getName((T) value);
    }
}
