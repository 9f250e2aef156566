// Stand-in for Minecraft's ServerLevel (the real one is not served by any registry): the server's level and world generation level, with its tick.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.InsideBlockEffectApplier;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.phys.AABB;

public class ServerLevel extends Level implements WorldGenLevel {
    private static final int RANDOM_TICKS_PER_SECTION = 3;

    private final MinecraftServer server;
    private final List<ScheduledTick> scheduledTicks = new ArrayList<>();
    private final Set<BlockPos> changedForClient = new LinkedHashSet<>();

    public ServerLevel(MinecraftServer server, RandomSource random, Holder<Biome> biome) {
        super(false, random, biome);
        this.server = server;
    }

    @Override
    public ServerLevel getLevel() {
        return this;
    }

    @Override
    public MinecraftServer getServer() {
        return server;
    }

    public void setGameTime(long gameTime) {
        this.gameTime = gameTime;
    }

    @Override
    public void scheduleTick(BlockPos pos, Block block, int delay) {
        // Every call adds a new entry, even when the same block is already scheduled at that
        // position; vanilla ignores a second schedule while a tick of the same type and position
        // is pending.
        scheduledTicks.add(new ScheduledTick(block, pos.immutable(), gameTime + delay));
    }

    @Override
    public void scheduleTick(BlockPos pos, Fluid fluid, int delay) {
        scheduledTicks.add(new ScheduledTick(fluid, pos.immutable(), gameTime + delay));
    }

    public List<ScheduledTick> getScheduledTicks() {
        return Collections.unmodifiableList(scheduledTicks);
    }

    @Override
    protected void markForClient(BlockPos pos) {
        changedForClient.add(pos);
    }

    // Positions changed since the last call, in the order they changed
    public List<BlockPos> takeChangedForClient() {
        List<BlockPos> changed = new ArrayList<>(changedForClient);
        changedForClient.clear();
        return changed;
    }

    @Override
    public void playSound(@Nullable Player player, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {
        // The player, source, volume and pitch are ignored and the sound goes to printSound;
        // vanilla broadcasts it to nearby players.
        printSound(sound, x, y, z);
    }

    // An item entity appearing in the world is printed, as sounds are
    @Override
    public boolean addFreshEntity(Entity entity) {
        if (entity instanceof ItemEntity item) {
            System.out.println("[item] " + item.getItem() + " at " + coordinate(item.getX()) + " " + coordinate(item.getY()) + " "
                    + coordinate(item.getZ()));
        }
        return super.addFreshEntity(entity);
    }

    // Particles are not drawn
    public void sendParticles(ParticleOptions particle, double x, double y, double z, int count, double xDist, double yDist, double zDist,
                              double speed) {
    }

    // One server tick of this level: block entities, random ticks, due scheduled ticks, entities
    public void tick() {
        // Vanilla runs scheduled ticks before random ticks and ticks block entities after
        // entities, so effects that depend on that order differ here.
        gameTime++;
        tickBlockEntities();
        tickRandomly();
        runScheduledTicks();
        tickEntities();
    }

    // As vanilla: per 16x16x16 section holding any block, 3 random positions; randomly ticking states get randomTick
    private void tickRandomly() {
        for (LevelChunk chunk : new ArrayList<>(getChunkSource().getLoadedChunks())) {
            int minX = chunk.getPos().getMinBlockX();
            int minZ = chunk.getPos().getMinBlockZ();
            for (int sectionY : chunk.getNonEmptySections()) {
                for (int i = 0; i < RANDOM_TICKS_PER_SECTION; i++) {
                    RandomSource random = getRandom();
                    BlockPos pos = new BlockPos(minX + random.nextInt(16), sectionY * 16 + random.nextInt(16), minZ + random.nextInt(16));
                    BlockState state = getBlockState(pos);
                    // Fluid states are not random-ticked here, unlike vanilla, and the count of 3
                    // ignores the random tick speed game rule.
                    if (state.isRandomlyTicking()) {
                        state.randomTick(this, pos, random);
                    }
                }
            }
        }
    }

    // Due block ticks run on the block still there; fluid ticks are dropped (fluids don't flow here)
    private void runScheduledTicks() {
        List<ScheduledTick> due = new ArrayList<>();
        scheduledTicks.removeIf(tick -> tick.triggerTick() <= gameTime && due.add(tick));
        for (ScheduledTick tick : due) {
            BlockState state = getBlockState(tick.pos());
            if (tick.type() instanceof Block block && state.is(block)) {
                state.tick(this, tick.pos(), getRandom());
            }
        }
    }

    private void tickEntities() {
        for (Entity entity : new ArrayList<>(getEntities())) {
            // Every block the entity's box is inside of, as vanilla's checkInsideBlocks
            AABB box = entity.getBoundingBox();
            double e = 1.0E-5D;
            for (int x = (int) Math.floor(box.minX + e); x <= (int) Math.floor(box.maxX - e); x++) {
                for (int y = (int) Math.floor(box.minY + e); y <= (int) Math.floor(box.maxY - e); y++) {
                    for (int z = (int) Math.floor(box.minZ + e); z <= (int) Math.floor(box.maxZ - e); z++) {
                        BlockPos pos = new BlockPos(x, y, z);
                        BlockState state = getBlockState(pos);
                        if (!state.isAir()) {
                            state.entityInside(this, pos, entity, InsideBlockEffectApplier.NOOP);
                        }
                    }
                }
            }
            entity.applyBlockDrag();
            if (entity instanceof LivingEntity living) {
                living.tickEffects();
            }
            if (entity instanceof Player player) {
                player.getCooldowns().tick();
            }
        }
    }

    public record ScheduledTick(Object type, BlockPos pos, long triggerTick) {
    }
}
