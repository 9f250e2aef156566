// Stand-in for Minecraft's RecipeManager (the real one is not served by any registry): loads data/*/recipe/*.json from the classpath.
package net.minecraft.world.item.crafting;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.serialization.DataResult;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.neoforged.fml.loading.ClasspathResources;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RecipeManager {
    private static final Logger LOGGER = LoggerFactory.getLogger(RecipeManager.class);
    /**
     * There is one shared instance here, unlike Minecraft, where each server holds its own manager
     * that is filled on a data reload.
     */
    private static final RecipeManager INSTANCE = new RecipeManager();

    private final Map<Identifier, RecipeHolder<?>> recipes = new LinkedHashMap<>();
    private final Map<RecipeType<?>, List<RecipeHolder<?>>> byType = new LinkedHashMap<>();

    public static RecipeManager get() {
        return INSTANCE;
    }

    public void load() {
        recipes.clear();
        byType.clear();
        try {
            for (Map.Entry<String, URL> entry : ClasspathResources.list("data").entrySet()) {
                String[] parts = entry.getKey().split("/", 3);
                if (parts.length == 3 && parts[1].equals("recipe") && parts[2].endsWith(".json")) {
                    Identifier id = Identifier.fromNamespaceAndPath(parts[0], parts[2].substring(0, parts[2].length() - 5));
                    load(id, entry.getValue());
                }
            }
        } catch (IOException exception) {
            throw new IllegalStateException("Failed to list recipes", exception);
        }
        LOGGER.info("Loaded {} recipes", recipes.size());
    }

    private void load(Identifier id, URL url) {
        JsonObject json;
        try (Reader reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
            json = JsonParser.parseReader(reader).getAsJsonObject();
        } catch (IOException | RuntimeException exception) {
            LOGGER.error("Couldn't read recipe {}: {}", id, exception.toString());
            return;
        }
        if (!json.has("type")) {
            LOGGER.error("Recipe {} has no type", id);
            return;
        }
        RecipeSerializer<?> serializer = BuiltInRegistries.RECIPE_SERIALIZER.getValue(Identifier.parse(json.get("type").getAsString()));
        if (serializer == null) {
            LOGGER.error("Recipe {} has unknown type {}", id, json.get("type").getAsString());
            return;
        }
        // Conditions written in the JSON are not checked in this stub, unlike NeoForge, which
        // skips a recipe whose conditions fail before decoding it.
        DataResult<? extends Recipe<?>> result = serializer.codec().decode(json);
        if (result.isError()) {
            LOGGER.error("Couldn't parse recipe {}: {}", id, result.errorMessage().orElse(""));
            return;
        }
        RecipeHolder<?> holder = new RecipeHolder<>(id, result.getOrThrow());
        recipes.put(id, holder);
        byType.computeIfAbsent(holder.value().getType(), type -> new ArrayList<>()).add(holder);
    }

    public Collection<RecipeHolder<?>> getRecipes() {
        return Collections.unmodifiableCollection(recipes.values());
    }

    @SuppressWarnings("unchecked")
    public <T extends Recipe<?>> List<RecipeHolder<T>> byType(RecipeType<T> type) {
        List<RecipeHolder<T>> list = new ArrayList<>();
        for (RecipeHolder<?> holder : byType.getOrDefault(type, List.of())) {
            list.add((RecipeHolder<T>) holder);
        }
        return list;
    }
}
