// Stand-in for Minecraft's FireBlock (the real one is not served by any registry): fire that ages, spreads to flammable blocks and burns them away.
package net.minecraft.world.level.block;

import com.mojang.serialization.MapCodec;

import java.util.IdentityHashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.IntegerProperty;

/**
 * Fire whose age grows by 0 or 1 on each scheduled tick, every 30 to 39 ticks, starting from the
 * tick onPlace schedules on the server; it burns or spreads only while a neighbour has ignite odds
 * above zero.
 */
public class FireBlock extends BaseFireBlock {
    public static final MapCodec<FireBlock> CODEC = simpleCodec(FireBlock::new);
    public static final IntegerProperty AGE = IntegerProperty.create("age", 0, 15);

    private final Map<Block, Integer> igniteOdds = new IdentityHashMap<>();
    private final Map<Block, Integer> burnOdds = new IdentityHashMap<>();

    public FireBlock(BlockBehaviour.Properties properties) {
        super(properties);
        registerDefaultState(stateDefinition.any().setValue(AGE, 0));
    }

    @Override
    protected MapCodec<FireBlock> codec() {
        return CODEC;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(AGE);
    }

    private void setFlammable(Block block, int ignite, int burn) {
        igniteOdds.put(block, ignite);
        burnOdds.put(block, burn);
    }

    public int getIgniteOdds(BlockState state) {
        return igniteOdds.getOrDefault(state.getBlock(), 0);
    }

    public int getBurnOdds(BlockState state) {
        return burnOdds.getOrDefault(state.getBlock(), 0);
    }

    @Override
    protected boolean canSurvive(BlockState state, LevelReader level, BlockPos pos) {
        return level.getBlockState(pos.below()).isSolid() || hasFlammableNeighbour(level, pos);
    }

    private boolean hasFlammableNeighbour(LevelReader level, BlockPos pos) {
        for (Direction direction : Direction.values()) {
            if (getIgniteOdds(level.getBlockState(pos.relative(direction))) > 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void onPlace(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean movedByPiston) {
        if (!level.isClientSide()) {
            level.scheduleTick(pos, this, fireTickDelay(level.getRandom()));
        }
    }

    private static int fireTickDelay(RandomSource random) {
        return 30 + random.nextInt(10);
    }

    @Override
    protected void tick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        if (!state.canSurvive(level, pos)) {
            level.removeBlock(pos, false);
            return;
        }
        level.scheduleTick(pos, this, fireTickDelay(random));
        int age = state.getValue(AGE);
        int newAge = Math.min(15, age + random.nextInt(3) / 2);
        if (newAge != age) {
            level.setBlock(pos, state.setValue(AGE, newAge), Block.UPDATE_INVISIBLE);
        }
        if (!hasFlammableNeighbour(level, pos)) {
            if (age > 3) {
                level.removeBlock(pos, false);
            }
            return;
        }
        for (Direction direction : Direction.values()) {
            burnAway(level, pos.relative(direction), direction.getStepY() != 0 ? 250 : 300, random, age);
        }
        spreadToAir(level, pos, random, age);
    }

    // A flammable neighbour either catches fire itself or burns away to air.
    private void burnAway(ServerLevel level, BlockPos pos, int chance, RandomSource random, int age) {
        BlockState target = level.getBlockState(pos);
        if (random.nextInt(chance) >= getBurnOdds(target)) {
            return;
        }
        if (random.nextInt(age + 10) < 5) {
            level.setBlock(pos, defaultBlockState().setValue(AGE, Math.min(15, age + random.nextInt(5) / 4)), Block.UPDATE_ALL);
        } else {
            level.removeBlock(pos, false);
        }
    }

    // Air next to flammable blocks around the fire may light, more readily when those blocks ignite easily.
    private void spreadToAir(ServerLevel level, BlockPos pos, RandomSource random, int age) {
        // Only the 3x3x3 cube around the fire is tried here, with a flat roll of 100, while
        // vanilla fire also reaches up to four blocks above and makes the higher targets less
        // likely.
        for (BlockPos target : BlockPos.betweenClosed(pos.offset(-1, -1, -1), pos.offset(1, 1, 1))) {
            if (target.equals(pos) || !level.getBlockState(target).isAir()) {
                continue;
            }
            int odds = 0;
            for (Direction direction : Direction.values()) {
                odds = Math.max(odds, getIgniteOdds(level.getBlockState(target.relative(direction))));
            }
            int spread = (odds + 40 + 14) / (age + 30);
            if (odds > 0 && spread > 0 && random.nextInt(100) <= spread) {
                level.setBlock(target, defaultBlockState().setValue(AGE, Math.min(15, age + random.nextInt(5) / 4)), Block.UPDATE_ALL);
            }
        }
    }
}
