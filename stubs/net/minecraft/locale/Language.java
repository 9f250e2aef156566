// Stand-in for Minecraft's Language (the real one is not served by any registry): en_us translations from every assets/*/lang/en_us.json on the classpath.
package net.minecraft.locale;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import net.neoforged.fml.loading.ClasspathResources;

public final class Language {
    // No vanilla lang file is on the classpath, so the vanilla names the stand-in shows live here.
    private static final Map<String, String> VANILLA = Map.ofEntries(
            Map.entry("block.minecraft.air", "Air"), Map.entry("block.minecraft.stone", "Stone"),
            Map.entry("block.minecraft.sand", "Sand"), Map.entry("block.minecraft.gravel", "Gravel"),
            Map.entry("block.minecraft.water", "Water"), Map.entry("block.minecraft.fire", "Fire"),
            Map.entry("item.minecraft.coal", "Coal"), Map.entry("item.minecraft.charcoal", "Charcoal"),
            Map.entry("item.minecraft.iron_ingot", "Iron Ingot"), Map.entry("item.minecraft.gunpowder", "Gunpowder"),
            Map.entry("item.minecraft.bucket", "Bucket"), Map.entry("item.minecraft.water_bucket", "Water Bucket"),
            Map.entry("container.inventory", "Inventory"));

    private static Language instance;

    private final Map<String, String> translations;

    private Language(Map<String, String> translations) {
        this.translations = translations;
    }

    public static synchronized Language getInstance() {
        if (instance == null) {
            instance = new Language(load());
        }
        return instance;
    }

    /**
     * Only en_us is read, once, from each namespace's lang file over a few fixed vanilla names,
     * and a key found in two files keeps the value read last; Minecraft's client language is
     * rebuilt from resource packs for the chosen locale.
     */
    private static Map<String, String> load() {
        Map<String, String> translations = new HashMap<>(VANILLA);
        try {
            for (Map.Entry<String, URL> entry : ClasspathResources.list("assets").entrySet()) {
                if (!entry.getKey().matches("[^/]+/lang/en_us\\.json")) {
                    continue;
                }
                try (Reader reader = new InputStreamReader(entry.getValue().openStream(), StandardCharsets.UTF_8)) {
                    JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
                    for (Map.Entry<String, JsonElement> line : json.entrySet()) {
                        translations.put(line.getKey(), line.getValue().getAsString());
                    }
                }
            }
        } catch (IOException exception) {
            throw new IllegalStateException("Could not read the language files", exception);
        }
        return translations;
    }

    public String getOrDefault(String key) {
        return translations.getOrDefault(key, key);
    }

    public String getOrDefault(String key, String fallback) {
        return translations.getOrDefault(key, fallback);
    }

    public boolean has(String key) {
        return translations.containsKey(key);
    }
}
