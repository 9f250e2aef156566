// Stand-in for Minecraft's Level (the real one is not served by any registry): chunked block states, block entities and their tickers, entities, one biome.
package net.minecraft.world.level;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.FuelValues;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkSource;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.chunk.status.ChunkStatus;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.AABB;
import net.neoforged.neoforge.capabilities.BlockCapability;

public abstract class Level implements LevelAccessor {
    public static final int MIN_Y = -64;
    public static final int MAX_Y = 319;
    private static final RegistryAccess REGISTRIES = new RegistryAccess() {
    };

    private final boolean clientSide;
    private final RandomSource random;
    private final Holder<Biome> biome;
    private final ChunkSource chunkSource = new ChunkSource(this);
    // Block entity tickers in the order their block entities arrived
    private final Map<BlockPos, BlockEntityTicker<?>> tickers = new LinkedHashMap<>();
    private final List<Entity> entities = new ArrayList<>();
    protected long gameTime;

    protected Level(boolean clientSide, RandomSource random, Holder<Biome> biome) {
        this.clientSide = clientSide;
        this.random = random;
        this.biome = biome;
    }

    @Override
    public boolean isClientSide() {
        return clientSide;
    }

    @Override
    public RandomSource getRandom() {
        return random;
    }

    @Override
    public long getGameTime() {
        return gameTime;
    }

    @Override
    public int getMinY() {
        return MIN_Y;
    }

    @Override
    public int getMaxY() {
        return MAX_Y;
    }

    public boolean isOutsideBuildHeight(int y) {
        return y < MIN_Y || y > MAX_Y;
    }

    @Override
    public boolean hasChunkAt(BlockPos pos) {
        // Every position counts as loaded in this stub, while Minecraft answers by whether the
        // chunk there is loaded.
        return true;
    }

    @Override
    public Holder<Biome> getBiome(BlockPos pos) {
        return biome;
    }

    @Nullable
    public MinecraftServer getServer() {
        // This stub returns null even for a server-side level, while Minecraft's server level
        // returns its server.
        return null;
    }

    public RegistryAccess registryAccess() {
        return REGISTRIES;
    }

    public FuelValues fuelValues() {
        return FuelValues.get();
    }

    public ChunkSource getChunkSource() {
        return chunkSource;
    }

    public LevelChunk getChunkAt(BlockPos pos) {
        return chunkSource.getChunk(pos.getX() >> 4, pos.getZ() >> 4, ChunkStatus.FULL, true);
    }

    @Nullable
    private LevelChunk existingChunk(int blockX, int blockZ) {
        return chunkSource.getChunk(blockX >> 4, blockZ >> 4, ChunkStatus.FULL, false);
    }

    @Override
    public BlockState getBlockState(BlockPos pos) {
        LevelChunk chunk = isOutsideBuildHeight(pos.getY()) ? null : existingChunk(pos.getX(), pos.getZ());
        return chunk == null ? Blocks.AIR.defaultBlockState() : chunk.getBlockState(pos);
    }

    @Override
    public FluidState getFluidState(BlockPos pos) {
        return getBlockState(pos).getFluidState();
    }

    @Override
    public boolean isEmptyBlock(BlockPos pos) {
        return getBlockState(pos).isAir();
    }

    // One above the top block the height map counts, scanning down the build height
    @Override
    public int getHeight(Heightmap.Types type, int x, int z) {
        LevelChunk chunk = existingChunk(x, z);
        if (chunk != null) {
            for (int y = MAX_Y; y >= MIN_Y; y--) {
                if (type.isOpaque().test(chunk.getBlockState(new BlockPos(x, y, z)))) {
                    return y + 1;
                }
            }
        }
        return MIN_Y;
    }

    public boolean removeBlock(BlockPos pos, boolean movedByPiston) {
        return setBlock(pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
    }

    // Any flags mark the position for the client mirror
    @Override
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        // The flags are ignored in this stub, so no neighbors are notified and no shapes are
        // updated, unlike Minecraft, which does both as the flags ask.
        if (isOutsideBuildHeight(pos.getY())) {
            return false;
        }
        pos = pos.immutable();
        LevelChunk chunk = getChunkAt(pos);
        BlockState old = chunk.setBlockState(pos, state);
        if (old == state) {
            return false;
        }
        BlockEntity existing = chunk.getBlockEntities().get(pos);
        if (existing != null && (!state.hasBlockEntity() || old.getBlock() != state.getBlock())) {
            removeBlockEntity(pos);
            existing = null;
        }
        if (!clientSide) {
            state.onPlace(this, pos, old, false);
        }
        if (state.hasBlockEntity() && getBlockState(pos) == state) {
            if (existing == null) {
                if (state.getBlock() instanceof EntityBlock entityBlock) {
                    BlockEntity created = entityBlock.newBlockEntity(pos, state);
                    if (created != null) {
                        setBlockEntity(created);
                    }
                }
            } else {
                existing.setBlockState(state);
                updateTicker(existing);
            }
        }
        markForClient(pos);
        return true;
    }

