// Stand-in for Minecraft's MobEffect (the real one is not served by any registry): a kind of status effect, named by its registry id.
package net.minecraft.world.effect;

public class MobEffect {
}
