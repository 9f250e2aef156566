/*
 * Registers one creative tab through a deferred register. The tab is titled by a translation key,
 * shows the pumpjack controller as its icon, and lists every registered item whose id is in this
 * mod's namespace. register must be given the mod event bus for the tab to exist.
 */
package com.valmerio.oil.registry;

import com.valmerio.oil.ValmeRioOilMod;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ModCreativeTabs {
    private static final DeferredRegister<CreativeModeTab> CREATIVE_MODE_TABS = DeferredRegister.create(
            Registries.CREATIVE_MODE_TAB,
            ValmeRioOilMod.MODID
    );

    public static final DeferredHolder<CreativeModeTab, CreativeModeTab> MAIN = CREATIVE_MODE_TABS.register("main",
            () -> CreativeModeTab.builder()
                    .title(Component.translatable("itemGroup.valmerio_oil"))
                    .icon(() -> new ItemStack(ModItems.PUMPJACK_CONTROLLER.get()))
                    .displayItems((parameters, output) -> BuiltInRegistries.ITEM.stream()
                            .filter(item -> ValmeRioOilMod.MODID.equals(BuiltInRegistries.ITEM.getKey(item).getNamespace()))
                            .forEach(output::accept))
                    .build());

    private ModCreativeTabs() {
    }

    public static void register(IEventBus modEventBus) {
        CREATIVE_MODE_TABS.register(modEventBus);
    }
}
