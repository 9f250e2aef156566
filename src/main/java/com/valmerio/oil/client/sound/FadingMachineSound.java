/*
 * Plays a looping block sound from the centre of a block, fading in toward a target volume while
 * wanted, then fading out and stopping itself once not wanted. The manager sets the wanted flag
 * each client tick and reads the current volume to seed a crossfade. Each engine tick applies one
 * fade step.
 */
package com.valmerio.oil.client.sound;

import net.minecraft.client.resources.sounds.AbstractTickableSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.core.BlockPos;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;

final class FadingMachineSound extends AbstractTickableSoundInstance {
    /**
     * Per-tick steps: with a 0.36 target, a fade in from zero takes 6 ticks at 0.06, and a fade
     * out from 0.36 takes 9 ticks at 0.04.
     */
    private static final float FADE_IN_STEP = 0.06F;
    private static final float FADE_OUT_STEP = 0.04F;

    private final float targetVolume;
    private boolean wanted = true;
    // A sound the engine could not start is never ticked, so the time to a retry runs on the clock
    private final long createdAt = System.currentTimeMillis();

    FadingMachineSound(SoundEvent soundEvent, BlockPos pos, float targetVolume, float pitch) {
        this(soundEvent, pos, targetVolume, pitch, 0.0F);
    }

    FadingMachineSound(SoundEvent soundEvent, BlockPos pos, float targetVolume, float pitch, float initialVolume) {
        super(soundEvent, SoundSource.BLOCKS, RandomSource.create());
        // The half-block offset puts the source at the block centre, the same point the manager
        // measures distance from.
        this.x = pos.getX() + 0.5D;
        this.y = pos.getY() + 0.5D;
        this.z = pos.getZ() + 0.5D;
        this.looping = true;
        this.delay = 0;
        // The start volume is clamped to the range 0 to target: an initial 0.5 with a 0.36 target
        // starts at 0.36, and a negative initial value starts at 0.
        this.volume = Math.min(targetVolume, Math.max(0.0F, initialVolume));
        this.targetVolume = targetVolume;
        this.pitch = pitch;
        this.attenuation = SoundInstance.Attenuation.LINEAR;
    }

    void setWanted(boolean wanted) {
        this.wanted = wanted;
    }

    @Override
    public void tick() {
        if (this.wanted) {
            this.volume = Math.min(this.targetVolume, this.volume + FADE_IN_STEP);
        } else {
            this.volume = Math.max(0.0F, this.volume - FADE_OUT_STEP);
            if (this.volume <= 0.0F) {
                // Stopping at zero lets the manager drop the entry once the sound engine no longer
                // reports it active.
                this.stop();
            }
        }
    }

    @Override
    public boolean canStartSilent() {
        // Lets the engine start the loop while its volume is still zero, so a fade from silence
        // can begin.
        return true;
    }

    boolean canRetryStart() {
        // Becomes true once more than 2000 ms have passed since construction. The manager rebuilds
        // an inactive sound only after this.
        return System.currentTimeMillis() - this.createdAt > 2000L;
    }

    float currentVolume() {
        return this.volume;
    }
}
