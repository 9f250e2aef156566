/*
 * Builds the field manual's page list on each client resource reload. Every .json under the
 * guidebook directory in the mod's namespace is parsed into a Page. The pages are sorted by order,
 * then by id, and published as an immutable list through one static field that getPages returns. A
 * file that cannot be read or parsed is logged and skipped, so the remaining pages still load.
 * Readers see either the previous list or the new one whole, never a partial list.
 */
package com.valmerio.oil.client.guidebook;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.logging.LogUtils;
import com.valmerio.oil.ValmeRioOilMod;

import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.ResourceManagerReloadListener;

import org.slf4j.Logger;

/** Loads the field manual pages from assets/valmerio_oil/guidebook/*.json whenever client resources reload. */
public class GuidebookContentManager implements ResourceManagerReloadListener {
    private static final Logger LOGGER = LogUtils.getLogger();
    private static final String DIRECTORY = "guidebook";
    /**
     * Empty until the first reload. It is replaced wholesale rather than mutated, and volatile so
     * a thread reading it sees the latest published list.
     */
    private static volatile List<Page> pages = List.of();

    public static List<Page> getPages() {
        return pages;
    }

    @Override
    public void onResourceManagerReload(ResourceManager resourceManager) {
        List<Page> loaded = new ArrayList<>();
        Map<Identifier, Resource> resources = resourceManager.listResources(DIRECTORY,
                id -> id.getNamespace().equals(ValmeRioOilMod.MODID) && id.getPath().endsWith(".json"));
        resources.forEach((id, resource) -> {
            try (Reader reader = resource.openAsReader()) {
                loaded.add(parsePage(id, JsonParser.parseReader(reader).getAsJsonObject()));
            } catch (IOException | RuntimeException exception) {
                LOGGER.error("Failed to load field manual page {}", id, exception);
            }
        });
        // Ties on order are broken by the id string, so the page order does not depend on the
        // order in which the resource map is iterated.
        loaded.sort(Comparator.comparingInt(Page::order).thenComparing(page -> page.id().toString()));
        pages = List.copyOf(loaded);
        LOGGER.debug("Loaded {} field manual pages", loaded.size());
    }

    private static Page parsePage(Identifier file, JsonObject json) {
        // Strips the "guidebook/" prefix (the directory length plus one for the slash) and the
        // ".json" suffix. For example, "guidebook/pumpjack.json" gives substring(10, 18) =
        // "pumpjack", and a nested "guidebook/a/b.json" gives "a/b".
        String name = file.getPath().substring(DIRECTORY.length() + 1, file.getPath().length() - ".json".length());
        List<String> textKeys = new ArrayList<>();
        // "text" may be one key or an array of keys; if it is absent the page has no paragraphs.
        JsonElement text = json.get("text");
        if (text instanceof JsonArray array) {
            array.forEach(element -> textKeys.add(element.getAsString()));
        } else if (text != null) {
            textKeys.add(text.getAsString());
        }
        // "multiblock" and "order" are optional, with order defaulting to 0. "title" is required,
        // and a missing title throws and skips the page.
        Identifier multiblock = json.has("multiblock") ? Identifier.parse(json.get("multiblock").getAsString()) : null;
        return new Page(
                Identifier.fromNamespaceAndPath(file.getNamespace(), name),
                json.has("order") ? json.get("order").getAsInt() : 0,
                json.get("title").getAsString(),
                List.copyOf(textKeys),
                multiblock
        );
    }

    /** One page: a title key, paragraphs of text keys and optionally a multiblock layout shown below them. */
    public record Page(Identifier id, int order, String titleKey, List<String> textKeys, @Nullable Identifier multiblock) {
    }
}
