// Stand-in for Minecraft's SimpleSoundInstance (the real one is not served by any registry): a one-shot sound, e.g. a UI click.
package net.minecraft.client.resources.sounds;

import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;

public class SimpleSoundInstance extends AbstractSoundInstance {
    public SimpleSoundInstance(SoundEvent soundEvent, SoundSource source, float volume, float pitch, double x, double y, double z) {
        super(soundEvent, source, RandomSource.create());
        this.volume = volume;
        this.pitch = pitch;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public static SimpleSoundInstance forUI(SoundEvent soundEvent, float pitch) {
        SimpleSoundInstance instance = new SimpleSoundInstance(soundEvent, SoundSource.MASTER, 0.25F, pitch, 0.0D, 0.0D, 0.0D);
        instance.relative = true;
        instance.attenuation = SoundInstance.Attenuation.NONE;
        return instance;
    }
}