    public void sendBlockUpdated(BlockPos pos, BlockState oldState, BlockState newState, int flags) {
        markForClient(pos.immutable());
    }

    protected void markForClient(BlockPos pos) {
    }

    // Nothing is written to disk between saves, so there is nothing to mark
    public void blockEntityChanged(BlockPos pos) {
    }

    @Override
    @Nullable
    public BlockEntity getBlockEntity(BlockPos pos) {
        LevelChunk chunk = existingChunk(pos.getX(), pos.getZ());
        return chunk == null ? null : chunk.getBlockEntities().get(pos);
    }

    public void setBlockEntity(BlockEntity blockEntity) {
        BlockPos pos = blockEntity.getBlockPos().immutable();
        blockEntity.setLevel(this);
        BlockEntity old = getChunkAt(pos).getBlockEntities().put(pos, blockEntity);
        if (old != null && old != blockEntity) {
            old.setRemoved();
        }
        updateTicker(blockEntity);
    }

    public void removeBlockEntity(BlockPos pos) {
        BlockEntity removed = getChunkAt(pos).getBlockEntities().remove(pos);
        tickers.remove(pos);
        if (removed != null) {
            removed.setRemoved();
        }
    }

    private void updateTicker(BlockEntity blockEntity) {
        BlockState state = blockEntity.getBlockState();
        BlockEntityTicker<?> ticker = state.getBlock() instanceof EntityBlock entityBlock
                ? entityBlock.getTicker(this, state, blockEntity.getType()) : null;
        if (ticker == null) {
            tickers.remove(blockEntity.getBlockPos());
        } else {
            tickers.put(blockEntity.getBlockPos(), ticker);
        }
    }

    public void tickBlockEntities() {
        for (BlockPos pos : new ArrayList<>(tickers.keySet())) {
            BlockEntityTicker<?> ticker = tickers.get(pos);
            BlockEntity blockEntity = getBlockEntity(pos);
            if (ticker != null && blockEntity != null && !blockEntity.isRemoved()) {
                tick(ticker, blockEntity);
            }
        }
    }

    @SuppressWarnings("unchecked")
    private <T extends BlockEntity> void tick(BlockEntityTicker<T> ticker, BlockEntity blockEntity) {
        ticker.tick(this, blockEntity.getBlockPos(), blockEntity.getBlockState(), (T) blockEntity);
    }

    /**
     * Scheduled block ticks are dropped in this stub, so a block never receives the tick it asks
     * for, unlike in Minecraft's server level.
     */
    @Override
    public void scheduleTick(BlockPos pos, Block block, int delay) {
    }

    /**
     * Fluid ticks are dropped as well, so a placed fluid does not spread as it does in Minecraft.
     */
    @Override
    public void scheduleTick(BlockPos pos, Fluid fluid, int delay) {
    }

    @Nullable
    public <T, C> T getCapability(BlockCapability<T, C> capability, BlockPos pos, C context) {
        return capability.getCapability(this, pos, getBlockState(pos), getBlockEntity(pos), context);
    }

    /**
     * This stub always accepts the entity into a plain list, with no chunk placement or spawn
     * event, unlike Minecraft, which can refuse an entity.
     */
    public boolean addFreshEntity(Entity entity) {
        entity.setLevel(this);
        entities.add(entity);
        return true;
    }

    public List<Entity> getEntities() {
        return entities;
    }

    /**
     * Spectators are included in this stub, unlike Minecraft, whose two-argument form filters them
     * out.
     */
    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB area) {
        List<T> found = new ArrayList<>();
        for (Entity entity : getEntities()) {
            if (type.isInstance(entity) && entity.getBoundingBox().intersects(area)) {
                found.add(type.cast(entity));
            }
        }
        return found;
    }

    public void playSound(@Nullable Player player, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
        playSound(player, pos.getX() + 0.5D, pos.getY() + 0.5D, pos.getZ() + 0.5D, sound, source, volume, pitch);
    }

    public abstract void playSound(@Nullable Player player, double x, double y, double z, SoundEvent sound, SoundSource source,
                                   float volume, float pitch);

    public void playLocalSound(BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch, boolean distanceDelay) {
        playLocalSound(pos.getX() + 0.5D, pos.getY() + 0.5D, pos.getZ() + 0.5D, sound, source, volume, pitch, distanceDelay);
    }

    // Only the client hears local sounds
    public void playLocalSound(double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch,
                               boolean distanceDelay) {
    }

    protected static void printSound(SoundEvent sound, double x, double y, double z) {
        System.out.println("[sound] " + sound.location() + " at " + coordinate(x) + " " + coordinate(y) + " " + coordinate(z));
    }

    protected static String coordinate(double value) {
        return BigDecimal.valueOf(Math.round(value * 100.0D) / 100.0D).stripTrailingZeros().toPlainString();
    }

    // Particles are not drawn
    public void addParticle(ParticleOptions particle, double x, double y, double z, double xSpeed, double ySpeed, double zSpeed) {
    }
}
