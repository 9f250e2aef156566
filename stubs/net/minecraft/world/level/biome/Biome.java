// Stand-in for Minecraft's Biome (the real one is not served by any registry): the one biome a world stands in, with settable tags.
package net.minecraft.world.level.biome;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.core.Holder;
import net.minecraft.resources.Identifier;
import net.minecraft.tags.TagKey;

public class Biome {
    private final Set<Identifier> tags = new LinkedHashSet<>();
    private final Holder<Biome> holder = new Holder<>() {
        @Override
        public Biome value() {
            return Biome.this;
        }

        @Override
        public boolean is(TagKey<Biome> tag) {
            return tags.contains(tag.location());
        }

        @Override
        public String toString() {
            return "Biome" + tags;
        }
    };

    public Holder<Biome> holder() {
        return holder;
    }

    // Tag ids such as c:is_desert (no namespace means minecraft:)
    public void addTag(String id) {
        tags.add(Identifier.parse(id));
    }

    public void removeTag(String id) {
        tags.remove(Identifier.parse(id));
    }

    public List<String> getTags() {
        return tags.stream().map(Identifier::toString).toList();
    }
}
