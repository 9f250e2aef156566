/*
 * Decides each client tick which looping machine sounds should play, by scanning block entities in
 * the loaded chunks within four chunks of the player. Each machine that is running and in hearing
 * range adds a key of position and sound id to the tick's wanted set, and starts or restarts its
 * loop in the shared LOOPS map. Afterwards every tracked loop is told whether it is still wanted,
 * so unwanted loops fade out, and loops that have stopped and are no longer active are removed.
 * ENGINE_STATUS keeps each engine's previous status, so a stall sound plays once when the engine
 * becomes seized.
 */
package com.valmerio.oil.client.sound;

import com.valmerio.oil.blockentity.BasicRefineryBlockEntity;
import com.valmerio.oil.blockentity.CombustionEngineBlockEntity;
import com.valmerio.oil.blockentity.CrackingUnitBlockEntity;
import com.valmerio.oil.blockentity.DistillationColumnBlockEntity;
import com.valmerio.oil.blockentity.MachineStatus;
import com.valmerio.oil.blockentity.PumpjackBlockEntity;
import com.valmerio.oil.registry.ModSoundEvents;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.chunk.status.ChunkStatus;
import net.neoforged.neoforge.client.event.ClientTickEvent;

public final class MachineSoundManager {
    /**
     * The scan covers a 9x9 square of chunks around the player, which reaches well past the
     * largest hearing range of 14 blocks.
     */
    private static final int CHUNK_RADIUS = 4;
    private static final double DEFAULT_MACHINE_RANGE = 11.0D;
    private static final double PUMPJACK_RANGE = 14.0D;
    private static final double ENGINE_RANGE = 13.0D;
    /**
     * Keyed by position and sound id, so one block can hold two loops during a crossfade, such as
     * a pumpjack going from preparing to running.
     */
    private static final Map<LoopKey, FadingMachineSound> LOOPS = new HashMap<>();
    /**
     * Holds the status seen on an earlier tick for each engine position. A missing entry means
     * there is no earlier status, which suppresses the stall sound.
     */
    private static final Map<BlockPos, MachineStatus> ENGINE_STATUS = new HashMap<>();

    private MachineSoundManager() {
    }

    public static void onClientTick(ClientTickEvent.Post event) {
        Minecraft minecraft = Minecraft.getInstance();
        ClientLevel level = minecraft.level;
        if (level == null || minecraft.player == null) {
            // With no level or player, all loops are told to fade and the engine history is
            // cleared, so a later session does not compare against old statuses.
            stopAll();
            return;
        }

        Set<LoopKey> wanted = new HashSet<>();
        int playerChunkX = minecraft.player.chunkPosition().x();
        int playerChunkZ = minecraft.player.chunkPosition().z();
        for (int chunkX = playerChunkX - CHUNK_RADIUS; chunkX <= playerChunkX + CHUNK_RADIUS; chunkX++) {
            for (int chunkZ = playerChunkZ - CHUNK_RADIUS; chunkZ <= playerChunkZ + CHUNK_RADIUS; chunkZ++) {
                // Passing false returns only chunks that are already loaded, so unloaded chunks
                // are skipped rather than loaded.
                LevelChunk chunk = level.getChunkSource().getChunk(chunkX, chunkZ, ChunkStatus.FULL, false);
                if (chunk == null) {
                    continue;
                }
                for (BlockEntity blockEntity : chunk.getBlockEntities().values()) {
                    addWantedLoop(minecraft, blockEntity, wanted);
                }
            }
        }

        // wantLoop only ever sets the flag to true, so this pass is what marks a loop unwanted
        // once its machine stops or leaves range.
        LOOPS.forEach((key, sound) -> sound.setWanted(wanted.contains(key)));
        // An entry is dropped only after its fade has stopped it and the engine has released it.
        // Until then crossfadeStartVolume can still read its volume.
        LOOPS.entrySet().removeIf(entry -> entry.getValue().isStopped()
                && !minecraft.getSoundManager().isActive(entry.getValue()));
        // Forgets engines in chunks the client no longer holds, so the map does not grow as the
        // player travels.
        ENGINE_STATUS.keySet().removeIf(pos -> !level.hasChunkAt(pos));
    }

