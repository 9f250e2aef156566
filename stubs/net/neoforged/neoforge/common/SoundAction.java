// Stand-in for NeoForge's SoundAction (the real one is not served by any registry): names a situation a fluid type plays a sound for.
package net.neoforged.neoforge.common;

public record SoundAction(String name) {
}
