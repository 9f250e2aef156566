// Stand-in for Minecraft's MobEffects (the real one is not served by any registry): the vanilla effects the mod applies.
package net.minecraft.world.effect;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;

public final class MobEffects {
    public static final Holder<MobEffect> POISON = register("poison");
    public static final Holder<MobEffect> NAUSEA = register("nausea");

    private MobEffects() {
    }

    private static Holder<MobEffect> register(String name) {
        MobEffect effect = Registry.register(BuiltInRegistries.MOB_EFFECT, Identifier.fromNamespaceAndPath("minecraft", name), new MobEffect());
        return BuiltInRegistries.MOB_EFFECT.wrapAsHolder(effect);
    }
}