    /**
     * Each block entity matches at most one branch. The engine branch records the status even when
     * no loop is wanted.
     */
    private static void addWantedLoop(Minecraft minecraft, BlockEntity blockEntity, Set<LoopKey> wanted) {
        if (blockEntity instanceof BasicRefineryBlockEntity refinery
                && refinery.getStatus() == MachineStatus.RUNNING) {
            wantLoop(minecraft, wanted, refinery.getBlockPos(), ModSoundEvents.BASIC_REFINERY_RUNNING.get(), 0.36F,
                    1.0F, DEFAULT_MACHINE_RANGE);
        } else if (blockEntity instanceof CrackingUnitBlockEntity crackingUnit
                && crackingUnit.getStatus() == MachineStatus.RUNNING) {
            wantLoop(minecraft, wanted, crackingUnit.getBlockPos(), ModSoundEvents.CRACKING_UNIT_RUNNING.get(),
                    0.36F, 1.0F, DEFAULT_MACHINE_RANGE);
        } else if (blockEntity instanceof DistillationColumnBlockEntity distillation
                && distillation.getStatus() == MachineStatus.RUNNING) {
            wantLoop(minecraft, wanted, distillation.getBlockPos(), ModSoundEvents.DISTILLATION_COLUMN_RUNNING.get(),
                    0.62F, 1.0F, DEFAULT_MACHINE_RANGE);
        } else if (blockEntity instanceof PumpjackBlockEntity pumpjack) {
            // Preparation is checked first, so a pumpjack reporting both animations plays only the
            // preparing loop.
            if (pumpjack.hasPreparationAnimation()) {
                wantLoop(minecraft, wanted, pumpjack.getBlockPos(), ModSoundEvents.PUMPJACK_PREPARING.get(),
                        0.35F, 1.0F, PUMPJACK_RANGE);
            } else if (pumpjack.hasPumpingAnimation()) {
                wantLoop(minecraft, wanted, pumpjack.getBlockPos(), ModSoundEvents.PUMPJACK_RUNNING.get(),
                        0.46F, 1.0F, PUMPJACK_RANGE);
            }
        } else if (blockEntity instanceof CombustionEngineBlockEntity engine) {
            MachineStatus previous = ENGINE_STATUS.put(engine.getBlockPos(), engine.getStatus());
            // The stall plays once, on the tick the status changes to seized from a known
            // non-seized status. The first sighting of an engine that is already seized stays
            // silent.
            if (engine.getStatus() == MachineStatus.SEIZED && previous != null && previous != MachineStatus.SEIZED) {
                minecraft.level.playLocalSound(engine.getBlockPos(), ModSoundEvents.COMBUSTION_ENGINE_STALL.get(),
                        SoundSource.BLOCKS, 0.80F, 0.95F, false);
            }
            if (engine.isClientVisuallyRunning()) {
                wantLoop(minecraft, wanted, engine.getBlockPos(), ModSoundEvents.COMBUSTION_ENGINE_RUNNING.get(),
                        0.84F, engine.getStatus() == MachineStatus.OVERHEATED ? 1.08F : 1.0F, ENGINE_RANGE);
            }
        }
    }

    private static void wantLoop(Minecraft minecraft, Set<LoopKey> wanted, BlockPos pos, SoundEvent soundEvent,
                                 float volume, float pitch, double range) {
        // Compares squared distances from the block centre: with range 11, a player 10 blocks away
        // (100 < 121) hears the loop and one 12 blocks away (144 > 121) does not.
        if (minecraft.player == null || minecraft.player.distanceToSqr(
                pos.getX() + 0.5D,
                pos.getY() + 0.5D,
                pos.getZ() + 0.5D
        ) > range * range) {
            return;
        }

        LoopKey key = new LoopKey(pos, soundEvent.location());
        wanted.add(key);
        FadingMachineSound sound = LOOPS.get(key);
        // A new loop is built when none exists, when the old one has stopped, or when the engine
        // is not playing it and two seconds have passed. The && binds tighter than ||, so the wait
        // applies only to the inactive case.
        if (sound == null || sound.isStopped() || !minecraft.getSoundManager().isActive(sound) && sound.canRetryStart()) {
            sound = new FadingMachineSound(soundEvent, pos, volume, pitch,
                    crossfadeStartVolume(pos, soundEvent.location(), volume));
            LOOPS.put(key, sound);
            minecraft.getSoundManager().play(sound);
        }
        // Turns a fade out that is in progress back into a fade in.
        sound.setWanted(true);
    }

    /**
     * Start volume for a new loop at a position holding a different loop: 65% of the loudest other
     * loop there, at least 35% of the target, capped at the target. Example: a target of 0.46 with
     * a preparing loop at 0.35 gives max(0.161, 0.2275) = 0.2275. With no other loop it gives 0.35
     * × target.
     */
    private static float crossfadeStartVolume(BlockPos pos, Identifier newSoundId, float targetVolume) {
        float inheritedVolume = 0.0F;
        for (Map.Entry<LoopKey, FadingMachineSound> entry : LOOPS.entrySet()) {
            LoopKey key = entry.getKey();
            if (key.pos().equals(pos) && !key.soundId().equals(newSoundId)) {
                inheritedVolume = Math.max(inheritedVolume, entry.getValue().currentVolume());
            }
        }
        return Math.min(targetVolume, Math.max(targetVolume * 0.35F, inheritedVolume * 0.65F));
    }

    private static void stopAll() {
        // Loops are only marked unwanted here. They stay in the map.
        LOOPS.values().forEach(sound -> sound.setWanted(false));
        ENGINE_STATUS.clear();
    }

    /**
     * Record equality on position and sound id lets a key built fresh each tick match the stored
     * one.
     */
    private record LoopKey(BlockPos pos, Identifier soundId) {
    }
}
