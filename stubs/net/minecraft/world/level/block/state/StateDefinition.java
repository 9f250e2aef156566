// Stand-in for Minecraft's StateDefinition (the real one is not served by any registry): every state of an owner, one per value combination.
package net.minecraft.world.level.block.state;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.world.level.block.state.properties.Property;

public class StateDefinition<O, S> {
    private final O owner;
    private final List<Property<?>> properties;
    private final Map<List<Comparable<?>>, S> states = new LinkedHashMap<>();

    private StateDefinition(O owner, List<Property<?>> properties, Factory<O, S> factory) {
        this.owner = owner;
        this.properties = List.copyOf(properties);
        List<List<Comparable<?>>> combinations = new ArrayList<>();
        combinations.add(List.of());
        for (Property<?> property : this.properties) {
            List<List<Comparable<?>>> extended = new ArrayList<>();
            for (List<Comparable<?>> combination : combinations) {
                for (Comparable<?> value : property.getPossibleValues()) {
                    List<Comparable<?>> next = new ArrayList<>(combination);
                    next.add(value);
                    extended.add(List.copyOf(next));
                }
            }
            combinations = extended;
        }
        for (List<Comparable<?>> combination : combinations) {
            states.put(combination, factory.create(owner, this, combination.toArray(new Comparable<?>[0])));
        }
    }

    public S any() {
        return states.values().iterator().next();
    }

    public Collection<Property<?>> getProperties() {
        return properties;
    }

    @Nullable
    public Property<?> getProperty(String name) {
        for (Property<?> property : properties) {
            if (property.getName().equals(name)) {
                return property;
            }
        }
        return null;
    }

    int indexOf(Property<?> property) {
        return properties.indexOf(property);
    }

    @Nullable
    S getState(Comparable<?>[] values) {
        return states.get(List.of(values));
    }

    public interface Factory<O, S> {
        S create(O owner, StateDefinition<O, S> definition, Comparable<?>[] values);
    }

    public static class Builder<O, S> {
        private final O owner;
        private final Map<String, Property<?>> properties = new HashMap<>();

        public Builder(O owner) {
            this.owner = owner;
        }

        /**
         * Only duplicate names are rejected here; Minecraft's builder also rejects property names
         * outside lowercase letters, digits and underscores, and properties with fewer than two
         * possible values.
         */
        public Builder<O, S> add(Property<?>... added) {
            for (Property<?> property : added) {
                if (properties.containsKey(property.getName())) {
                    throw new IllegalArgumentException(owner + " has the property " + property.getName() + " twice");
                }
                properties.put(property.getName(), property);
            }
            return this;
        }

        public StateDefinition<O, S> create(Factory<O, S> factory) {
            List<Property<?>> sorted = new ArrayList<>(properties.values());
            sorted.sort(Comparator.comparing(Property::getName));
            return new StateDefinition<>(owner, sorted, factory);
        }
    }
}
