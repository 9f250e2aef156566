/*
 * Bootstraps the mod. The constructor registers configs and every content registry on the mod
 * event bus, then adds a common-setup listener and a game-bus player-login listener. On the client
 * it also adds rendering, screen, reload and tick listeners. Later, common setup queues
 * main-thread work that marks the four oil blocks as fire-spreading by calling FireBlock's
 * non-public setFlammable through reflection. That work relies on the blocks registered in the
 * constructor, since it resolves them with get().
 */
package com.valmerio.oil;

import com.mojang.logging.LogUtils;
import com.valmerio.oil.client.ValmeRioOilClient;
import com.valmerio.oil.compat.pipes.PipesCompat;
import com.valmerio.oil.config.ModConfigs;
import com.valmerio.oil.event.ModPlayerEvents;
import com.valmerio.oil.registry.ModBlockEntities;
import com.valmerio.oil.registry.ModBlocks;
import com.valmerio.oil.registry.ModCapabilities;
import com.valmerio.oil.registry.ModCreativeTabs;
import com.valmerio.oil.registry.ModFeatures;
import com.valmerio.oil.registry.ModFluids;
import com.valmerio.oil.registry.ModItems;
import com.valmerio.oil.registry.ModMenus;
import com.valmerio.oil.registry.ModRecipeSerializers;
import com.valmerio.oil.registry.ModRecipeTypes;
import com.valmerio.oil.registry.ModSoundEvents;
import com.valmerio.oil.world.ticket.ModTicketControllers;

import java.lang.reflect.Method;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.FireBlock;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.common.NeoForge;

import org.slf4j.Logger;

@Mod(ValmeRioOilMod.MODID)
public final class ValmeRioOilMod {
    public static final String MODID = "valmerio_oil";
    public static final Logger LOGGER = LogUtils.getLogger();

    /**
     * The loader supplies both arguments; all deferred registers must be attached here, before the
     * registry events fire.
     */
    public ValmeRioOilMod(IEventBus modEventBus, ModContainer modContainer) {
        ModConfigs.register(modContainer);
        ModFluids.register(modEventBus);
        ModBlocks.register(modEventBus);
        ModItems.register(modEventBus);
        ModBlockEntities.register(modEventBus);
        ModCapabilities.register(modEventBus);
        ModCreativeTabs.register(modEventBus);
        ModFeatures.register(modEventBus);
        ModMenus.register(modEventBus);
        ModRecipeTypes.register(modEventBus);
        ModRecipeSerializers.register(modEventBus);
        ModSoundEvents.register(modEventBus);
        ModTicketControllers.register(modEventBus);
        PipesCompat.register(modEventBus);
        modEventBus.addListener(this::commonSetup);
        NeoForge.EVENT_BUS.addListener(ModPlayerEvents::onPlayerLoggedIn);

        // Client-only listeners are added only on the physical client, so a dedicated server never
        // references the client class's methods.
        if (FMLEnvironment.getDist().isClient()) {
            modEventBus.addListener(ValmeRioOilClient::onRegisterRenderers);
            modEventBus.addListener(ValmeRioOilClient::onRegisterClientExtensions);
            modEventBus.addListener(ValmeRioOilClient::onRegisterFluidModels);
            modEventBus.addListener(ValmeRioOilClient::onRegisterMenuScreens);
            modEventBus.addListener(ValmeRioOilClient::onRegisterReloadListeners);
            NeoForge.EVENT_BUS.addListener(ValmeRioOilClient::onClientTick);
        }
    }

    private void commonSetup(FMLCommonSetupEvent event) {
        // enqueueWork runs the lambda on the main thread after the parallel setup phase, when the
        // registered block suppliers can be resolved.
        event.enqueueWork(() -> {
            FireBlock fire = (FireBlock) Blocks.FIRE;
            // The first number is the chance to catch fire and the second is how fast it burns
            // away. Petroleum (90) ignites most readily and heavy oil (50) least.
            registerFlammable(fire, ModBlocks.CRUDE_OIL_BLOCK.get(), 60, 100);
            registerFlammable(fire, ModBlocks.HEAVY_OIL_BLOCK.get(), 50, 90);
            registerFlammable(fire, ModBlocks.LIGHT_OIL_BLOCK.get(), 75, 100);
            registerFlammable(fire, ModBlocks.PETROLEUM_BLOCK.get(), 90, 100);
        });
    }

    /**
     * The method is looked up by name on every call. Any reflective failure, such as the method
     * not being found, is logged and only leaves that block non-flammable; setup carries on.
     */
    private static void registerFlammable(FireBlock fire, Block block, int igniteOdds, int burnOdds) {
        try {
            Method method = FireBlock.class.getDeclaredMethod("setFlammable", Block.class, int.class, int.class);
            method.setAccessible(true);
            method.invoke(fire, block, igniteOdds, burnOdds);
        } catch (ReflectiveOperationException exception) {
            LOGGER.warn("Failed to register flammability for {}", block, exception);
        }
    }
}
