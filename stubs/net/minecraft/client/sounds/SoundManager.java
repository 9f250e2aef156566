// Stand-in for Minecraft's SoundManager (the real one is not served by any registry): prints what plays and ticks tickable sounds.
package net.minecraft.client.sounds;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.AbstractTickableSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.world.phys.Vec3;

public class SoundManager {
    private final Set<SoundInstance> active = new LinkedHashSet<>();

    /**
     * Minecraft hands the sound to its sound engine to be heard. This stub only prints the
     * identifier and position, rounded to two decimals, and records the sound as active.
     */
    public void play(SoundInstance sound) {
        if (sound.getVolume() <= 0.0F && !sound.canStartSilent()) {
            return;
        }
        double x = sound.getX();
        double y = sound.getY();
        double z = sound.getZ();
        Minecraft minecraft = Minecraft.getInstance();
        if (sound.isRelative() && minecraft.player != null) {
            Vec3 listener = minecraft.player.position();
            x += listener.x;
            y += listener.y;
            z += listener.z;
        }
        System.out.println("[sound] " + sound.getIdentifier() + " at " + coordinate(x) + " " + coordinate(y) + " " + coordinate(z));
        active.add(sound);
    }

    public boolean isActive(SoundInstance sound) {
        return active.contains(sound);
    }

    public void stop(SoundInstance sound) {
        active.remove(sound);
    }

    public void stop() {
        active.clear();
    }

    public List<SoundInstance> getActiveSounds() {
        return List.copyOf(active);
    }

    // One client tick: tickable sounds tick and leave once stopped; one-shot sounds have finished by now.
    public void tick() {
        for (SoundInstance sound : new ArrayList<>(active)) {
            if (sound instanceof AbstractTickableSoundInstance tickable) {
                if (!tickable.isStopped()) {
                    tickable.tick();
                }
                if (tickable.isStopped()) {
                    active.remove(sound);
                    System.out.println("[sound] " + sound.getIdentifier() + " stopped");
                }
            } else if (!sound.isLooping()) {
                // A sound that neither ticks nor loops leaves on the next tick here, not when its
                // audio would finish as in Minecraft.
                active.remove(sound);
            }
        }
    }

    private static String coordinate(double value) {
        return BigDecimal.valueOf(Math.round(value * 100.0D) / 100.0D).stripTrailingZeros().toPlainString();
    }
}
