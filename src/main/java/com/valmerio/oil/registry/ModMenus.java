/*
 * Registers six menu types, one for each machine screen, in a deferred menu register that
 * register(IEventBus) attaches to the mod bus. Each type is made with IMenuTypeExtension.create.
 * Its factory receives the window id, the player inventory and a buffer of extra data sent when
 * the menu opens, so each referenced menu constructor must accept those three arguments.
 */
package com.valmerio.oil.registry;

import com.valmerio.oil.ValmeRioOilMod;
import com.valmerio.oil.menu.BasicRefineryMenu;
import com.valmerio.oil.menu.CombustionEngineMenu;
import com.valmerio.oil.menu.CrackingUnitMenu;
import com.valmerio.oil.menu.DistillationMenu;
import com.valmerio.oil.menu.PumpStationMenu;
import com.valmerio.oil.menu.PumpjackMenu;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.inventory.MenuType;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.common.extensions.IMenuTypeExtension;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ModMenus {
    /**
     * Declared before the holders because their static initializers call MENUS.register.
     */
    private static final DeferredRegister<MenuType<?>> MENUS = DeferredRegister.create(
            Registries.MENU,
            ValmeRioOilMod.MODID
    );

    /**
     * The supplier runs only when the menu registry fires, so no MenuType is built when this class
     * loads. The holder resolves to the MenuType after that.
     */
    public static final DeferredHolder<MenuType<?>, MenuType<PumpjackMenu>> PUMPJACK = MENUS.register(
            "pumpjack",
            () -> IMenuTypeExtension.create(PumpjackMenu::new)
    );

    public static final DeferredHolder<MenuType<?>, MenuType<DistillationMenu>> DISTILLATION = MENUS.register(
            "distillation",
            () -> IMenuTypeExtension.create(DistillationMenu::new)
    );

    public static final DeferredHolder<MenuType<?>, MenuType<BasicRefineryMenu>> BASIC_REFINERY = MENUS.register(
            "basic_refinery",
            () -> IMenuTypeExtension.create(BasicRefineryMenu::new)
    );

    public static final DeferredHolder<MenuType<?>, MenuType<CrackingUnitMenu>> CRACKING_UNIT = MENUS.register(
            "cracking_unit",
            () -> IMenuTypeExtension.create(CrackingUnitMenu::new)
    );

    public static final DeferredHolder<MenuType<?>, MenuType<CombustionEngineMenu>> COMBUSTION_ENGINE = MENUS.register(
            "combustion_engine",
            () -> IMenuTypeExtension.create(CombustionEngineMenu::new)
    );

    public static final DeferredHolder<MenuType<?>, MenuType<PumpStationMenu>> PUMP_STATION = MENUS.register(
            "pump_station",
            () -> IMenuTypeExtension.create(PumpStationMenu::new)
    );

    private ModMenus() {
    }

    /**
     * Call this once on the mod event bus during mod construction, so the entries are added when
     * the menu registry fires.
     */
    public static void register(IEventBus modEventBus) {
        MENUS.register(modEventBus);
    }
}
