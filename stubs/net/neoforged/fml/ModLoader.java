// Stand-in for FML's mod loading (the real one is not served by any registry): finds, constructs and sets up the mods on the classpath.
package net.neoforged.fml;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.toml.TomlParser;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.block.entity.FuelValues;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.fml.loading.ClasspathResources;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;
import net.neoforged.neoforge.client.event.AddClientReloadListenersEvent;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterFluidModelsEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;
import net.neoforged.neoforge.client.extensions.common.RegisterClientExtensionsEvent;
import net.neoforged.neoforge.common.world.chunk.RegisterTicketControllersEvent;
import net.neoforged.neoforge.registries.NeoForgeRegistries;
import net.neoforged.neoforge.registries.RegisterEvent;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Constructor;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.stream.Stream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class ModLoader {
    private static final Logger LOGGER = LoggerFactory.getLogger(ModLoader.class);
    private static final String MODS_TOML = "META-INF/neoforge.mods.toml";
    private static final String MOD_DESCRIPTOR = "Lnet/neoforged/fml/common/Mod;";
    private static final List<ModContainer> MODS = new ArrayList<>();
    private static boolean loaded;

    private ModLoader() {
    }

    public static boolean isLoaded() {
        return loaded;
    }

    public static synchronized void load(Collection<String> extraModIds) {
        if (loaded) {
            return;
        }
        loaded = true;
        BuiltInRegistries.bootstrap();

        List<String> ids = new ArrayList<>();
        try {
            Enumeration<URL> tomls = ClasspathResources.loader().getResources(MODS_TOML);
            while (tomls.hasMoreElements()) {
                URL toml = tomls.nextElement();
                for (String modId : readModIds(toml)) {
                    construct(modId, findModClass(modId, ClasspathResources.rootOf(toml, MODS_TOML)));
                    ids.add(modId);
                }
            }
        } catch (IOException exception) {
            throw new IllegalStateException("Failed to find mods", exception);
        }
        ModList.get().add(ids);
        ModList.get().add(extraModIds);
        LOGGER.info("Loaded mods {} (also present: {})", ids, extraModIds);

        // Only these registries get a RegisterEvent, one after another in this list's order;
        // NeoForge fires one for every registry.
        List<Registry<?>> order = List.of(BuiltInRegistries.SOUND_EVENT, NeoForgeRegistries.FLUID_TYPES, BuiltInRegistries.FLUID,
                BuiltInRegistries.BLOCK, BuiltInRegistries.ITEM, BuiltInRegistries.BLOCK_ENTITY_TYPE, BuiltInRegistries.MENU,
                BuiltInRegistries.RECIPE_TYPE, BuiltInRegistries.RECIPE_SERIALIZER, BuiltInRegistries.FEATURE,
                BuiltInRegistries.CREATIVE_MODE_TAB);
        for (Registry<?> registry : order) {
            post(new RegisterEvent(registry.key(), registry));
        }
        post(new RegisterCapabilitiesEvent());
        post(new RegisterTicketControllersEvent());
        post(new FMLCommonSetupEvent()).runEnqueuedWork();

        if (FMLEnvironment.getDist() == Dist.CLIENT) {
            post(new EntityRenderersEvent.RegisterRenderers());
            post(new RegisterClientExtensionsEvent());
            post(new RegisterFluidModelsEvent());
            post(new RegisterMenuScreensEvent());
            post(new AddClientReloadListenersEvent()).runListeners();
        }

        RecipeManager.get().load();
        loadFurnaceFuels();
    }

    private static <E extends Event> E post(E event) {
        for (ModContainer mod : MODS) {
            mod.getEventBus().post(event);
        }
        return event;
    }

    private static List<String> readModIds(URL toml) throws IOException {
        Config config;
        try (Reader reader = new InputStreamReader(toml.openStream(), StandardCharsets.UTF_8)) {
            config = new TomlParser().parse(reader);
        }
        List<String> ids = new ArrayList<>();
        List<Config> mods = config.get("mods");
        if (mods != null) {
            for (Config mod : mods) {
                ids.add(mod.get("modId"));
            }
        }
        return ids;
    }

    // Looks in the classpath entry (directory or jar) holding the mod's mods.toml first, then in every other entry.
    private static Class<?> findModClass(String modId, Path root) throws IOException {
        // The fallback to every other classpath entry is this stub's own; NeoForge takes the @Mod
        // class from the scan data of the mod file that declares the id.
        List<Path> roots = new ArrayList<>(List.of(root));
        for (String entry : System.getProperty("java.class.path", "").split(File.pathSeparator)) {
            if (!entry.isEmpty()) {
                roots.add(Path.of(entry).toAbsolutePath());
            }
        }
        for (Path candidate : roots) {
            for (String className : annotatedClasses(candidate)) {
                try {
                    Class<?> type = Class.forName(className, false, ClasspathResources.loader());
                    Mod mod = type.getAnnotation(Mod.class);
                    if (mod != null && mod.value().equals(modId)) {
                        return type;
                    }
                } catch (ClassNotFoundException | LinkageError exception) {
                    LOGGER.debug("Skipping {}: {}", className, exception.toString());
                }
            }
        }
        throw new IllegalStateException("No @Mod class for mod id " + modId);
    }

    // Names of the classes under root (a directory or a jar) whose bytes mention the @Mod annotation.
    private static List<String> annotatedClasses(Path root) throws IOException {
        List<String> names = new ArrayList<>();
        if (Files.isDirectory(root)) {
            List<Path> classes;
            try (Stream<Path> walk = Files.walk(root)) {
                classes = walk.filter(path -> path.toString().endsWith(".class")).sorted().toList();
            }
            for (Path path : classes) {
                if (mentionsMod(Files.readAllBytes(path))) {
                    names.add(className(root.relativize(path).toString().replace('\\', '/')));
                }
            }
        } else if (Files.isRegularFile(root) && root.toString().endsWith(".jar")) {
            try (JarFile jar = new JarFile(root.toFile())) {
                Enumeration<JarEntry> entries = jar.entries();
                while (entries.hasMoreElements()) {
                    JarEntry entry = entries.nextElement();
                    if (entry.getName().endsWith(".class")) {
                        try (InputStream in = jar.getInputStream(entry)) {
                            if (mentionsMod(in.readAllBytes())) {
                                names.add(className(entry.getName()));
                            }
                        }
                    }
                }
            }
        }
        return names;
    }

    private static String className(String path) {
        return path.substring(0, path.length() - ".class".length()).replace('/', '.');
    }

    private static boolean mentionsMod(byte[] bytes) {
        return new String(bytes, StandardCharsets.ISO_8859_1).contains(MOD_DESCRIPTOR);
    }

    // Calls the mod's constructor, passing the mod bus, the container and the dist for the parameters it declares.
    private static void construct(String modId, Class<?> modClass) {
        IEventBus bus = BusBuilder.builder().build();
        ModContainer container = new ModContainer(modId, bus);
        MODS.add(container);
        Constructor<?> constructor = modClass.getDeclaredConstructors()[0];
        Class<?>[] types = constructor.getParameterTypes();
        Object[] args = new Object[types.length];
        for (int i = 0; i < types.length; i++) {
            if (types[i] == IEventBus.class) {
                args[i] = bus;
            } else if (types[i] == ModContainer.class) {
                args[i] = container;
            } else if (types[i] == Dist.class) {
                args[i] = FMLEnvironment.getDist();
            } else {
                throw new IllegalStateException("Unsupported parameter " + types[i] + " in " + constructor);
            }
        }
        try {
            constructor.setAccessible(true);
            constructor.newInstance(args);
        } catch (ReflectiveOperationException exception) {
            throw new IllegalStateException("Failed to construct mod " + modId, exception.getCause() != null ? exception.getCause() : exception);
        }
        LOGGER.info("Constructed mod {} ({})", modId, modClass.getName());
    }

    // data/neoforge/data_maps/item/furnace_fuels.json from every classpath root: {"values": {"ns:item": {"burn_time": N}}}.
    private static void loadFurnaceFuels() {
        try {
            // Fuels are read once, from every classpath copy of this file, and each entry is
            // added; NeoForge loads data maps from data packs on each reload and also honours
            // "replace" and "remove", which this stub ignores.
            Enumeration<URL> files = ClasspathResources.loader().getResources("data/neoforge/data_maps/item/furnace_fuels.json");
            while (files.hasMoreElements()) {
                URL file = files.nextElement();
                JsonObject json;
                try (Reader reader = new InputStreamReader(file.openStream(), StandardCharsets.UTF_8)) {
                    json = JsonParser.parseReader(reader).getAsJsonObject();
                }
                JsonObject values = json.has("values") ? json.getAsJsonObject("values") : new JsonObject();
                for (Map.Entry<String, JsonElement> entry : values.entrySet()) {
                    Item item = BuiltInRegistries.ITEM.getValue(Identifier.parse(entry.getKey()));
                    JsonElement value = entry.getValue();
                    int burnTime = value.isJsonObject() ? value.getAsJsonObject().get("burn_time").getAsInt() : value.getAsInt();
                    if (item == null) {
                        LOGGER.warn("Unknown furnace fuel {} in {}", entry.getKey(), file);
                    } else {
                        FuelValues.INSTANCE.add(item, burnTime);
                    }
                }
            }
        } catch (IOException | RuntimeException exception) {
            throw new IllegalStateException("Failed to load furnace fuels", exception);
        }
    }
}
